package com.zenlara.mentor.ui.fragment

import android.app.Activity
import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Intent
import android.os.AsyncTask
import android.os.Handler
import android.view.View
import android.widget.Button
import com.zenlara.mentor.amazon.R
import com.zenlara.mentor.cache.CachePolicyManager
import com.zenlara.mentor.eventtrack.EventTracker
import com.zenlara.mentor.network.EntitlementManager
import com.zenlara.mentor.network.SessionManager
import com.zenlara.mentor.network.api.EnvironmentManager
import com.zenlara.mentor.network.model.NetworkResponseStatus
import com.zenlara.mentor.network.tasks.NetworkTask
import com.zenlara.mentor.network.utils.NetworkUtil
import com.zenlara.mentor.ui.BackgroundTaskListenerWithContent
import com.zenlara.mentor.ui.activity.ScoreDescriptionActivity
import com.zenlara.mentor.ui.callback.GenericResponseCallBack
import com.zenlara.mentor.util.MentorValues
import com.zenlara.mentor.util.uiutil.DialogUtil
import com.zenlara.telematics.api.model.v4.score.ScoreCategory
import com.jallatec.DataCollector.sensors.location.GPSListener
import org.apache.log4j.Logger
import java.io.Serializable
import java.lang.ref.WeakReference

/**
 * Dashboard screen that starts and ends manual trips, uploads finished trip files with a limited
 * number of retries, and handles the SOS and score ribbon taps. Retry state lives in the three
 * counters below.
 */
class DashboardFragment : MainFragment(), Serializable, CachePolicyManager.CacheUpdateListener {

    companion object {
        fun newInstance(): DashboardFragment {
            return DashboardFragment()
        }
    }

    private val log = Logger.getLogger(DashboardFragment::class.java)

    /**
     * Counts trip session requests, both start and end. It is reset only when the final
     * upload-failure dialog is acknowledged.
     */
    private var tripSessionRequestCounter = 0
    /**
     * Counts upload rounds since the last manual trip end: 1 shows progress directly, 2 offers a
     * retry, 3 or more reports final failure.
     */
    private var tripUploadFailCounter = 0
    /**
     * Number of 5 second polls in the current upload round. It is reset each time a round starts.
     */
    private var tripUploadInternalCounter = 0
    private var callback: DashboardStartTasksCallback? = null
    private var failedToGetTripSessionDialog: AlertDialog? = null
    private var tripUploadRequestAlert: AlertDialog? = null
    private var manualTripAlertDialog: AlertDialog? = null
    var progressDialog: ProgressDialog? = null
    private var noNetworkAlertDialog: AlertDialog? = null
    private lateinit var trackingButton: Button

    /**
     * The ribbon you interact click the distraction
     */
    private fun onDistractionRibbonClick(view: View) {
        EventTracker.trackFirebaseEvent("Ribbon_Distraction")
        val driverScoreList = SessionManager.getInstance().driverScoreList ?: return// This should not invoke when score is null
        val scoreDescriptionActivity = Intent(context, ScoreDescriptionActivity::class.java)
        // Only the category name is passed. The score list is read here just to return early when
        // it is null.
        scoreDescriptionActivity.putExtra("score_category", ScoreCategory.DISTRACTION.name)
        context?.startActivity(scoreDescriptionActivity)
    }

    /**
     * The ribbon you interact click the speeding
     */
    private fun onSpeedingRibbonClick(view: View) {
        EventTracker.trackFirebaseEvent("Ribbon_Speeding")
        val driverScoreList = SessionManager.getInstance().driverScoreList ?: return// This should not invoke when score is null
        val scoreDescriptionActivity = Intent(context, ScoreDescriptionActivity::class.java)
        scoreDescriptionActivity.putExtra("score_category", ScoreCategory.SPEEDING.name)
        context?.startActivity(scoreDescriptionActivity)
    }

    /**
     * Click handler for the SOS button
     */
    private fun onSosButtonClick(view: View) {
        log.info("User clicked on Sos Button!!")

        // The event is tracked and the coverage check is made only when online. Offline taps only
        // get the no-network alert.
        if (NetworkUtil.isNetworkAvailable()) {
            EventTracker.trackFirebaseEvent("SoS_Button_Dashboard")
            checkForErsCoverage(false)
        } else {
            showNoNetworkAlertForSos()
        }
    }

