package com.zenlara.mentor.network

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.AsyncTask
import android.os.Handler
import android.os.Looper
import android.preference.PreferenceManager
import android.util.Base64
import com.zenlara.mentor.EdMentorApp
import com.zenlara.mentor.MentorNotification
import com.zenlara.mentor.network.api.AuthGatewayManager
import com.zenlara.mentor.network.api.EnvironmentManager
import com.zenlara.mentor.network.model.RemoveAccessTokenBody
import com.zenlara.mentor.network.tasks.NetworkTask
import com.zenlara.mentor.receiver.EndShiftBaseTripReminderReceiver
import com.zenlara.mentor.receiver.MidnightAlarmReceiver
import com.zenlara.mentor.tripfiles.MentorTripFilesManager
import com.zenlara.mentor.ui.activity.SSOLoginActivity
import com.zenlara.mentor.util.DateUtil
import com.jallatec.DataCollector.dataCollector.DataCollectorDataUtil
import com.jallatec.DataCollector.sensors.location.GPSListener
import org.apache.log4j.Logger
import org.json.JSONObject

/**
 * Most methods go through getInstance() rather than this, so flags, session and trip state are
 * read and written on the shared instance, whichever object the call is made on.
 */
class SessionManager {
    private var authGatewayManager: AuthGatewayManager? = null
    private var mentorTripFilesManager: MentorTripFilesManager? = null

    /**
     * Construction throws if the application context is not yet available.
     */
    private val applicationContext: Context = EdMentorApp.getContext()!!

    private var isFirstTimeLoggingWithNoTrip : Boolean = false

    private var companyId: String? = null

    private var companyDistributor: String? = null

    private var userId: String = ""

    // Company name taken from the access token
    private var userCompanyName: String? = null

    private var mUserAcceptPrivacyConsent = false

    // Reads the company name from the payload part of the JWT access token
    private fun setCompanyCodeLiteFromToken() {
        try {
            // The token splits into header, payload and signature. With fewer than two parts this
            // throws, and the catch leaves an empty company name.
            val split = accessToken.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            val JWTEncoded = split[1]
            val body = Base64.decode(JWTEncoded, Base64.NO_WRAP)
            val bodyString = String(body, Charsets.UTF_8)
            val jsonObject = JSONObject(bodyString)
            val vrmUser = jsonObject.getJSONObject("vrmUser")
            // A missing "vrmUser" or "company", bad Base64 or bad JSON all fall to the catch.
            // After a call the name is never null.
            userCompanyName = vrmUser.getString("company")
        } catch (e: Exception) {
            log.error("setEidFromToken error $e")
            userCompanyName = ""
        }
    }

    fun setCompanyIdFromToken() {
        try {
            // Any failure leaves an empty string rather than null; the distributor below does the
            // same.
            companyId = getCompanyIdFromJson()
        } catch (e: Exception) {
            companyId = ""
        }
    }

    fun setCompanyDistributorFromToken(){
        try {

            companyDistributor = getCompanyDistributorFromJson()
        } catch (e: Exception) {
            companyDistributor = ""
        }
    }

    fun resetFailedLoginCounter(currentTimeStamp: Long) {
        // Both counter methods write the timestamp together with the count.
        getInstance().setLastFailedLoginTimeStamp(currentTimeStamp)
        getInstance().setNumberOfFailedLogin(0)
    }

    fun increaseFailedLoginCounter(currentTimeStamp: Long) {
        getInstance().setLastFailedLoginTimeStamp(currentTimeStamp)
        getInstance().setNumberOfFailedLogin(getInstance().getNumberOfFailedLogin() + 1)
    }

    /**
     * Pair type, session id and VIN are stored before the service and collector start.
     */
    @Throws(GPSListener.NoGPSDeviceException::class)
    fun startManualTripWithNoParing(sessionId: String, vin: String) {
        log.info("Start a manual trip with session id:$sessionId and vin:$vin")
        getInstance().setPairType("PHONE")
        getInstance().setSessionId(sessionId)
        getInstance().setVin(vin)
        getInstance().startDataCollectorService()
        getInstance().startDataCollector(getInstance().userId)
    }

    fun startManualTripWithNoVin() {
        log.info("Start a manual trip with session id:" + getInstance().getSessionId() + ", TimeStamp:" + System.currentTimeMillis())
        getInstance().setPairType("PHONE")
        getInstance().startDataCollectorService()
        getInstance().startDataCollector(getInstance().userId)
        registerMidnightScheduleUpdate()
        getInstance().setLastLoginTimeStampValue(System.currentTimeMillis())
    }

