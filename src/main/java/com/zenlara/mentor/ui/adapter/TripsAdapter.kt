/*
 * Binds a list of Trip objects to RecyclerView rows, each a TripSummaryItem that receives one
 * plain click listener and two swipe-and-click listeners. The first swipe listener leads to rating
 * feedback, and the second marks its row with a blue dot and opens trip detail. Both paths look
 * the trip up in SessionManager. If the detailed user trip is not cached, they show a progress
 * dialog, download through cacheHelper and start the next activity from the callback. alertDialog
 * and progressDialog are shared by every path and are cleared only by onPause, which the host must
 * call. positionToViewHolder and currPosition together track which row shows the blue dot.
 */
package com.zenlara.mentor.ui.adapter

import android.app.Activity
import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import com.zenlara.mentor.amazon.R
import com.zenlara.mentor.custom.TripSummaryItem
import com.zenlara.mentor.eventtrack.EventTracker
import com.zenlara.mentor.network.EntitlementManager
import com.zenlara.mentor.network.SessionManager
import com.zenlara.mentor.ui.activity.DetailType
import com.zenlara.mentor.ui.activity.FeedbackFactorActivity
import com.zenlara.mentor.ui.uimodel.CurrentTrip
import com.zenlara.mentor.ui.uimodel.NetworkTaskCallback
import com.zenlara.mentor.util.MentorValues
import com.zenlara.mentor.util.uiutil.DialogUtil
import com.zenlara.mentor.util.uiutil.OnSwipeTouchListener
import com.zenlara.mentor.util.uiutil.TripDataUtil
import com.zenlara.telematics.api.model.v4.trip.Trip
import com.zenlara.telematics.api.model.v4.trip.TripDriveMode

import java.lang.ref.WeakReference
import java.util.HashMap

class TripsAdapter : RecyclerView.Adapter<TripsAdapter.MyTripHolder> {

    private lateinit var mInflater: LayoutInflater
    private lateinit var mTripList: List<Trip>
    /**
     * When true, clicks on either swipe listener call updateEditStatus instead of opening feedback
     * or detail.
     */
    private var mNeedEdit = false

    /**
     * Each showDialog call overwrites this reference, so onPause can only dismiss the most recent
     * alert.
     */
    private var alertDialog: AlertDialog? = null

    private var progressDialog: ProgressDialog? = null
    /**
     * Read once from the SessionManager singleton when the adapter is created.
     */
    private val cacheHelper = SessionManager.getInstance().cacheHelper
    /**
     * Filled on every bind and never cleared. Because getItemViewType gives each position its own
     * type, a holder is only rebound to the position it was created for.
     */
    internal val positionToViewHolder = HashMap<Int, TripsAdapter.MyTripHolder>()
    /**
     * -1 means no row currently shows the blue dot.
     */
    internal var currPosition = -1
    private lateinit var activity:FragmentActivity

    /**
     * Leaves activity, mTripList and mInflater unassigned, and reading a lateinit field before
     * assignment throws.
     */
    constructor()

    constructor(
        activity: FragmentActivity,
        tripList: List<Trip>,
        needEdit: Boolean
    ) {
        this.activity = activity
        mTripList = tripList
        mNeedEdit = needEdit
        mInflater = LayoutInflater.from(activity)
    }

    /**
     * Replaces the list and edit flag and rebinds every row. positionToViewHolder and currPosition
     * keep their old values.
     */
    fun updateData(trips: List<Trip>, needEdit: Boolean) {
        mTripList = trips
        mNeedEdit = needEdit
        notifyDataSetChanged()
    }

