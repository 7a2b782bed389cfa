package com.zenlara.mentor.ui.fragment

import android.app.Activity
import android.app.AlertDialog
import android.app.ProgressDialog
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.zenlara.mentor.EdMentorApp
import com.zenlara.mentor.amazon.R
import com.zenlara.mentor.cache.CacheHelper
import com.zenlara.mentor.cache.CachePolicyManager
import com.zenlara.mentor.eventtrack.EventTracker
import com.zenlara.mentor.network.EntitlementManager
import com.zenlara.mentor.network.SessionManager
import com.zenlara.mentor.network.api.EnvironmentManager
import com.zenlara.mentor.network.utils.NetworkUtil
import com.zenlara.mentor.ui.activity.DetailType
import com.zenlara.mentor.ui.uimodel.CurrentTrip
import com.zenlara.mentor.ui.uimodel.NetworkTaskCallback
import com.zenlara.mentor.util.CircleUtil
import com.zenlara.mentor.util.ImageUtil
import com.zenlara.mentor.util.MentorValues
import com.zenlara.mentor.util.TripUtilV4
import com.zenlara.mentor.util.uiutil.DialogUtil
import com.zenlara.mentor.util.uiutil.TripDataUtil
import com.zenlara.telematics.api.model.v4.trip.Trip

import java.io.Serializable
import java.lang.ref.WeakReference

import org.apache.log4j.Logger

/**
 * Also listens for cache updates through CachePolicyManager.
 */
class DashboardFragment : MainFragment(), Serializable, CachePolicyManager.CacheUpdateListener {
    private lateinit var log: Logger
    private var manualTripAlertDialog: AlertDialog? = null
    private var trip: Trip? = null
    private var lastTripValue = 0
    private lateinit var trackingButton: Button
    private lateinit var onlyBeginRoute: Button
    private lateinit var lastTripPart: ConstraintLayout
    var progressDialog: ProgressDialog? = null
    var callback: DashboardStartTasksCallback? = null
    private lateinit var cacheHelper: CacheHelper

    /** UI components */
    private lateinit var lastTripTitle: TextView
    private lateinit var lastTripRate: TextView
    private lateinit var lastTripStarScore: ImageView
    private lateinit var lastTripEcoScore: ImageView
    private lateinit var lastTripEcoScoreTextView: TextView

    private lateinit var swipeContainer: SwipeRefreshLayout
    private lateinit var requiringDriverCoaching: View

    companion object {
        fun newInstance(): DashboardFragment {
            return DashboardFragment()
        }
    }

    /**
     * Starts the shift base trip.
     */
    private fun startShiftBaseTrip() {
        // If the fragment has no activity, the `!!` below throws, the catch logs it and no dialog
        // appears.
        val activityWeakReference = WeakReference(activity)
        if (NetworkUtil.isNetworkAvailable()) {
            // TSP skips the fitness question and starts the scan right away.
            if (EnvironmentManager.isTsp()) {
                callback?.startBarcodeReaderOrOcr(false)
                enablingTrackingButtons()
                updateTrackingButtonTitle()
            } else {
                val message = MentorValues.getString(R.string.are_you_fit)
                try {
                    manualTripAlertDialog = AlertDialog.Builder(activityWeakReference.get()!!)
                            .setMessage(message)
                            .setCancelable(false)
                            .setNegativeButton(MentorValues.getString(R.string.no))
                            { dialog, which -> enablingTrackingButtons() }
                            .setPositiveButton(MentorValues.getString(R.string.yes))
                            { dialog, which ->
                                callback?.startBarcodeReaderOrOcr(false)
                                // Every answer re-enables both buttons, so neither choice leaves
                                // tracking locked.
                                enablingTrackingButtons()
                                updateTrackingButtonTitle()
                            }.show()
                } catch (e: Exception) {
                    log.error("Error in showing start shift alert, ${e.localizedMessage}")
                }
            }
        } else {
            DialogUtil.showOneOptionDialog(activityWeakReference,
                    MentorValues.getString(R.string.you_dont_have_network))
        }
    }

    /**
     * Re-enables both tracking buttons together; the dialog flows call this on their exit paths.
     */
    private fun enablingTrackingButtons() {
        trackingButton.isEnabled = true
        onlyBeginRoute.isEnabled = true
    }

