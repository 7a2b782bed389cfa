package com.zenlara.mentor.ui.activity

import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Intent
import android.os.AsyncTask
import android.view.View
import android.widget.FrameLayout
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.zenlara.mentor.EdMentorApp
import com.zenlara.mentor.MentorNotification
import com.zenlara.mentor.amazon.R
import com.zenlara.mentor.cache.CacheHelper
import com.zenlara.mentor.cache.CachePolicyManager
import com.zenlara.mentor.custom.NumberIndicator
import com.zenlara.mentor.eventtrack.EventTracker
import com.zenlara.mentor.network.EntitlementManager
import com.zenlara.mentor.network.SessionManager
import com.zenlara.mentor.network.api.EnvironmentManager
import com.zenlara.mentor.network.model.NetworkResponseStatus
import com.zenlara.mentor.network.tasks.NetworkTask
import com.zenlara.mentor.network.utils.NetworkUtil
import com.zenlara.mentor.miridex.MiridexManager
import com.zenlara.mentor.ui.BackgroundTaskListenerWithContent
import com.zenlara.mentor.ui.fragment.DashboardStartTasksCallback
import com.zenlara.mentor.ui.fragment.TrendsImprovementFragment
import com.zenlara.mentor.ui.uimodel.CurrentTrip
import com.zenlara.mentor.ui.uimodel.NetworkTaskCallback
import com.zenlara.mentor.util.DateUtil
import com.zenlara.mentor.util.MentorValues
import com.zenlara.mentor.util.uiutil.DialogUtil
import com.zenlara.mentor.util.uiutil.TripDataUtil
import com.jallatec.DataCollector.dataCollector.DataCollectorDataUtil
import com.zhy.android.percent.support.PercentRelativeLayout
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.apache.log4j.Logger

class MainScreenActivity : EdBaseActivity(), CachePolicyManager.CacheUpdateListener, TrendsImprovementFragment.LunchTripDetail, DashboardStartTasksCallback {
    private var cacheHelper: CacheHelper? = null

    //define local broadcast receiver
    private val broadcastReceiver = MainScreenBroadcastReceiver()

    var showProgress:Boolean = false

    override fun startTripDetailActivity(tripId: String) {
        val userTrip = SessionManager.getInstance().getUserTrip(tripId)
        if (TripDataUtil.isTripReadyForShowing(userTrip)) {
            // The !! assumes that a trip reported as ready for showing is non-null.
            val detailIntent = TripDataUtil.getTripDetailIntent(this, userTrip!!)
            detailIntent.putExtra("type", DetailType.DETAIL.name)
            detailIntent.putExtra("trip_id",tripId)
            startActivity(detailIntent)
        } else {
            progressDialog = DialogUtil.createProgressDialog(WeakReference(this),MentorValues.getString(R.string.please_wait))
            // Showing a dialog on a finishing activity would fail, so the dialog is only shown
            // while the activity is still alive.
            progressDialog?.let { if (!this.isFinishing) progressDialog!!.show() }

            cacheHelper?.downloadTripDetails(tripId, object : NetworkTaskCallback {
                override fun onTaskComplete() {
                    progressDialog?.dismiss()

                    // The downloaded trip is read from CurrentTrip, not looked up again in
                    // SessionManager by tripId.
                    val userTrip = CurrentTrip.getInstance().currentTrip
                    if (TripDataUtil.isTripReadyForShowing(userTrip)) {
                        val detailIntent = TripDataUtil.getTripDetailIntent(this@MainScreenActivity, userTrip!!)
                        detailIntent.putExtra("type", DetailType.DETAIL.name)
                        detailIntent.putExtra("trip_id", tripId)
                        startActivity(detailIntent)
                    } else {
                        Toast.makeText(this@MainScreenActivity, MentorValues.getString(R.string.internal_error), Toast.LENGTH_SHORT).show()
                    }
                }

                override fun onTaskFailed() {
                    progressDialog?.dismiss()
                    Toast.makeText(this@MainScreenActivity, MentorValues.getString(R.string.internal_error), Toast.LENGTH_SHORT).show()
                }

                override fun onFailedNoNetwork() {
                    progressDialog?.dismiss()
                    showNoNetworkAlert()
                }
            })
        }
    }

    override fun showUserNeedToGaveConsentUi(consentSubjectPrivacy: Boolean) {
        val intent = Intent(this, UserConsentInquiryActivity::class.java)
        intent.putExtra("consent_subject_privacy",consentSubjectPrivacy)
        startActivity(intent)
    }

    override fun onResume() {
        super.onResume()
        log.info("onResume called ...")
        EventTracker.setUserId(SessionManager.getInstance().getUserId())
        //Update app if there a new version
        NetworkTask.CheckForceUpgradeTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)

        //Reset show location dialog flag to ensure this dialog will be showen
        SessionManager.getInstance().showLocationDialogFlag = true
        // Both flags are set back to true on every resume, so the dialogs become eligible again
        // after any earlier dismissal.
        SessionManager.getInstance().showPowerSaveDialogFlag = true

