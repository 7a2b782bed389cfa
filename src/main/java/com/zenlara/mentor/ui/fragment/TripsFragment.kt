/*
 * Shows the user's trips in two tabs, trips started within the last seven days and older ones, and
 * lets the user change the drive mode of several recent trips at once. The full trip list comes
 * from SessionManager and is sorted by DateUtil. extractTripList then splits it into
 * last7DaysTripList and olderTripList, and switchToTab and updateList put the list for the current
 * type into a TripsAdapter. While resumed, the fragment is registered with CachePolicyManager for
 * TRIP_LIST, so a pull-to-refresh or any trip cache change comes back through onCacheUpdated and
 * rebuilds both lists. Batch edit is toggled by the toolbar feedback button, whose text and
 * visibility follow the tab state, and the chosen trip ids are read from
 * SessionManager.TripsEditSingleton.batchEditMap.
 */
package com.zenlara.mentor.ui.fragment

import android.app.Activity
import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.animation.Animation
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.zenlara.mentor.amazon.R
import com.zenlara.mentor.cache.CacheHelper
import com.zenlara.mentor.cache.CachePolicyManager
import com.zenlara.mentor.eventtrack.EventTracker
import com.zenlara.mentor.network.EntitlementManager
import com.zenlara.mentor.network.SessionManager
import com.zenlara.mentor.network.TripDisputeManager
import com.zenlara.mentor.network.api.EnvironmentManager
import com.zenlara.mentor.network.listener.TripUpdateListener
import com.zenlara.mentor.network.model.TripUploadResult
import com.zenlara.mentor.network.utils.NetworkUtil
import com.zenlara.mentor.ui.activity.DetailType
import com.zenlara.mentor.ui.adapter.TripsAdapter
import com.zenlara.mentor.ui.animation.AnimationFactory
import com.zenlara.mentor.ui.uimodel.CurrentTrip
import com.zenlara.mentor.ui.uimodel.NetworkTaskCallback
import com.zenlara.mentor.util.DateUtil
import com.zenlara.mentor.util.MentorValues
import com.zenlara.mentor.util.uiutil.DialogOneOptionClickListener
import com.zenlara.mentor.util.uiutil.DialogUtil
import com.zenlara.mentor.util.uiutil.TripDataUtil
import com.zenlara.telematics.api.model.v4.trip.Trip
import com.zenlara.telematics.api.model.v4.trip.TripDriveMode
import com.zhy.android.percent.support.PercentLinearLayout

import java.lang.ref.WeakReference

import org.apache.log4j.Logger

/**
 * Implements CacheUpdateListener so that CachePolicyManager can push trip list changes into
 * refreshContents, but only between the register call in onResume and the unregister call in
 * onPause.
 */
class TripsFragment : MainFragment(), CachePolicyManager.CacheUpdateListener {
    /**
     * Chooses the visible tab. The value decides which list the adapter gets, which empty message
     * is shown, and whether the edit button and mode bar may appear.
     */
    enum class TRIP_LIST_TYPE {
        LAST_7_DAYS_LIST, OLDER_LIST
    }

    val log = Logger.getLogger(TripsFragment::class.java.simpleName)
    /**
     * Full trip list, reloaded from the session in onActivityCreated, refreshContents and
     * showEdit. When it is null, extractTripList leaves both split lists as they were.
     */
    private var myTripList: List<Trip>? = ArrayList<Trip>()
    private lateinit var tripListView: RecyclerView
    /**
     * Usually replaced by a new TripsAdapter on each list change. Only refreshContents on the
     * recent tab updates the existing one in place through updateData.
     */
    private var tripAdapter: TripsAdapter? = null

    private lateinit var swipeContainer: SwipeRefreshLayout

    private lateinit var driverModeContainer: View
    private lateinit var passengerModeContainer: View
    private lateinit var personalModeContainer: View
    private lateinit var noTripMessage: TextView

    private lateinit var last7DaysTab: TextView
    private lateinit var olderTab: TextView

    private lateinit var modeSelectionView: View