    /**
     * attachToRoot is false because RecyclerView attaches the row view itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyTripHolder {
        val view = mInflater.inflate(R.layout.trip_item_child, parent, false)
        return MyTripHolder(view)
    }

    override fun getItemCount(): Int = mTripList.size

    /**
     * tripId and position are captured at bind time, so the listeners keep using them until the
     * row is bound again.
     */
    override fun onBindViewHolder(holder: MyTripHolder, position: Int) {
        positionToViewHolder[position] = holder
        val currTrip = mTripList[position]
        val currTripId = currTrip.tripId
        // The plain click listener always opens the EVENT detail view.
        val onClickListener = View.OnClickListener {
            showTripDetail(currTripId, DetailType.EVENT)
        }
        // A left swipe reveals the mode selector if it is hidden. A right swipe hides it, except
        // while batch editing.
        val onSwipeListener = object : OnSwipeTouchListener(activity) {
            override fun onSwipeLeft() {
                if (!holder.tripItemView.selectorVisible()) {
                    holder.tripItemView.moveModeSelectionToLeft()
                }
            }

            override fun onSwipeRight() {
                if (holder.tripItemView.selectorVisible() && !holder.tripItemView.inBatchEditMode()) {
                    holder.tripItemView.moveModeSelectionToRight()
                }
            }

            // Outside edit mode, a click with the selector hidden opens feedback and a click with
            // it visible slides it back. In edit mode, a click only toggles the row's edit status.
            override fun onClick() {
                if (!mNeedEdit) {
                    if (!holder.tripItemView.selectorVisible())
                        showUserFeedback(currTripId)
                    else
                        holder.tripItemView.moveModeSelectionToRight()
                } else
                    holder.tripItemView.updateEditStatus()
            }
        }
        // The third listener swipes like the first, but its right swipe does not check batch edit
        // mode.
        holder.tripItemView.setupTrip(
            currTripId, mNeedEdit, false, onClickListener, onSwipeListener, object : OnSwipeTouchListener(activity) {

            override fun onSwipeLeft() {
                if (!holder.tripItemView.selectorVisible()) {
                    holder.tripItemView.moveModeSelectionToLeft()
                }
            }

            override fun onSwipeRight() {
                if (holder.tripItemView.selectorVisible()) {
                    holder.tripItemView.moveModeSelectionToRight()
                }
            }

            override fun onClick() {
                if (!mNeedEdit) {
                    EventTracker.trackFirebaseEvent("Trip_Address_Box")
                    // Moves the blue dot to this row. For example, tapping row 3 and then row 5
                    // clears the dot from the holder stored at 3, shows it on row 5 and sets
                    // currPosition to 5.
                    if(currPosition!=-1){
                        val viewHolderPrevious =positionToViewHolder[currPosition]
                        if(viewHolderPrevious!=null){
                            viewHolderPrevious.tripItemView.unshowBlueDot()
                        }
                    }
                    holder.tripItemView.showBlueDot()
                    currPosition = position


                    showTripDetail(currTripId, DetailType.DETAIL)
                } else
                    holder.tripItemView.updateEditStatus()
            }
        })
    }

    /**
     * Feedback opens only for a trip that is found, is a valid user trip, is not short and has
     * driveMode DRIVER. Such a trip downloads its details first if its user trip or event counts
     * are missing.
     */
    internal fun showUserFeedback(tripId: String) {
        val trip = SessionManager.getInstance().getTripResponseFromList(tripId)
        if (trip != null && TripDataUtil.isValidUserTrip(trip) && !TripDataUtil.isShortTrip(
                trip
            ) && trip.driveMode != null && trip.driveMode == TripDriveMode.DRIVER
        ) {
            val userTrip = SessionManager.getInstance().getUserTrip(trip.tripId)
            if (userTrip != null && userTrip.eventCounts != null) {
                EventTracker.trackFirebaseEvent("Trip_Rating")
                var intent = Intent(activity, FeedbackFactorActivity::class.java)
                intent.putExtra("trip_id", tripId)
                activity.startActivity(intent)
            } else {
                //Trip should not be null if reached here
                val weakReference: WeakReference<Activity> = WeakReference(activity)

                progressDialog = DialogUtil.createProgressDialog(weakReference, MentorValues.getString(R.string.please_wait))
                if (weakReference.get() != null) {
                    if (!weakReference.get()!!.isFinishing) {
                        progressDialog?.show()
                    }
                }

                // On success the feedback screen opens with trip_id. Both failure callbacks
                // dismiss the progress dialog and show an error instead.
                cacheHelper.downloadTripDetails(trip.tripId, object : NetworkTaskCallback {
                    override fun onTaskComplete() {
                        progressDialog?.dismiss()
                        var intent = Intent(activity, FeedbackFactorActivity::class.java)
                        intent.putExtra("trip_id", tripId)
                        activity.startActivity(intent)
                    }

                    override fun onTaskFailed() {
                        progressDialog?.dismiss()
                        showDialog(MentorValues.getString(R.string.error_title), MentorValues.getString(
                            R.string.internal_error))

                    }

                    override fun onFailedNoNetwork() {
                        progressDialog?.dismiss()
                        showDialog(MentorValues.getString(R.string.error_title), MentorValues.getString(
                            R.string.no_network))
                    }
                })
            }
        } else {
            // In this branch, short trips go to the DETAIL view, and undisputed passenger trips
            // under a trip-based entitlement get the passenger message. Other trips that are
            // found, such as invalid ones or ones with a null driveMode, get no response.
            if (trip != null) {
                if (TripDataUtil.isShortTrip(trip)) {
                    showTripDetail(trip.tripId, DetailType.DETAIL)
                } else if (!trip.isDisputed && EntitlementManager.getInstance().isTripBase && trip.driveMode == TripDriveMode.PASSENGER) {
                    showDialog(MentorValues.getString(R.string.passenger_trip), MentorValues.getString(R.string.data_not_available_for_passenger))
                }
            } else {
                showDialog(MentorValues.getString(R.string.error_title), MentorValues.getString(R.string.internal_error))
            }
        }
    }

    /**
     * Creates a non-cancelable alert whose only button dismisses it, and stores it so onPause can
     * close it.
     */
    private fun showDialog(title: String, message: String) {
        alertDialog = AlertDialog.Builder(activity)
            .setTitle(title)
            .setMessage(message)
            .setCancelable(false)
            .setPositiveButton(android.R.string.yes) { dialog, _ ->
                dialog.dismiss()
            }
            .create()

        alertDialog?.show()
    }