    /**
     * Click handler for the Barcode button
     */
    private fun onBarcodeButtonClick(view: View) {
        callback?.startBarcodeReaderOrOcr(true)
    }

    private fun onBarcodeButtonClickAlt(view: View) {
        callback?.startBarcodeReaderOrOcr(true)
    }

    internal fun showNoNetworkAlertForSos() {
        try {
            // Shares the noNetworkAlertDialog field with the other no-network alerts, so each new
            // alert replaces the stored reference.
            noNetworkAlertDialog = AlertDialog.Builder(activity)
                    .setTitle(R.string.no_internet_connection)
                    .setMessage(R.string.please_connected_to_wifi_or_cellular)
                    .setCancelable(false)
                    .setPositiveButton(MentorValues.getString(R.string.ok)) { dialog, whichButton -> }
                    .show()
        } catch (ex: Exception) {
            log.error("Error: " + ex.localizedMessage)
        }
    }

    private fun showNoNetworkAlert() {
        try {
            noNetworkAlertDialog = AlertDialog.Builder(activity)
                    .setTitle(R.string.error_title)
                    .setMessage(R.string.no_network)
                    .setCancelable(false)
                    .setPositiveButton(MentorValues.getString(R.string.ok)) { dialog, whichButton -> }
                    .show()
        } catch (ex: Exception) {
            log.error("Error: " + ex.localizedMessage)
        }
    }

