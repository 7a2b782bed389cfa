/*
 * Runs the app's main tabbed screen: six bottom tabs each swap a lazily created, reused fragment
 * into fragment_container, and the tab icons, badges and a red warning bar above the toolbar are
 * kept in step with what is shown. The lifecycle callbacks drive most of the work: onCreate binds
 * views, picks the launch tab from the intent and starts the permission flow; onResume handles
 * midnight rollovers, starts data collection, refreshes tokens, locale and SOS state, and
 * registers a local broadcast receiver; onPostResume uploads pending trips and checks
 * entitlements; onPause and onDestroy undo registrations and dismiss dialogs. Shared state lives
 * mostly in the SessionManager and EntitlementManager singletons, whose dialog flags this activity
 * switches on and off as tabs change. Every logout path ends the trip session, stops collection,
 * can wait for pending trip uploads, then clears the session and restarts the task at
 * LoginActivity.
 */
package com.zenlara.mentor.ui.activity

import android.Manifest
import android.Manifest.permission
import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlarmManager
import android.app.AlertDialog
import android.app.PendingIntent
import android.app.ProgressDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.messaging.FirebaseMessaging
import com.jallatec.DataCollector.dataCollector.DataCollectorDataUtil
import com.jallatec.DataCollector.sensors.location.GPSListener
import com.microsoft.identity.client.IPublicClientApplication
import com.microsoft.identity.client.ISingleAccountPublicClientApplication
import com.microsoft.identity.client.PublicClientApplication
import com.microsoft.identity.client.exception.MsalException
import com.zenlara.mentor.EdMentorApp
import com.zenlara.mentor.MentorNotification
import com.zenlara.mentor.amazon.R
import com.zenlara.mentor.cache.CacheHelper
import com.zenlara.mentor.cache.CachePolicyManager
import com.zenlara.mentor.coaching.ui.CoachingMainFragment
import com.zenlara.mentor.custom.NumberIndicator
import com.zenlara.mentor.dvcr.ui.ListDamageReportActivity
import com.zenlara.mentor.eventtrack.EventTracker
import com.zenlara.mentor.miridex.MiridexManager
import com.zenlara.mentor.miridex.storage.MiridexStorage
import com.zenlara.mentor.network.EntitlementManager
import com.zenlara.mentor.network.SessionManager
import com.zenlara.mentor.network.TripDisputeManager
import com.zenlara.mentor.network.api.EnvironmentManager
import com.zenlara.mentor.network.model.Course
import com.zenlara.mentor.network.model.LocaleSetting
import com.zenlara.mentor.network.model.NetworkResponseStatus
import com.zenlara.mentor.network.model.Redeem
import com.zenlara.mentor.network.model.Score
import com.zenlara.mentor.network.model.UserEntitlements
import com.zenlara.mentor.network.tasks.NetworkTask
import com.zenlara.mentor.network.tasks.UploadIncidentReportPhoto
import com.zenlara.mentor.network.utils.NetworkUtil
import com.zenlara.mentor.receiver.MorningLoginNotificationAlarmReceiver
import com.zenlara.mentor.ui.BackgroundTaskListener
import com.zenlara.mentor.ui.BackgroundTaskListenerWithContent
import com.zenlara.mentor.ui.fragment.DashboardFragment
import com.zenlara.mentor.ui.fragment.DashboardStartTasksCallback
import com.zenlara.mentor.ui.fragment.EmptyContentFragment
import com.zenlara.mentor.ui.fragment.MoreFragment
import com.zenlara.mentor.ui.fragment.PlaylistFragment
import com.zenlara.mentor.ui.fragment.TrendsImprovementFragment
import com.zenlara.mentor.ui.fragment.TripsFragment
import com.zenlara.mentor.ui.uimodel.CurrentTrip
import com.zenlara.mentor.ui.uimodel.NetworkTaskCallback
import com.zenlara.mentor.util.CircleUtil
import com.zenlara.mentor.util.DateUtil
import com.zenlara.mentor.util.FileUtils
import com.zenlara.mentor.util.MentorValues
import com.zenlara.mentor.util.SystemUtil
import com.zenlara.mentor.util.Util
import com.zenlara.mentor.util.uiutil.DialogUtil
import com.zenlara.mentor.util.uiutil.TripDataUtil
import com.zhy.android.percent.support.PercentRelativeLayout
import java.io.File
import java.io.Serializable
import java.lang.ref.WeakReference
import java.util.Locale
import java.util.TimeZone
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.apache.log4j.Logger
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Contains the all the fragment we need to show the fast view , Pop up, Route history, safety score Information, settings
 *
 */
class MainScreenActivity : EdBaseActivity(), CachePolicyManager.CacheUpdateListener, TrendsImprovementFragment.LunchTripDetail, DashboardStartTasksCallback {
    /* views from layout */
    private var mainFrameLayout: FrameLayout? = null
    private var toolbar: View? = null

    /**
     * Each tab has a container view that takes the click, plus an icon and a label that active and
     * deactivate recolour; the lateinit views are bound in onCreate right after setContentView and
     * must not be read before that.
     */
    private lateinit var tripsView: View
    private lateinit var tripsText: TextView
    private lateinit var tripsButton: ImageView

    private lateinit var dashboardView: View
    /**
     * The nullable tab views are force-unwrapped in both updateTabIcon overloads, so they must be
     * bound before the first switchToFragment call in onCreate, which they are.
     */
    private var dashboardText: TextView? = null
    private var dashboardButton: ImageView? = null

    private lateinit var playlistView: View
    private lateinit var playlistText: TextView
    private lateinit var playlistButton: ImageView

    private lateinit var trendsView: View
    private lateinit var trendsText: TextView
    private lateinit var trendsButton: ImageView

    private lateinit var coachingView: View
    private var coachingText: TextView? = null
    private var coachingButton: ImageView? = null

    private lateinit var moreView: View
    private var moreText: TextView? = null
    private var moreButton: ImageView? = null

    /**
     * One fragment per tab, created on first use by switchToFragment (or onBackPressed for the
     * dashboard) and reused afterwards, so a tab gets back the same fragment object when the user
     * returns to it.
     */
    private var dashboardFragment: Fragment? = null
    private var tripsFragment: Fragment? = null
    private var playlistFragment: Fragment? = null
    private var trendsFragment: Fragment? = null
    private var coachingFragment: Fragment? = null
    private var moreFragment: Fragment? = null

    /**
     * fm is bound in onCreate; fragment tracks the fragment last placed in, or found in,
     * fragment_container and is the value handed to updateTabIcon.
     */
    private lateinit var fm: FragmentManager
    private var fragment: Fragment? = null

    /**
     * Badge views over the tabs; each onDataUpdated call receives the count to show, taken from
     * SessionManager or from the count of new courses.
     */
    private lateinit var playListIndicator: NumberIndicator
    private lateinit var moreIndicator: NumberIndicator
    private lateinit var tripIndicator: NumberIndicator

    /**
     * currentFragment is the tab last requested through switchToFragment or onBackPressed;
     * onCacheUpdated replays it so that the tab is rebuilt with fresh data.
     */
    private var currentFragment: MainFragmentType? = null
    /**
     * currentEmptyFragment records which empty-content tab was last chosen; showNoContentFragment
     * returns early when asked again for the same type, so a repeated request adds no second
     * transaction.
     */
    private var currentEmptyFragment: EmptyContentType? = null
    /**
     * Read from the TRIP_DETAIL_ID extra in onCreate and passed to TripsFragment.newInstance only
     * when the trips fragment is first created.
     */
    private var tripDetailId: String? = null

    /**
     * Dialog references are kept so that the dismiss helpers and onDestroy can close them; most of
     * those paths also null the field after dismissing.
     */
    private var tokenExpiryDialog: AlertDialog? = null
    private var forceLogout: AlertDialog? = null
    private var noNetworkAlertDialog: AlertDialog? = null
    private var locationDisclosureDialog: AlertDialog? = null
    private var batteryOptimizationDialog: AlertDialog? = null

    /**
     * progressDialog is shared by the trip detail download, the first-login loading state and the
     * trip upload during logout; onPause dismisses it and sets it to null.
     */
    private var progressDialog: ProgressDialog? = null

    /**
     * isShowingBeginRouteDialog stops a second begin-route dialog from being built while one is
     * up; only the dialog's OK button clears it.
     */
    private var beginRouteDialog: AlertDialog? = null
    private var isShowingBeginRouteDialog: Boolean = false

    // variable to read and store the redBar data for display
    private lateinit var redBarText: TextView

    /**
     * Holds whichever SOS-related alert is showing; onPause dismisses it and clears the field in a
     * finally block.
     */
    private var genericAlertDialog: AlertDialog? = null
    private var localBroadcastManager: LocalBroadcastManager? = null

    /**
     * Shared by the redeem-country and work-hours coroutines; dismissProgressBar dismisses it and
     * always sets it back to null.
     */
    var progressBar: AlertDialog? = null

