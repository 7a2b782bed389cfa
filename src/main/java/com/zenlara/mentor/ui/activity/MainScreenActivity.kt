package com.zenlara.mentor.ui.activity

import android.app.AlarmManager
import android.app.AlertDialog
import android.app.PendingIntent
import android.app.ProgressDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import android.provider.Settings
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.zenlara.mentor.EdMentorApp
import com.zenlara.mentor.amazon.R
import com.zenlara.mentor.cache.CachePolicyManager
import com.zenlara.mentor.custom.NumberIndicator
import com.zenlara.mentor.dvcr.ui.ListDamageReportActivity
import com.zenlara.mentor.network.EntitlementManager
import com.zenlara.mentor.network.SessionManager
import com.zenlara.mentor.network.model.Redeem
import com.zenlara.mentor.network.model.UserEntitlements
import com.zenlara.mentor.network.utils.NetworkUtil
import com.zenlara.mentor.receiver.MorningLoginNotificationAlarmReceiver
import com.zenlara.mentor.ui.fragment.DashboardStartTasksCallback
import com.zenlara.mentor.ui.fragment.TrendsImprovementFragment
import com.zenlara.mentor.util.DateUtil
import com.zenlara.mentor.util.FileUtils
import com.zenlara.mentor.util.uiutil.DialogUtil
import com.microsoft.identity.client.IPublicClientApplication
import com.microsoft.identity.client.ISingleAccountPublicClientApplication
import com.microsoft.identity.client.PublicClientApplication
import com.microsoft.identity.client.exception.MsalException
import com.zhy.android.percent.support.PercentRelativeLayout
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.apache.log4j.Logger
import retrofit2.Call
import java.io.File
import java.io.Serializable
import java.lang.ref.WeakReference

class MainScreenActivity : EdBaseActivity(), CachePolicyManager.CacheUpdateListener, TrendsImprovementFragment.LunchTripDetail, DashboardStartTasksCallback {

    /* views from layout */
    private var mainToolbarArea: FrameLayout? = null
    private var mainFrameLayout: FrameLayout? = null
    private var aboveToolbar: PercentRelativeLayout? = null
    private var toolbar: View? = null

    private var tripsView: View? = null
    private var tripsText: TextView? = null
    private var tripsButton: ImageView? = null

    private var dashboardView: View? = null
    private var dashboardText: TextView? = null
    private var dashboardButton: ImageView? = null

    private var playlistView: View? = null
    private var playlistText: TextView? = null
    private var playlistButton: ImageView? = null

    private var trendsView: View? = null
    private var trendsText: TextView? = null
    private var trendsButton: ImageView? = null

    private var coachingView: View? = null
    private var coachingText: TextView? = null
    private var coachingButton: ImageView? = null

    private var moreView: View? = null
    private var moreText: TextView? = null
    private var moreButton: ImageView? = null

    private var dashboardFragment: Fragment? = null
    private var tripsFragment: Fragment? = null
    private var playlistFragment: Fragment? = null
    private var trendsFragment: Fragment? = null
    private var coachingFragment: Fragment? = null
    private var moreFragment: Fragment? = null

    private var fm: FragmentManager? = null
    private var fragment: Fragment? = null

    private var playListIndicator: NumberIndicator? = null
    private var moreIndicator: NumberIndicator? = null
    private var tripIndicator: NumberIndicator? = null

    private var currentFragment: MainFragmentType? = null
    private var currentEmptyFragment: EmptyContentType? = null
    private var tripDetailId: String? = null

    private var tokenExpiryDialog: AlertDialog? = null
    private var forceLogout: AlertDialog? = null
    private var noNetworkAlertDialog: AlertDialog? = null
    private var locationDisclosureDialog: AlertDialog? = null
    private var batteryOptimizationDialog: AlertDialog? = null

    private var progressDialog: ProgressDialog? = null

    private var beginRouteDialog: AlertDialog? = null
    private var isShowingBeginRouteDialog: Boolean = false

    // variable to read and store the redBar data for display
    private var redBarText: TextView? = null

    private var genericAlertDialog: AlertDialog? = null
    private var localBroadcastManager: LocalBroadcastManager? = null

    var progressBar: AlertDialog? = null

    private val requestMultiplePermissions =
            registerForActivityResult(
                    ActivityResultContracts.RequestMultiplePermissions()) { permissions ->
                onMultiplePermissionsResult(permissions)
            }

