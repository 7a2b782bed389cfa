/*
 * Shows a placeholder screen with a pull-to-refresh container and, for the TRIPS type, an optional
 * jerryView offer panel. The content type goes from newInstance into the arguments bundle under
 * the empty_type key and is read back in onActivityCreated, which also binds the views. onResume
 * registers for cache updates and sets up the shared toolbar for the type, while onPause
 * unregisters with the same list and stops the spinner. A pull asks CachePolicyManager to reload
 * trip data and courses, and the onCacheUpdated callback that follows ends the refresh animation.
 */
package com.zenlara.mentor.ui.fragment

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.zenlara.mentor.amazon.R
import com.zenlara.mentor.cache.CachePolicyManager
import com.zenlara.mentor.eventtrack.EventTracker
import com.zenlara.mentor.network.SessionManager
import com.zenlara.mentor.network.api.EnvironmentManager
import com.zenlara.mentor.ui.activity.MainScreenActivity
import com.zenlara.mentor.util.MentorValues
import com.zenlara.mentor.util.uiutil.DialogOneOptionClickListener
import com.zenlara.mentor.util.uiutil.DialogUtil
import org.apache.log4j.Logger
import java.lang.ref.WeakReference

/**
 * Shown for trips or trends when there is no content yet.
 * For trips it may also show the insurance offer.
 */
class EmptyContentFragment : MainFragment(), CachePolicyManager.CacheUpdateListener {

    val logger = Logger.getLogger(EmptyContentFragment::class.java.simpleName)
    private lateinit var contentMessage: TextView

    /**
     * Defaults to TRIPS and is overwritten in onActivityCreated from the arguments, so a fragment
     * built without newInstance stays TRIPS.
     */
    var emptyContentType = MainScreenActivity.EmptyContentType.TRIPS
    /**
     * Stays null unless the host context implements DashboardStartTasksCallback, in which case the
     * show-savings click does nothing.
     */
    private var callback: DashboardStartTasksCallback? = null

    /**
     * All the cache updates this fragment is able to handle..
     */
    private val cacheUpdateCallBackList = arrayListOf<CachePolicyManager.CacheField>(
            CachePolicyManager.CacheField.ALL,
            CachePolicyManager.CacheField.COURSES,
            CachePolicyManager.CacheField.TRIP_LIST // trip history
    )
    /**
     * Bound in onActivityCreated; onPause and onCacheUpdated read it, so they depend on that
     * having run first.
     */
    private lateinit var swipeContainer: SwipeRefreshLayout

    private lateinit var jerryView: View


    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that does not implement the interface is accepted silently rather than rejected.
        if (context is DashboardStartTasksCallback) {
            callback = context
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        myActivity = activity as MainScreenActivity
        arguments?.apply {
            // A missing key falls back to TRIPS, but any stored string that is not an
            // EmptyContentType constant name makes valueOf throw IllegalArgumentException.
            emptyContentType = MainScreenActivity.EmptyContentType.valueOf(
                    this.getString(empty_type,
                            MainScreenActivity.EmptyContentType.TRIPS.toString()
                    ))
        }
        contentMessage = view!!.findViewById(R.id.content_message)

        swipeContainer = view!!.findViewById(R.id.swipeContainer)

        // One pull starts both refreshes; the spinner stays on until onCacheUpdated or onPause
        // clears it.
        swipeContainer.setOnRefreshListener {
            CachePolicyManager.getInstance().refreshTripRelatedCache(true)
            CachePolicyManager.getInstance().refreshCache(CachePolicyManager.CacheField.COURSES)
        }

        jerryView = view!!.findViewById(R.id.jerry_view)

    }

    companion object {
        /**
         * Only the type's string form is stored, so the fragment can be recreated from its
         * arguments alone.
         */
        fun newInstance(type: MainScreenActivity.EmptyContentType) = EmptyContentFragment().apply {
            val bundle = Bundle()
            bundle.putString(empty_type, type.toString())
            arguments = bundle
        }

        const val empty_type = "empty_type"
    }

