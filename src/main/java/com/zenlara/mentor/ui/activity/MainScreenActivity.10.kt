package com.zenlara.mentor.ui.activity

import android.app.Activity
import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Intent
import android.os.AsyncTask
import android.os.Handler
import com.zenlara.mentor.MentorNotification
import com.zenlara.mentor.cache.CachePolicyManager
import com.zenlara.mentor.eventtrack.EventTracker
import com.zenlara.mentor.network.EntitlementManager
import com.zenlara.mentor.network.SessionManager
import com.zenlara.mentor.network.tasks.NetworkTask
import com.zenlara.mentor.network.utils.NetworkUtil
import com.zenlara.mentor.ui.fragment.DashboardStartTasksCallback
import com.zenlara.mentor.ui.fragment.TrendsImprovementFragment
import com.zenlara.mentor.util.MentorValues
import com.zenlara.mentor.util.uiutil.DialogUtil
import com.jallatec.DataCollector.dataCollector.DataCollectorDataUtil
import java.io.Serializable
import java.lang.ref.WeakReference
import org.apache.log4j.Logger

class MainScreenActivity : EdBaseActivity(), CachePolicyManager.CacheUpdateListener,
    TrendsImprovementFragment.LunchTripDetail, DashboardStartTasksCallback {

    private var batteryOptimizationDialog: AlertDialog? = null
    private lateinit var log: Logger

    private var isShowingBeginRouteDialog = false

    private var locationDisclosureDialog: AlertDialog? =
        null
    private var noNetworkAlertDialog: AlertDialog? = null

    private var beginRouteDialog: AlertDialog? = null

    private var genericAlertDialog: AlertDialog? = null

    private var progressDialog: ProgressDialog? = null

    private fun showLocationDisclosureDialog() {
        val message = if (EntitlementManager.getInstance().isShiftBase) {
            MentorValues.getString(com.zenlara.mentor.amazon.R.string.data_collection_disclosure_message_shift_based)
        } else {
            MentorValues.getString(com.zenlara.mentor.amazon.R.string.data_collection_disclosure_message_trip_based)
        }
        locationDisclosureDialog = AlertDialog.Builder(WeakReference(this).get())
            .setTitle(MentorValues.getString(com.zenlara.mentor.amazon.R.string.disclosure))
            .setMessage(message)
            .setCancelable(false)
            .setPositiveButton(
                MentorValues.getString(com.zenlara.mentor.amazon.R.string.ok)
            ) { dialog, which ->
                SessionManager.getInstance().shouldShowDisclosureDialogFlag = false
                requestPermissions()
            }
            .show()
    }

    private fun showBeginRouteDialog() {
        try {
            // The flag stops a second dialog stacking on top. It is reset only by OK, which is the
            // only way out because the dialog is not cancelable.
            if (!isShowingBeginRouteDialog) {
                isShowingBeginRouteDialog = true
                beginRouteDialog = AlertDialog.Builder(
                    WeakReference(this).get()
                )
                    .setMessage(MentorValues.getString(com.zenlara.mentor.amazon.R.string.begin_route_alert_message))
                    .setCancelable(false)
                    .setPositiveButton(
                        MentorValues.getString(com.zenlara.mentor.amazon.R.string.ok)
                    ) { dialog, which ->
                        isShowingBeginRouteDialog = false
                        SessionManager.getInstance().shouldShowBeginRouteDialogFlag = false
                    }.create()
                beginRouteDialog?.show()
            }
        } catch (ignored: Exception) {
        }
    }

    private fun getEndTripSessionIdAndLogout() {
        // The result flag is ignored, so logout continues even when the end-trip call fails.
        NetworkTask.EndTripSessionNetworkCallWithNoProgressbar { isSuccessful ->
            endTripAndLogout()
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    private fun endTripAndLogout() {
        // The trip is ended with a manual trigger before the Azure logout and upload steps run.
        SessionManager.getInstance().stopTrip(DataCollectorDataUtil.EndTrigger.MANUAL_END)
        if (SessionManager.getInstance().isUserLoggedInWithAzure) {
            logoutAzure()  // if user has used azure sso to login
        }
        uploadTripAndLogout()
    }


    private fun uploadTripAndLogout() {
        // The session id is cleared and the collector stopped before trips are counted, so the
        // count is taken after recording has stopped.
        SessionManager.getInstance().sessionId = ""
        SessionManager.getInstance().stopDataCollectorService()

        // there are trips in progress that need to be processed
        if (SessionManager.getInstance().getNumberOfTripsInProgress() > 0) {
            showTripUploadingProgressBar()
            // upload trips
            SessionManager.getInstance().processOldTrips()
            // Logout runs 10000 ms later whether or not processOldTrips has finished, so the
            // upload gets a fixed window behind the progress dialog.
            Handler().postDelayed({
                MentorNotification.hideTokenExpireNotification()
                logoutAndStartLaunchActivity()
            }, 10000)
        } else {
            MentorNotification.hideTokenExpireNotification()
            logoutAndStartLaunchActivity() // there are no trips in progress
        }
    }

    private fun uploadTripAndLogoutIfNetworkAvailable() {
        SessionManager.getInstance().sessionId = ""
        SessionManager.getInstance().stopDataCollectorService()

        // there are trips in progress that need to be processed
        if (SessionManager.getInstance().getNumberOfTripsInProgress() > 0) {
            // With trips pending and no network, only the alert is shown and logout does not
            // happen here.
            if (NetworkUtil.isNetworkAvailable()) {
                showTripUploadingProgressBar()
                // upload trips
                SessionManager.getInstance().processOldTrips()
                // Same fixed 10000 ms window as in uploadTripAndLogout before the session is
                // cleared.
                Handler().postDelayed({
                    MentorNotification.hideTokenExpireNotification()
                    logoutAndStartLaunchActivity()
                }, 10000)
            } else {
                showNoNetworkAlert()
            }
        } else {
            MentorNotification.hideTokenExpireNotification()
            logoutAndStartLaunchActivity() // there are no trips in progress
        }
    }


    private fun showNoNetworkAlert() {
        try {
            noNetworkAlertDialog = AlertDialog.Builder(WeakReference(this).get())
                .setTitle(com.zenlara.mentor.amazon.R.string.error_title)
                .setMessage(com.zenlara.mentor.amazon.R.string.no_network)
                .setCancelable(false)
                .setPositiveButton(
                    MentorValues.getString(com.zenlara.mentor.amazon.R.string.ok)
                ) { dialog, which -> }
                .show()
        } catch (e: Exception) {
            log.error("Error, " + e.localizedMessage)
        }
    }

    private fun logoutAndStartLaunchActivity() {
        SessionManager.getInstance().clearSession()
        // Dialogs are dismissed before finish() so none is left attached to a finishing activity.
        dismissTripUploadingProgressBar()

        // start login activity
        val intent = Intent(this, LoginActivity::class.java)
        // CLEAR_TASK with NEW_TASK makes LoginActivity the root of a fresh task, so Back cannot
        // return to this screen after logout.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
        finish()
    }

    private fun showTripUploadingProgressBar() {
        try {
            val activityReference = WeakReference(this)
            if (activityReference.get() != null) {
                progressDialog = DialogUtil.createProgressDialog(
                    activityReference,
                    (MentorValues.getString(com.zenlara.mentor.amazon.R.string.uploading_trip_please_wait))
                )
                // The dialog is not cancelable, so it stays up for the whole upload window.
                progressDialog?.setCancelable(false)
                progressDialog?.show()
            }
        } catch (ex: Exception) {
        }
    }

    private fun dismissTripUploadingProgressBar() {

        try {
            // Each dismissal has its own try, so a failure on one dialog does not stop the other
            // or the logout that follows.
            if (progressDialog != null && progressDialog?.isShowing == true) {
                progressDialog?.dismiss()
            }
        } catch (ex: Exception) {
        }

        try {
            // The battery optimization dialog is closed here too, so it does not outlive the
            // logout.
            if (batteryOptimizationDialog != null && batteryOptimizationDialog?.isShowing == true) {
                batteryOptimizationDialog?.dismiss()
            }
        } catch (ex: Exception) {
        }
    }



    private fun handleFirstTimeAppLaunch() {
        SessionManager.getInstance().isFirstTimeLogging = false
    }

    private fun showErsEnableMessage() {
        try {
            genericAlertDialog = AlertDialog.Builder(this)
                .setTitle(com.zenlara.mentor.amazon.R.string.emergency_response_services_activated)
                .setMessage(com.zenlara.mentor.amazon.R.string.emergency_response_services_now_active)
                .setCancelable(false)
                .setPositiveButton(
                    MentorValues.getString(com.zenlara.mentor.amazon.R.string.ok)
                ) { dialog, which -> }
                .show()
            // The alarm plays only after the dialog is shown. If show() throws, the alarm is
            // skipped and the error is logged.
            playAlarm()
        } catch (e: Exception) {
            log.error("Error: " + e.localizedMessage)
        }
    }

    /**
     * Serializable lets a value be put into Intent or Bundle extras.
     */
    enum class MainFragmentType : Serializable {
        MORE, TRIPS, PLAYLIST, TRENDS, DASHBOARD, COACHING
    }

    enum class EmptyContentType {
        DASHBOARD, TRIPS, TRENDS, PLAYLIST, COACHING, MORE
    }

    companion object {
        var LAUNCH_FRAGMENT: String = "Launch_fragment"
        var TRIP_DETAIL_ID: String = "trip_detail_id"
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only request code 100 with RESULT_OK is handled. data!! throws if that result carries no
        // Intent.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            val coachingStatus = data!!.getStringExtra("coaching")
            // The coaching event is tracked and the list shown only when the "coaching" extra is
            // present.
            if (coachingStatus != null) {
                //send coaching page view event to firebase
                EventTracker.trackFirebaseEvent("Requiring_driver_coaching")
                showDriversWithRequiredCoaching()
            }
        }
    }
}