    /**
     * These two lists are never reassigned. extractTripList clears and refills them in place, so
     * their contents always come from the last successful split.
     */
    private val last7DaysTripList = ArrayList<Trip>()
    private val olderTripList = ArrayList<Trip>()

    /**
     * Starts on the recent tab. The tab click listeners change it, and each change is followed by
     * switchToTab.
     */
    private var type = TRIP_LIST_TYPE.LAST_7_DAYS_LIST
    /**
     * True while the mode selection bar is in use. It is passed to each new adapter built by
     * updateList, and switchToTab resets it when the older tab is chosen.
     */
    private var inBatchEdit = false
    /**
     * Shown only while details for a deep-linked trip are downloading. onPause dismisses it and
     * drops the reference.
     */
    private var progressDialog: ProgressDialog? = null

    /**
     * Read once when the fragment is constructed and nullable, so most calls on it go through a
     * safe call.
     */
    private val cacheHelper: CacheHelper? = SessionManager.getInstance().getCacheHelper()
    /**
     * Set only when the host activity implements DashboardStartTasksCallback. It is used to open
     * the insurance screen from the offer banner.
     */
    private var callback: DashboardStartTasksCallback? = null
    /**
     * Kept so that onPause can dismiss a dialog that is still showing.
     */
    private var alertDialog: AlertDialog? = null
    private lateinit var jerryView :View
    override fun getLayoutId():Int{
        return R.layout.fragment_trips
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is DashboardStartTasksCallback) {
            callback = context
        }
    }

    /**
     * Reloads and re-splits the trip list, then refreshes what the current tab shows. It is called
     * from onResume and onCacheUpdated. The swipe spinner is stopped first, and the split runs
     * before the isAdded check, so both happen even when the fragment is detached or the session
     * list is null.
     */
    private fun refreshContents() {
        log.info("On Refresh Contents " + isAdded)
        refreshCompleted()
        myTripList = SessionManager.getInstance().getUserTripsList()

        myTripList?.let { DateUtil.sortByDate(it, false) }
        extractTripList()
        if (!isAdded || myTripList == null) {
            return
        }

        // On the recent tab the existing adapter gets the new list with the current edit flag,
        // which keeps the selection mode. On the older tab a new adapter is built through
        // updateAdapter.
        if (this.type == TRIP_LIST_TYPE.LAST_7_DAYS_LIST) {
            if (this.tripAdapter != null) {
                this.tripAdapter!!.updateData(last7DaysTripList, inBatchEdit)
            }
        } else {
            updateAdapter()
        }
        // An empty list goes through updateList so the tab-specific empty message replaces the
        // list. Otherwise only visibility is restored, because the adapter was already refreshed
        // above.
        val shownList = if (this.type == TRIP_LIST_TYPE.LAST_7_DAYS_LIST) last7DaysTripList else olderTripList
        if (shownList.isEmpty()) {
            updateList(shownList)
        } else {
            tripListView.visibility = View.VISIBLE
            noTripMessage.visibility = View.GONE
        }
    }

    /**
     * Builds a new adapter for the current tab with edit mode off, attaches it, and asks the list
     * to redraw.
     */
    private fun updateAdapter() {
        log.info("trip list update!")
        tripAdapter =
            (if ((this.type == TRIP_LIST_TYPE.LAST_7_DAYS_LIST)) TripsAdapter(
                requireActivity(), last7DaysTripList, false) else TripsAdapter(
                requireActivity(), olderTripList, false))
        tripListView.setAdapter(tripAdapter)
        tripAdapter!!.notifyDataSetChanged()
        tripListView.invalidate()
    }

    /**
     * The order matters here. The split lists are filled before initViewResource builds the first
     * adapter from them, initInteraction needs the views found by initViewResource, and
     * switchToTab runs last so the toolbar button and the list match the type.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        myTripList = SessionManager.getInstance().getUserTripsList()
        // Requires the session trip list to be non-null at this point, unlike refreshContents,
        // which tolerates null.
        DateUtil.sortByDate(myTripList!!, false)
        extractTripList()
        setTitle(MentorValues.getString(R.string.trips))
        inBatchEdit = false
        this.initViewResource()
        this.initInteraction()

        TripDisputeManager.getInstance().cleanList()

        if(arguments!=null){

            // The detail screen opens only once. tripDetailVisited guards this fragment instance.
            // Removing the key from the retained arguments keeps the detail from opening again
            // after the fragment is recreated.
            val tripDetailId: String? =  requireArguments().getString(TripsFragment.tripDetailId)
            if (tripDetailId != null && !tripDetailVisited) {
                tripDetailVisited = true
                requireArguments().remove(TripsFragment.tripDetailId)
                val tripDetailsIntent: Intent
                val tripdetail: Trip? =  SessionManager.getInstance().getUserTrip(tripDetailId)
                // If the trip in the session is already ready for showing, the detail activity
                // starts at once. Otherwise its details are downloaded first behind a progress
                // dialog.
                if (TripDataUtil.isTripReadyForShowing(tripdetail)) {
                    tripDetailsIntent = TripDataUtil.getTripDetailIntent(getContext(), tripdetail!!)
                    tripDetailsIntent.putExtra("type", DetailType.DETAIL.name)
                    tripDetailsIntent.putExtra("trip_id", tripDetailId)
                    getMyActivity()?.startActivity(tripDetailsIntent)
                } else {

                    // The dialog helper gets only a weak reference to the activity. The dialog is
                    // shown only if that activity still exists and is not finishing.
                    val reference = WeakReference(activity)
                    progressDialog = DialogUtil.createProgressDialog(
                        reference,
                        MentorValues.getString(R.string.please_wait))

                    if (reference.get() != null && !reference.get()!!.isFinishing) progressDialog?.show()
                    // On success the result is not passed in. The callback reads the trip from the
                    // CurrentTrip singleton and opens it only if TripDataUtil considers it ready;
                    // otherwise it shows the internal error toast.
                    cacheHelper?.downloadTripDetails(tripDetailId, object : NetworkTaskCallback {
                        override fun onTaskComplete() {
                            progressDialog?.dismiss()
                            val currentTrip: Trip? =  CurrentTrip.getInstance().getCurrentTrip()
                            if (TripDataUtil.isTripReadyForShowing(currentTrip)) {
                                val tripDetailIntent: Intent =
                                    TripDataUtil.getTripDetailIntent(getMyActivity(), currentTrip!!)
                                tripDetailIntent.putExtra("type",
                                    DetailType.DETAIL.name)
                                tripDetailIntent.putExtra("trip_id", tripDetailId)
                                getMyActivity()?.startActivity(tripDetailIntent)
                            } else {
                                Toast.makeText(getMyActivity(),
                                    MentorValues.getString(R.string.internal_error),
                                    Toast.LENGTH_SHORT).show()
                            }
                        }

                        // Both failure paths dismiss the dialog and show a toast, so the user
                        // stays on the trip list. Only the message differs: a general error here,
                        // and no network below.
                        override fun onTaskFailed() {
                            progressDialog?.dismiss()
                            Toast.makeText(getMyActivity(),
                                MentorValues.getString(R.string.internal_error),
                                Toast.LENGTH_SHORT).show()
                        }

                        override fun onFailedNoNetwork() {
                            progressDialog?.dismiss()
                            Toast.makeText(getMyActivity(),
                                MentorValues.getString(R.string.no_network),
                                Toast.LENGTH_SHORT).show()
                        }
                    })
                }
            }

        }
        // Applies the current type to the toolbar button, the list and the tab colours.
        switchToTab()
    }
    /**
     * Instance-only flag. It is not saved in the bundle, so the removal of the argument is what
     * prevents a repeat after recreation.
     */
    private var tripDetailVisited = false
    companion object {
        /**
         * Bundle key for the trip to open on start. newInstance stores it even when null, and a
         * null value then simply skips the detail launch.
         */
        const val tripDetailId ="trip_detail_id";
        fun newInstance(tripDetailId: String?):TripsFragment{
            val args = Bundle()
            args.putString(TripsFragment.tripDetailId, tripDetailId)
            val fragment = TripsFragment()
            fragment.arguments = args
            return fragment
        }
    }
    /**
     * Finds the views and builds the first adapter. In the consumer environment the driver and
     * passenger buttons are each set to half the width and the personal button is hidden, so the
     * two remaining modes fill the bar.
     */
    private fun initViewResource() {

        swipeContainer = requireView().findViewById(R.id.swipeContainer)

        driverModeContainer = requireView().findViewById(R.id.driver_container)
        passengerModeContainer = requireView().findViewById(R.id.passenger_container)
        personalModeContainer = requireView().findViewById(R.id.personal_container)

        if (EnvironmentManager.isConsumer()) {
            val driverModeParams =
                driverModeContainer.layoutParams as PercentLinearLayout.LayoutParams
            driverModeParams.percentLayoutInfo.widthPercent.percent = (0.5f)
            driverModeContainer.requestLayout()

            val passengerModeParams =
                passengerModeContainer.layoutParams as PercentLinearLayout.LayoutParams
            passengerModeParams.percentLayoutInfo.widthPercent.percent = (0.5f)
            passengerModeContainer.requestLayout()

            personalModeContainer.visibility = View.GONE
        }

        modeSelectionView = requireView().findViewById(R.id.batch_mode_select)

        // Colours that the pull-to-refresh spinner cycles through.
        swipeContainer.setColorSchemeResources(android.R.color.holo_blue_bright,
            android.R.color.holo_green_light,
            android.R.color.holo_orange_light,
            android.R.color.holo_red_light)

        last7DaysTab = requireView().findViewById(R.id.last_7_days_tab)
        olderTab = requireView().findViewById(R.id.older_tab)
        noTripMessage = requireView().findViewById(R.id.no_trip_message) as TextView

        tripListView = requireView().findViewById(R.id.trips_recycler_view)

        lvArea =  requireView().findViewById(R.id.lv_area)

        tripListView.setLayoutManager(LinearLayoutManager(activity))
        // The initial adapter follows the current type, which is the recent tab on a fresh
        // fragment, with edit mode off.
        tripAdapter =
            (if ((this.type == TRIP_LIST_TYPE.LAST_7_DAYS_LIST)) TripsAdapter(
                requireActivity(), last7DaysTripList, false) else TripsAdapter(
                requireActivity(), olderTripList, false))

        tripListView.setAdapter(tripAdapter)
        jerryView = (requireView().findViewById(R.id.jerry_view));
        // Insurance offer banner. Closing it on its last allowed showing offers a single
        // acknowledgement that disables it for good. Otherwise the user picks between reminding
        // later, which schedules the next showing, and not interested, which disables it. Each
        // choice hides the banner and is tracked as an event.
        if (SessionManager.getInstance().shouldShowInsuranceOffer()){
            jerryView.setVisibility(View.VISIBLE)
            jerryView.findViewById<ImageView>(R.id.close_button).setOnClickListener{  view ->
                EventTracker.trackFirebaseEvent("Close_Jerry_Offer_Trip_Page")
                if (SessionManager.getInstance().isLastTimeToShowInsuranceOffer()) {
                    DialogUtil.showOneOptionDialog(WeakReference(getActivity()),
                        MentorValues.getString(R.string.insurance_found_in_more),
                        object : DialogOneOptionClickListener {
                            override fun onOptionClicked() {
                                SessionManager.getInstance().setNoShowForInsuranceOffer()
                                jerryView.setVisibility(View.GONE)
                            }
                        })
                } else {
                    DialogUtil.showCancelOptionForJerryInsurance(requireActivity(),
                        object : JerryCloseOptionCallbacks {
                            override fun onReminderMeLaterSelection() {
                                EventTracker.trackFirebaseEvent("Close_Jerry_Reminder_Me_Later_Selection")
                                SessionManager.getInstance().setNextTimeForShowingInsuranceOffer()
                                jerryView.setVisibility(View.GONE)
                            }
                            override fun onNotInterestingSelection() {
                                EventTracker.trackFirebaseEvent("Close_Jerry_Not_Interesting_Selection")
                                SessionManager.getInstance().setNoShowForInsuranceOffer()
                                jerryView.setVisibility(View.GONE)
                            }
                        })
                }
            }
            // Opens the insurance screen with the source tag "mentor-trips". Nothing happens if
            // the host activity did not provide the callback.
            jerryView.findViewById<TextView>(R.id.show_me_saving_button).setOnClickListener{ view->
                EventTracker.trackFirebaseEvent("Show_Jerry_Offer_Trip_Page")
                if(callback!=null) {
                    callback?.showInsuranceActivity("mentor-trips");
                }
            }
        } else {
            jerryView.setVisibility(View.GONE)
        }

    }

    private lateinit var lvArea: View
    /**
     * The edit toggle works only for accounts that are not shift based and only on the recent tab;
     * otherwise the button and mode bar are hidden. The toggle decides between showEdit and
     * hideEdit from the current visibility of the mode bar.
     */
    private fun initInteraction() {

        val isShiftBase: Boolean = EntitlementManager.getInstance().isShiftBase()
        if (isShiftBase || type == TRIP_LIST_TYPE.OLDER_LIST) {
            modeSelectionView.visibility = View.GONE
            getMyActivity()!!.getAboveToolbar()!!.findViewById<Button>(R.id.feedback_button).visibility =
                View.GONE
        } else {
            getMyActivity()!!.getAboveToolbar()!!.findViewById<Button>(R.id.feedback_button)
                .setOnClickListener { view ->
                    EventTracker.trackFirebaseEvent("Trips_Bulk_Edit")
                    if (modeSelectionView.getVisibility() == View.GONE) {
                        showEdit()
                    } else {
                        hideEdit()
                    }
                }
        }

        // The refresh result does not come back here. CachePolicyManager calls onCacheUpdated,
        // which stops the spinner through refreshContents.
        swipeContainer.setOnRefreshListener {
            CachePolicyManager.getInstance()
                .refreshTripRelatedCache(true)
        };

        // Each mode button applies that drive mode to every trip currently selected in
        // batchEditMap.
        driverModeContainer.setOnClickListener { view -> tripBatchUpdate(TripDriveMode.DRIVER) }

        passengerModeContainer.setOnClickListener { view -> tripBatchUpdate(TripDriveMode.PASSENGER) }

        personalModeContainer.setOnClickListener { view -> tripBatchUpdate(TripDriveMode.PERSONAL) }

        // A tab click does nothing when that tab is already selected, so the list is rebuilt only
        // on a real change.
        last7DaysTab.setOnClickListener { view ->
            if (type != TRIP_LIST_TYPE.LAST_7_DAYS_LIST) {
                type = TRIP_LIST_TYPE.LAST_7_DAYS_LIST
                switchToTab()
            }
        }

        olderTab.setOnClickListener { view ->
            if (type != TRIP_LIST_TYPE.OLDER_LIST) {
                type = TRIP_LIST_TYPE.OLDER_LIST
                switchToTab()
            }
        }
    }

    /**
     * Splits myTripList by start timestamp. Trips for which DateUtil.isLessThenSevenDays returns
     * true go to last7DaysTripList, and all others go to olderTripList. Each trip lands in exactly
     * one list, and both lists keep the sorted order of myTripList.
     */
    private fun extractTripList() {

        if (myTripList != null) {
            if (last7DaysTripList != null) {
                last7DaysTripList.clear()
            }
            if (olderTripList != null) {
                olderTripList.clear()
            }

            for (trip: Trip in myTripList!!) {
                val timeStamp : Long?= trip.getStartTimestamp()

                if ((DateUtil.isLessThenSevenDays(timeStamp!!))) {
                    if (last7DaysTripList != null) {
                        last7DaysTripList.add(trip)
                    }
                } else {
                    if (olderTripList != null) {
                        olderTripList.add(trip)
                    }
                }
            }
        }
    }

    /**
     * Syncs the toolbar button and the list with type. The recent tab shows the Edit button unless
     * the account is shift based. The older tab hides it, leaves batch edit and hides the mode bar
     * at once, without the slide animation.
     */
    private fun switchToTab() {
        val feekbackButton : Button = getMyActivity()!!.getAboveToolbar()!!.findViewById(R.id.feedback_button)

        when(type){
        TRIP_LIST_TYPE.LAST_7_DAYS_LIST -> {
            if(!EntitlementManager.getInstance().isShiftBase()) {
                feekbackButton.text = MentorValues.getString(R.string.edit)
                feekbackButton.visibility = View.VISIBLE
            }
            updateList(last7DaysTripList)
        }
        TRIP_LIST_TYPE.OLDER_LIST -> {
            feekbackButton.visibility = View.GONE
            inBatchEdit = false
            modeSelectionView.visibility = View.GONE
            updateList(olderTripList)
        }
        }
            // Tab colours are updated last, after the list for the new tab is in place.
            updateTab()
    }

    /**
     * An empty list hides the RecyclerView and shows the message for the current tab. A non-empty
     * list gets a new adapter built with the current edit flag, so the selection mode survives a
     * tab refresh.
     */
    private fun updateList(list: ArrayList<Trip>) {
        if (list.isEmpty()) {
            tripListView.visibility = View.GONE
            noTripMessage.visibility = View.VISIBLE
            if(type == TRIP_LIST_TYPE.LAST_7_DAYS_LIST) {
                noTripMessage.text =
                MentorValues.getString(R.string.no_recent_trip_messages)
            }else{
                noTripMessage.text = MentorValues.getString(R.string.no_older_trip_found)
            }

        } else {
            tripListView.visibility = View.VISIBLE
            noTripMessage.visibility = View.GONE
            tripAdapter = TripsAdapter(requireActivity(), list, inBatchEdit)
            tripListView.adapter = tripAdapter
            tripAdapter!!.notifyDataSetChanged()
        }
    }

    /**
     * The active tab gets blue text on white, and the inactive tab gets white text on the
     * non-active colour.
     */
    private fun updateTab() {

        when(type){
            TRIP_LIST_TYPE.LAST_7_DAYS_LIST ->{
                last7DaysTab.setTextColor(MentorValues.getColor(R.color.blue_bar))
                last7DaysTab.setBackgroundColor(MentorValues.getColor(R.color.white_color))
                olderTab.setTextColor(MentorValues.getColor(R.color.white_color))
                olderTab.setBackgroundColor(MentorValues.getColor(R.color.nonActiveColor))
            }
            TRIP_LIST_TYPE.OLDER_LIST ->{
                last7DaysTab.setTextColor(MentorValues.getColor(R.color.white_color))
                last7DaysTab.setBackgroundColor(MentorValues.getColor(R.color.nonActiveColor))
                olderTab.setTextColor(MentorValues.getColor(R.color.blue_bar))
                olderTab.setBackgroundColor(MentorValues.getColor(R.color.white_color))
            }
        }
    }

    /**
     * Collects the ids whose batchEditMap value is true. With no selection nothing happens.
     * Offline, the generic error dialog is shown and no update is sent. Otherwise cacheHelper
     * updates the modes, and the result goes to handleBatchUpdateTripResult.
     */
    private fun tripBatchUpdate(mode: TripDriveMode) {
        var tripIdList = ArrayList<String>()
        for ((key, value) in SessionManager.TripsEditSingleton.batchEditMap) {
            if (value!!) {
                tripIdList.add(key)
            }
        }
        if (!(tripIdList.isEmpty())) {
            if (NetworkUtil.isNetworkAvailable()) {
                cacheHelper!!.updateTripDriverMode(WeakReference(getActivity()),
                    tripIdList,
                    mode, object : TripUpdateListener {
                        override fun onTaskComplete(status: TripUploadResult) {
                            handleBatchUpdateTripResult(status)
                        }

                    })
            } else {
                showDialog(MentorValues.getString(R.string.error_title),
                    MentorValues.getString(R.string.internal_error))
            }
        }
    }

    /**
     * Shows a dialog that can only be closed with its one button. It is stored in alertDialog so
     * that onPause can dismiss it.
     */
    private fun showDialog(title: String, message: String) {

        val builder = AlertDialog.Builder(getActivity())
            .setTitle(title)
            .setMessage(message)
            .setCancelable(false)
            .setPositiveButton(
                android.R.string.yes
            ) { dialog, which -> dialog.dismiss() }
        alertDialog = builder.create()
        alertDialog?.show()
    }

    /**
     * Success leaves edit mode. A network issue or a general failure shows a one-button dialog
     * whose button also leaves edit mode. Any other status shows the driver-type alert and keeps
     * edit mode and the selections. Nothing is shown when the fragment has no Activity context.
     */
    private fun handleBatchUpdateTripResult(status: TripUploadResult) {
        if (status == TripUploadResult.TRIP_UPDATE_UPLOAD_SUCCESSFUL) {
            hideEdit()
        } else {
            val errorMessage: String =
                when (status) {
                    TripUploadResult.TRIP_UPDATE_FAILED_NETWORK_ISSUE -> MentorValues.getString(R.string.no_network)
                    TripUploadResult.TRIP_UPDATE_FAILED -> MentorValues.getString(R.string.internal_error)
                    else -> MentorValues.getString(R.string.user_cannot_change_driver_mode_message)
                }
            val hostActivity = context as? Activity ?: return
            // The branch is chosen by comparing message text, so the driver-type alert appears
            // only for the else status, as long as the three strings differ.
            if (errorMessage.equals(MentorValues.getString(R.string.user_cannot_change_driver_mode_message))) {
                DialogUtil.showCannotChangeDriverTypeAlert(hostActivity)
            } else {
                DialogUtil.showOneOptionDialog(WeakReference(hostActivity),
                    errorMessage,
                    object : DialogOneOptionClickListener {
                        override fun onOptionClicked() {
                            hideEdit()
                        }
                    })
            }
        }
    }

    /**
     * Starts batch edit. It clears earlier selections, turns the button into Cancel and slides the
     * mode bar in, marking the bar visible only when the animation ends. The adapter is rebuilt in
     * edit mode from the recent list, because edit is reachable only from that tab.
     */
    private fun showEdit() {
        inBatchEdit = true
        SessionManager.TripsEditSingleton.batchEditMap.clear()
        getMyActivity()!!.getAboveToolbar()!!.findViewById<Button>(R.id.feedback_button)
            .setText(MentorValues.getString(R.string.cancel))
        AnimationFactory.moveFromBottom(modeSelectionView,
            object: Animation.AnimationListener {
                override fun onAnimationEnd(animation: Animation?) {
                    modeSelectionView.visibility = View.VISIBLE
                }

                override fun onAnimationRepeat(animation: Animation?) {
                }

                override fun onAnimationStart(animation: Animation?) {
                }

            })

        myTripList = SessionManager.getInstance().getUserTripsList()
        tripAdapter = TripsAdapter(requireActivity(), last7DaysTripList, true)
        tripListView.setAdapter(tripAdapter)
        tripAdapter!!.notifyDataSetChanged()
    }

    /**
     * Leaves batch edit. It restores the Edit label, slides the mode bar out and marks it gone
     * when the animation ends, then rebuilds the adapter without selection. The selections
     * themselves stay in batchEditMap until the next showEdit clears them.
     */
    private fun hideEdit() {
        inBatchEdit = false
        getMyActivity()!!.getAboveToolbar()!!.findViewById<Button>(R.id.feedback_button)
            .setText(MentorValues.getString(R.string.edit))
        AnimationFactory.moveToBottom(modeSelectionView,
            object: Animation.AnimationListener {
            override fun onAnimationEnd(animation: Animation?) {
                modeSelectionView.visibility = View.GONE
            }

            override fun onAnimationRepeat(animation: Animation?) {

            }

            override fun onAnimationStart(animation: Animation?) {
            }

        })
        tripAdapter = TripsAdapter(requireActivity(),
            last7DaysTripList, inBatchEdit)
        tripListView.adapter = tripAdapter
        tripAdapter!!.notifyDataSetChanged()
    }

    /**
     * Stops the pull-to-refresh spinner. It is called on every content refresh and on pause, so
     * the spinner never outlives a refresh or the visible screen.
     */
    private fun refreshCompleted() {
        swipeContainer.setRefreshing(false)
    }

    /**
     * Called by CachePolicyManager for TRIP_LIST changes while this fragment is registered.
     */
    override fun onCacheUpdated() {
        refreshContents()
    }

    //left back button needs to hide
    override fun onResume() {
        // Registers for trip cache updates and resets the shared toolbar for this screen. The
        // feedback button is shown, with Cancel or Edit matching inBatchEdit, only when the
        // account is not shift based and the recent tab is active. refreshContents then picks up
        // trip changes made while the fragment was paused.
        super.onResume()
        MoreFragment.count = 0;
        log.info("TripsFragment registerCacheListener: " + CachePolicyManager.CacheField.TRIP_LIST)
        CachePolicyManager.getInstance().registerCacheListener(CachePolicyManager.CacheField.TRIP_LIST,
            this)

        getMyActivity()!!.getAboveToolbar()!!.findViewById<ImageView>(R.id.left_back_button).visibility =
            View.GONE
        getMyActivity()!!.getAboveToolbar()!!.findViewById<TextView>(R.id.left_done_text).visibility =
            View.GONE
        if (EntitlementManager.getInstance().isShiftBase() || type == TRIP_LIST_TYPE.OLDER_LIST) {
            getMyActivity()!!.getAboveToolbar()!!.findViewById<Button>(R.id.feedback_button).visibility =
                View.GONE
        } else {
            getMyActivity()!!.getAboveToolbar()!!.findViewById<Button>(R.id.feedback_button).visibility =
                View.VISIBLE
            if (inBatchEdit) {
                getMyActivity()!!.getAboveToolbar()!!
                    .findViewById<Button>(R.id.feedback_button).text =
                    MentorValues.getString(R.string.cancel)
            } else {
                getMyActivity()!!.getAboveToolbar()!!
                    .findViewById<Button>(R.id.feedback_button).text =
                    MentorValues.getString(R.string.edit)
            }
        }

        getMyActivity()!!.getAboveToolbar()!!.findViewById<Button>(R.id.feedback_button)
            .setTextColor(MentorValues.getColor(R.color.blue_bar_light))
        getMyActivity()!!.getAboveToolbar()!!.findViewById<Button>(R.id.feedback_button)
            .setBackgroundColor(MentorValues.getColor(R.color.transparency))
        getMyActivity()!!.getMainToolbarArea()!!.visibility = View.VISIBLE
        getMyActivity()!!.getAboveToolbar()!!.setClickable(false);
        refreshContents()


        getMyActivity()!!.getAboveToolbar()!!.setBackgroundColor(MentorValues.getColor(R.color.above_toolbar_color))


        // The status bar colour can only be set on Lollipop and later, so older versions keep
        // their default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            requireActivity().getWindow()
                .setStatusBarColor(MentorValues.getColor(R.color.above_toolbar_color));

        }
        // Banner visibility is recomputed on every resume, so a choice made elsewhere about the
        // offer takes effect when the user returns.
        val shouldShowInsuranceOffer = SessionManager.getInstance().shouldShowInsuranceOffer();
        if(shouldShowInsuranceOffer){
            jerryView.visibility = View.VISIBLE;
        }else{
            jerryView.visibility = View.GONE
        }
    }

    /**
     * Undoes onResume. It stops the spinner, clears the cache helper UI flag, dismisses any open
     * dialogs and unregisters from trip cache updates, so no refresh reaches the fragment while it
     * is paused. If dismissing throws, the dialog reference is still dropped.
     */
    override fun onPause() {
        super.onPause()
        refreshCompleted()
        if(cacheHelper!= null) {
            cacheHelper.setUiFlag(false)
        }
        try {
            if (progressDialog != null && progressDialog!!.isShowing()) {
                progressDialog?.dismiss()
                progressDialog = null
            }
        } catch (e: Exception) {
            progressDialog = null
        }

        tripAdapter?.onPause()
        // Clears the trip id that the shared edit state marks as currently in view.
        SessionManager.TripsEditSingleton.inViewTripId = null
        CachePolicyManager.getInstance()
            .unRegisterCacheUpdateListener(CachePolicyManager.CacheField.TRIP_LIST, this)
        try {
            if (alertDialog != null && alertDialog!!.isShowing()) {
                alertDialog?.dismiss()
                alertDialog = null
            }
        } catch (e: Exception) {
            alertDialog = null
        }
    }

}