    private val requestPermissionLauncher = registerForActivityResult(
            ActivityResultContracts.RequestPermission()
    ) { isGranted: Boolean ->
        onPermissionResult(isGranted)
    }

    private val broadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // A null action becomes the string "null" here and falls through to the else branch.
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

    override fun startBarcodeReaderOrOcr(startFromDvcr: Boolean) {
        // With DVCR enabled, the previous report directory is removed recursively before a new
        // capture starts, so files from an earlier report are gone.
        if (EntitlementManager.getInstance().isDvcrEnabled) {

            // Throws if the application instance is null.
            val reportPath = EdMentorApp.getInstance()!!.reportPath
            val file = File(reportPath)
            FileUtils.deleteDirectoryAndFileRecursively(file)
        }
        when {
            // The VIN-validation entitlement selects barcode scanning. Otherwise license OCR is
            // used.
            EntitlementManager.getInstance().shouldVinValidated() -> startBarCodeReader(startFromDvcr)
            else -> startLicenseOcr(startFromDvcr)
        }
    }

    override fun showRedeemCountrySelectionUi() {
        val redeemCountryList = SessionManager.getInstance().cacheHelper.getRedeemCountryList()
        // A null list and an empty cached list both trigger a fetch. Any cached entry skips
        // straight to selection.
        if (redeemCountryList == null || redeemCountryList.isEmpty()) {
            progressBar = DialogUtil.progressBarBuilder(WeakReference(this))
            CoroutineScope(Dispatchers.IO).launch {
                try {
                    // With no network there is no fetch: a default country is set and the rewards
                    // screen opens instead of country selection.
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
                        // This read happens on the IO dispatcher, so a blocking request stays off
                        // the main thread.
                        val redeemCountriesList = SessionManager.getInstance().redeemCountriesList

                        if (redeemCountriesList.isSuccessful) {
                            try {
                                // The cast checks only that the object is a List, so element types
                                // are not verified at this point. A non-list throws
                                // ClassCastException, which the catch below absorbs.
                                SessionManager.getInstance().cacheHelper.setRedeemCountryList(redeemCountriesList.responseObject as List<Redeem>)
                                startCountrySelectionForRedeem()

                            } catch (e: Throwable) {
                                // a failure while storing the list or opening the selection is ignored
                            }
                        } else {
                            log.error("Failed to update Reward Supported countries!!, ${redeemCountriesList.status}")
                            withContext(Dispatchers.Main) {
                                showRedeemCountryUpdateFailure()
                            }
                        }

                    } catch (e: Exception) {
                        log.error("Failed to update Reward Supported countries!!. ${e.localizedMessage}")
                    }
                    // This runs after both the success and the failure paths of the inner block,
                    // but never after the no-network early return above.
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

    override fun showAccidentInfoPage() {
        val intent = Intent(this, InformationActivity::class.java)
        intent.putExtra("title", "")
        intent.putExtra("chinese_device", false)
        intent.putExtra("is_accident_reporting", true)
        startActivity(intent)
    }

    private fun startCountrySelectionForRedeem() {
        val intent = Intent(this, SmsCountrySelectionActivity::class.java)
        intent.putExtra("user_phone_country_target", "REWARD_SUPPORTED_COUNTRY")
        startActivity(intent)
    }

    /**
     * This enum and MainFragmentType list the same tabs in different orders, so their ordinals do
     * not correspond.
     */
    enum class EmptyContentType {
        DASHBOARD,
        TRIPS,
        TRENDS,
        PLAYLIST,
        COACHING,
        MORE
    }

    enum class MainFragmentType : Serializable {
        MORE,
        TRIPS,
        PLAYLIST,
        TRENDS,
        DASHBOARD,
        COACHING
    }

    /**
     * The receiver and callbacks above only use this after construction, so declaring it below
     * them works.
     */
    val log: Logger = Logger.getLogger(MainScreenActivity::class.java.simpleName)

    /**
     * This reference is read once at construction. Later reads elsewhere in this class go back to
     * SessionManager.
     */
    private var cacheHelper = SessionManager.getInstance().cacheHelper
    private var cacheFields: ArrayList<CachePolicyManager.CacheField>? = ArrayList()

    private var showProgress = true

    private var userEntitlementsCall: Call<UserEntitlements>? = null

    companion object {
        var LAUNCH_FRAGMENT = "Launch_fragment"
        var TRIP_DETAIL_ID = "trip_detail_id"
    }

    private fun startBarCodeReader(startFromDvcr: Boolean) {
        val intent = Intent(this, BarcodeCaptureActivity::class.java)
        // The request code travels as an extra, not through startActivityForResult, so no result
        // comes back to this activity.
        intent.putExtra(BarcodeCaptureActivity.request_code, 3000)
        intent.putExtra("startFromDvcr", startFromDvcr)
        startActivity(intent)
    }

    override fun startLicenseOcr(startFromDvcr: Boolean) {
        val intent = Intent(this, CameraActivity::class.java)
        intent.putExtra("startFromDvcr", startFromDvcr)
        startActivity(intent)
    }

    override fun startPostDvcr() {
        startActivity(Intent(this, PostCheckActivity::class.java))
    }

    override fun startLaunchActivity() {
        startActivity(Intent(this, LaunchActivity::class.java).apply {
            // CLEAR_TASK with NEW_TASK empties the whole back stack, including this activity, so
            // Back cannot return here.
            flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        })
    }

    override fun showInsuranceActivity(fromPage: String) {
        val intent = Intent(this, InsuranceActivity::class.java)
        intent.putExtra("Campaign_id", fromPage);
        startActivity(intent)
    }


    override fun showUserNeedHelpActivity(reason: String) {
        val intent = Intent(this, UserNeedHelpActivity::class.java)
        intent.putExtra("help_page_initializer", reason)
        startActivity(intent)
    }

    override fun startUserPinUi() {
        // Without SOS consent the PIN screen is not opened, and the consent check runs instead.
        if (SessionManager.getInstance().userGaveConsentForSos) {
            val intent = Intent(this, BoschAccessCodeActivity::class.java)
            intent.putExtra("update_bosch_pin", false)
            startActivity(intent)
        } else {
            checkConsentAndShowDialogIfNeedIt()
        }
    }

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

    override fun startWorkHourUi() {
        // A failure to launch, such as ActivityNotFoundException, is logged instead of crashing
        // the activity.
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

    override fun requestGpsEnabled() {
        startActivityForResult(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 0)
    }

    override fun scheduleLoginReminder() {
        log.info("schedule Login Reminder for:" + DateUtil.getNextWorkingDayMorning())
        val intent = Intent(this, MorningLoginNotificationAlarmReceiver::class.java)
        // The package and the fixed action are part of PendingIntent matching. Changing either
        // yields a different PendingIntent, so an alarm scheduled earlier would no longer be
        // replaced by this one.
        intent.setPackage(packageName)
        intent.action = "com.zenlara.intent.dummy.action"

        // Both branches build the same PendingIntent. With request code 0 and an identical intent,
        // FLAG_UPDATE_CURRENT reuses the existing target, and set() with it replaces any earlier
        // alarm, so repeated calls leave a single reminder.
        val sender = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PendingIntent.getBroadcast(this, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

        } else {
            PendingIntent.getBroadcast(this, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        }

        val alarmManager = getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // RTC_WAKEUP takes wall-clock milliseconds and wakes the device. On newer API levels set()
        // may deliver somewhat later than the given time.
        alarmManager.set(AlarmManager.RTC_WAKEUP, DateUtil.getNextWorkingDayMorning(), sender)
    }

    override fun startWebView(url: String, title: String) {
        startActivity(EdWebViewActivity.getWebViewActivityIntentForURL(this, url, title))
    }

    @Suppress("DEPRECATION")
    override fun logoutAzure() {
        try {
            // A fresh client is created from the raw config on every logout, and the sign-out
            // result goes to LogoutSignOutCallback.
            PublicClientApplication.createSingleAccountPublicClientApplication(this, R.raw.auth_config_single_account, object : IPublicClientApplication.ISingleAccountApplicationCreatedListener {
                override fun onCreated(application: ISingleAccountPublicClientApplication) {
                    application.signOut(LogoutSignOutCallback(this@MainScreenActivity))
                }

                // If the client cannot be created, cookies and cache are still cleared so the
                // local session ends.
                override fun onError(exception: MsalException) {
                    log.error("Failed to create Azure client, ${exception.localizedMessage}")
                    SessionManager.getInstance().clearCookiesAndCache(this@MainScreenActivity)
                }
            })
        } catch (e: Exception) {
            // Exceptions thrown synchronously during creation are only logged, and nothing is
            // cleared in that case.
            log.error("Failed to create Azure", e)
        }
    }

}