    private fun getEndTripSessionAndUploadingTripFiles() {
        if (NetworkUtil.isNetworkAvailable()) {
            try {
                //Net call for EndTripSession
                val endTripSessionCallback = GenericResponseCallBack { response ->
                    if (response.isSuccessful) {
                        //successful response
                        endTripManually()

                    } else {
                        //failed response
                        tripSessionRequestCounter++
                        if (tripSessionRequestCounter < 3) {
                            // The first two failures let the user retry. On the third, the trip is
                            // ended locally even though the server session was not closed.
                            showFailedToGetEndTripSessionDialog()
                        } else {
                            log.warn("Failed to send end session api")
                            endTripManually()
                        }
                    }
                }

                // THREAD_POOL_EXECUTOR runs the request in parallel instead of queuing it behind
                // other AsyncTasks on the serial executor.
                NetworkTask.EndTripSessionNetworkCall(requireActivity(), endTripSessionCallback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
            } catch (e: Exception) {
                log.error("Failed to end the trip " + e.localizedMessage)
            }
        } else {
            showNoNetworkAlertForGettingEndTripSession()
        }
    }

    private fun startManualTripForFleet() {

        val activity: Activity? = activity
        val actWeakRef = WeakReference<Activity>(activity)
        if (NetworkUtil.isNetworkAvailable()) {
            // TSP environments skip the fitness question and request the session straight away.
            if (EnvironmentManager.isTsp()) {
                getTripSessionIdAndStartTrip()
            } else {
                val alertTitle = MentorValues.getString(R.string.are_you_fit)
                manualTripAlertDialog = AlertDialog.Builder(actWeakRef.get()!!).setMessage(alertTitle)
                        .setCancelable(false)
                        .setNegativeButton(MentorValues.getString(R.string.no)) { dialog, id -> enablingTrackingButtons() }
                        .setPositiveButton(MentorValues.getString(R.string.yes)) { dialog, id -> getTripSessionIdAndStartTrip() }
                        .show()

            }
        } else {
            // The buttons are re-enabled after the message so the user can retry once the network
            // returns.
            DialogUtil.showOneOptionDialog(actWeakRef, MentorValues.getString(R.string.you_dont_have_network))
            enablingTrackingButtons()
        }
    }

    private fun getTripSessionIdAndStartTrip() {

        // A shift-based driver who is already tracking needs no new session, so the network call
        // is skipped.
        if (SessionManager.getInstance().isTracking && EntitlementManager.getInstance().isShiftBase) {


            log.info("Trip has been already started, no need to get the trip session!!")

            callback?.showWelcomePageAndFinish()

        } else {
            if (activity != null) {

                // Incremented on every attempt, including retries from the failure dialog.
                tripSessionRequestCounter++

                try {
                    //Net call for TripSession
                    val endTripSessionCallback = object : BackgroundTaskListenerWithContent {
                        override fun onTaskComplete(status: NetworkResponseStatus) {
                            if (status.isSuccessStatus) {
                                // The collector is started before the welcome page is shown, so
                                // tracking is running when this screen finishes.
                                startDataCollector()
                                callback?.showWelcomePageAndFinish()
                            } else {
                                showFailedToGetTripSessionDialog()
                            }
                        }
                    }

                    NetworkTask.TripSessionTask(requireActivity(), endTripSessionCallback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)

                } catch (ex: Exception) {
                    log.error("Error in start trip, " + ex.localizedMessage)

                }

            } else {
                log.error("Failed to get trip session")
            }
        }
    }

    private fun showFailedToGetTripSessionDialog() {
        val alert = AlertDialog.Builder(activity)
                .setMessage(MentorValues.getString(R.string.internal_error))
                .setCancelable(false)
                .setNegativeButton(MentorValues.getString(R.string.cancel)) { _, _ -> enablingTrackingButtons() }
                .setPositiveButton(MentorValues.getString(R.string.ok)) { dialog, id -> getTripSessionIdAndStartTrip() }

        if (tripSessionRequestCounter >= 3) {
            alert.setNegativeButton(MentorValues.getString(R.string.cancel)) { _, _ -> enablingTrackingButtons() }
        }
        failedToGetTripSessionDialog = alert.create()
        failedToGetTripSessionDialog?.show()
    }

    private fun startDataCollector() {
        try {
            log.info("Starting Data Collector with SessionId " + SessionManager.getInstance().sessionId)
            // The service is started before the collector itself, and the midnight update is
            // registered only after both succeed.
            SessionManager.getInstance().startDataCollectorService()
            SessionManager.getInstance().startDataCollector(SessionManager.getInstance().userId)
            enablingTrackingButtons()
            SessionManager.getInstance().registerMidnightScheduleUpdate()


            updateTrackingButtonTitle()

        } catch (e: GPSListener.NoGPSDeviceException) {
            log.info("startDataCollector - failed to start the trip for TSP-Shift-No DVCR ")
            enablingTrackingButtons()
        }
    }

    private fun endTripManually() {
        SessionManager.getInstance().stopManualTripWithNoDvcr()
        enablingTrackingButtons()
        updateTrackingButtonTitle()
        // Reset before uploading so the first isTripFilesUpload call goes straight to the progress
        // dialog rather than the retry prompt.
        tripUploadFailCounter = 0

        // Upload the trip
        isTripFilesUpload()
    }

    private fun showNoNetworkAlertForGettingEndTripSession() {
        try {
            noNetworkAlertDialog = AlertDialog.Builder(activity)
                    .setTitle(R.string.error_title)
                    .setMessage(R.string.no_network)
                    .setCancelable(false)
                    .setNegativeButton(MentorValues.getString(R.string.cancel)) { dialog, whichButton -> trackingButton.isEnabled = true }
                    .setPositiveButton(MentorValues.getString(R.string.try_again)) { dialog, whichButton -> getEndTripSessionAndUploadingTripFiles() }
                    .show()
        } catch (ex: Exception) {
            log.error("Error: " + ex.localizedMessage)
        }
    }

    private fun isTripFilesUpload() {
        if (NetworkUtil.isNetworkAvailable()) {
            // Counted only when the network is available. Offline attempts go to the no-network
            // alert without using up a retry.
            tripUploadFailCounter++
            if (tripUploadFailCounter == 1) {
                // With no trips in progress at any stage, nothing is shown and the counter is
                // still advanced.
                if (SessionManager.getInstance().numberOfTripsInProgress > 0) {
                    showProgressBarForUploadingTripFile()
                }
            } else if (tripUploadFailCounter < 3) {
                if (SessionManager.getInstance().numberOfTripsInProgress > 0) {
                    try {
                        tripUploadRequestAlert = AlertDialog.Builder(activity)
                                .setMessage(R.string.trip_upload_fail_try_again)
                                .setCancelable(false)
                                .setPositiveButton(MentorValues.getString(R.string.try_again)) { dialog, whichButton ->
                                    showProgressBarForUploadingTripFile()
                                }.show()
                    } catch (ex: Exception) {
                        log.error("Error: " + ex.localizedMessage)
                    }
                }

            } else {
                // Failure After 3rd try open the Dialog as "Trip Upload Fail"
                if (SessionManager.getInstance().numberOfTripsInProgress > 0) {
                    try {
                        tripUploadRequestAlert = AlertDialog.Builder(activity)
                                .setTitle(R.string.trip_upload_fail)
                                .setMessage(R.string.trip_upload_fail_message)
                                .setCancelable(false)
                                .setPositiveButton(MentorValues.getString(R.string.ok)) { dialog, whichButton ->
                                    tripUploadFailCounter = 0
                                    // Both counters return to zero, so the next trip start or end
                                    // gets a fresh set of attempts.
                                    tripSessionRequestCounter = 0
                                    dismissTripUploadingProgressBar()
                                }.show()
                    } catch (ex: Exception) {
                        log.error("Error: " + ex.localizedMessage)
                    }
                }
            }
        } else {
            showNoNetworkAlertUploadTripFilesFailed()
        }
    }

    private fun showProgressBarForUploadingTripFile() {
        tripUploadInternalCounter = 0
        try {
            if (SessionManager.getInstance().numberOfTripsInProgress > 0) {
                // Starts uploading the pending trips. The progress dialog and polling then wait
                // until numberOfTripsInProgress drops to zero.
                SessionManager.getInstance().processOldTrips()
                showTripUploadingProgressBar()
                checkAfterDelayTripFileState()
            }
        } catch (ex: Exception) {
            log.error("failed to check the trip upload " + ex.localizedMessage)
            // If anything fails here, the non-cancelable progress dialog is removed so the screen
            // is not left blocked.
            dismissTripUploadingProgressBar()
        }
    }

    private fun checkAfterDelayTripFileState() {
        // Handler() binds to the calling thread's Looper, so every poll runs on that thread. Each
        // poll re-arms itself only while trips are still in progress and the network is up.
        Handler().postDelayed({ ->
            if (SessionManager.getInstance().numberOfTripsInProgress > 0) {

                tripUploadInternalCounter++

                if (tripUploadInternalCounter > 8) {
                    dismissTripUploadingProgressBar()
                    // Re-entering here increments tripUploadFailCounter, so a round that times out
                    // moves the user on to the retry or final-failure dialog.
                    isTripFilesUpload()
                } else {
                    if (NetworkUtil.isNetworkAvailable()) {
                        checkAfterDelayTripFileState()
                    } else {
                        showNoNetworkAlertUploadTripFilesFailed()
                    }
                }

            } else {
                dismissTripUploadingProgressBar()
            }

        }, 5000)

    }

    /**
     * The try-again button repeats the whole end-session request. The dialog can only be left
     * through that button.
     */
    private fun showFailedToGetEndTripSessionDialog() {
        try {
            failedToGetTripSessionDialog = AlertDialog.Builder(activity)
                    .setMessage(MentorValues.getString(R.string.trip_upload_fail_try_again))
                    .setCancelable(false)
                    .setPositiveButton(MentorValues.getString(R.string.try_again)) { dialog, whichButton -> getEndTripSessionAndUploadingTripFiles() }
                    .create()
            failedToGetTripSessionDialog?.show()
        } catch (ex: Exception) {
            log.error("Error: " + ex.localizedMessage)
        }
    }

    private fun showNoNetworkAlertUploadTripFilesFailed() {
        // The progress dialog is dismissed first so it does not stay up behind this alert. Try
        // again re-enters the upload stage logic without resetting any counters.
        dismissTripUploadingProgressBar()
        try {
            noNetworkAlertDialog = AlertDialog.Builder(activity)
                    .setTitle(R.string.error_title)
                    .setMessage(R.string.no_network)
                    .setCancelable(false)
                    .setPositiveButton(MentorValues.getString(R.string.try_again)) { dialog, whichButton -> isTripFilesUpload() }
                    .show()
        } catch (ex: Exception) {
            log.error("Error: " + ex.localizedMessage)
        }
    }

    private fun showTripUploadingProgressBar() {
        try {
            val actWeakRef = WeakReference<Activity>(activity)
            if (actWeakRef.get() != null) {
                progressDialog = DialogUtil.createProgressDialog(actWeakRef, MentorValues.getString(R.string.uploading_trip_please_wait))
                progressDialog?.setCancelable(false)
                progressDialog?.show()
            }
        } catch (e: Exception) {
            log.error("Show Trip Uploading ProgressBar", e)
        }
    }

    internal fun dismissTripUploadingProgressBar() {
        try {
            // The field is cleared after dismissal so repeated calls are no-ops. Exceptions are
            // swallowed so this teardown step never throws to its callers.
            if (progressDialog != null && progressDialog?.isShowing == true) {
                progressDialog?.dismiss()
                progressDialog = null
            }
        } catch (ex: Exception) {
            //Suppressed
        }
    }

}