    /**
     * Handles local broadcasts whose actions intentFilter() added: a deleted report sends the user
     * to the Trips tab, and an end-route reminder shows the end-shift alert.
     */
    inner class MainScreenBroadcastReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // toString() turns a null action into the text "null", which falls through to the else
            // branch and is only logged.
            when (intent.action.toString()) {
                "REPORT_DELETED" -> //Redirect user to Trips
                    switchToFragment(MainFragmentType.TRIPS)
                "REMINDER_FOR_END_ROUTE" -> {
                    log.info("Showing End Shift Notification Alert!!")
                    showEndShiftNotification()
                }
                else -> log.info("not supported action? ${intent.action}")
            }
        }

    }

    /**
     * When DVCR is entitled, the report directory is deleted recursively first, so that a new
     * capture starts with no leftover files; then entitlement picks VIN barcode scanning or
     * licence OCR.
     */
    override fun startBarcodeReaderOrOcr(startFromDvcr: Boolean) {
        if (EntitlementManager.getInstance().isDvcrEnabled) {

            // The !! requires the application instance to exist; reportPath gives the directory
            // that is removed.
            val reportPath = EdMentorApp.getInstance()!!.reportPath
            val file = File(reportPath)
            FileUtils.deleteDirectoryAndFileRecursively(file)
        }
        when {
            EntitlementManager.getInstance().shouldVinValidated() -> startBarCodeReader(startFromDvcr)
            else -> startLicenseOcr(startFromDvcr)
        }
    }

    /**
     * Uses the cached country list when it is present and not empty. Otherwise it fetches on the
     * IO dispatcher: with no network it sets the default country and opens rewards; on success it
     * caches the list and opens country selection; on a failed response it hands over to
     * showRedeemCountryUpdateFailure; and when an exception reaches the outer catch it hands over
     * to showRedeemCountryUpdateError.
     */
    override fun showRedeemCountrySelectionUi() {
        val redeemCountryList = SessionManager.getInstance().cacheHelper.getRedeemCountryList()
        if (redeemCountryList == null || redeemCountryList.isEmpty()) {
            // The bar built here is dismissed by hideRedeemCountryProgress and again by
            // finishRedeemCountryUpdate, both run on Main; dismissProgressBar allows a second call
            // once the field is null.
            progressBar = DialogUtil.progressBarBuilder(WeakReference(this))
            CoroutineScope(Dispatchers.IO).launch {
                try {
                    if (!NetworkUtil.isNetworkAvailable()) {
                        log.warn("Failed to update Reward Supported countries because no network")
                        SessionManager.getInstance().setDefaultCountry()
                        startRewardsUi()
                        return@launch
                    }
                    withContext(Dispatchers.Main) {
                        hideRedeemCountryProgress()
                    }

                    try {
                        // Reading redeemCountriesList yields a response object with isSuccessful,
                        // status and responseObject; it is read inside the IO coroutine, off the
                        // main thread.
                        val redeemCountriesResponse = SessionManager.getInstance().redeemCountriesList

                        if (redeemCountriesResponse.isSuccessful) {
                            try {
                                // If responseObject is not a List the cast throws, and the empty
                                // catch below swallows it, so neither the cache write nor the
                                // selection screen happens.
                                SessionManager.getInstance().cacheHelper.setRedeemCountryList(redeemCountriesResponse.responseObject as List<Redeem>)
                                startCountrySelectionForRedeem()

                            } catch (e: Throwable) {
                                // a failure while storing the list or opening the selection is ignored
                            }
                        } else {
                            log.error("Failed to update Reward Supported countries!!, ${redeemCountriesResponse.status}")
                            withContext(Dispatchers.Main) {
                                showRedeemCountryUpdateFailure()
                            }
                        }

                    } catch (e: Exception) {
                        log.error("Failed to update Reward Supported countries!!. ${e.localizedMessage}")
                    }
                    // Runs after the success branch, after the failure branch and after an inner
                    // exception that was caught and logged, so the bar is cleared on every path
                    // that reaches this point.
                    withContext(Dispatchers.Main) {
                        finishRedeemCountryUpdate()
                    }

                } catch (e: Exception) {
                    log.error("Failed to update the Reward Supported countries,${e.localizedMessage}")
                    withContext(Dispatchers.Main) {
                        showRedeemCountryUpdateError()
                    }
                }

            }

        } else {
            startCountrySelectionForRedeem()
        }
    }

    /**
     * Opens InformationActivity in accident-reporting mode; startChinesSettingUi opens the same
     * activity with chinese_device set to true and no accident flag.
     */
    override fun showAccidentInfoPage() {
        val intent = Intent(this, InformationActivity::class.java)
        intent.putExtra("title", "")
        intent.putExtra("chinese_device", false)
        intent.putExtra("is_accident_reporting", true)
        startActivity(intent)
    }

    /**
     * Reuses SmsCountrySelectionActivity, and the user_phone_country_target extra tells it which
     * list to show.
     */
    private fun startCountrySelectionForRedeem() {
        val intent = Intent(this, SmsCountrySelectionActivity::class.java)
        intent.putExtra("user_phone_country_target", "REWARD_SUPPORTED_COUNTRY")
        startActivity(intent)
    }

    /**
     * One value per tab; each value is passed to EmptyContentFragment.newInstance and to
     * updateTabIcon(EmptyContentType) to show and highlight an empty tab.
     */
    enum class EmptyContentType {
        DASHBOARD,
        TRIPS,
        TRENDS,
        PLAYLIST,
        COACHING,
        MORE
    }

    /**
     * Serializable so that a value can travel as the LAUNCH_FRAGMENT intent extra, which onCreate
     * reads back with getSerializableExtra.
     */
    enum class MainFragmentType : Serializable {
        MORE,
        TRIPS,
        PLAYLIST,
        TRENDS,
        DASHBOARD,
        COACHING
    }

    val log: Logger = Logger.getLogger(MainScreenActivity::class.java.simpleName)

    /**
     * Captured once when the activity object is built; startTripDetailActivity and onPause use it
     * through safe calls, so a null helper skips those steps.
     */
    private var cacheHelper = SessionManager.getInstance().cacheHelper
    /**
     * Filled in onCreate and passed to both registerCacheListener and
     * unRegisterCacheUpdateListener, so the same list of fields is added and removed.
     */
    private var cacheFields: ArrayList<CachePolicyManager.CacheField> = ArrayList()

    /**
     * Cleared the first time onCacheUpdated dismisses a showing progressDialog; after that the
     * first-login loading dialog is still created but not shown by switchToFragment or
     * showNoContentFragment.
     */
    private var showProgress = true

    /**
     * Kept so that cancelNetworkCalls in onDestroy can cancel an entitlement request still in
     * flight.
     */
    private var userEntitlementsCall: Call<UserEntitlements>? = null

    /**
     * Intent extra keys read in onCreate: LAUNCH_FRAGMENT carries a MainFragmentType and
     * TRIP_DETAIL_ID carries a trip id for TripsFragment.
     */
    companion object {
        var LAUNCH_FRAGMENT = "Launch_fragment"
        var TRIP_DETAIL_ID = "trip_detail_id"
    }

    /**
     * Passes 3000 under BarcodeCaptureActivity.request_code as an extra, but starts the activity
     * with startActivity, so no result returns to this activity.
     */
    private fun startBarCodeReader(startFromDvcr: Boolean) {
        val intent = Intent(this, BarcodeCaptureActivity::class.java)
        intent.putExtra(BarcodeCaptureActivity.request_code, 3000)
        intent.putExtra("startFromDvcr", startFromDvcr)
        startActivity(intent)
    }

    /**
     * Same startFromDvcr extra as the barcode path, so CameraActivity can tell a DVCR-initiated
     * capture from a normal one.
     */
    override fun startLicenseOcr(startFromDvcr: Boolean) {
        val intent = Intent(this, CameraActivity::class.java)
        intent.putExtra("startFromDvcr", startFromDvcr)
        startActivity(intent)
    }

    override fun startPostDvcr() {
        startActivity(Intent(this, PostCheckActivity::class.java))
    }

    /**
     * CLEAR_TASK together with NEW_TASK empties the current task, so LaunchActivity becomes its
     * only activity and Back cannot return here.
     */
    override fun startLaunchActivity() {
        startActivity(Intent(this, LaunchActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        })
    }

    /**
     * fromPage is passed through as the Campaign_id extra; a null value is put as a null string
     * extra.
     */
    override fun showInsuranceActivity(fromPage: String?) {
        val intent = Intent(this, InsuranceActivity::class.java)
        intent.putExtra("Campaign_id", fromPage);
        startActivity(intent)
    }


    /**
     * The reason becomes help_page_initializer, the same extra onResume sets to
     * "collision-detected" or "potential_collision".
     */
    override fun showUserNeedHelpActivity(reason: String?) {
        val intent = Intent(this, UserNeedHelpActivity::class.java)
        intent.putExtra("help_page_initializer", reason)
        startActivity(intent)
    }

    /**
     * The PIN screen opens only after SOS consent; without consent,
     * checkConsentAndShowDialogIfNeedIt asks the server first and either refreshes the red bar or
     * opens the consent screen.
     */
    override fun startUserPinUi() {
        if (SessionManager.getInstance().userGaveConsentForSos) {
            val intent = Intent(this, BoschAccessCodeActivity::class.java)
            intent.putExtra("update_bosch_pin", false)
            startActivity(intent)
        } else {
            checkConsentAndShowDialogIfNeedIt()
        }
    }

    /**
     * Starts ListDamageReportActivity with start_welcome_page set to true; nothing in this method
     * finishes the current activity.
     */
    override fun showWelcomePageAndFinish() {
        val intent = Intent(this, ListDamageReportActivity::class.java)
        intent.putExtra("start_welcome_page", true)
        startActivity(intent)
    }

    override fun startChinesSettingUi() {
        val intent = Intent(this, InformationActivity::class.java)
        intent.putExtra("title", "")
        intent.putExtra("chinese_device", true)
        startActivity(intent)
    }

    /**
     * An exception from startActivity, such as ActivityNotFoundException, is logged instead of
     * crashing the screen.
     */
    override fun startWorkHourUi() {
        try {
            startActivity(Intent(this, WorkHoursActivity::class.java))
        } catch (e: Exception) {
            log.error("Failed to start the activity", e)
        }
    }

    override fun startRewardsUi() {
        startActivity(Intent(this, MentorRewardsActivity::class.java))
    }

    override fun showErsOutOfCoverageMessage() {
        DialogUtil.showErsOutOfCoverage(this)
    }

    /**
     * Started for result with request code 0, which onActivityResult does not handle, so returning
     * from location settings triggers nothing here beyond the normal resume.
     */
    override fun requestGpsEnabled() {
        startActivityForResult(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 0)
    }

    /**
     * Sets a one-shot RTC_WAKEUP alarm for DateUtil.getNextWorkingDayMorning(). The explicit
     * package, fixed action and request code 0 with FLAG_UPDATE_CURRENT make every call produce a
     * matching PendingIntent, so a new call replaces the earlier alarm instead of adding one.
     */
    override fun scheduleLoginReminder() {
        log.info("schedule Login Reminder for:" + DateUtil.getNextWorkingDayMorning())
        val intent = Intent(this, MorningLoginNotificationAlarmReceiver::class.java)
        intent.setPackage(packageName)
        intent.action = "com.zenlara.intent.dummy.action"

        val sender = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PendingIntent.getBroadcast(this, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

        } else {
            PendingIntent.getBroadcast(this, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        }

        // AlarmManager.set is a single, non-repeating alarm; the receiver would have to schedule
        // the next one itself.
        val alarmManager = getSystemService(Context.ALARM_SERVICE) as AlarmManager
        alarmManager.set(AlarmManager.RTC_WAKEUP, DateUtil.getNextWorkingDayMorning(), sender)
    }

    /**
     * Both arguments are force-unwrapped, so a null url or title throws NullPointerException
     * before any activity starts.
     */
    override fun startWebView(url: String?, title: String?) {
        startActivity(EdWebViewActivity.getWebViewActivityIntentForURL(this, url!!, title!!))
    }

    @Suppress("DEPRECATION")
    override fun logoutAzure() {
        try {
            // A fresh client is created from the raw config on every logout, and the sign-out
            // result goes to AzureLogoutCallback.
            PublicClientApplication.createSingleAccountPublicClientApplication(this, R.raw.auth_config_single_account, object : IPublicClientApplication.ISingleAccountApplicationCreatedListener {
                override fun onCreated(application: ISingleAccountPublicClientApplication) {
                    application.signOut(AzureLogoutCallback(this@MainScreenActivity))
                }

                // When the client cannot be created, cookies and cache are still cleared, so local
                // sign-in state is removed even without a remote sign-out.
                override fun onError(exception: MsalException) {
                    log.error("Failed to create Azure client, ${exception.localizedMessage}")
                    SessionManager.getInstance().clearCookiesAndCache(this@MainScreenActivity)
                }
            })
        } catch (e: Exception) {
            log.error("Failed to create Azure", e)
        }
    }

    //define local broadcast receiver
    private val broadcastReceiver = MainScreenBroadcastReceiver()


    /**
     * Opens the trip detail straight away when the stored trip is ready. Otherwise it downloads
     * the details behind a progress dialog and then reads the trip from CurrentTrip rather than
     * getUserTrip. A trip still not ready, or a failed download, shows an internal-error toast; no
     * network shows the no-network alert.
     */
    override fun startTripDetailActivity(tripId: String) {
        val userTrip = SessionManager.getInstance().getUserTrip(tripId)
        if (TripDataUtil.isTripReadyForShowing(userTrip)) {
            val detailIntent = TripDataUtil.getTripDetailIntent(this, userTrip!!)
            detailIntent.putExtra("type", DetailType.DETAIL.name)
            detailIntent.putExtra("trip_id",tripId)
            startActivity(detailIntent)
        } else {
            progressDialog = DialogUtil.createProgressDialog(WeakReference(this),MentorValues.getString(R.string.please_wait))
            // The dialog is shown only while the activity is not finishing, because showing a
            // dialog for a finishing activity can fail with a window token error.
            progressDialog?.let { if (!this.isFinishing) progressDialog!!.show() }

            // With a null cacheHelper the safe call skips the download and none of the callbacks
            // run.
            cacheHelper?.downloadTripDetails(tripId, object : NetworkTaskCallback {
                override fun onTaskComplete() {
                    progressDialog?.dismiss()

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

    /**
     * Runs on every return to the screen, in this order: a force-upgrade check, dialog flag
     * resets, work hours, token expiry, midnight handling or data collector start, toolbar and
     * badge refresh, locale, push token, user image, SSO, location notification, SOS state,
     * first-launch flag, DER cache and finally broadcast registration.
     */
    override fun onResume() {
        super.onResume()
        log.info("onResume called ...")
        EventTracker.setUserId(SessionManager.getInstance().getUserId())
        //Update app if there a new version
        NetworkTask.CheckForceUpgradeTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)

        //Reset show location dialog flag to ensure this dialog will be showen
        SessionManager.getInstance().showLocationDialogFlag = true
        // Both dialog flags are turned on for every resume, unless isLocationDialogButtonPressed
        // was set; that marker turns them off for this one resume and is then cleared.
        SessionManager.getInstance().showPowerSaveDialogFlag = true

        if (SessionManager.getInstance().isLocationDialogButtonPressed){
            SessionManager.getInstance().showLocationDialogFlag = false
            SessionManager.getInstance().showPowerSaveDialogFlag = false
            //reset the value
            SessionManager.getInstance().isLocationDialogButtonPressed = false
        }

        //Update user work hours schedule if needed
        if (EntitlementManager.getInstance().isWorkHoursEnabled)
            // Fetches today's and tomorrow's schedule only when one of them is no longer valid.
            updateWorkHoursScheduleIfNeeded()

        //Show token expiry dialog if needed
        if (SessionManager.getInstance().shouldShowTokenExpired() && !SessionManager.getInstance().isTracking)
            // The expiry dialog is held back while a trip is being tracked;
            // handleNetworkConnectedState checks the same two conditions.
            showTokenExpiryDialog()

        //If enabled - start/restart data collector
        if (EntitlementManager.getInstance().isShiftBase) {
            // A last login before today's midnight means a day boundary has passed: for example, a
            // login at 23:30 yesterday and a resume at 08:00 today. Auto-start users get their
            // trip restarted, midnight-logout users are logged out, and the rest have their
            // shift-based trip ended; none of these three branches starts the data collector here.
            if (DateUtil.isTimeBeforeTodayMidnight(SessionManager.getInstance().getLastLoginTimeStampValue())){
                log.info("Main Activity- Handling midnight for shift base")
                if (EntitlementManager.getInstance().isAutoStart()) {
                    log.info("Main Activity- After midnight is Auto Start true")
                    SessionManager.getInstance().stopManualTripAndStartTripWithGettingSessionId()
                }
                else if(EntitlementManager.getInstance().shouldLogoutInMidnight()){
                    logoutUserAfterMidnight()
                    // Returning here skips the rest of onResume, including the toolbar and badge
                    // refresh and the broadcast receiver registration.
                    return
                } else {
                    SessionManager.getInstance().manualEndShiftBaseTripOnMidnightForUserWithNoMidnightLogout()
                }
            } else{
                // Taken when the last login was today, so the shift continues and the collector is
                // started or restarted if needed.
                startDataCollector()
            }
        }
        else  {
            startDataCollector()
        }


        // The back and done controls on the shared toolbar are hidden every time this screen
        // resumes.
        aboveToolbar!!.findViewById<View>(R.id.left_back_button).visibility = View.GONE
        aboveToolbar!!.findViewById<View>(R.id.left_done_text).visibility = View.GONE


        //update tab icon for the current fragment
        fragment = supportFragmentManager
                .findFragmentById(R.id.fragment_container)
        // After the activity is recreated the FragmentManager restores the fragment, so the
        // highlighted tab is taken from the container and not from currentFragment.
        updateTabIcon(fragment)

        //retrieve saved trip badge value
        tripIndicator.onDataUpdated(
                SessionManager.getInstance().getTripBadgeCount())

        //retrieve saved more tab badge value
        moreIndicator.onDataUpdated(
                SessionManager.getInstance().getMoreBadgeCount())

        // Compares the device's time zone, language and country with the stored setting and pushes
        // the profile change when they differ.
        checkForLocalSettingChanges()

        // if circle is enabled, update the firebase token in the backend if needed
        if(EnvironmentManager.isCircleEnabledForThisProduct() && SessionManager.getInstance().isFirebaseTokenNeedUpdateInBackend) {
            // Runs only for products with circles, and only when SessionManager marks the backend
            // copy of the token as stale; any failure is logged.
            try {
                updateFireBaseToken()
            }catch (e: Exception){log.error("Failed to update firebase token, ${e.localizedMessage}")}
        }

        // The image is reloaded when SessionManager reports it expired; exceptions from starting
        // the task are ignored.
        if(SessionManager.getInstance().isCircleUserImageExpired(SessionManager.getInstance().userId))
            try {
                NetworkTask.LoadUserImageTask(SessionManager.getInstance().userId,null).execute()
            }catch (e:Exception){}

        //check if user has a valid SSO token
        if (EnvironmentManager.isSsoLoginEnabled())
            // The silent token refresh has its own gates inside checkSsoTokenIfNeeded, including a
            // 12-hour minimum between refreshes.
            checkSsoTokenIfNeeded()

        // Once location permission exists, the disclosure dialog and the missing-permission
        // notification no longer apply, so both are removed.
        if (EdMentorApp.hasLocationPermissions()){
            dismissLocationDisclosureDialog()
            MentorNotification.hideMissingLocationPermissionNotification()
        }

        // SOS handling runs in this order: fill in missing user information, start the manager and
        // show the first-ERS message, route a pending crash to the help screen, check whether the
        // ERS profile has expired, then start the manager if needed.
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

            // A detected crash takes priority over a potential one; only one help screen opens per
            // resume.
            if (MiridexManager.isCrashDetectedInitialized()) {
                val localIntent = Intent(this, UserNeedHelpActivity::class.java)
                localIntent.putExtra("help_page_initializer", "collision-detected")
                localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                // The application context is used to start the activity, which is why the intent
                // carries FLAG_ACTIVITY_NEW_TASK.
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
            // handleFirstTimeAppLaunch only clears isFirstTimeLogging, so this runs once per first
            // login.
            handleFirstTimeAppLaunch()

        // if DER enabled in the ed system we should update credits
        if(EntitlementManager.getInstance().isDerEnabled && CachePolicyManager.getInstance().idDerDataNeedsTobeUpdated())
            // The DER cache refresh runs only when DER is entitled and CachePolicyManager reports
            // the data as due.
            CachePolicyManager.getInstance().refreshCache(CachePolicyManager.CacheField.DER_DATA)

        if (isNeedToListenLocalBroadCast())
            // The filter is built from the current entitlements; onPause unregisters under the
            // same isNeedToListenLocalBroadCast condition.
            localBroadcastManager?.registerReceiver(broadcastReceiver, intentFilter())
    }

    private fun endCurrentTripAndStartNewTrip(){
        log.info("Main Activity- Auto Shift End the Trip")
        stopTripStartTrip()
    }

    private fun stopTripStartTrip(){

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
            override fun onTaskComplete(status: NetworkResponseStatus) {
                log.info("Main Activity- Auto Shift Start Trip")
                SessionManager.getInstance().startManualTripWithNoVin()
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    /**
     * Both schedules are fetched one after the other on the IO dispatcher, today first, then
     * tomorrow. A failed response is only logged, and the progress bar is dismissed on the normal
     * path and in the catch.
     */
    private fun updateWorkHoursScheduleIfNeeded(){
        if(!SessionManager.getInstance().isTodayScheduleValid() || !SessionManager.getInstance().isTomorrowScheduleValid()) {
            EventTracker.trackFirebaseEvent("Set_Work_Hours_For_Tomorrow_Schedule_call")
            progressBar = DialogUtil.progressBarBuilder(WeakReference(this))

            CoroutineScope(Dispatchers.IO).launch {
                try {
                    // Without network the coroutine stops before the bar is shown; the bar built
                    // above stays in progressBar until the next dismissProgressBar.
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
     * It can be called repeatedly: a null or hidden bar is skipped, a dismiss exception is
     * ignored, and the field is always set to null in finally.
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


    @JvmField
    var mainToolbarArea: FrameLayout? = null
    @JvmField
    var aboveToolbar: PercentRelativeLayout? = null

    var isWifiConnected: Boolean? = true
    var isGpsPermissionEnabled: Boolean? = false
    var isGpsOn: Boolean? = false
    var alertMsg: String? = MentorValues.getString(R.string.location_setting_disable_error_msg)
    var defaultPermissionFlag: Boolean = true

    @SuppressLint("StaticFieldLeak")
    private var checkCurrentViewTask: AsyncTask<*, *, *>? = null


    /**
     * Works in milliseconds. A profile updated less than 182 days ago resets the next check to 0.
     * An older one shows the update prompt once the stored next-check time has passed. For
     * example, an update 200 days ago with a next check of 0 shows the prompt, and either answer
     * then moves the next check 182 days ahead. A lastUpdateTime of 0 is logged and nothing else
     * happens.
     */
    private fun checkForExpiredErsUserInformation() {
        try {
            if (MiridexManager().isMiridexManagerEnabledAndReady) {
                val boschUserInformationModel =
                    SessionManager.getInstance().cacheHelper.boschUserInformation
                if (boschUserInformationModel != null) {
                    if (boschUserInformationModel.lastUpdateTime == 0L) {
                        log.error("ERS Last Update Time can not be zero!!")
                        return
                    }
                    // daysPast holds the elapsed time in milliseconds, which is compared against
                    // the 182-day constant below.
                    val daysPast =
                        System.currentTimeMillis() - boschUserInformationModel.lastUpdateTime

                    // 15724800000 ms = 182 days
                    if (daysPast < 15724800000L) {
                        SessionManager.getInstance().setNextCheckForErsProfileUpdateTime(0)
                    } else if (System.currentTimeMillis() > SessionManager.getInstance()
                            .getNextCheckForErsProfileUpdateTime()
                    ) {
                        showUserNeedToUpdateErsInformationMessage()
                    }
                }
            }
        } catch (e: Exception) {
            log.error("In checking update for ERS profile " + e.localizedMessage)
        }
    }

    /**
     * Not cancellable, so the user must pick: both buttons push the next check 182 days ahead, and
     * Yes also opens the PIN flow, which may first go through the consent check.
     */
    private fun showUserNeedToUpdateErsInformationMessage() {
        try {
            genericAlertDialog = AlertDialog.Builder(this)
                .setTitle(R.string.update_sos_profile)
                .setMessage(R.string.would_you_like_to_update_sos_profile).setCancelable(false)
                .setPositiveButton(
                    MentorValues.getString(R.string.yes),
                    DialogInterface.OnClickListener({ dialog, which ->
                        moveErsUpdateTimeSixMonthForward()
                        startUserPinUi()
                    })
                )
                .setNegativeButton(
                    MentorValues.getString(R.string.not_now),
                    DialogInterface.OnClickListener({ dialog, which ->
                        moveErsUpdateTimeSixMonthForward()
                    })
                )
                .show()
        } catch (e: Exception) {
            log.error("Error: " + e.localizedMessage)
        }
    }

    /**
     * Sets the next check to now plus 15724800000 ms, the same 182 days used in
     * checkForExpiredErsUserInformation.
     */
    private fun moveErsUpdateTimeSixMonthForward() {
        SessionManager.getInstance()
            .setNextCheckForErsProfileUpdateTime((System.currentTimeMillis() + 15724800000L))
    }

    /**
     * Asks CachePolicyManager to refresh USER_INFORMATION when the cached record is missing or has
     * no employee number or company; a complete record makes no call.
     */
    private fun updateUserInformationIfNeedIt() {
        val userInformation = SessionManager.getInstance().cacheHelper.getUserInformation()
        try {
            if (userInformation == null
                || userInformation.employeeNumber == null
                || userInformation.company == null
            ) {
                log.info("User Information is missing we need to make a call!!")
                CachePolicyManager.getInstance()
                    .refreshCache(CachePolicyManager.CacheField.USER_INFORMATION)
            }
        } catch (e: Exception) {
            log.error("Failed to get the company info: " + e.localizedMessage)
        }
    }

    /**
     * The negative button reads Cancel when the token expires within a day, and Remind me later
     * otherwise. It hides the expiry notification, records the notification date and sets a
     * reminder alarm. The positive button logs out through the network-aware upload path. The
     * dialog cannot be cancelled, and any build error is swallowed.
     */
    private fun showTokenExpiryDialog() {
        try {
            val tokenExpiryDate: String =
                DateUtil.getTokenExpiryDate(SessionManager.getInstance().getTokenExpiry)
            val tokenExpiryMessage: String = String.format(
                resources.getString(R.string.session_will_expire_message),
                tokenExpiryDate
            )
            val negativeButtonText: String
            negativeButtonText = if (SessionManager.getInstance().isTokenExpiryInDay(1)) {
                MentorValues.getString(R.string.cancel)
            } else {
                MentorValues.getString(R.string.remind_me_later)
            }
            val weakReference = WeakReference(this)
            tokenExpiryDialog = AlertDialog.Builder(
                weakReference
                    .get() as Context
            )
                .setTitle(R.string.mentor_session_expire_warning)
                .setMessage(tokenExpiryMessage)
                .setCancelable(false)
                .setNegativeButton(
                    negativeButtonText,
                    DialogInterface.OnClickListener({ dialog, which ->
                        MentorNotification.hideTokenExpireNotification()
                        SessionManager.getInstance()
                            .updateTokenExpiryNotificationDate()
                        SessionManager.getInstance()
                            .setTokenExpiryReminderAlarm()
                    })
                )
                .setPositiveButton(
                    MentorValues.getString(R.string.logout),
                    DialogInterface.OnClickListener({ dialog, which ->
                        uploadTripAndLogoutIfNetworkAvailable()
                    })
                )
                .show()
        } catch (e: Exception) {
        }
    }

    /**
     * Checks the same conditions as onResume, so the expiry dialog also appears when connectivity
     * returns while the screen is open.
     */
    public override fun handleNetworkConnectedState() {
        if (SessionManager.getInstance().shouldShowTokenExpired()
            && !SessionManager.getInstance().isTracking()
        ) {
            showTokenExpiryDialog()
        }
    }

    /**
     * The field is cleared only when the dialog was showing; a hidden dialog keeps its reference.
     */
    private fun dismissTokenExpiryDialog() {
        if (tokenExpiryDialog != null) {
            if (tokenExpiryDialog!!.isShowing) {
                tokenExpiryDialog!!.dismiss()
                tokenExpiryDialog = null
            }
        }
    }

    /**
     * Called from onResume once location permission is granted and from onDestroy; exceptions
     * while dismissing are ignored.
     */
    private fun dismissLocationDisclosureDialog() {
        try {
            if (locationDisclosureDialog != null) {
                if (locationDisclosureDialog!!.isShowing) {
                    locationDisclosureDialog!!.dismiss()
                    locationDisclosureDialog = null
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Dismiss the begin route pop up if it's visible
     */
    private fun dismissBeginRouteDialog() {
        try {
            if (beginRouteDialog != null) {
                if (beginRouteDialog!!.isShowing) {
                    beginRouteDialog!!.dismiss()
                    beginRouteDialog = null
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Asks for the push token asynchronously. A failed or empty result stops the flow; otherwise
     * UploadTokenTask sends the token, and FireBaseTokenUpdateListener receives the outcome.
     */
    private fun updateFireBaseToken() {
        if (SessionManager.getInstance().isNetworkAvailable()) {
            FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(OnCompleteListener<String>({ task ->
                    if (!task.isSuccessful) {
                        log.warn("fire_base_token_update, failed to receive the token")
                        return@OnCompleteListener
                    }
                    log.info("fire_base_token_update, update token was successful")
                    if (task.result == null || task.result!!.isEmpty()) {
                        return@OnCompleteListener
                    }
                    val token = task.result

                    val uploadTokenListener: BackgroundTaskListener =
                        FireBaseTokenUpdateListener(this)
                    val uploadTokenTask = NetworkTask.UploadTokenTask(
                        token!!, uploadTokenListener
                    )
                    uploadTokenTask.executeOnExecutor(
                        AsyncTask
                            .THREAD_POOL_EXECUTOR
                    )
                }) as OnCompleteListener<String?>)
        }
    }

    /**
     * The silent refresh runs only when every gate passes: the environment asks for it, a company
     * code and an authority exist, more than 12 hours have passed since the last refresh, the
     * company does not use OpenID, and there is network. For example, a refresh at 08:00 is
     * skipped at 19:00 and allowed after 20:00.
     */
    private fun checkSsoTokenIfNeeded() {
        if (EnvironmentManager.shouldRefreshTheAzureToken()) {
            try {
                val cc = SessionManager.getInstance().getCompanyCode()
                if (cc.length > 0) {
                    val azureAuthority = SessionManager.getInstance().azureAuthority
                    if (azureAuthority != null && !azureAuthority.isEmpty()) {
                        val tokenRefreshTs = SessionManager
                            .getInstance()
                            .getAzureRefreshTimeStamp()

                        // refresh at most every 12 hours
                        if ((tokenRefreshTs + 43200000L
                                    < System.currentTimeMillis())
                        ) {
                            // isOpenId is called on a newly constructed SSOLoginActivity object
                            // with the company code; OpenID companies only get the "no need" log
                            // line.
                            if (!SSOLoginActivity().isOpenId(cc) &&
                                SessionManager.getInstance().isNetworkAvailable()
                            ) {
                                log.info("SSO Token, Start  updating SSO token")
                                val authConfigResourceID =
                                    R.raw.auth_config_single_account
                                PublicClientApplication.createSingleAccountPublicClientApplication(
                                    this,
                                    authConfigResourceID,
                                    object : IPublicClientApplication.ISingleAccountApplicationCreatedListener {
                                        override fun onCreated(application: ISingleAccountPublicClientApplication) {
                                            // The silent request asks for the "profile" and
                                            // "openid" scopes on the stored authority;
                                            // SsoTokenUpdateCallback handles the result.
                                            application.acquireTokenSilentAsync(
                                                arrayOf<String?>("profile", "openid"),
                                                SessionManager.getInstance().azureAuthority,
                                                SsoTokenUpdateCallback(
                                                    this@MainScreenActivity
                                                )
                                            )
                                        }

                                        override fun onError(exception: MsalException) {
                                            log.error("SSO Token, Failed to update", exception)
                                        }
                                    })
                            } else {
                                log.info("SSO Token, no need for this user to update")
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                log.error("SSO Token, Failed to update sso token", e)
            }
        }
    }

    /**
     * After every resume: failed trip uploads are retried, trips still in progress are processed,
     * then entitlements are checked. Each network step is skipped when offline.
     */
    override fun onPostResume() {
        super.onPostResume()
        if (SessionManager.getInstance().isNetworkAvailable()) {
            NetworkTask.UploadFailTripTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
        }

        if (NetworkUtil.isNetworkAvailable()) {
            if (SessionManager.getInstance().getNumberOfTripsInProgress() > 0) {
                SessionManager.getInstance().processOldTrips()
            }
        }
        checkForEntitlementUpdate()
    }

    /**
     * Check if there is a local setting change.
     * If there is we need to update user profile with the local setting change
     */
    private fun checkForLocalSettingChanges() {
        try {
            val timeZone: String = TimeZone.getDefault().id
            // The language is the locale's language code, e.g. "en_US" gives "en". The country
            // comes separately from the locale.
            val localLang: String = Locale.getDefault().language
            val localCountry: String = Locale.getDefault().country
            val newLocaleSetting: LocaleSetting =
                LocaleSetting(timeZone, localLang, localCountry)
            if (SessionManager.getInstance().getCurrentLocalSetting() != newLocaleSetting) {
                log.info("Need to updated the a new local setting " + newLocaleSetting + " ")
                val updateLocaleProfileTask: NetworkTask.UpdateLocaleProfileTask =
                    NetworkTask.UpdateLocaleProfileTask(newLocaleSetting)
                updateLocaleProfileTask
                    .executeOnExecutor(
                        AsyncTask
                            .THREAD_POOL_EXECUTOR
                    )
                // Errors here are caught separately, so a failure in the Miridex emergency-info
                // update is logged apart from the locale update, which has already started.
                try {
                    if (EntitlementManager.getInstance().isSosEnabled &&
                        MiridexManager().isMiridexManagerEnabledAndReady
                    ) {
                        log.debug("Miridex, Update User Emergency Info")
                        MiridexManager().updateUserEmergencyInfo()
                    }
                } catch (e: Exception) {
                    log.error("Failed to update local for Miridex, " + e.localizedMessage)
                }
            }
        } catch (e: Exception) {
            log.error("Failed to update local setting ", e)
        }
    }

    /**
     * There can be technically 4 different types of entitlements.
     * 1. FNOL
     * 2. circle
     * 3. work circle
     * 4. VRM Coach manager
     */
    private fun checkForEntitlementUpdate() {
        if (EnvironmentManager.isConsumer()) {
            return
        }
        applyCurrentEntitlement()
        if (DateUtil.isTimeBeforeTodayMidnight(
                EntitlementManager.getInstance().lastUpdateTimeStamp()
            )
        ) {
            log.info("Start checking if the User entitlement have been changed!")
            if (NetworkUtil.isNetworkAvailable()) {
                if (!SessionManager.getInstance().shouldIgnoreEntitlementCall()) {
                    try {
                        userEntitlementsCall =
                            SessionManager.getInstance().entitlementUpdateCall()
                        // entitlementUpdateCall can return null, in which case no request is made
                        // and the timestamp stays old, so the next onPostResume tries again.
                        if (userEntitlementsCall != null) {
                            userEntitlementsCall!!.enqueue(object :
                                Callback<UserEntitlements?> {
                                // Retrofit on Android delivers this callback on the main thread,
                                // which is what lets applyEntitlementChanges show dialogs and
                                // register receivers from here.
                                override fun onResponse(
                                    call: Call<UserEntitlements?>,
                                    response: Response<UserEntitlements?>
                                ) {
                                    if (response.isSuccessful) {
                                        val entitlements =
                                            response.body()
                                        if (entitlements != null) {
                                            EntitlementManager
                                                .getInstance().updateUserEntitlementManager(
                                                    entitlements
                                                )
                                            EntitlementManager
                                                .getInstance().setTimeStamp()
                                            applyEntitlementChanges()
                                        } else {
                                            log.warn("Ignore entitlement update, entitlement is null")
                                        }
                                    } else {
                                        log.error("Fail to get the Entitlement " + NetworkUtil.extractErrorMessage(
                                                response.errorBody()
                                            )
                                        )
                                    }
                                }

                                override fun onFailure(
                                    call: Call<UserEntitlements?>,
                                    t: Throwable
                                ) {
                                    log.error("Fail to get the Entitlement " + t.localizedMessage)
                                }
                            })
                        }
                    } catch (e: Exception) {
                        log.error("Failed to get entitlement, " + e.localizedMessage)
                    }
                } else {
                    log.warn("Ignore entitlement update, because Dev mode")
                }
            } else {
                log.warn("No network for checking the user entitlement")
            }
        }
    }

    /**
     * Runs the FNOL, circle and work-circle handlers in this order after the entitlement update
     * has been stored.
     */
    private fun applyEntitlementChanges() {
        handleFnol()
        handleCircles()
        handleWorkCircle()
    }

    /**
     * The predefined circle list is refreshed for work-circle users and for VRM coach managers.
     */
    private fun handleWorkCircle() {
        if (EntitlementManager.getInstance()
                .isWorkCircleEnable() || EntitlementManager.getInstance().isVrmCoachManagerEnabled()
        ) {
            CachePolicyManager.getInstance()
                .refreshCache(CachePolicyManager.CacheField.PREDEFINED_CIRCLE_LIST)
        }
    }

    /**
     * For circle users, trip-related cache is refreshed with the flag set to true.
     */
    private fun handleCircles() {
        if (EntitlementManager.getInstance().isCircleEnable()) {
            CachePolicyManager.getInstance().refreshTripRelatedCache(true)
        }
    }

    private fun applyCurrentEntitlement() {
        handleFnol()
    }

    /**
     * For FNOL users the receiver is unregistered and registered again so it carries a filter
     * built from current entitlements without being added twice. Then a stored photo-upload
     * failure is reported once, and the flag is cleared; otherwise any pending incident photos
     * start the upload service.
     */
    private fun handleFnol() {
        try {
            if (EntitlementManager.getInstance().isFnolEnabled()) {
                // Register the broadcast receiver only when FNOL is enabled
                if (localBroadcastManager != null) {
                    localBroadcastManager!!.unregisterReceiver(broadcastReceiver)
                    localBroadcastManager!!.registerReceiver(broadcastReceiver, intentFilter())
                }
                if (SessionManager.getInstance().isIncidentReportPhotoUploadFailed()) {
                    val weakReference = WeakReference<Activity>(
                        this
                    )
                    DialogUtil.showOneOptionDialog(
                        weakReference,
                        MentorValues.getString(R.string.report_photos_upload_fail_error_message)
                    )
                    SessionManager.getInstance().setIncidentReportPhotoUploadFailed(false)
                } else if (FileUtils.isAnyIncidentReportPhotoNeedsToUpLoad()) {
                    startService(
                        Intent(
                            this,
                            UploadIncidentReportPhoto::class.java
                        )
                    )
                }
            }
        } catch (e: Exception) {
            log.error("error in handling fnol")
        }
    }

    /**
     * Built new on every call from the current entitlements; with neither entitlement the filter
     * has no actions, which is why onResume checks isNeedToListenLocalBroadCast before
     * registering.
     */
    private fun intentFilter(): IntentFilter {
        val intentFilter = IntentFilter()
        if (EntitlementManager.getInstance()
                .isFnolEnabled()
        ) {
            intentFilter.addAction("REPORT_DELETED")
        }
        if (EntitlementManager.getInstance().shouldRemindEndTripBeforeMidnight()) {
            intentFilter.addAction("REMINDER_FOR_END_ROUTE")
        }
        return intentFilter
    }

    /**
     * True when at least one of the two actions in intentFilter() would be added.
     */
    private fun isNeedToListenLocalBroadCast(): Boolean {
        return (EntitlementManager.getInstance()
            .isFnolEnabled() || EntitlementManager.getInstance()
            .shouldRemindEndTripBeforeMidnight())
    }

    /**
     * registerForActivityResult has to be called before the activity reaches STARTED; a property
     * initializer runs during construction, which meets that requirement.
     */
    private val requestMultiplePermissions: ActivityResultLauncher<Array<String>> =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { map ->
            onRequestMultiplePermissionsResult(map)
        }

    /**
     * This one launcher serves background location, camera and notification requests. Its handler
     * starts the collector on any grant as long as location permission is held, whichever
     * permission was actually asked for.
     */
    private val requestPermissionLauncher: ActivityResultLauncher<String> =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
            onRequestPermissionLauncherResult(isGranted)
        }

    /**
     * Marks the UI as not visible in the cache helper, closes the shared progress dialog, turns
     * both dialog flags off, unregisters the receiver and closes the generic alert; exceptions
     * from unregistering or dismissing are ignored.
     */
    override fun onPause() {
        super.onPause()
        cacheHelper?.setUiFlag(false)
        progressDialog?.let {
            if (it.isShowing()) {
                it.dismiss()
            }
        }
        progressDialog = null
        // currentInstance is checked before getInstance, so the flags are only written when a
        // session object already exists.
        if (SessionManager.currentInstance != null) {
            SessionManager.getInstance().showLocationDialogFlag = false
            SessionManager.getInstance().showPowerSaveDialogFlag = false
        }
        try {
            if (isNeedToListenLocalBroadCast()) {
                localBroadcastManager?.unregisterReceiver(broadcastReceiver)
            }
        } catch (e: Exception) {
        }
        try {
            genericAlertDialog?.let {
                if (it.isShowing()) {
                    it.dismiss()
                }
            }
        } catch (e: Exception) {
        } finally {
            genericAlertDialog = null
        }
    }

    /**
     * Sets up the screen in this order: cache listener fields, launch extras, first-trip alert,
     * view binding, the initial tab, tab clicks, the permission flow, midnight schedule
     * registration, push auto-init and the begin-route dialog.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main_screen)
        // Cache fields this screen listens for
        cacheFields.clear()
        // The screen registers for ALL, COURSES and TRIP_LIST, and onCacheUpdated rebuilds the
        // current tab when any of them changes.
        cacheFields.add(CachePolicyManager.CacheField.ALL)
        cacheFields.add(CachePolicyManager.CacheField.COURSES)
        cacheFields.add(CachePolicyManager.CacheField.TRIP_LIST)

        localBroadcastManager = LocalBroadcastManager.getInstance(this)
        val intent = intent
        // The safe cast gives null when the extra is missing or of another type, which falls back
        // to the dashboard below.
        val fragmentType = intent.getSerializableExtra(LAUNCH_FRAGMENT) as? MainFragmentType
        tripDetailId = intent.getStringExtra(TRIP_DETAIL_ID)

        val notificationTitle = intent.getStringExtra("notification_title")
        val notificationBody = intent.getStringExtra("notification_body")
        val tripId = intent.getStringExtra("notification_trip_id")
        try {
            // The first-trip screen opens only when both title and body came with the intent; any
            // exception from it is ignored so the main screen still loads.
            showFirstTripAlertIfNeeded(notificationTitle, notificationBody, tripId)
        } catch (e: Exception) {

        }

        CachePolicyManager.getInstance().registerCacheListener(cacheFields, this@MainScreenActivity)

        redBarText = findViewById(R.id.red_bar_text)
        mainToolbarArea = findViewById(R.id.main_toolbar_area)
        toolbar = findViewById(R.id.main_toolbar)
        aboveToolbar = findViewById(R.id.above_toolbar)
        dashboardView = findViewById(R.id.dashboard_view)
        tripsView = findViewById(R.id.trips_view)
        playlistView = findViewById(R.id.playlist_view)
        trendsView = findViewById(R.id.trends_view)
        moreView = findViewById(R.id.more_view)
        coachingView = findViewById(R.id.coaching_view)
        coachingButton = findViewById(R.id.coaching_button)
        coachingText = findViewById(R.id.coaching_text)
        dashboardButton = findViewById(R.id.dashboard_button)
        dashboardText = findViewById(R.id.dashboard_text)
        tripsButton = findViewById(R.id.trips_button)
        tripsText = findViewById(R.id.trips_text)
        playlistButton = findViewById(R.id.playlist_button)
        playlistText = findViewById(R.id.playlist_text)
        trendsButton = findViewById(R.id.trends_button)
        trendsText = findViewById(R.id.trends_text)
        moreButton = findViewById(R.id.more_button)
        moreText = findViewById(R.id.more_text)
        playListIndicator = findViewById(R.id.playlist_indicator)
        // The playlist badge starts from the number of new courses in the current session and is
        // updated again in onCacheUpdated.
        playListIndicator.onDataUpdated(Util.getNewCoursesNumber(SessionManager.getInstance().courses))
        tripIndicator = findViewById(R.id.trip_indicator)
        moreIndicator = findViewById(R.id.more_indicator)
        mainFrameLayout = findViewById(R.id.fragment_container)
        fm = getSupportFragmentManager()
        fragment = fm.findFragmentById(R.id.fragment_container)
        // The container is empty only on a fresh start; after recreation the FragmentManager has
        // restored the previous fragment, so no switch is made and the launch extra is ignored.
        if (fragment == null) {
            if (fragmentType == null) {
                switchToFragment(MainFragmentType.DASHBOARD)
            } else {
                switchToFragment(fragmentType)
            }
        }
        updateTabIcon(fragment)

        moreView.setOnClickListener {
            EventTracker.trackFirebaseEvent("More_Tab")
            switchToFragment(MainFragmentType.MORE)
        }
        tripsView.setOnClickListener {
            EventTracker.trackFirebaseEvent("Trips_Tab")
            switchToFragment(MainFragmentType.TRIPS)
        }
        playlistView.setOnClickListener {
            EventTracker.trackFirebaseEvent("Playlist_Tab")
            switchToFragment(MainFragmentType.PLAYLIST)
        }
        trendsView.setOnClickListener {
            EventTracker.trackFirebaseEvent("Trends_Tab")
            switchToFragment(MainFragmentType.TRENDS)
        }
        dashboardView.setOnClickListener {
            EventTracker.trackFirebaseEvent("Dashboard_Tab")
            switchToFragment(MainFragmentType.DASHBOARD)
        }
        coachingView.setOnClickListener {
            EventTracker.trackFirebaseEvent("Coaching_Tab")
            switchToFragment(MainFragmentType.COACHING)
        }
        // Without location permission the first choice is the one-time disclosure dialog, then the
        // tracking dialog if SessionManager asks for it, else a direct request; with location but
        // other permissions missing, only the request runs.
        if (!EdMentorApp.hasAllPermissions()) {
            if (!EdMentorApp.hasLocationPermissions()) {
                if (SessionManager.getInstance().shouldShowDisclosureDialogFlag) {
                    log.debug("User does not have location permissions")
                    showLocationDisclosureDialog()
                } else if (SessionManager.getInstance().shouldShowLocationDisclousre()) {
                    log.debug("User does not have location permissions")
                    showLocationTrackingDialog()
                } else {
                    log.debug("User does not have location permissions, but we don't need to show disclosure")
                    requestPermissions()
                }
            } else {
                log.debug("User has all location permissions, but not other permissions")
                requestPermissions()
            }
        } else {
            log.debug("User has all the permissions!!")
        }
        // Shift-based and work-hours users both register the midnight schedule update;
        // startDataCollector also registers it again for shift-based users.
        if (EntitlementManager.getInstance().isShiftBase) {
            SessionManager.getInstance().registerMidnightScheduleUpdate()
        } else if (EntitlementManager.getInstance().isWorkHoursEnabled) {
            SessionManager.getInstance().registerMidnightScheduleUpdate()
        }
        if(EntitlementManager.getInstance().isCircleEnable){
            // Automatic push initialisation is turned on for circle users so the token used by
            // updateFireBaseToken is generated.
            FirebaseMessaging.getInstance().isAutoInitEnabled=true

        }


        // The begin-route dialog is shown here only when every permission is already granted;
        // otherwise the permission result handlers show it after location is granted.
        if(EdMentorApp.hasAllPermissions() && EnvironmentManager.shouldShowBeginRouteDialogProduct){
            if(SessionManager.getInstance().shouldShowBeginRouteDialogFlag){
                showBeginRouteDialog()
            }
        }

    }

    /**
     * Both title and body must be non-empty; the trip id is passed on as it is and may be null.
     */
    private fun showFirstTripAlertIfNeeded(title: String?, body: String?, tripId: String?) {
        if (title.isNullOrEmpty() || body.isNullOrEmpty()) return

        val intent = Intent(this, FirstTripNotificationActivity::class.java)
        intent.putExtra("notification_title", title)
        intent.putExtra("notification_body", body)
        intent.putExtra("notification_trip_id", tripId)
        startActivity(intent)
    }


    /**
     * Below Android 11 (R) all permissions go through the legacy request with code 1000, which
     * onRequestPermissionsResult handles. From R on, background location has to be requested on
     * its own: if only the foreground location permissions are held, just background location is
     * asked for; otherwise the runtime set is requested first.
     */
    override fun requestPermissions() {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            log.info("Request for permissions for the older Android version!!")
            ActivityCompat.requestPermissions(
                this,
                EdMentorApp.getPermissions(),
                1000
            )
        } else {
            if (EdMentorApp.hasOnlyLocationPermissions()) {
                log.info("Android 12!!, has Only Location Permissions! , request for background")
                requestPermissionLauncher.launch(permission.ACCESS_BACKGROUND_LOCATION)
            } else {
                log.info("Request for permissions on Android 12!!")
                requestMultiplePermissions.launch(EdMentorApp.getRuntimePermissions())
            }
        }
    }

    /**
     * The legacy path uses request code 2000, which onRequestPermissionsResult only logs as
     * ignored; from R on, the grant reaches onRequestPermissionLauncherResult.
     */
    override fun requestCameraPermissions() {

        log.info("Request Camera permissions!!")
        val permissions = arrayOf(permission.CAMERA)

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            ActivityCompat.requestPermissions(
                this,
                permissions,
                2000
            )
        } else {
            log.info("Request for Camera permission on Android 12!!")
            requestPermissionLauncher.launch(permission.CAMERA)
        }
    }

    /**
     * Each answer is logged. When EdMentorApp reports that only location permissions are held, the
     * background location request follows as a second step.
     */
    private fun onRequestMultiplePermissionsResult(map: Map<String, Boolean>) {

        for (entry in map.entries) {
            log.info("Request for Permission " + entry.key + " = " + entry.value)
        }

        if (EdMentorApp.hasOnlyLocationPermissions()) {
            log.info("has Only Location Permissions!")
            requestPermissionLauncher.launch(permission.ACCESS_BACKGROUND_LOCATION)
        } else {
            log.info("Permission not granted!")
        }
    }

    /**
     * A grant starts the collector only when location permission is held. The begin-route dialog
     * then appears for products that use it, when no shift-based trip is in progress and the
     * session flag still asks for it.
     */
    private fun onRequestPermissionLauncherResult(isGranted: Boolean) {
        if (isGranted) {
            if (EdMentorApp.hasLocationPermissions()) {
                log.info("Location Permission granted we can start data collector!")
                startDataCollector()
                if (EnvironmentManager.shouldShowBeginRouteDialogProduct
                    && !SessionManager.getInstance().isShiftBaseTripInProgress
                ) {
                    if (SessionManager.getInstance().shouldShowBeginRouteDialogFlag) {
                        showBeginRouteDialog()
                    }
                }
            } else {
                log.info("Permission not granted!")
            }
        } else {
            log.warn("User decline request for a permission!!")
        }
    }

    /**
     * Only the legacy request code 1000 is acted on. A non-empty result starts collection when
     * location was granted, asks for camera access on DVCR products, and asks for notification
     * access on Android 13 and up.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 1000) {
            // An empty grantResults array means the request was interrupted, so nothing follows.
            if (grantResults.isNotEmpty()) {
                if (EdMentorApp.hasLocationPermissions()) {
                    log.info("Location Permission granted we can start data collector!")
                    startDataCollector()
                    if (EnvironmentManager.shouldShowBeginRouteDialogProduct && !SessionManager
                            .getInstance().isShiftBaseTripInProgress &&
                        SessionManager.getInstance().shouldShowBeginRouteDialogFlag
                    ) {
                        showBeginRouteDialog()
                    }
                }
                if (EnvironmentManager.isDvcrEnableForThisProduct) {
                    if (!EdMentorApp.hasCameraPermission()) {
                        requestPermissionLauncher.launch(Manifest.permission.CAMERA)
                    }
                }
                if (!EdMentorApp.hasNotificationPermission() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
                }
            } else {
                log.info("Permission not granted!")
            }
            return
        }
        log.warn("Ignore all other requests!")
    }

    /**
     * Guarded by shouldStartDataCollectorService, so calls on each resume or grant do not restart
     * a running collector. The service is started before the collector for the current user, and a
     * missing GPS device is logged like any other error.
     */
    private fun startDataCollector() {
        try {
            if (SessionManager.getInstance().shouldStartDataCollectorService()) {
                SessionManager.getInstance().startDataCollectorService()
                SessionManager.getInstance().startDataCollector(SessionManager.getInstance().userId)
                log.info("Starting DataCollector")
                if (EntitlementManager.getInstance().isShiftBase) {
                    SessionManager.getInstance().registerMidnightScheduleUpdate()
                }
            }
        } catch (e: GPSListener.NoGPSDeviceException) {
            log.error("Error starting Data Collector", e)
        } catch (e: Exception) {
            log.error("Error starting Data Collector", e)
        }
    }


    /**
     * Undoes onCreate and onResume work: removes the cache listener, hides the audio cue
     * notification, unregisters the receiver, closes every dialog, cancels the entitlement request
     * and clears the progress bar.
     */
    override fun onDestroy() {
        super.onDestroy()
        CachePolicyManager.getInstance().unRegisterCacheUpdateListener(cacheFields, this)
        MentorNotification.hideAudioCueNotificationForCurrentTrip()
        // localBroadcastManager is set in onCreate, so the !! holds here.
        localBroadcastManager!!.unregisterReceiver(broadcastReceiver)
        try {
            if (forceLogout != null && forceLogout!!.isShowing) {
                forceLogout!!.dismiss()
                forceLogout = null
            }
        } catch (_: Exception) {
        }
        try {
            if (progressDialog != null && progressDialog!!.isShowing) {
                progressDialog!!.dismiss()
            }
        } catch (_: Exception) {
        }
        dismissLocationDisclosureDialog()
        dismissBeginRouteDialog()
        try {
            if (noNetworkAlertDialog != null && noNetworkAlertDialog!!.isShowing) {
                noNetworkAlertDialog!!.dismiss()
                noNetworkAlertDialog = null
            }
        } catch (_: Exception) {
        }
        cancelNetworkCalls()
        dismissTokenExpiryDialog()
        dismissProgressBar()
    }

    /**
     * cancel() stops the request if it is still running; any exception from it is ignored.
     */
    private fun cancelNetworkCalls() {
        if (userEntitlementsCall != null && userEntitlementsCall != null) {
            try {
                userEntitlementsCall!!.cancel()
            } catch (_: Exception) {
            }
        }
    }

    /**
     * Back behaves per tab: an empty-content tab moves the task to the background; Trips,
     * Playlist, Trends or More go to the dashboard, or to its empty form when there is no recent
     * trip; the dashboard moves the task back; anything else, such as Coaching, pops the back
     * stack or finishes when at most one entry remains.
     */
    override fun onBackPressed() {
        fragment = fm!!.findFragmentById(R.id.fragment_container)
        if (fragment is EmptyContentFragment) {
            moveTaskToBack(true)
            return
        }
        if ((fragment is TripsFragment || fragment is PlaylistFragment || fragment is TrendsImprovementFragment || fragment is MoreFragment) && fragment!!.isAdded) {
            SessionManager.getInstance().showLocationDialogFlag = false
            SessionManager.getInstance().showPowerSaveDialogFlag = false
            if (SessionManager.getInstance().isUserDoesNotHaveAnyRecentTrip) {
                showNoContentFragment(EmptyContentType.DASHBOARD)
            } else {
                if (dashboardFragment == null) {
                    dashboardFragment = DashboardFragment.newInstance()
                }
                fragment = dashboardFragment
                currentFragment = MainFragmentType.DASHBOARD
                fm!!.beginTransaction()
                    .replace(R.id.fragment_container, fragment!!)
                    .commitAllowingStateLoss()
                // Executing pending transactions at once lets the findFragmentById call at the end
                // see the dashboard, so the right tab is highlighted.
                fm!!.executePendingTransactions()
                TripDisputeManager.getInstance().cleanList()
            }
        } else if (fragment is DashboardFragment) {
            SessionManager.getInstance().showLocationDialogFlag = true
            SessionManager.getInstance().showPowerSaveDialogFlag = true
            moveTaskToBack(true)
            TripDisputeManager.getInstance().cleanList()
        } else if (supportFragmentManager.backStackEntryCount <= 1) {
            SessionManager.getInstance().showLocationDialogFlag = true
            SessionManager.getInstance().showPowerSaveDialogFlag = true
            // MoreFragment.count is reset before the activity finishes through the default back
            // handling.
            MoreFragment.count = 0
            super.onBackPressed()
        } else {
            supportFragmentManager.popBackStackImmediate()
        }
        this.log.debug("current fragment: " + fm!!.findFragmentById(R.id.fragment_container))
        updateTabIcon(supportFragmentManager.findFragmentById(R.id.fragment_container))
    }

    /**
     * Replaces the container with an EmptyContentFragment of the given type unless that type is
     * already recorded. On the first login with no trip it creates the loading dialog, which is
     * shown only for the dashboard while showProgress holds; onCacheUpdated dismisses it.
     */
    private fun showNoContentFragment(emptyContentType: EmptyContentType) {
        if (currentEmptyFragment != null && currentEmptyFragment == emptyContentType) {
            return
        }
        val weakReference = WeakReference<Context>(this)
        if (SessionManager.getInstance().isFirstTimeLoggingWithNoTrip) {
            SessionManager.getInstance().resetIsFirstTimeLoggingWithNoTrip()
            progressDialog = DialogUtil.createProgressDialog(
                weakReference,
                MentorValues.getString(R.string.loading_data)
            )
            if (showProgress && emptyContentType == EmptyContentType.DASHBOARD) {
                progressDialog!!.show()
            }
        }
        val newInstance = EmptyContentFragment.newInstance(emptyContentType)
        val beginTransaction = fm!!.beginTransaction()
        beginTransaction.setCustomAnimations(R.anim.enter, R.anim.leave_blank)
        beginTransaction.replace(R.id.fragment_container, newInstance).commitAllowingStateLoss()
        updateTabIcon(emptyContentType)
        currentEmptyFragment = emptyContentType
    }

    /**
     * Each tab sets the dialog flags (on for the dashboard, off elsewhere) and records its empty
     * state. Trips and Trends divert to the empty-content fragment and return before any
     * transaction when there is no recent trip; the other tabs reuse or create their fragment and
     * replace the container.
     */
    fun switchToFragment(mainFragmentType: MainFragmentType) {
        currentFragment = mainFragmentType
        when (mainFragmentType) {
            MainFragmentType.DASHBOARD -> {
                EventTracker.trackFirebaseEvent("Dashboard")
                SessionManager.getInstance().showLocationDialogFlag = true
                SessionManager.getInstance().showPowerSaveDialogFlag = true
                // With an empty trip list on the first login, the loading dialog appears while the
                // dashboard waits for data; onCacheUpdated dismisses it.
                if (SessionManager.getInstance().isTripListEmpty) {
                    val weakReference = WeakReference<Context>(this)
                    if (SessionManager.getInstance().isFirstTimeLoggingWithNoTrip) {
                        SessionManager.getInstance().resetIsFirstTimeLoggingWithNoTrip()
                        progressDialog = DialogUtil.createProgressDialog(
                            weakReference,
                            MentorValues.getString(R.string.loading_data)
                        )
                        if (showProgress) {
                            progressDialog!!.show()
                        }
                    }
                }
                // The dashboard always records DASHBOARD as its empty type, so a later
                // showNoContentFragment(DASHBOARD) returns without a transaction.
                currentEmptyFragment = EmptyContentType.DASHBOARD
                if (dashboardFragment == null) {
                    dashboardFragment = DashboardFragment.newInstance()
                }
                fragment = dashboardFragment
            }

            MainFragmentType.TRIPS -> {
                EventTracker.trackFirebaseEvent("Trips")
                SessionManager.getInstance().showLocationDialogFlag = false
                SessionManager.getInstance().showPowerSaveDialogFlag = false
                if (SessionManager.getInstance().isUserDoesNotHaveAnyRecentTrip) {
                    showNoContentFragment(EmptyContentType.TRIPS)
                    return
                }
                if (tripsFragment == null) {
                    tripsFragment = TripsFragment.newInstance(tripDetailId)
                }
                fragment = tripsFragment
                // Opening Trips clears the stored badge count and refreshes the badge to the new
                // value of 0.
                SessionManager.getInstance().tripBadgeCount = 0
                // Shift-based users never see the feedback button on the Trips tab.
                if (EntitlementManager.getInstance().isShiftBase) {
                    (aboveToolbar!!.findViewById<View>(R.id.feedback_button) as Button).visibility = View.GONE
                } else {
                    (aboveToolbar!!.findViewById<View>(R.id.feedback_button) as Button).visibility = View.VISIBLE
                }
                tripIndicator.onDataUpdated(SessionManager.getInstance().tripBadgeCount)
            }

            MainFragmentType.PLAYLIST -> {
                EventTracker.trackFirebaseEvent("Playlist")
                SessionManager.getInstance().showLocationDialogFlag = false
                SessionManager.getInstance().showPowerSaveDialogFlag = false
                val courses: List<Course>? = SessionManager.getInstance().courses
                // A null course list and an empty one both count as an empty playlist; a non-empty
                // list clears the empty type.
                if (courses != null) {
                    currentEmptyFragment = if (courses.isEmpty()) EmptyContentType.PLAYLIST else null
                } else {
                    currentEmptyFragment = EmptyContentType.PLAYLIST
                }
                if (playlistFragment == null) {
                    playlistFragment = PlaylistFragment.newInstance()
                }
                fragment = playlistFragment
            }

            MainFragmentType.TRENDS -> {
                EventTracker.trackFirebaseEvent("Trends")
                SessionManager.getInstance().showLocationDialogFlag = false
                SessionManager.getInstance().showPowerSaveDialogFlag = false
                if (SessionManager.getInstance().isUserDoesNotHaveAnyRecentTrip) {
                    showNoContentFragment(EmptyContentType.TRENDS)
                    return
                }
                if (trendsFragment == null) {
                    trendsFragment = TrendsImprovementFragment.newInstance()
                }
                fragment = trendsFragment
            }

            MainFragmentType.COACHING -> {
                EventTracker.trackFirebaseEvent("Coaching")
                SessionManager.getInstance().showLocationDialogFlag = false
                SessionManager.getInstance().showPowerSaveDialogFlag = false
                currentEmptyFragment = EmptyContentType.COACHING
                if (coachingFragment == null) {
                    coachingFragment = CoachingMainFragment.newInstance()
                }
                fragment = coachingFragment
            }

            MainFragmentType.MORE -> {
                EventTracker.trackFirebaseEvent("More")
                SessionManager.getInstance().showLocationDialogFlag = false
                SessionManager.getInstance().showPowerSaveDialogFlag = false
                // More keeps its real fragment either way and only records MORE as its empty type
                // when the trip list is empty.
                currentEmptyFragment =
                    if (SessionManager.getInstance().isTripListEmpty) EmptyContentType.MORE else null
                if (moreFragment == null) {
                    moreFragment = MoreFragment()
                }
                fragment = moreFragment
            }

            else -> {}
        }
        val beginTransaction = fm!!.beginTransaction()
        beginTransaction.setCustomAnimations(R.anim.enter, R.anim.leave_blank)
        mainFrameLayout!!.visibility = View.VISIBLE
        beginTransaction.replace(R.id.fragment_container, fragment!!)
        // commitAllowingStateLoss also works after onSaveInstanceState, for example when
        // onCacheUpdated replays a tab in the background, at the cost of this change not being
        // saved.
        beginTransaction.commitAllowingStateLoss()
        // The commit is asynchronous, so the icons are set from the target fragment rather than
        // from what the container holds now.
        updateTabIcon(fragment)
    }

    /**
     * Opens the Coaching tab with required_tab set to true in its arguments, and replaces the
     * container the same way switchToFragment does.
     */
    fun showDriversWithRequiredCoaching() {
        EventTracker.trackFirebaseEvent("Coaching")
        SessionManager.getInstance().showLocationDialogFlag = false
        SessionManager.getInstance().showPowerSaveDialogFlag = false
        currentEmptyFragment = EmptyContentType.COACHING
        if (coachingFragment == null) {
            coachingFragment = CoachingMainFragment.newInstance()
        }
        fragment = coachingFragment
        val args = Bundle()
        args.putBoolean("required_tab", true)
        fragment?.setArguments(args)
        val beginTransaction = fm!!.beginTransaction()
        beginTransaction.setCustomAnimations(R.anim.enter, R.anim.leave_blank)
        mainFrameLayout!!.visibility = View.VISIBLE
        beginTransaction.replace(R.id.fragment_container, fragment!!)
        beginTransaction.commitAllowingStateLoss()
        updateTabIcon(fragment)
    }

    /**
     * Hides the red bar and restores the above-toolbar colors and branding for the current app variant.
     */
    fun hideRedBar() {
        redBarText.visibility = View.GONE

        // Restores the normal toolbar colour and hides the middle text before the variant-specific
        // logo choice below.
        aboveToolbar!!.setBackgroundColor(MentorValues.getColor(R.color.above_toolbar_color))
        (aboveToolbar!!.findViewById<View>(R.id.toolbar_middle_text) as TextView).visibility = View.INVISIBLE

        // Variant flags are checked in order and the first match wins; when none matches, the
        // default branch shows company_logo alone.
        if (EnvironmentManager.isChinaApp) {
            (aboveToolbar!!.findViewById<View>(R.id.company_logo) as ImageView).visibility = View.GONE
            aboveToolbar!!.findViewById<View>(R.id.munich_brand).visibility = View.GONE
            (aboveToolbar!!.findViewById<View>(R.id.toolbar_middle_text) as TextView).visibility = View.GONE
            (aboveToolbar!!.findViewById<View>(R.id.dsp_logo) as ImageView).visibility = View.GONE
        } else if (EnvironmentManager.isMunich) {
            aboveToolbar!!.findViewById<View>(R.id.munich_brand).visibility = View.VISIBLE
            (aboveToolbar!!.findViewById<View>(R.id.company_logo) as ImageView).visibility = View.GONE
            (aboveToolbar!!.findViewById<View>(R.id.dsp_logo) as ImageView).visibility = View.GONE
        } else if (EnvironmentManager.isTsp) {
            (aboveToolbar!!.findViewById<View>(R.id.company_logo) as ImageView).visibility = View.GONE
            (aboveToolbar!!.findViewById<View>(R.id.dsp_logo) as ImageView).visibility = View.GONE
            (aboveToolbar!!.findViewById<View>(R.id.tsp_logo) as ImageView).visibility = View.VISIBLE
            aboveToolbar!!.findViewById<View>(R.id.munich_brand).visibility = View.GONE
            (aboveToolbar!!.findViewById<View>(R.id.toolbar_middle_text) as TextView).visibility = View.GONE
        } else if (EnvironmentManager.isDdpApp) {
            (aboveToolbar!!.findViewById<View>(R.id.company_logo) as ImageView).visibility = View.GONE
            (aboveToolbar!!.findViewById<View>(R.id.dsp_logo) as ImageView).visibility = View.GONE
            (aboveToolbar!!.findViewById<View>(R.id.ddp_logo) as ImageView).visibility = View.VISIBLE
            aboveToolbar!!.findViewById<View>(R.id.munich_brand).visibility = View.GONE
            (aboveToolbar!!.findViewById<View>(R.id.toolbar_middle_text) as TextView).visibility = View.GONE
        } else if (EnvironmentManager.isAmazon) {
            (aboveToolbar!!.findViewById<View>(R.id.company_logo) as ImageView).visibility = View.GONE
            (aboveToolbar!!.findViewById<View>(R.id.dsp_logo) as ImageView).visibility = View.VISIBLE
            (aboveToolbar!!.findViewById<View>(R.id.ddp_logo) as ImageView).visibility = View.GONE
            aboveToolbar!!.findViewById<View>(R.id.munich_brand).visibility = View.GONE
            (aboveToolbar!!.findViewById<View>(R.id.toolbar_middle_text) as TextView).visibility = View.GONE
        } else {
            (aboveToolbar!!.findViewById<View>(R.id.company_logo) as ImageView).visibility = View.VISIBLE
            aboveToolbar!!.findViewById<View>(R.id.munich_brand).visibility = View.GONE
            (aboveToolbar!!.findViewById<View>(R.id.toolbar_middle_text) as TextView).visibility = View.GONE
        }

        window.statusBarColor = MentorValues.getColor(R.color.above_toolbar_color)
        // Removing the click listener keeps a tap on the normal toolbar from opening the settings
        // screen of an earlier warning.
        aboveToolbar!!.setOnClickListener(null)
    }

    // Shows the red bar for the first unmet requirement, with a tap action that leads to its fix;
    // hides the bar when every requirement is met.
    fun updateRedBar() {
        // Only the first unmet condition shows. For example, with GPS on, power saving off and
        // precise location missing, the bar shows the precise-location message even if battery
        // optimisation is also on.
        var showBar = false
        if (!SystemUtil.isGpsOn()) {
            // The tap opens location settings through requestGpsEnabled.
            log.warn("user need to enable the location and gps")
            //present red bar to show message
            showBar = true
            hideAppLogsFromToolbar()
            redBarText.text = MentorValues.getString(R.string.location_disabled_trips_cannot_be_recorded)
            aboveToolbar!!.setOnClickListener { v: View? -> requestGpsEnabled() }
        } else if (SystemUtil.isPowerSaveEnabled(this)) {
            // Low power mode is checked only once GPS is on; the tap opens battery saver settings.
            log.warn("user need to enable the low power mode")
            showBar = true
            hideAppLogsFromToolbar()
            redBarText.text = MentorValues.getString(R.string.low_power_mode_is_enabled)
            aboveToolbar!!.setOnClickListener {
                startActivityForResult(
                    Intent(Settings.ACTION_BATTERY_SAVER_SETTINGS),
                    0
            )
            }
        } else if (!EdMentorApp.hasLatestAndroidPreciseLocationPermissions()) {
            // Precise location is checked before the broader location check, so a missing precise
            // grant gets its own message; both open the app's details page in settings.
            log.warn("Android 12 precise location permissions have been missing")
            showBar = true
            hideAppLogsFromToolbar()
            redBarText.text = MentorValues.getString(R.string.location_not_precise_tap_to_enable)
            aboveToolbar!!.setOnClickListener{startDeviceSettings() }
        } else if (!EdMentorApp.hasLatestAndroidLocationPermissions()) {
            log.warn("Android 12 location permissions have been missing")
            showBar = true
            hideAppLogsFromToolbar()
            redBarText.text =
                MentorValues.getString(R.string.location_not_always_and_precise_tap_to_enable)
            aboveToolbar!!.setOnClickListener{ startDeviceSettings() }
        } else if (!EdMentorApp.hasAllRedBannerPermissions()) {
            // Covers the remaining permissions that EdMentorApp lists for the red banner.
            log.warn("some of the permissions have been missing")
            showBar = true
            hideAppLogsFromToolbar()
            redBarText.text = MentorValues.getString(R.string.the_required_permission_settings)
            aboveToolbar!!.setOnClickListener{ startDeviceSettings() }
        }
        else if (EntitlementManager.getInstance().isSosEnabled
            && (!SessionManager.getInstance().userGaveConsentForSos
                    || !MiridexStorage().isUserEmergencyInfoExist())
        ) {
            // Applies to SOS users who either have not given consent or have no stored emergency
            // info; the tap checks consent first, or opens the PIN screen once consent is given.
            log.warn("Bosch user information is missing!")
            showBar = true
            hideAppLogsFromToolbar()
            redBarText.text = MentorValues.getString(R.string.sos_profile_not_setup_yet)
            aboveToolbar!!.setOnClickListener { v: View? ->
                if (!SessionManager.getInstance().userGaveConsentForSos) {
                    checkConsentAndShowDialogIfNeedIt()
                } else {
                    startUserPinUi()
                }
            }
        } else if (!SystemUtil.isAutoTimeSet(this)) {
            // The tap opens the system date and time settings.
            log.warn("automatic date time setting_android is disabled")
            showBar = true
            hideAppLogsFromToolbar()
            redBarText.text =
                MentorValues.getString(R.string.automatic_date_time_setting_android)
            aboveToolbar!!.setOnClickListener { v: View? ->
                val intentDateSettings = Intent()
                intentDateSettings.action = Settings.ACTION_DATE_SETTINGS
                startActivity(intentDateSettings)
            }
        } else if (SystemUtil.isBatteryOptimized(this)) {
            // The tap shows written instructions first; its OK button then opens the battery
            // optimisation settings.
            log.warn("user need to disable the battery optimization setting in android")
            showBar = true
            hideAppLogsFromToolbar()
            redBarText.text =
                MentorValues.getString(R.string.disable_battery_optimization_setting_android)
            aboveToolbar!!.setOnClickListener {

                val disableOptimizationInstruction = "\n" +
                        MentorValues.getString(R.string.select_all_in_drop_down_android) +
                        "\n\n" +
                        MentorValues.getString(R.string.select_mentor_and_disable_optimization_android)

                batteryOptimizationDialog = AlertDialog.Builder(this)
                    .setMessage(disableOptimizationInstruction)
                    .setTitle(MentorValues.getString(R.string.instructions_android))
                    .setPositiveButton(MentorValues.getString(R.string.ok)) { dialog: DialogInterface?, which: Int ->
                        SystemUtil.startBatteryOptimizationSetting(this)
                    }
                    .create()
                batteryOptimizationDialog?.show()

            }
        } else if (SystemUtil.isChineseManufacturerDevice() &&
            !SessionManager.getInstance().hasShownChineseSettingMessage){
            // Shown on devices from certain manufacturers until SessionManager records that the
            // setting message has been shown.
            log.warn("Showing Red bar for Chinese Manufacturer Device!!")
            showBar = true
            hideAppLogsFromToolbar()
            redBarText.text = MentorValues.getString(R.string.chinese_red_banner)
            aboveToolbar!!.setOnClickListener { startChinesSettingUi()}
        }

        // The bar styling turns the toolbar and status bar red and hides every logo, so only the
        // warning text is visible.
        if (showBar) {
            with(redBarText){
                visibility = View.VISIBLE
            }
            aboveToolbar!!.setBackgroundColor(Color.RED)
            aboveToolbar!!.findViewById<TextView>(R.id.toolbar_middle_text).visibility = View.INVISIBLE
            aboveToolbar!!.findViewById<ImageView>(R.id.company_logo).visibility =   View.GONE
            aboveToolbar!!.findViewById<ImageView>(R.id.tsp_logo).visibility =       View.GONE
            aboveToolbar!!.findViewById<ImageView>(R.id.ddp_logo).visibility =       View.GONE
            aboveToolbar!!.findViewById<ImageView>(R.id.dsp_logo).visibility =       View.GONE
            window.statusBarColor = Color.RED


            // On the China app the toolbar is shown only while a warning is active, and the
            // feedback button is hidden.
            if (EnvironmentManager.isChinaApp()) {
                aboveToolbar?.visibility = View.VISIBLE
                val feedbackButton = aboveToolbar!!.findViewById<Button>(R.id.feedback_button)
                feedbackButton.visibility = View.GONE
            }
        } else {
            hideRedBar()
            if (EnvironmentManager.isChinaApp()) {
                aboveToolbar?.visibility = View.GONE
            }
        }
    }

    /**
     * Clears every branding view before a warning text is set, since any of them may have been
     * made visible by hideRedBar.
     */
    private fun hideAppLogsFromToolbar() {
        aboveToolbar!!.findViewById<ImageView>(R.id.company_logo).visibility = View.GONE
        aboveToolbar!!.findViewById<View>(R.id.munich_brand).visibility = View.GONE
        aboveToolbar!!.findViewById<ImageView>(R.id.tsp_logo).visibility = View.GONE
        aboveToolbar!!.findViewById<ImageView>(R.id.ddp_logo).visibility = View.GONE
        aboveToolbar!!.findViewById<ImageView>(R.id.dsp_logo).visibility = View.GONE
    }

    /**
     * Asks the server for the current SOS consent. A grant refreshes the red bar; a refusal or a
     * failed call opens the consent screen with the privacy subject off; no network shows the
     * alert.
     */
    private fun checkConsentAndShowDialogIfNeedIt() {
        if (NetworkUtil.isNetworkAvailable()) {
            NetworkTask.UpdateUserConsent(this, object : NetworkTaskCallback {
                override fun onTaskComplete() {
                    log.warn("The user provide consent: " + SessionManager.getInstance()
                        .userGaveConsentForSos)
                    if (SessionManager.getInstance().userGaveConsentForSos) {
                        updateRedBar()
                    } else {
                        showUserNeedToGaveConsentUi(false)
                    }
                }

                override fun onTaskFailed() {
                    log.warn("Failed to get consent!!")
                    showUserNeedToGaveConsentUi(false)
                }

                override fun onFailedNoNetwork() {
                    showNoNetworkAlert()
                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
        } else {
            showNoNetworkAlert()
        }
    }

    //open the app's details page in device settings
    private fun startDeviceSettings(){
        val intent = Intent()
        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        // Builds a "package:" URI from the application's package name, which
        // ACTION_APPLICATION_DETAILS_SETTINGS needs to open this app's page.
        val uri: Uri = Uri.fromParts("package",EdMentorApp.getContext()?.packageName, null)
        intent.data = uri
        startActivity(intent)
    }

    /**
     * The score travels as the you_score extra to ProgressDialogActivity.
     */
    fun showFicoScore(score: Score?){
        val intent = Intent(this, ProgressDialogActivity::class.java)
        intent.putExtra("you_score", score)
        startActivity(intent)
    }

    private fun updateTabIcon(fragment: Fragment?) {
        // The Coaching tab is visible only for VRM coach managers who have a report team; the
        // check runs on every tab update.
        if (EntitlementManager.getInstance().isVrmCoachManagerEnabled() && CircleUtil.isMyReportTeamExist()) {
            coachingView.visibility = View.VISIBLE
        } else {
            coachingView.visibility = View.GONE
        }
        // Exactly one icon is set active for a known tab fragment; any other fragment, including
        // EmptyContentFragment or null, leaves the icons as they were.
        if (fragment is DashboardFragment) {
            active(dashboardButton!!, R.drawable.gnav_dashboard_focus, dashboardText!!)
            deactivate(tripsButton, R.drawable.gnav_trips_gray, tripsText)
            deactivate(playlistButton, R.drawable.gnav_playlist_gray, playlistText)
            deactivate(moreButton!!, R.drawable.gnav_more_gray, moreText!!)
            deactivate(trendsButton, R.drawable.gnav_trends_gray, trendsText)
            deactivate(coachingButton!!, com.zenlara.mentor.amazon.R.drawable.coaching_disabled, coachingText!!)
            // On the China app the dashboard evaluates the red bar, while every other tab keeps
            // the toolbar visible and hides the bar.
            if (EnvironmentManager.isChinaApp) {
                updateRedBar()
            }
        } else if (fragment is TripsFragment) {
            deactivate(dashboardButton!!, R.drawable.gnav_dashboard_gray, dashboardText!!)
            active(tripsButton, R.drawable.gnav_trips_focus, tripsText)
            deactivate(playlistButton, R.drawable.gnav_playlist_gray, playlistText)
            deactivate(moreButton!!, R.drawable.gnav_more_gray, moreText!!)
            deactivate(trendsButton, R.drawable.gnav_trends_gray, trendsText)
            deactivate(coachingButton!!, com.zenlara.mentor.amazon.R.drawable.coaching_disabled, coachingText!!)
            if (EnvironmentManager.isChinaApp) {
                if (aboveToolbar != null) {
                    aboveToolbar!!.visibility = View.VISIBLE
                }

                hideRedBar()
            }
        } else if (fragment is TrendsImprovementFragment) {
            deactivate(dashboardButton!!, R.drawable.gnav_dashboard_gray, dashboardText!!)
            deactivate(tripsButton, R.drawable.gnav_trips_gray, tripsText)
            deactivate(playlistButton, R.drawable.gnav_playlist_gray, playlistText)
            deactivate(moreButton!!, R.drawable.gnav_more_gray, moreText!!)
            deactivate(coachingButton!!, com.zenlara.mentor.amazon.R.drawable.coaching_disabled, coachingText!!)
            active(trendsButton, R.drawable.gnav_trends_focus, trendsText)
            if (EnvironmentManager.isChinaApp) {

                if (aboveToolbar != null) {
                    aboveToolbar!!.visibility = View.VISIBLE
                }

                hideRedBar()
            }
        } else if (fragment is CoachingMainFragment) {
            deactivate(dashboardButton!!, R.drawable.gnav_dashboard_gray, dashboardText!!)
            deactivate(tripsButton, R.drawable.gnav_trips_gray, tripsText)
            deactivate(playlistButton, R.drawable.gnav_playlist_gray, playlistText)
            deactivate(moreButton!!, R.drawable.gnav_more_gray, moreText!!)
            deactivate(trendsButton, R.drawable.gnav_trends_gray, trendsText)
            active(coachingButton!!, com.zenlara.mentor.amazon.R.drawable.coaching_enable, coachingText!!)
            if (EnvironmentManager.isChinaApp) {
                if (aboveToolbar != null) {
                    aboveToolbar!!.visibility = View.VISIBLE
                }
                hideRedBar()
            }
        } else if (fragment is PlaylistFragment) {
            deactivate(dashboardButton!!, R.drawable.gnav_dashboard_gray, dashboardText!!)
            deactivate(tripsButton, R.drawable.gnav_trips_gray, tripsText)
            active(playlistButton, R.drawable.gnav_playlist_focus, playlistText)
            deactivate(moreButton!!, R.drawable.gnav_more_gray, moreText!!)
            deactivate(trendsButton, R.drawable.gnav_trends_gray, trendsText)
            deactivate(coachingButton!!, com.zenlara.mentor.amazon.R.drawable.coaching_disabled, coachingText!!)
            if (EnvironmentManager.isChinaApp) {
                if (aboveToolbar != null) {
                    aboveToolbar!!.visibility = View.VISIBLE
                }
                hideRedBar()
            }
        } else if (fragment is MoreFragment) {
            deactivate(dashboardButton!!, R.drawable.gnav_dashboard_gray, dashboardText!!)
            deactivate(tripsButton, R.drawable.gnav_trips_gray, tripsText)
            deactivate(playlistButton, R.drawable.gnav_playlist_gray, playlistText)
            active(moreButton!!, R.drawable.gnav_more_focus, moreText!!)
            deactivate(trendsButton, R.drawable.gnav_trends_gray, trendsText)
            deactivate(coachingButton!!, com.zenlara.mentor.amazon.R.drawable.coaching_disabled, coachingText!!)
            if (EnvironmentManager.isChinaApp) {
                if (aboveToolbar != null) {
                    aboveToolbar!!.visibility = View.VISIBLE
                }
                hideRedBar()
            }
        }

    }

    // Highlights the tab matching the given type and greys out the others.
    private fun updateTabIcon(type: EmptyContentType) {
        // Unlike the Fragment overload, this one does not change Coaching tab visibility or the
        // red bar.
        when (type) {
            EmptyContentType.DASHBOARD -> {
                active(dashboardButton!!, com.zenlara.mentor.copilotandroid.R.drawable.gnav_dashboard_focus, dashboardText!!)
                deactivate(tripsButton, com.zenlara.mentor.copilotandroid.R.drawable.gnav_trips_gray, tripsText)
                deactivate(playlistButton, com.zenlara.mentor.copilotandroid.R.drawable.gnav_playlist_gray,playlistText)
                deactivate(moreButton!!, com.zenlara.mentor.copilotandroid.R.drawable.gnav_more_gray, moreText!!)
                deactivate(coachingButton!!, R.drawable.coaching_disabled, coachingText!!)
                deactivate(trendsButton, com.zenlara.mentor.copilotandroid.R.drawable.gnav_trends_gray, trendsText)

            }
            EmptyContentType.TRIPS -> {
                deactivate(dashboardButton!!, com.zenlara.mentor.copilotandroid.R.drawable.gnav_dashboard_gray, dashboardText!!)
                active(tripsButton, com.zenlara.mentor.copilotandroid.R.drawable.gnav_trips_focus, tripsText)
                deactivate(playlistButton, com.zenlara.mentor.copilotandroid.R.drawable.gnav_playlist_gray,playlistText)
                deactivate(moreButton!!, com.zenlara.mentor.copilotandroid.R.drawable.gnav_more_gray, moreText!!)
                deactivate(coachingButton!!, R.drawable.coaching_disabled, coachingText!!)
                deactivate(trendsButton, com.zenlara.mentor.copilotandroid.R.drawable.gnav_trends_gray, trendsText)
            }
            EmptyContentType.TRENDS -> {
                deactivate(dashboardButton!!, com.zenlara.mentor.copilotandroid.R.drawable.gnav_dashboard_gray, dashboardText!!)
                deactivate(tripsButton, com.zenlara.mentor.copilotandroid.R.drawable.gnav_trips_gray, tripsText)
                deactivate(playlistButton, com.zenlara.mentor.copilotandroid.R.drawable.gnav_playlist_gray,playlistText)
                deactivate(moreButton!!, com.zenlara.mentor.copilotandroid.R.drawable.gnav_more_gray, moreText!!)
                deactivate(coachingButton!!, R.drawable.coaching_disabled, coachingText!!)
                active(trendsButton, com.zenlara.mentor.copilotandroid.R.drawable.gnav_trends_focus, trendsText)
            }
            EmptyContentType.COACHING -> {
                deactivate(dashboardButton!!, com.zenlara.mentor.copilotandroid.R.drawable.gnav_dashboard_gray, dashboardText!!)
                deactivate(tripsButton, com.zenlara.mentor.copilotandroid.R.drawable.gnav_trips_gray, tripsText)
                deactivate(playlistButton, com.zenlara.mentor.copilotandroid.R.drawable.gnav_playlist_gray,playlistText)
                deactivate(moreButton!!, com.zenlara.mentor.copilotandroid.R.drawable.gnav_more_gray, moreText!!)
                active(coachingButton!!, R.drawable.coaching_enable, coachingText!!)
                deactivate(trendsButton, com.zenlara.mentor.copilotandroid.R.drawable.gnav_trends_gray, trendsText)
            }
            EmptyContentType.PLAYLIST -> {
                deactivate(dashboardButton!!, com.zenlara.mentor.copilotandroid.R.drawable.gnav_dashboard_gray, dashboardText!!)
                deactivate(tripsButton, com.zenlara.mentor.copilotandroid.R.drawable.gnav_trips_gray, tripsText)
                active(playlistButton, com.zenlara.mentor.copilotandroid.R.drawable.gnav_playlist_focus,playlistText)
                deactivate(moreButton!!, com.zenlara.mentor.copilotandroid.R.drawable.gnav_more_gray, moreText!!)
                deactivate(coachingButton!!, R.drawable.coaching_disabled, coachingText!!)
                deactivate(trendsButton, com.zenlara.mentor.copilotandroid.R.drawable.gnav_trends_gray, trendsText)
            }
            EmptyContentType.MORE -> {
                deactivate(dashboardButton!!, com.zenlara.mentor.copilotandroid.R.drawable.gnav_dashboard_gray, dashboardText!!)
                deactivate(tripsButton, com.zenlara.mentor.copilotandroid.R.drawable.gnav_trips_gray, tripsText)
                deactivate(playlistButton, com.zenlara.mentor.copilotandroid.R.drawable.gnav_playlist_gray,playlistText)
                active(moreButton!!, com.zenlara.mentor.copilotandroid.R.drawable.gnav_more_focus, moreText!!)
                deactivate(coachingButton!!, R.drawable.coaching_disabled, coachingText!!)
                deactivate(trendsButton, com.zenlara.mentor.copilotandroid.R.drawable.gnav_trends_gray, trendsText)
            }
        }
    }

    /**
     * The first cache update dismisses a showing loading dialog and stops later ones from
     * appearing. The playlist badge is recounted and the current tab is switched to again so it is
     * rebuilt with the new data.
     */
    override fun onCacheUpdated() {
        if (progressDialog != null && progressDialog!!.isShowing) {
            progressDialog?.dismiss()
            showProgress = false
        }
        playListIndicator.onDataUpdated(Util.getNewCoursesNumber(SessionManager.getInstance().courses))
        if (currentFragment != null) {
            switchToFragment(currentFragment!!)
        }
    }

    /**
     * runOnUiThread lets callers on background threads show a toast.
     */
    override fun showToast(toast: String, type: Int) {
        runOnUiThread { Toast.makeText(this, toast, type).show() }
    }
    /**
     * Sets the focused icon and the active text colour; deactivate below is the same with the
     * non-active colour.
     */
    private fun active(img: ImageView, imgResource: Int, textView: TextView) {
        img.setImageDrawable(MentorValues.getDrawable(imgResource))
        textView.setTextColor(MentorValues.getColor(R.color.activeColor))
    }

    private fun deactivate(img: ImageView, imgResource: Int, textView: TextView) {
        img.setImageDrawable(MentorValues.getDrawable(imgResource))
        textView.setTextColor(MentorValues.getColor(R.color.nonActiveColor))
    }

    /**
     * Checks the day boundary again, marks the session as a midnight force-out, then ends the trip
     * session and logs out.
     */
    private fun logoutUserAfterMidnight() {
        if (DateUtil.isTimeBeforeTodayMidnight(SessionManager.getInstance().lastLoginTimeStampValue)) {
            SessionManager.getInstance().setMidnightForceOut(true)
            getEndTripSessionIdAndLogout()
        }
    }

    /**
     * Shows a non-cancellable notice whose OK button logs out; if the dialog cannot be built, the
     * logout runs straight away instead.
     */
    internal fun showLogoutMessageAndLogout() {
        try {
            if (!isFinishing) {
                forceLogout = AlertDialog.Builder(WeakReference(this).get()!!)
                    .setTitle(MentorValues.getString(R.string.failed))
                    .setMessage(MentorValues.getString(R.string.you_have_been_logged_out))
                    .setCancelable(false)
                    .setPositiveButton(MentorValues.getString(R.string.ok)) { _dialog, _which -> getEndTripSessionIdAndLogout() }.show()
            }
        } catch (e: Exception) {
            getEndTripSessionIdAndLogout()
        }
    }

    /**
     * Not cancellable; OK goes on to the permission request.
     */
    private fun showLocationTrackingDialog() {
        try {
            locationDisclosureDialog = AlertDialog.Builder(WeakReference(this).get()!!)
                .setTitle(R.string.activity_recording_disclosure)
                .setMessage(R.string.location_tracking_shift_disclosure)
                .setCancelable(false)
                .setPositiveButton(MentorValues.getString(R.string.ok)) { _dialog, _which -> requestPermissions()}.show()
        } catch (e: Exception){

        }
    }

    /**
     * The message depends on whether the user is shift-based. OK clears
     * shouldShowDisclosureDialogFlag, so later launches skip this dialog, before the permission
     * request starts.
     */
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

    /**
     * OK clears both the local guard and the session flag, so the dialog is not shown again unless
     * the flag is set once more.
     */
    private fun showBeginRouteDialog() {
        try {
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

    /**
     * The logout runs whether or not ending the trip session succeeded; isSuccessful is not read.
     */
    private fun getEndTripSessionIdAndLogout() {
        NetworkTask.EndTripSessionNetworkCallWithNoProgressbar { isSuccessful ->
            endTripAndLogout()
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    /**
     * The trip is stopped with MANUAL_END before logout. The Azure sign-out runs asynchronously
     * and does not hold up uploadTripAndLogout.
     */
    private fun endTripAndLogout() {
        SessionManager.getInstance().stopTrip(DataCollectorDataUtil.EndTrigger.MANUAL_END)
        if (SessionManager.getInstance().isUserLoggedInWithAzure) {
            logoutAzure()  // if user has used azure sso to login
        }
        uploadTripAndLogout()
    }


    /**
     * The session id is cleared and the collector stopped before the trip check. With trips in
     * progress, for example two, the upload dialog shows, processing starts, and logout follows
     * after a fixed 10 s delay; with none, logout happens at once.
     */
    private fun uploadTripAndLogout() {
        SessionManager.getInstance().sessionId = ""
        SessionManager.getInstance().stopDataCollectorService()

        // there are trips in progress that need to be processed
        if (SessionManager.getInstance().getNumberOfTripsInProgress() > 0) {
            showTripUploadingProgressBar()
            // upload trips
            SessionManager.getInstance().processOldTrips()
            Handler().postDelayed({
                MentorNotification.hideTokenExpireNotification()
                logoutAndStartLaunchActivity()
            }, 10000)
        } else {
            MentorNotification.hideTokenExpireNotification()
            logoutAndStartLaunchActivity() // there are no trips in progress
        }
    }

    /**
     * Same flow as uploadTripAndLogout, except that pending trips without network show only the
     * alert: the session id has already been cleared and the collector stopped, and no logout
     * follows.
     */
    private fun uploadTripAndLogoutIfNetworkAvailable() {
        SessionManager.getInstance().sessionId = ""
        SessionManager.getInstance().stopDataCollectorService()

        // there are trips in progress that need to be processed
        if (SessionManager.getInstance().getNumberOfTripsInProgress() > 0) {
            if (NetworkUtil.isNetworkAvailable()) {
                showTripUploadingProgressBar()
                // upload trips
                SessionManager.getInstance().processOldTrips()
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


    /**
     * The OK button only closes the dialog; the reference is kept so that onDestroy can dismiss
     * it.
     */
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

    /**
     * The session is cleared before the login screen starts; CLEAR_TASK with NEW_TASK and finish()
     * leave LoginActivity as the only activity in the task.
     */
    private fun logoutAndStartLaunchActivity() {
        SessionManager.getInstance().clearSession()
        dismissTripUploadingProgressBar()

        // start login activity
        val intent = Intent(this, LoginActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
        finish()
    }

    /**
     * The upload dialog cannot be cancelled, so it stays until logoutAndStartLaunchActivity
     * dismisses it.
     */
    private fun showTripUploadingProgressBar() {
        try {
            val activityReference = WeakReference(this)
            if (activityReference.get() != null) {
                progressDialog = DialogUtil.createProgressDialog(
                    activityReference,
                    (MentorValues.getString(com.zenlara.mentor.amazon.R.string.uploading_trip_please_wait))
                )
                progressDialog?.setCancelable(false)
                progressDialog?.show()
            }
        } catch (ex: Exception) {
        }
    }

    /**
     * Also closes the battery optimisation instructions dialog, so neither window is left open
     * when the activity finishes.
     */
    private fun dismissTripUploadingProgressBar() {

        try {
            if (progressDialog != null && progressDialog?.isShowing == true) {
                progressDialog?.dismiss()
            }
        } catch (ex: Exception) {
        }

        try {
            if (batteryOptimizationDialog != null && batteryOptimizationDialog?.isShowing == true) {
                batteryOptimizationDialog?.dismiss()
            }
        } catch (ex: Exception) {
        }
    }



    private fun handleFirstTimeAppLaunch() {
        SessionManager.getInstance().isFirstTimeLogging = false
    }

    /**
     * The alarm plays after the dialog is shown; a failure in either step is logged.
     */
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
            playAlarm()
        } catch (e: Exception) {
            log.error("Error: " + e.localizedMessage)
        }
    }


    /**
     * Only request code 100 with RESULT_OK is handled, and data is assumed non-null there. A
     * non-null coaching extra opens the Coaching tab on its required drivers list; results from
     * the settings screens, started with code 0, are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            val coachingStatus = data!!.getStringExtra("coaching")
            if (coachingStatus != null) {
                //send coaching page view event to firebase
                EventTracker.trackFirebaseEvent("Requiring_driver_coaching")
                showDriversWithRequiredCoaching()
            }
        }
    }

    /**
     * Java-style getters for the fragments that read the toolbars as getAboveToolbar() and
     * getMainToolbarArea().
     */
    fun getAboveToolbar(): PercentRelativeLayout? = aboveToolbar

    fun getMainToolbarArea(): FrameLayout? = mainToolbarArea

    /**
     * Both progress helpers only dismiss the shared progress bar; the redeem-country coroutine
     * calls them before and after the request.
     */
    private fun hideRedeemCountryProgress() {
        dismissProgressBar()
    }

    private fun finishRedeemCountryUpdate() {
        dismissProgressBar()
    }

    /**
     * Failed responses and thrown errors reach separate handlers, so each case can take its own
     * route to the rewards screen.
     */
    private fun showRedeemCountryUpdateFailure() {
        openRewardsAfterCountryUpdateFailure()
    }

    private fun showRedeemCountryUpdateError() {
        openRewardsAfterCountryUpdateError()
    }

}