        // A pressed location-dialog button suppresses both dialogs for this resume only. The flag
        // is then cleared so the next resume shows them again.
        if (SessionManager.getInstance().isLocationDialogButtonPressed){
            SessionManager.getInstance().showLocationDialogFlag = false
            SessionManager.getInstance().showPowerSaveDialogFlag = false
            //reset the value
            SessionManager.getInstance().isLocationDialogButtonPressed = false
        }

        //Update user work hours schedule if needed
        if (EntitlementManager.getInstance().isWorkHoursEnabled)
            updateWorkHoursScheduleIfNeeded()

        //Show token expiry dialog if needed
        if (SessionManager.getInstance().shouldShowTokenExpired() && !SessionManager.getInstance().isTracking)
            showTokenExpiryDialog()

        //If enabled - start/restart data collector
        if (EntitlementManager.getInstance().isShiftBase) {
            // A last login before today's midnight means the session has crossed midnight. Each
            // branch below handles that instead of starting the data collector; only a same-day
            // login reaches startDataCollector.
            if (DateUtil.isTimeBeforeTodayMidnight(SessionManager.getInstance().getLastLoginTimeStampValue())){
                log.info("Main Activity- Handling midnight for shift base")
                if (EntitlementManager.getInstance().isAutoStart()) {
                    log.info("Main Activity- After midnight is Auto Start true")
                    SessionManager.getInstance().stopManualTripAndStartTripWithGettingSessionId()
                }
                else if(EntitlementManager.getInstance().shouldLogoutInMidnight()){
                    logoutUserAfterMidnight()
                    // Returning here skips everything below, including the toolbar and badge
                    // updates and the broadcast receiver registration, because the user is being
                    // logged out.
                    return
                } else {
                    SessionManager.getInstance().manualEndShiftBaseTripOnMidnightForUserWithNoMidnightLogout()
                }
            } else{
                startDataCollector()
            }
        }
        else  {
            startDataCollector()
        }


        // aboveToolbar must be set before onResume runs; the !! throws otherwise.
        aboveToolbar!!.findViewById<View>(R.id.left_back_button).visibility = View.GONE
        aboveToolbar!!.findViewById<View>(R.id.left_done_text).visibility = View.GONE


        //update tab icon for the current fragment
        fragment = supportFragmentManager
                .findFragmentById(R.id.fragment_container)
        // The fragment is looked up again on each resume, so the tab icon follows whichever
        // fragment is currently in the container.
        updateTabIcon(fragment)

        //retrieve saved trip badge value
        tripIndicator.onDataUpdated(
                SessionManager.getInstance().getTripBadgeCount())

        //retrieve saved more tab badge value
        moreIndicator.onDataUpdated(
                SessionManager.getInstance().getMoreBadgeCount())

        checkForLocalSettingChanges()

        // if circle is enabled, update the firebase token in the backend if needed
        if(EnvironmentManager.isCircleEnabledForThisProduct() && SessionManager.getInstance().isFirebaseTokenNeedUpdateInBackend) {
            // A failure here is logged and does not stop the rest of onResume.
            try {
                updateFireBaseToken()
            }catch (e: Exception){log.error("Failed to update firebase token, ${e.localizedMessage}")}
        }

        if(SessionManager.getInstance().isCircleUserImageExpired(SessionManager.getInstance().userId))
            // Any exception from starting the image load is ignored, so an image refresh never
            // interrupts resume.
            try {
                NetworkTask.LoadUserImageTask(SessionManager.getInstance().userId,null).execute()
            }catch (e:Exception){}

        //check if user has a valid SSO token
        if (EnvironmentManager.isSsoLoginEnabled())
            checkSsoTokenIfNeeded()

        if (EdMentorApp.hasLocationPermissions()){
            dismissLocationDisclosureDialog()
            MentorNotification.hideMissingLocationPermissionNotification()
        }

        if(EntitlementManager.getInstance().isSosEnabled){
            updateUserInformationIfNeedIt()
            if(MiridexManager().isMiridexMangerReady) {
                // Only initializeMiridex is guarded by isStarted. The first-ERS message check below
                // runs whenever the manager is ready, and the flag is cleared so the message shows
                // once.
                if (!MiridexManager().isStarted)
                    MiridexManager().initializeMiridex(EdMentorApp.getContext())
                    if (SessionManager.getInstance().shouldShowFirstErsNotification) {
                        showErsEnableMessage()
                        SessionManager.getInstance().shouldShowFirstErsNotification = false
                    }
            }

            // A detected crash takes precedence over a potential one, so at most one help screen
            // opens per resume. FLAG_ACTIVITY_NEW_TASK is required because the activity is started
            // from the application context, not from this activity.
            if (MiridexManager.isCrashDetectedInitialized()) {
                val localIntent = Intent(this, UserNeedHelpActivity::class.java)
                localIntent.putExtra("help_page_initializer", "collision-detected")
                localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                EdMentorApp.getContext()?.startActivity(localIntent)
            }
            else if(MiridexManager.isPotentialCrashInitialized()){
                val localIntent = Intent(this, UserNeedHelpActivity::class.java)
                localIntent.putExtra("help_page_initializer", "potential_collision")
                localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                EdMentorApp.getContext()?.startActivity(localIntent)
            }
            checkForExpiredErsUserInformation()
            SessionManager.getInstance().startMiridexManagerIfNeedIt()
        }