    /**
     * The checks run in order: a missing trip shows an error, then a passenger trip under a
     * trip-based entitlement shows the passenger message, then an uncached trip with no network
     * shows the no-network error. Only after these does an invalid user trip return silently. So
     * an invalid, uncached trip seen offline still shows the no-network dialog.
     */
    internal fun showTripDetail(
        tripId: String,
        type: DetailType
    ) {
        val trip = SessionManager.getInstance().getTripResponseFromList(tripId)

        if (trip == null) {
            showDialog(MentorValues.getString(R.string.error_title), MentorValues.getString(
                R.string.internal_error))
            return
        }

        if (trip.driveMode == TripDriveMode.PASSENGER && EntitlementManager.getInstance().isTripBase) {
            showDialog(MentorValues.getString(R.string.passenger_trip), MentorValues.getString(R.string.data_not_available_for_passenger))
            return
        }

        if (!tripDetailExistInCash(trip) && !SessionManager.getInstance().isNetworkAvailable()) {
            showDialog(MentorValues.getString(R.string.error_title), MentorValues.getString(R.string.no_network))
            return
        }

        if (!TripDataUtil.isValidUserTrip(trip)) {

            return
        }

        // Cached detail opens at once. Otherwise it is downloaded first.
        val tripDetailExist = tripDetailExistInCash(trip)

        if (tripDetailExist) {
            // The target activity comes from TripDataUtil and receives the detail type as the enum
            // name, plus trip_id.
            var intent = TripDataUtil.getTripDetailIntent(activity, trip)
            intent.putExtra("type", type.name)
            intent.putExtra("trip_id", tripId)
            activity.startActivity(intent)

        } else {

            //Trip should not be null if reached here
            val weakReference: WeakReference<Activity> = WeakReference(activity)

            progressDialog = DialogUtil.createProgressDialog(weakReference, MentorValues.getString(
                R.string.please_wait))
            if (weakReference.get() != null) {
                if (!weakReference.get()!!.isFinishing) {
                    progressDialog?.show()
                }
            }

            cacheHelper.downloadTripDetails(tripId, object : NetworkTaskCallback {
                override fun onTaskComplete() {
                    progressDialog?.dismiss()
                    // After the download, the trip comes from the CurrentTrip singleton, not from
                    // the list. isTripReadyForShowing is checked before the non-null assertion on
                    // the next line.
                    val trip = CurrentTrip.getInstance().currentTrip
                    if (TripDataUtil.isTripReadyForShowing(trip)) {
                        var intent = TripDataUtil.getTripDetailIntent(activity, trip!!)
                        intent.putExtra("type", type.name)
                        intent.putExtra("trip_id", tripId)
                        activity.startActivity(intent)
                    } else {

                        showDialog(MentorValues.getString(R.string.error_title), MentorValues.getString(
                            R.string.internal_error))
                    }
                }

                override fun onTaskFailed() {
                    progressDialog?.dismiss()
                    showDialog(MentorValues.getString(R.string.error_title), MentorValues.getString(
                        R.string.internal_error))

                }

                override fun onFailedNoNetwork() {
                    progressDialog?.dismiss()
                    showDialog(MentorValues.getString(R.string.error_title), MentorValues.getString(
                        R.string.no_network))
                }
            })
        }
    }

    /**
     * Detail counts as cached when the user trip exists and has a non-null route. The feedback
     * path checks eventCounts instead.
     */
    private fun tripDetailExistInCash(trip: Trip): Boolean {
        val userTrip = SessionManager.getInstance().getUserTrip(trip.tripId)
        return userTrip != null && userTrip.route != null
    }

    /**
     * Dismisses whichever dialog is showing and drops its reference. If dismiss throws, the
     * reference is dropped anyway. A dialog that is not showing keeps its reference.
     */
    fun onPause() {
        try {
            if (alertDialog != null && alertDialog!!.isShowing()) {
                alertDialog!!.dismiss()
                alertDialog = null
            }
        } catch (e: Exception) {
            alertDialog = null
        }

        try {
            if (progressDialog != null && progressDialog!!.isShowing()) {
                progressDialog!!.dismiss()
                progressDialog = null
            }
        } catch (e: Exception) {
            progressDialog = null
        }
    }

    inner class MyTripHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tripItemView: TripSummaryItem

        init {
            // The cast throws if the layout's trip_item view is not a TripSummaryItem.
            tripItemView = itemView.findViewById<View>(R.id.trip_item) as TripSummaryItem
        }
    }

    /**
     * The id is just the position, so ids follow positions rather than trips when the list
     * changes.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Every position gets its own view type, so RecyclerView never reuses a holder for a different
     * position. onCreateViewHolder ignores the type and inflates the same layout for every row.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }
}
