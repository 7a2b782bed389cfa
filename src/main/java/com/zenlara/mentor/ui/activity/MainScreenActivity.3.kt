package com.zenlara.mentor.ui.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.os.AsyncTask
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.zenlara.mentor.MentorNotification
import com.zenlara.mentor.amazon.R
import com.zenlara.mentor.cache.CachePolicyManager
import com.zenlara.mentor.network.EntitlementManager
import com.zenlara.mentor.network.SessionManager
import com.zenlara.mentor.network.api.EnvironmentManager
import com.zenlara.mentor.network.model.LocaleSetting
import com.zenlara.mentor.network.model.UserEntitlements
import com.zenlara.mentor.network.tasks.NetworkTask
import com.zenlara.mentor.network.tasks.UploadIncidentReportPhoto
import com.zenlara.mentor.network.utils.NetworkUtil
import com.zenlara.mentor.miridex.MiridexManager
import com.zenlara.mentor.ui.BackgroundTaskListener
import com.zenlara.mentor.ui.fragment.DashboardStartTasksCallback
import com.zenlara.mentor.ui.fragment.TrendsImprovementFragment
import com.zenlara.mentor.util.DateUtil
import com.zenlara.mentor.util.FileUtils
import com.zenlara.mentor.util.MentorValues
import com.zenlara.mentor.util.uiutil.DialogUtil
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.messaging.FirebaseMessaging
import com.microsoft.identity.client.IPublicClientApplication
import com.microsoft.identity.client.ISingleAccountPublicClientApplication
import com.microsoft.identity.client.PublicClientApplication
import com.microsoft.identity.client.SilentAuthenticationCallback
import com.microsoft.identity.client.exception.MsalException
import java.lang.ref.WeakReference
import java.util.Locale
import java.util.TimeZone
import org.apache.log4j.Logger
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Contains the all the fragment we need to show the fast view , Pop up, Route history, safety score Information, settings
 *
 */