    /**
     * Stop manual trip with out DVCR.
     */
    private fun stopManualTripWithNoDvcr() {
        val message = MentorValues.getString(R.string.are_you_sure)
        val activityWeakReference = WeakReference(activity)
        if (NetworkUtil.isNetworkAvailable()) {
            try {
                manualTripAlertDialog = AlertDialog.Builder(activityWeakReference.get()!!)
                        .setMessage(message)
                        .setCancelable(false)
                        .setNegativeButton(MentorValues.getString(R.string.no))
                        { dialog, which ->
                            enablingTrackingButtons()
                        }
                        .setPositiveButton(MentorValues.getString(R.string.yes))
                        { dialog, which ->
                            getEndTripSessionAndUploadingTripFiles()
                        }.show()
            } catch (e: Exception) {
                log.error("Error in showing stop manual trip, ${e.localizedMessage}")
            }
        } else {
            DialogUtil.showOneOptionDialog(activityWeakReference,
                    MentorValues.getString(R.string.you_dont_have_network))
            // Without network no dialog opens, so the buttons are re-enabled here directly.
            enablingTrackingButtons()
        }
    }

    /**
     * Post dvcr for shift base product.
     */
    private fun postDvcrForShiftBaseProduct() {
        val message = MentorValues.getString(R.string.are_you_sure)
        val activityWeakReference = WeakReference(activity)
        if (NetworkUtil.isNetworkAvailable()) {
            try {
                manualTripAlertDialog = AlertDialog.Builder(activityWeakReference.get()!!)
                        .setMessage(message)
                        .setCancelable(false)
                        .setNegativeButton(MentorValues.getString(R.string.no))
                        { dialog, which ->
                            enablingTrackingButtons()
                        }
                        .setPositiveButton(MentorValues.getString(R.string.yes))
                        { dialog, which ->
                            callback?.startPostDvcr()
                            // Posting the DVCR does not wait before the buttons are re-enabled.
                            enablingTrackingButtons()
                        }.show()
            } catch (e: Exception) {
                log.error("Error in showing stop manual Alert, ${e.localizedMessage}")
            }
        } else {
            DialogUtil.showOneOptionDialog(activityWeakReference,
                    MentorValues.getString(R.string.you_dont_have_network))
            // Same as the stop flow: no dialog opens offline, so the buttons are re-enabled here.
            enablingTrackingButtons()
        }
    }

    /**
     * Refreshes the contents of the Dashboard.
     */
    private fun refreshContents() {
        refreshSummary()
        refreshCourse()
        if (EntitlementManager.getInstance().isCircleEnable) {
            // Each circle refresh has its own try, so a failure is logged and the rest of the
            // dashboard still refreshes.
            try {
                refreshCircles()
            } catch (e: Exception) {
                log.error("Failed to refresh circles, ${e.localizedMessage}")
            }
        }
        if (EntitlementManager.getInstance().isWorkCircleEnable) {
            // Both calls share one try, so if the pre-defined circle refresh throws, the coaching
            // manager refresh is skipped.
            try {
                refreshPreDefinedCircle()
                refreshCoachingManager()
            } catch (e: Exception) {
                log.error("Failed to refresh pre-defined circles, ${e.localizedMessage}")
            }
        }
        // The reward intro needs the entitlement, the session flag and all red banner permissions
        // together.
        if (EntitlementManager.getInstance().isMentorRewardsEnabled && SessionManager.getInstance().shouldShowRewardIntroductionMessage && EdMentorApp.hasAllRedBannerPermissions()) {
            shouldShowRewardFirstMessage()
        }
        refreshUI()
        // Runs last so the swipe spinner stops only after every section has been refreshed.
        refreshCompleted()
    }

    private fun refreshCoachingManager() {
        val enableVrmCoachManager = EntitlementManager.getInstance().isVrmCoachManagerEnabled
        // The coaching view is shown only when the entitlement is on and a reporting team exists;
        // otherwise it is hidden.
        if (enableVrmCoachManager && CircleUtil.isMyReportTeamExist()) {
            val numberOfTeamDrivers: TextView = requiringDriverCoaching.findViewById(R.id.num_driver_coaching)
            numberOfTeamDrivers.text = CircleUtil.getNumDriverCoaching()
            requiringDriverCoaching.visibility = View.VISIBLE
        } else {
            requiringDriverCoaching.visibility = View.GONE
        }
    }

    private fun refreshCompleted() {
        swipeContainer.isRefreshing = false
    }