    override fun onResume() {
        super.onResume()
        // The listener is active only between onResume and onPause, so updates that arrive while
        // paused are not delivered here.
        CachePolicyManager.getInstance().registerCacheListener(cacheUpdateCallBackList, this)

        // Both types show the same text, for example the first-trip message for a user with no
        // trips and the recent-trips message otherwise.
        val messageForNoTrip = if (SessionManager.getInstance().isUserDoesNotHaveAnyTripYet()) {
            MentorValues.getString(R.string.no_first_trip_details)
        } else {
            MentorValues.getString(R.string.no_recent_trip_messages)

        }
        when (emptyContentType) {
            MainScreenActivity.EmptyContentType.TRENDS -> {
                myActivity!!.hideRedBar()

                contentMessage.text = messageForNoTrip

                // The branding views hidden here are hidden again by setTitle, which also writes
                // the title and hides the feedback button and dsp_logo.
                val aboveToolbar = myActivity!!.getAboveToolbar()!!
                (aboveToolbar.findViewById(R.id.company_logo) as ImageView).visibility = View.GONE
                (aboveToolbar.findViewById(R.id.tsp_logo) as ImageView).visibility = View.GONE
                (aboveToolbar.findViewById(R.id.munich_brand) as View).visibility = View.GONE
                (aboveToolbar.findViewById(R.id.red_bar_text) as TextView).visibility = View.GONE
                (aboveToolbar.findViewById(R.id.ddp_logo) as ImageView).visibility = View.GONE
                (aboveToolbar.findViewById(R.id.toolbar_middle_text) as TextView).visibility = View.VISIBLE
                setTitle(MentorValues.getString(R.string.trends))
            }
            MainScreenActivity.EmptyContentType.TRIPS -> {
                myActivity!!.hideRedBar()

                contentMessage.text = messageForNoTrip

                val aboveToolbar = myActivity!!.getAboveToolbar()!!
                (aboveToolbar.findViewById(R.id.company_logo) as ImageView).visibility = View.GONE
                (aboveToolbar.findViewById(R.id.toolbar_middle_text) as TextView).visibility = View.VISIBLE
                setTitle(MentorValues.getString(R.string.trips))


                // The panel needs both session checks to pass; the else branch hides it again
                // whenever onResume runs and the checks fail.
                if (SessionManager.getInstance().isUserHaveAnyTripHistory() && SessionManager.getInstance().shouldShowInsuranceOffer()) {
                    jerryView.visibility = VISIBLE
                    val closeButton = jerryView.findViewById<ImageView>(R.id.close_button)
                    val showMeSavingButton = jerryView.findViewById<TextView>(R.id.show_me_saving_button)

                    // On the last allowed showing, a single-option dialog permanently suppresses
                    // the offer; otherwise a two-choice dialog offers a later reminder or
                    // permanent suppression.
                    closeButton.setOnClickListener {
                        EventTracker.trackFirebaseEvent("Close_Jerry_Offer_Dashboard")
                        if (SessionManager.getInstance().isLastTimeToShowInsuranceOffer()) {
                            // The dialog receives only a weak reference, so it does not keep the
                            // activity alive.
                            val ref = WeakReference(activity)
                            DialogUtil.showOneOptionDialog(ref, MentorValues.getString(R.string.insurance_found_in_more),
                                    object : DialogOneOptionClickListener {
                                        override fun onOptionClicked() {
                                            SessionManager.getInstance().setNoShowForInsuranceOffer()
                                            jerryView.visibility = GONE
                                        }
                                    })
                        } else {
                            // activity!! throws if the click arrives after the fragment has
                            // detached.
                            DialogUtil.showCancelOptionForJerryInsurance(activity!!,
                                    object : JerryCloseOptionCallbacks {
                                        override fun onReminderMeLaterSelection() {
                                            EventTracker.trackFirebaseEvent("Close_Jerry_Reminder_Me_Later_Selection")
                                            SessionManager.getInstance().setNextTimeForShowingInsuranceOffer()
                                            jerryView.visibility = GONE
                                        }

                                        override fun onNotInterestingSelection() {
                                            EventTracker.trackFirebaseEvent("Close_Jerry_Not_Interesting_Selection")
                                            SessionManager.getInstance().setNoShowForInsuranceOffer()
                                            jerryView.visibility = GONE
                                        }

                                    })
                        }

                    }


                    showMeSavingButton.setOnClickListener {
                        EventTracker.trackFirebaseEvent("Show_Jerry_Offer_Dashboard")
                        // Does nothing when no callback was captured in onAttach.
                        callback?.showInsuranceActivity("mentor-trips")
                    }
                } else {
                    jerryView.visibility = GONE
                }
            }
            else -> {
                // Any other type leaves the message text and the toolbar title unchanged.
                logger.error("The type " + emptyContentType + " is not supported yet")
            }
        }

        // This runs after the per-type setup, so in the China build the whole above-toolbar is
        // hidden whatever the type.
        if (EnvironmentManager.isChinaApp()) {
            myActivity!!.getAboveToolbar()!!.visibility = View.GONE
        }
        (myActivity!!.getAboveToolbar()!!.findViewById(R.id.feedback_button) as Button).visibility = View.GONE
    }

    override fun onPause() {
        super.onPause()
        // Must pass the same list that onResume registered so that every field is removed.
        CachePolicyManager.getInstance().unRegisterCacheUpdateListener(cacheUpdateCallBackList, this)
        // stop refresh animation in case activity is paused
        swipeContainer.isRefreshing = false
    }

    override fun onCacheUpdated() {
        try {
            // The catch also covers an uninitialized swipeContainer if an update arrives before
            // onActivityCreated.
            swipeContainer.isRefreshing = false
        } catch (e: Exception) {
            logger.error("On Cache update , " + e.localizedMessage)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_no_content
    }
}