class MainScreenActivity : EdBaseActivity(), CachePolicyManager.CacheUpdateListener,
    TrendsImprovementFragment.LunchTripDetail, DashboardStartTasksCallback {
    val log: Logger = Logger.getLogger(MainScreenActivity::class.java)
    private var tokenExpiryDialog: AlertDialog? = null
    private var genericAlertDialog: AlertDialog? = null
    var isWifiConnected: Boolean? = true
    var isGpsPermissionEnabled: Boolean? = false
    var isGpsOn: Boolean? = false
    var alertMsg: String? = MentorValues.getString(R.string.location_setting_disable_error_msg)
    var defaultPermissionFlag: Boolean = true
    private var locationDisclosureDialog: AlertDialog? = null
    private var localBroadcastManager: LocalBroadcastManager? = null
    /**
     * One receiver instance is created per activity and kept for every registration.
     */
    private val broadcastReceiver: BroadcastReceiver =
        MainScreenBroadcastReceiver(this@MainScreenActivity) as BroadcastReceiver

    private var beginRouteDialog: AlertDialog? = null
    private var userEntitlementsCall: Call<UserEntitlements>? = null
    @SuppressLint("StaticFieldLeak")
    private var checkCurrentViewTask: AsyncTask<*, *, *>? = null

    /**
     * These are shared by all instances of the activity, not held per screen.
     */
    companion object {
        var LAUNCH_FRAGMENT: String = ""
        var TRIP_DETAIL_ID: String = ""
    }

    private fun checkForExpiredErsUserInformation() {
        try {
            if (MiridexManager().isMiridexManagerEnabledAndReady) {
                val boschUserInformationModel =
                    SessionManager.getInstance().cacheHelper.boschUserInformation
                if (boschUserInformationModel != null) {
                    // A zero timestamp is treated as invalid and skips the prompt entirely;
                    // otherwise the elapsed time would equal the whole epoch time and always count
                    // as stale.
                    if (boschUserInformationModel.lastUpdateTime == 0L) {
                        log.error("ERS Last Update Time can not be zero!!")
                        return
                    }
                    // Despite its name, this value is elapsed milliseconds since the last ERS
                    // profile update, not days.
                    val daysPast =
                        System.currentTimeMillis() - boschUserInformationModel.lastUpdateTime

                    // 15724800000 ms = 182 days
                    if (daysPast < 15724800000L) {
                        // While the profile is younger than 182 days the snooze time is reset to
                        // 0, so as soon as it turns stale the prompt appears on the next check,
                        // because the current time is always past 0.
                        SessionManager.getInstance().setNextCheckForErsProfileUpdateTime(0)
                    } else if (System.currentTimeMillis() > SessionManager.getInstance()
                            .getNextCheckForErsProfileUpdateTime()
                    ) {
                        // The prompt needs both conditions: the profile is older than 182 days,
                        // and any snooze set by an earlier answer has run out.
                        showUserNeedToUpdateErsInformationMessage()
                    }
                }
            }
        } catch (e: Exception) {
            log.error("In checking update for ERS profile " + e.localizedMessage)
        }
    }

    private fun showUserNeedToUpdateErsInformationMessage() {
        try {
            genericAlertDialog = AlertDialog.Builder(this)
                .setTitle(R.string.update_sos_profile)
                .setMessage(R.string.would_you_like_to_update_sos_profile).setCancelable(false)
                .setPositiveButton(
                    MentorValues.getString(R.string.yes),
                    DialogInterface.OnClickListener({ dialog, which ->
                        moveErsUpdateTimeSixMonthForward()
                        // The snooze is set before the PIN screen opens, so the prompt stays away
                        // for 182 days even if the update is not finished.
                        startUserPinUi()
                    }) as DialogInterface.OnClickListener
                )
                .setNegativeButton(
                    MentorValues.getString(R.string.not_now),
                    DialogInterface.OnClickListener({ dialog, which ->
                        moveErsUpdateTimeSixMonthForward()
                    }) as DialogInterface.OnClickListener
                )
                .show()
        } catch (e: Exception) {
            log.error("Error: " + e.localizedMessage)
        }
    }

    /**
     * Both dialog answers push the next check 182 days ahead; for example, answering at time T
     * suppresses the prompt until T + 15724800000 ms.
     */
    private fun moveErsUpdateTimeSixMonthForward() {
        SessionManager.getInstance()
            .setNextCheckForErsProfileUpdateTime((System.currentTimeMillis() + 15724800000L))
    }

    /**
     * A refresh is triggered if the user information is missing, or if either its employee number
     * or its company is null.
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

    private fun showTokenExpiryDialog() {
        try {
            val tokenExpiryDate: String =
                DateUtil.getTokenExpiryDate(SessionManager.getInstance().getTokenExpiry)
            val tokenExpiryMessage: String = String.format(
                resources.getString(R.string.session_will_expire_message),
                tokenExpiryDate
            )
            val negativeButtonText: String
            // Within one day of expiry the negative button reads Cancel instead of Remind me
            // later. Both labels run the same actions.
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
                        // This records when the user was notified and schedules the next reminder
                        // alarm, so the warning comes back later.
                        SessionManager.getInstance()
                            .updateTokenExpiryNotificationDate()
                        SessionManager.getInstance()
                            .setTokenExpiryReminderAlarm()
                    }) as DialogInterface.OnClickListener
                )
                .setPositiveButton(
                    MentorValues.getString(R.string.logout),
                    DialogInterface.OnClickListener({ dialog, which ->
                        uploadTripAndLogoutIfNetworkAvailable()
                    }) as DialogInterface.OnClickListener
                )
                .show()
        } catch (e: Exception) {
        }
    }

    /**
     * The warning is never shown while a trip is being tracked.
     */
    public override fun handleNetworkConnectedState() {
        if (SessionManager.getInstance().shouldShowTokenExpired()
            && !SessionManager.getInstance().isTracking()
        ) {
            showTokenExpiryDialog()
        }
    }

    /**
     * The reference is cleared only when the dialog was showing; a dialog that is not showing
     * stays referenced.
     */
    private fun dismissTokenExpiryDialog() {
        if (tokenExpiryDialog != null) {
            if (tokenExpiryDialog!!.isShowing) {
                tokenExpiryDialog!!.dismiss()
                tokenExpiryDialog = null
            }
        }
    }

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

    private fun updateFireBaseToken() {
        if (SessionManager.getInstance().isNetworkAvailable()) {
            FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(OnCompleteListener<String>({ task ->
                    if (!task.isSuccessful) {
                        log.warn("fire_base_token_update, failed to receive the token")
                        return@OnCompleteListener
                    }
                    log.info("fire_base_token_update, update token was successful")
                    // A null or empty token is not uploaded. A valid token is uploaded on the
                    // thread pool, off the main thread.
                    if (task.result == null || task.result!!.isEmpty()) {
                        return@OnCompleteListener
                    }
                    val token = task.result

                    val uploadTokenListener: BackgroundTaskListener =
                        TokenUploadListener(this)
                    val task1 = NetworkTask.UploadTokenTask(
                        token!!, uploadTokenListener
                    )
                    task1.executeOnExecutor(
                        AsyncTask
                            .THREAD_POOL_EXECUTOR
                    )
                }) as OnCompleteListener<String?>)
        }
    }

    /**
     * A silent SSO refresh needs all of these: the environment asks for it, the company code and
     * Azure authority are non-empty, 12 hours have passed, the company is not OpenId, and the
     * network is available.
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
                                            // AzureSilentAuthCallback handles the result.
                                            application.acquireTokenSilentAsync(
                                                arrayOf<String?>("profile", "openid"),
                                                SessionManager.getInstance().azureAuthority,
                                                AzureSilentAuthCallback(
                                                    this@MainScreenActivity
                                                ) as SilentAuthenticationCallback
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
     * Failed trip uploads and processing of old in-progress trips run only with network, before
     * the entitlement check.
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
            val timeZone: String = TimeZone.getDefault().id.toString()
            // The language is the first two characters of the locale string, e.g. "en_US" gives
            // "en". The country comes separately from the locale.
            val localLang: String =
                Locale.getDefault().toString()
                    .substring(0, 2)
            val localCountry: String = Locale.getDefault().country
            val newLocaleSetting: LocaleSetting =
                LocaleSetting(timeZone, localLang, localCountry)
            // Any difference in time zone, language or country triggers a profile update.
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
        // Consumer builds skip all entitlement handling, including FNOL receiver registration and
        // photo uploads.
        if (EnvironmentManager.isConsumer()) {
            return
        }
        // Cached entitlements are applied on every call, before any network refresh and whether or
        // not the network is available.
        applyCurrentEntitlement()
        // The server is asked only when the last successful update is before today's midnight, so
        // at most one successful fetch happens per day.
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
                        // entitlementUpdateCall can return null; in that case nothing is sent and
                        // the timestamp stays old.
                        if (userEntitlementsCall != null) {
                            userEntitlementsCall!!.enqueue(object :
                                Callback<UserEntitlements?> {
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
                                            // The timestamp is written only after a non-null
                                            // successful body. Failures and empty bodies leave it
                                            // unchanged, so the next resume retries.
                                            EntitlementManager
                                                .getInstance().setTimeStamp()
                                            // This calls handleFnol a second time in the same
                                            // pass, now with the fresh entitlements, and also
                                            // refreshes circle caches.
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

    private fun applyEntitlementChanges() {
        handleFnol()
        handleCircles()
        handleWorkCircle()
    }

    /**
     * Either the work circle or the VRM coach manager entitlement needs the predefined circle
     * list.
     */
    private fun handleWorkCircle() {
        if (EntitlementManager.getInstance()
                .isWorkCircleEnable() || EntitlementManager.getInstance().isVrmCoachManagerEnabled()
        ) {
            CachePolicyManager.getInstance()
                .refreshCache(CachePolicyManager.CacheField.PREDEFINED_CIRCLE_LIST)
        }
    }

    private fun handleCircles() {
        if (EntitlementManager.getInstance().isCircleEnable()) {
            CachePolicyManager.getInstance().refreshTripRelatedCache(true)
        }
    }

    private fun applyCurrentEntitlement() {
        handleFnol()
    }

    private fun handleFnol() {
        try {
            if (EntitlementManager.getInstance().isFnolEnabled()) {
                // Register the broadcast receiver only when FNOL is enabled
                if (localBroadcastManager != null) {
                    // The filter is built from the current entitlements. Because this branch
                    // requires FNOL, it always contains at least REPORT_DELETED.
                    localBroadcastManager!!.registerReceiver(broadcastReceiver, intentFilter())
                }
                // The upload-failure message is shown once, and then the flag is cleared. In that
                // same pass the upload service is not started, even if photos are pending.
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
     * This returns true exactly when intentFilter() would add at least one action.
     */
    private fun isNeedToListenLocalBroadCast(): Boolean {
        return (EntitlementManager.getInstance()
            .isFnolEnabled() || EntitlementManager.getInstance()
            .shouldRemindEndTripBeforeMidnight())
    }

}