    private fun refreshTrips() {
        // Cleared first so a trip from an earlier refresh never survives when no trip qualifies
        // now.
        trip = null
        val trips: List<Trip>? = SessionManager.getInstance().userTripsList
        val tripList: Collection<Trip>? = TripDataUtil.getUserLastSevenDaysTrips()
        // Emptiness is judged on the last-seven-days list, but the trip shown is picked from the
        // full session list, so an older trip can appear when a recent trip exists.
        if (tripList == null || tripList.isEmpty()) {
            noRecentTrip()
        } else {
            trip = TripDataUtil.getUserLastDrivingNotShortValidTrip(trips)
            if (trip != null) {
                lastTripTitle.setText(R.string.last_trip_two_lines)
                lastTripRate.visibility = View.VISIBLE
                lastTripStarScore.visibility = View.VISIBLE
                if (EntitlementManager.getInstance().isEcoDrivingEnable) {
                    lastTripEcoScore.visibility = View.VISIBLE
                    lastTripEcoScoreTextView.visibility = View.VISIBLE
                    val ecoScore = TripDataUtil.getEcoScore(trip!!)
                    if (ecoScore?.value != null) {
                        lastTripEcoScore.setImageDrawable(TripUtilV4.getEcoOneLeave(context, ecoScore.value))
                        lastTripEcoScoreTextView.text = TripUtilV4.getEcoLeaveText(ecoScore.value)
                        lastTripEcoScoreTextView.setTextColor(TripUtilV4.getEcoLeaveTextColor(ecoScore.value))
                    }
                }
                val tripId = trip!!.getTripId()
                val totalScore = TripDataUtil.getTotalScore(trip!!)
                // Assumes the trip has a total score; if the score or its value is null, this
                // throws instead of showing the no-trip state.
                lastTripValue = totalScore?.value!!
                // Stars are set only for a positive score while attached to an activity; the
                // numeric rate is visible but gets text only in dev sessions.
                if (isAdded && activity != null && lastTripValue > 0) {
                    if (SessionManager.getInstance().isDev) {
                        lastTripRate.text = lastTripValue.toString()
                    }
                    lastTripStarScore.setImageDrawable(ImageUtil.getStars(context, lastTripValue))
                }
                // The id is captured now, so the click opens this trip even if the field changes
                // later.
                lastTripPart.setOnClickListener { showTheLastTrip(tripId) }
            } else {
                noRecentTrip()
            }
        }
    }

    /**
     * Eco score views are left as they are, so values from an earlier trip can stay visible.
     */
    private fun noRecentTrip() {
        lastTripRate.visibility = View.GONE
        lastTripStarScore.visibility = View.GONE
        lastTripTitle.setText(R.string.no_recent_trip)
    }

    /**
     * Show the last trip, according to the tripId
     * @param tripId the Trip id
     */
    private fun showTheLastTrip(tripId: String) {
        EventTracker.trackFirebaseEvent("Dashboard_Last_Trip")
        val trip = SessionManager.getInstance().getUserTrip(tripId)
        // A trip that is ready opens at once; otherwise its details are downloaded first and then
        // opened.
        if (TripDataUtil.isTripReadyForShowing(trip)) {
            val intent = TripDataUtil.getTripDetailIntent(context, trip!!)
            intent.putExtra("type", DetailType.DETAIL.name)
            intent.putExtra("trip_id", tripId)
            myActivity?.startActivity(intent)
        } else {
            val activityWeakReference = WeakReference<Activity>(activity)
            if (NetworkUtil.isNetworkAvailable()) {
                progressDialog = DialogUtil.createProgressDialog(activityWeakReference, MentorValues.getString(R.string.please_wait))
                // The progress dialog is shown only while the activity is alive, since showing a
                // dialog on a finishing activity fails.
                if (activityWeakReference.get() != null && !activityWeakReference.get()!!.isFinishing) {
                    progressDialog?.show()
                }
                cacheHelper.downloadTripDetails(tripId, object : NetworkTaskCallback {
                    override fun onTaskComplete() {
                        progressDialog?.dismiss()
                        // Opens the trip from CurrentTrip rather than looking up tripId again.
                        startTripDetail(tripId)
                    }

                    override fun onTaskFailed() {
                        progressDialog?.dismiss()
                        DialogUtil.showOneOptionDialog(WeakReference(activity), MentorValues.getString((R.string.you_dont_have_network)))

                    }

                    override fun onFailedNoNetwork() {
                        progressDialog?.dismiss()
                        DialogUtil.showOneOptionDialog(WeakReference(activity), MentorValues.getString((R.string.internal_error)))
                    }
                })
                return
            } else {
                DialogUtil.showOneOptionDialog(activityWeakReference, MentorValues.getString(R.string.you_dont_have_network))
            }
        }
    }

    /**
     * Start the trip detail of the given trip Id
     * @param tripId the trip Id
     */
    private fun startTripDetail(tripId: String) {
        // Reads CurrentTrip, not the session list; if that trip is not ready, only a short toast
        // is shown.
        val trip = CurrentTrip.getInstance().getCurrentTrip()
        if (TripDataUtil.isTripReadyForShowing(trip)) {
            val intent = TripDataUtil.getTripDetailIntent(myActivity, trip!!)
            intent.putExtra("type", DetailType.DETAIL.name)
            intent.putExtra("trip_id", tripId)
            myActivity?.startActivity(intent)
        } else {
            Toast.makeText(context, MentorValues.getString(R.string.trip_load_fail),
                    Toast.LENGTH_SHORT).show()
        }
    }
}