    fun stopManualTripAndStartTripWithGettingSessionId() {

        // The running manual trip is ended with MIDNIGHT_LOGOUT only if one is in progress. Old
        // trips are processed either way before the new trip starts.
        if (getInstance().isManualTripInProgress()) {
            log.info("stopManualTripAndStartTripWithGettingSessionId - Stop last trip")
            getInstance().stopTrip(DataCollectorDataUtil.EndTrigger.MIDNIGHT_LOGOUT)
        }
        log.info("stopManualTripAndStartTripWithGettingSessionId - processing old trips..")
        getInstance().processOldTrips()

        try {
            // The new trip starts 60_000 ms (one minute) later on the main thread. If posting
            // throws, it starts at once instead.
            Handler(Looper.getMainLooper()).postDelayed({
                log.info("stopManualTripAndStartTripWithGettingSessionId - Stating a new Trip with one minute delay!")
                startNewManualTripWithGettingTripSession()
            }, 60000)
        } catch (e: Exception) {
            log.error("Failed to add a delay to start the new trip!, " + e.localizedMessage)
            startNewManualTripWithGettingTripSession()
        }
    }

    fun startNewManualTripWithGettingTripSession() {
        // THREAD_POOL_EXECUTOR runs this in parallel with other AsyncTasks instead of queuing it
        // on the serial default.
        NetworkTask.StartTripSessionWithHandlingNetworkFailTaskNoProgressbar(StartNewTripListener()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    fun stopManualTripWithNoDvcr() {
        log.info("End the manual trip with session id:" + getInstance().getSessionId())
        getInstance().stopTrip(DataCollectorDataUtil.EndTrigger.MANUAL_END)
        // The session id is reset to an empty string, not null, only after stopTrip has run.
        getInstance().setSessionId("")
        getInstance().stopDataCollectorService()
        getInstance().unregisterEndRouteNotification()
        MentorNotification.hideEndShiftNotification()
    }

    fun shouldShowLocationDisclousre(): Boolean{
       return EntitlementManager.getInstance().isShiftBase() && (EnvironmentManager.isDdpApp() || EnvironmentManager.isAmazon())
    }

    /**
     * Returns true only for a successful response status. No network, a null authGatewayManager,
     * any exception or an error status all give false.
     */
    fun invalidateAccessToken(userAccessToken: String): Boolean {
        var isSuccess = false
        try {
            if (isNetworkAvailable()) {
                // The header keeps the "Bearer " prefix while the body gets the bare token.
                // removePrefix returns the string unchanged when the prefix is absent.
                val currentAccessToken = userAccessToken.removePrefix("Bearer ")
                val call = authGatewayManager?.invalidatedAccessToken(userAccessToken,
                    RemoveAccessTokenBody(currentAccessToken)
                )
                // execute() is synchronous and blocks the calling thread, so this must not run on
                // the main thread.
                val response = call!!.execute()
                isSuccess = response.isSuccessful
            } else {
                log.warn("No network to remove the token")
            }
        } catch (e: Exception) {
            log.error("Failed to remove the access token " + e.localizedMessage)
            isSuccess = false
        }

        return isSuccess

    }

    fun getNumberOfTripsInProgress(): Int {
        // Zero when no trip files manager is set.
        return if (mentorTripFilesManager != null) mentorTripFilesManager!!.getTripsInProgress() else 0
    }

    private fun isUserAlreadySelectUnits(): Boolean {
        // Checks only that a choice was ever stored, whatever its value.
        return PreferenceManager.getDefaultSharedPreferences(applicationContext).contains(KM_SHAREDPREFERENCE_KEY)
    }

    private fun isUserAlreadySelectAudioCues(): Boolean {
        return PreferenceManager.getDefaultSharedPreferences(applicationContext).contains(AUDIOCUE_FLAG_SHAREDPREFERENCE_KEY)
    }

    fun isUserHasScoringDefaultValue(): Boolean {
        return PreferenceManager.getDefaultSharedPreferences(applicationContext).contains("scoring_user_default_key")
    }


    fun isUserHasAutoShiftStartEndDefaultValue(): Boolean {
        return PreferenceManager.getDefaultSharedPreferences(applicationContext).contains("auto_shift_start_end_default_key")
    }

    fun isScoringTrip(): Boolean{
        // When unset, scoring is on except for shift-based products with pairing.
        return PreferenceManager.getDefaultSharedPreferences(applicationContext).getBoolean("scoring_user_default_key", !EnvironmentManager.shiftBaseProductsWithParing())
    }

    fun isAutoStartEndShitEnabled(): Boolean{
        return PreferenceManager.getDefaultSharedPreferences(applicationContext).getBoolean("auto_shift_start_end_default_key", false)
    }

    fun isUserHasDvcrDefaultValue(): Boolean {
        return PreferenceManager.getDefaultSharedPreferences(applicationContext).contains("dvcr_user_default_key")
    }

    fun isDvcrEnabled(): Boolean{
        // When unset, this follows isAmazon().
        return PreferenceManager.getDefaultSharedPreferences(applicationContext).getBoolean("dvcr_user_default_key", EnvironmentManager.isAmazon())
    }

    fun setUserScoringDefault(value: Boolean) {
        PreferenceManager.getDefaultSharedPreferences(applicationContext).edit().putBoolean("scoring_user_default_key", value).apply()
    }

    fun setUserAutoStartEndDefault(value: Boolean) {
        PreferenceManager.getDefaultSharedPreferences(applicationContext).edit().putBoolean("auto_shift_start_end_default_key", value).apply()
    }

    fun setUserDvcrDefault(value: Boolean) {
        PreferenceManager.getDefaultSharedPreferences(applicationContext).edit().putBoolean("dvcr_user_default_key", value).apply()
    }

    fun registerMidnightAlarm() {
        try {
            // The request code is the coming midnight in whole seconds, so 1_700_006_400_000 ms
            // gives 1_700_006_400, which still fits an Int. cancelCurrentMidnightSchedule
            // recomputes the same value to find this alarm.
            val requestID = (DateUtil.getComingMidnight() / 1000).toInt()
            val midnightIntent = Intent(EdMentorApp.getContext(), MidnightAlarmReceiver::class.java)
            midnightIntent.setPackage(EdMentorApp.getContext()!!.getPackageName())
            // Register, cancel and unregister all build the intent with this same receiver,
            // package and action. AlarmManager.cancel matches PendingIntents on these fields and
            // the request code, so changing one place leaves earlier alarms uncancellable.
            midnightIntent.action = "com.zenlara.intent.dummy.action"
            // Both today's and the previous day's midnight alarms are cancelled before the new one
            // is set. A repeated registration therefore leaves no second alarm for either
            // midnight.
            cancelCurrentMidnightSchedule()
            // FLAG_ONE_SHOT lets the PendingIntent fire once. Apps targeting Android 12 and later
            // must give a mutability flag such as FLAG_IMMUTABLE.
            val midnightPendingIntent = PendingIntent.getBroadcast(EdMentorApp.getContext(), requestID, midnightIntent, PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE)
            val midnightAlarmManager = EdMentorApp.getContext()!!.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            // set() is inexact from API 19 on, so delivery may come some time after midnight.
            midnightAlarmManager.set(AlarmManager.RTC_WAKEUP, DateUtil.getComingMidnight(), midnightPendingIntent)
            log.info("registerMidnightAlarm, Schedule Midnight Alarm at time:$requestID")
            registerEndRouteNotificationIfNeeded()
        } catch (e: Exception) {
            log.error("registerMidnightAlarm, Failed to add Midnight Logout Alarm because, " + e.localizedMessage)
        }

    }

    fun registerMidnightScheduleUpdate() {
        try {
            val requestID = (DateUtil.getComingMidnight() / 1000).toInt()
            val midnightIntent = Intent(EdMentorApp.getContext(), MidnightAlarmReceiver::class.java)
            midnightIntent.setPackage(EdMentorApp.getContext()!!.getPackageName())
            midnightIntent.action = "com.zenlara.intent.dummy.action"
            cancelCurrentMidnightSchedule()
            // This is the same as registerMidnightAlarm apart from FLAG_UPDATE_CURRENT and the log
            // text.
            val midnightPendingIntent = PendingIntent.getBroadcast(EdMentorApp.getContext(), requestID, midnightIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE)
            val midnightAlarmManager = EdMentorApp.getContext()!!.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            midnightAlarmManager.set(AlarmManager.RTC_WAKEUP, DateUtil.getComingMidnight(), midnightPendingIntent)
            log.info("registerMidnightScheduleUpdate, Schedule Midnight Alarm at time:$requestID")
            registerEndRouteNotificationIfNeeded()
        } catch (e: Exception) {
            log.error("registerMidnightScheduleUpdate, Failed to add Midnight Schedule Alarm because, " + e.localizedMessage)
        }
    }

    // Cancels the end-of-trip reminders still pending one and two hours before midnight
    private fun unregisterEndRouteNotification() {
        try {
            if(EntitlementManager.getInstance().shouldRemindEndTripBeforeMidnight() ) {
                val midnightIntent = Intent(EdMentorApp.getContext(), EndShiftBaseTripReminderReceiver::class.java)
                midnightIntent.setPackage(EdMentorApp.getContext()!!.getPackageName())
                midnightIntent.action = "com.zenlara.intent.dummy.action"
                val midnightAlarmManager = EdMentorApp.getContext()!!.getSystemService(Context.ALARM_SERVICE) as AlarmManager
                var alarmTime = DateUtil.getComingMidnight() - 3600000L
                val currentTime = System.currentTimeMillis()
                var numberOfAlarms = 1
                // Reminder times are midnight minus 3_600_000 ms, then minus 7_200_000 ms. Times
                // fall as the loop runs, so once one is past, the earlier one is too and the loop
                // stops. At most two are touched.
                while (alarmTime > currentTime && numberOfAlarms <= 2) {
                    // toInt keeps only the low 32 bits of the millisecond time.
                    // registerEndRouteNotificationIfNeeded converts the same way, so the request
                    // codes still line up.
                    val requestID = alarmTime.toInt()
                    val midnightPendingIntent = PendingIntent.getBroadcast(EdMentorApp.getContext(), requestID, midnightIntent, PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE)
                    try {
                        midnightAlarmManager.cancel(midnightPendingIntent)
                        log.debug("unregisterEndRouteNotification, Canceled: " + DateUtil.getFormatDateForTripDetail(alarmTime))
                    } catch (e: Exception) {
                        log.error("unregisterEndRouteNotification, Failed to Canceled: " + DateUtil.getFormatDateForTripDetail(alarmTime))
                    }
                    numberOfAlarms++
                    alarmTime = DateUtil.getComingMidnight() - 3600000L * numberOfAlarms
                }
            }
        } catch (e: Exception) {
            log.error("unregisterEndRouteNotification, Failed to remove end trip notification Alarm because, " + e.localizedMessage)
        }
    }

    private fun cancelCurrentMidnightSchedule() {
        try {
            val requestID = (DateUtil.getComingMidnight() / 1000).toInt()
            // One day is 86_400_000 ms, so this is the previous midnight's request code. An alarm
            // left from the day before is cancelled along with today's.
            val requestIDForPreviousMidnight = ((DateUtil.getComingMidnight() - 86400000L) / 1000).toInt()
            val midnightIntent = Intent(EdMentorApp.getContext(), MidnightAlarmReceiver::class.java)
            midnightIntent.setPackage(EdMentorApp.getContext()!!.getPackageName())
            midnightIntent.action = "com.zenlara.intent.dummy.action"
            val midnightPendingIntentForPreviousDay = PendingIntent.getBroadcast(EdMentorApp.getContext(), requestIDForPreviousMidnight, midnightIntent, PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE)
            val midnightPendingIntentForCurrentDay = PendingIntent.getBroadcast(EdMentorApp.getContext(), requestID, midnightIntent, PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE)

            val midnightAlarmManager = EdMentorApp.getContext()!!.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            try {
                midnightAlarmManager.cancel(midnightPendingIntentForCurrentDay)
                midnightAlarmManager.cancel(midnightPendingIntentForPreviousDay)
            } catch (e: Exception) {
                log.error("cancelCurrentMidnightSchedule, Failed to remove the current Schedule Midnight Alarm," + e.localizedMessage)
            }

        } catch (e: Exception) {
            log.error("cancelCurrentMidnightSchedule, Failed to add Midnight Schedule Alarm because, " + e.localizedMessage)
        }

    }

    // Schedules end-of-trip reminders one and two hours before midnight, skipping times already passed
    private fun registerEndRouteNotificationIfNeeded() {
        try {

            // Runs only when reminders are entitled and a trip is being tracked. Otherwise,
            // reminders already set are left in place.
            if(EntitlementManager.getInstance().shouldRemindEndTripBeforeMidnight() && getInstance().isTracking()) {
                unregisterEndRouteNotification()
                val endRouteNorificationIntent = Intent(EdMentorApp.getContext(), EndShiftBaseTripReminderReceiver::class.java)
                endRouteNorificationIntent.setPackage(EdMentorApp.getContext()!!.getPackageName())
                endRouteNorificationIntent.action = "com.zenlara.intent.dummy.action"
                val endRouteNotificationManager = EdMentorApp.getContext()!!.getSystemService(Context.ALARM_SERVICE) as AlarmManager
                var alarmTime = DateUtil.getComingMidnight() - 3600000L
                val currentTime = System.currentTimeMillis()
                var numberOfAlarms = 1
                while (alarmTime > currentTime && numberOfAlarms <= 2) {
                    val requestID = alarmTime.toInt()
                    // This ends as the count of reminders scheduled, 1 or 2. It is left unchanged
                    // when both times have already passed.
                    getInstance().numberOfClicksOnEndRouteNotification = numberOfAlarms
                    val endRouteNorificationPendingIntent = PendingIntent.getBroadcast(EdMentorApp.getContext(), requestID, endRouteNorificationIntent, PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE)
                    endRouteNotificationManager.set(AlarmManager.RTC_WAKEUP, alarmTime, endRouteNorificationPendingIntent)
                    log.debug("registerEndRouteNotificationIfNeeded, End trip Reminder Alarm times is: " + DateUtil.getFormatDateForTripDetail(alarmTime))
                    numberOfAlarms++
                    alarmTime = DateUtil.getComingMidnight() - 3600000L * numberOfAlarms
                }
            }
        } catch (e: Exception) {
            log.error("registerEndRouteNotificationIfNeeded, Failed to add end trip Alarm because, " + e.localizedMessage)
        }
    }

    private fun checkForUpgradeScenarios() {
        // Runs only when a previous version is recorded and an access token is held.
        if (getLastAppVersion() != null && getLastAppVersion()!!.length> 0 && accessToken.length > 0) {
            val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(applicationContext)
            val editor = sharedPreferences.edit()

            // Zeroed whenever this branch runs, whatever the version check below decides.
            editor.putLong("last_entitlement_checking_timestamp", 0)

            // Plain String comparison, character by character, e.g. "3.9" < "4.0".
            if (getLastAppVersion()!!.compareTo(versionNeedToHandleUpgradeToV4()) < 0) {
                log.info("App updated from below v4 version.")
                isFirstTimeLoggingWithNoTrip = true
                resetTripRelatedCache()

                // A null value removes the key from SharedPreferences.
                editor.putString("user_entitlement_key", null)
                // The scoring and DVCR defaults are set as opposites from the same product flag.
                editor.putBoolean("scoring_user_default_key", !EnvironmentManager.isDvcrEnableForThisProduct())
                editor.putBoolean("dvcr_user_default_key", EnvironmentManager.isDvcrEnableForThisProduct())
                editor.putBoolean("auto_shift_start_end_default_key", false)
            }

            editor.apply()
        }

        // Below 2.82, a user holding a token is treated as having already consented. Defender
        // builds are excluded.
        if (EnvironmentManager.shouldCheckForUserPrivacyConsent && !EnvironmentManager.isDefender() && accessToken.length > 0 && getLastAppVersion() != null && getLastAppVersion()!!.length > 0 && getLastAppVersion()!!.compareTo("2.82") < 0) {
            log.info("Check For Upgrade Scenarios, If the user already logged in,  we are assuming that the user has been already provide us the privacy consent!")
            mUserAcceptPrivacyConsent = true
            PreferenceManager.getDefaultSharedPreferences(applicationContext)
                .edit()
                .putBoolean("user_gave_privacy_consent_key", true)
                .apply()
        }
    }

    fun isEcoDrivingEnabled(): Boolean {
        var eligibleFroEco = true
        return try {
            // False when the company code is in the Ecolab list and the entitlement is off, or
            // when an exception occurs; true otherwise.
            if (SSOLoginActivity.getEcolabCompanyCode().contains(getInstance().getCompanyCode()) && !EntitlementManager.getInstance().isEcoDrivingEnable()) {
                false
            } else eligibleFroEco
        } catch (e: Exception) {
            false
        }
    }

    fun isUserScoringJustABC(): Boolean {
        return  Companion.getInstance().getCompanyCode() == "15130"
    }

    fun isBayer(): Boolean {
        return SSOLoginActivity.getBayerExtraAccidentList().contains(Companion.getInstance().getCompanyCode())
    }


    companion object {
        private val log: Logger = Logger.getLogger(SessionManager::class.java)
        /**
         * Held in the companion object, so one token is shared by all instances.
         * setCompanyCodeLiteFromToken and checkForUpgradeScenarios read it.
         */
        var accessToken: String = ""
        private val KM_SHAREDPREFERENCE_KEY: String = "km_sharedpreference_key"
        private val AUDIOCUE_FLAG_SHAREDPREFERENCE_KEY: String = "audiocue_flag_sharedpreference_key"
    }
}