        if(SessionManager.getInstance().isFirstTimeLogging)
            handleFirstTimeAppLaunch()

        // if DER enabled in the ed system we should update credits
        if(EntitlementManager.getInstance().isDerEnabled && CachePolicyManager.getInstance().idDerDataNeedsTobeUpdated())
            CachePolicyManager.getInstance().refreshCache(CachePolicyManager.CacheField.DER_DATA)

        // Registration happens last in onResume, after all the earlier state updates have run.
        if (isNeedToListenLocalBroadCast())
            localBroadcastManager?.registerReceiver(broadcastReceiver, intentFilter())
    }

    private fun endCurrentTripAndStartNewTrip(){
        log.info("Main Activity- Auto Shift End the Trip")
        stopTripStartTrip()
    }

    private fun stopTripStartTrip(){

        // The running trip is stopped only when tracking is on. Old trips are processed and a new
        // manual trip is requested either way.
        if(SessionManager.getInstance().isTracking) {

            log.info("Main Activity- End of Trip and Start Trip - Stop the last trip from the main activity")
            SessionManager.getInstance().stopTrip(DataCollectorDataUtil.EndTrigger.MIDNIGHT_LOGOUT)
        }

        SessionManager.getInstance().processOldTrips()
        log.info("Main Activity- End of Trip and Start Trip - processing old trips..")

        startNewManualTrip()
    }


    private fun startNewManualTrip(){
        NetworkTask.StartTripSessionWithHandlingNetworkFailTask(this,object: BackgroundTaskListenerWithContent {
            // The manual trip starts whatever status the session task reports.
            override fun onTaskComplete(status: NetworkResponseStatus) {
                log.info("Main Activity- Auto Shift Start Trip")
                SessionManager.getInstance().startManualTripWithNoVin()
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    private fun updateWorkHoursScheduleIfNeeded(){
        if(!SessionManager.getInstance().isTodayScheduleValid() || !SessionManager.getInstance().isTomorrowScheduleValid()) {
            EventTracker.trackFirebaseEvent("Set_Work_Hours_For_Tomorrow_Schedule_call")
            // The bar is built on the calling thread. Because the network check runs first, it is
            // never shown when there is no network.
            progressBar = DialogUtil.progressBarBuilder(WeakReference(this))

            // Network calls run on IO, and every touch of the progress bar is switched back to
            // Main.
            CoroutineScope(Dispatchers.IO).launch {
                try {
                    if (!NetworkUtil.isNetworkAvailable()) {
                        log.warn("Failed to update work hours because no network")
                        return@launch
                    }

                    withContext(Dispatchers.Main) { progressBar?.show() }

                    //update user work hours schedule for today and tomorrow
                    if (!SessionManager.getInstance().getUserWorkHours(true).isSuccessful)
                        log.warn("failed to update today schedule!!")

                    if (!SessionManager.getInstance().getUserWorkHours(false).isSuccessful)
                        log.warn("failed to update tomorrow schedule!!")

                    withContext(Dispatchers.Main) { dismissProgressBar() }
                } catch (e: Exception) {
                    log.error("Failed to update the work hours! ,${e.localizedMessage}")
                    withContext(Dispatchers.Main) { dismissProgressBar() }
                }
            }
        }
    }

    /**
     * Exceptions from dismiss are swallowed, for example when the window is already gone. The
     * reference is always cleared, so a later update builds a fresh bar.
     */
    internal fun dismissProgressBar(){
        try {
            if (progressBar != null && progressBar!!.isShowing)
                progressBar?.dismiss()
        } catch (e: Exception) {
        } finally {
            progressBar = null
        }
    }

    private lateinit var moreIndicator: NumberIndicator
    private lateinit var tripIndicator: NumberIndicator
    private var localBroadcastManager: LocalBroadcastManager? = null

    var mainToolbarArea: FrameLayout? = null
    var progressBar: AlertDialog? = null
    private var progressDialog: ProgressDialog? = null
    var aboveToolbar: PercentRelativeLayout? = null
    private var fragment: Fragment? = null
    val log = Logger.getLogger(MainScreenActivity::class.java)



    companion object {
        var LAUNCH_FRAGMENT: String = "launch_default"
        var TRIP_DETAIL_ID: String = "trip_detail_id"
    }

    var playlistFragment: Fragment? = null
    var trendsFragment: Fragment? = null
    var coachingFragment: Fragment? = null
    var tripDetailId: String? = null

}
