package com.zenlara.mentor.network

import android.annotation.SuppressLint
import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.location.Location
import android.os.AsyncTask
import android.os.Build
import android.os.Handler
import android.preference.PreferenceManager
import android.text.TextUtils
import android.text.format.DateUtils
import com.zenlara.mentor.EdMentorApp
import com.zenlara.mentor.network.api.AuthGatewayManager
import com.zenlara.mentor.network.model.ChangePhonePasswordRequest
import com.zenlara.mentor.network.model.ErrorResponse
import com.zenlara.mentor.network.model.GenericResponse
import com.zenlara.mentor.network.model.UserLocation
import com.zenlara.mentor.network.model.smsModel.SmsResendCodeBody
import com.zenlara.mentor.network.tasks.NetworkTask
import com.zenlara.mentor.network.utils.NetworkUtil
import com.zenlara.mentor.receiver.MidnightAlarmReceiver
import com.zenlara.mentor.receiver.MorningLoginNotificationAlarmReceiver
import com.zenlara.mentor.util.DateUtil
import com.zenlara.telematics.api.upload.v4.model.EventRecord
import com.zenlara.telematics.api.upload.v4.model.EventType
import com.jallatec.DataCollector.dataCollector.DataCollectorDataUtil
import org.apache.log4j.Logger
import java.util.HashMap

class SessionManager {
    companion object {

        var showingSosScreen: Boolean = false

        var background: Boolean = false

        var showingCrashDetectionUi: Boolean = false

        var accessToken: String = ""

        val log: Logger = Logger.getLogger(SessionManager::class.java)
        val DEVICE_TOKEN: String = "device_token"
        var currentInstance: SessionManager? = null
            private set

        /**
         * Lazily creates the single SessionManager. The second null check inside the lock stops
         * two threads that both saw null from each creating one. EdMentorApp.context must already
         * be set, or the !! throws.
         */
        fun getInstance(): SessionManager {
            if (currentInstance == null) {
                synchronized(SessionManager::class.java) {
                    if (currentInstance == null) {
                        log.info(" create_session_manager_instance")
                        currentInstance =
                            SessionManager(EdMentorApp.context!!)
                    }
                }
            }
            return currentInstance!!
        }

        /**
         * Returns the consumer-visible device name.
         */
        @JvmStatic
        @SuppressLint("DefaultLocale")
        fun getDeviceName(): String {
            val manufacturer: String = Build.MANUFACTURER
            val model: String = Build.MODEL
            // This avoids repeating the maker name. With manufacturer "abc" and model "abc x1",
            // the result is "Abc X1". With model "x1", it is "Abc x1", because the model part is
            // not capitalized.
            return if (model.startsWith(manufacturer)) {
                capitalize(model)
            } else {
                capitalize(manufacturer) + (" " + model)
            }
        }

        /**
         * Upper-cases the first letter of each whitespace-separated word, even after leading
         * non-letters: "2nd gen" becomes "2Nd Gen". An empty string is returned as is, and null
         * throws on s!!.
         */
        private fun capitalize(s: String?): String {
            if (TextUtils.isEmpty(s)) {
                return s!!
            }
            val arr: CharArray = s!!.toCharArray()
            var capitalizeNext = true

            val phrase = StringBuilder()
            for (c in arr) {
                if (capitalizeNext && Character.isLetter(c)) {
                    phrase.append(Character.toUpperCase(c))
                    capitalizeNext = false
                    continue
                } else if (Character.isWhitespace(c)) {
                    capitalizeNext = true
                }
                phrase.append(c)
            }

            return phrase.toString()
        }

        private val TOKEN_SHAREDPREFERENCE_KEY = "auth_token"

        @JvmStatic
        fun getSavedToken(context: Context): String {
            // A missing key yields "". The result is also cached in accessToken.
            accessToken =
                PreferenceManager.getDefaultSharedPreferences(context)
                    .getString(TOKEN_SHAREDPREFERENCE_KEY, "") ?: ""
            return accessToken
        }

        @JvmStatic
        fun saveToken(context: Context, token: String) {
            // A non-empty token stamps the login time, and an empty one resets it to 0.
            // accessToken is not updated here; it changes on the next getSavedToken. apply()
            // writes asynchronously.
            if (token.isNotEmpty()) {
                getInstance().lastLoginTimeStampValue = System.currentTimeMillis()
            } else {
                getInstance().lastLoginTimeStampValue = 0
            }
            PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(TOKEN_SHAREDPREFERENCE_KEY, token).apply()
        }

        fun saveAudioCuesAndUpdateTheFlag(context: Context, flag: Boolean) {
            SessionManager.getInstance().audioCuesFlag = flag
            PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean(AUDIOCUE_FLAG_SHAREDPREFERENCE_KEY, flag).apply()
        }

        @JvmStatic
        fun setIncidentReportPhotoUploadFailedState(isFailed: Boolean) {
            PreferenceManager.getDefaultSharedPreferences(EdMentorApp.context).edit()
                .putBoolean(INCIDENT_REPORT_PHOTO_UPLOAD_FAILED_KEY, isFailed).apply()
        }

        private val INCIDENT_REPORT_PHOTO_UPLOAD_FAILED_KEY =
            "INCIDENT_REPORT_PHOTO_UPLOAD_STATE"

        val USER_PROFILE_SHAREDPREFERENCE_KEY = "user_profile"
        val USER_PROFILE_ICON_SHAREDPREFERENCE_KEY = "user_profile_icon"
        val FORCE_UPGRADE_SHAREDPREFERENCE_KEY = "force_upgrade"
        val FORCE_UPGRADE_LAST_CHECK_SHAREDPREFERENCE_KEY = "force_upgrade_check"
        private val AUDIOCUE_FLAG_SHAREDPREFERENCE_KEY = "audiocue_flag"
        val NEED_TO_UPDATE_FIREBASE_TOKEN = "need_to_update_firebase_token"
    }

    object TripsEditSingleton {
        var batchEditMap: HashMap<String, Boolean> = HashMap()
        var inViewTripId: String? = null
    }

    /**
     * Blocks on execute(), so it must not run on the main thread. It returns 200 with the body on
     * success, the HTTP code with a parsed error on failure, -3 on any exception, and -1 with no
     * network.
     */
    fun resendVerificationCode(phoneNumber: String): GenericResponse {

        var genResponse: GenericResponse

        if (isNetworkAvailable()) {
            try {

                val response =
                    authGatewayManager!!.resendSms(SmsResendCodeBody("MOBILE", phoneNumber))
                        .execute()
                if (response.isSuccessful) {
                    genResponse =
                        GenericResponse(true, 200, "", response.body())
                } else {

                    log.error("resend verification code - failed with error code:" + response.code())

                    val errorResponse: ErrorResponse? =
                        NetworkUtil.getErrorResponse(response.errorBody())
                    genResponse = GenericResponse(false, response.code(), "", errorResponse)
                }
            } catch (e: Exception) {
                log.error("resend verification code - runtime exception :" + e.message)
                genResponse = GenericResponse(false, -3, e.message, null)
            }
        } else {
            log.error("resend verification code" + " - no internet")
            genResponse = GenericResponse(
                false, -1,
                "no internet", null
            )

        }
        return genResponse
    }

    /**
     * Always true.
     */
    fun showFourOneErrorMessage(): Boolean {
        return true
    }

    /**
     * Does nothing unless the entitlement asks for login reminders. Any scheduling exception is
     * logged and leaves whatever alarms are already set.
     */
    private fun addLoginReminderNotificationIfNeeded() {
        if (EntitlementManager.getInstance().shouldRemindLogin()) {
            try {
                //this is next Login reminder alarm
                val currentTimeStamp = System.currentTimeMillis()
                SessionManager.log.info("addLoginReminderNotificationIfNeeded - Login Notification, Adding Login Notification current time: $currentTimeStamp")
                // On a weekend, neither of today's hours applies, so both reminders go to the next
                // working day.
                if (DateUtil.isWeekEnd()) {
                    setLoggingReminderAlarm(DateUtil.getNextWorkingDayMorningWithGivenHour(8), true)
                    setLoggingReminderAlarm(DateUtil.getNextWorkingDayMorningWithGivenHour(14), false)
                } else {

                    // On a weekday before 08:00, both of today's alarms are set. Between 08:00 and
                    // 14:00, only the 14:00 one is set. After 14:00, both are moved to the next
                    // working day.
                    if (System.currentTimeMillis() < DateUtil.getTodayTimeStampWithGivenHour(8)) {
                        //the time now is before the first alarm
                        setLoggingReminderAlarm(DateUtil.getTodayTimeStampWithGivenHour(8), true)
                        setLoggingReminderAlarm(
                            DateUtil.getTodayTimeStampWithGivenHour(14),
                            false
                        )
                    } else if ((System.currentTimeMillis() < DateUtil.getTodayTimeStampWithGivenHour(14))) {
                        //the time is before the second alarm
                        setLoggingReminderAlarm(DateUtil.getTodayTimeStampWithGivenHour(14), false)
                    } else {
                        //both alarms passed today, let's create for the next working day
                        setLoggingReminderAlarm(DateUtil.getNextWorkingDayMorningWithGivenHour(8), true)
                        setLoggingReminderAlarm(DateUtil.getNextWorkingDayMorningWithGivenHour(14), false)
                    }
                }

            } catch (e: Exception) {

                SessionManager.log.error("addLoginNotificationIfNeeded - Failed to set the login notification, " + e.localizedMessage)

            }
        }
    }

    private fun setLoggingReminderAlarm(wakeupTime: Long, morning: Boolean) {
        SessionManager.log.info(
            "LoggingReminderAlarm - Login Notification, set Logging Reminder Alarm to:[" + wakeupTime + "], " + DateUtil.getDayMonthYearAndTime(wakeupTime)
        )

        try {
            val alarmIntent: Intent =
                Intent(EdMentorApp.context, MorningLoginNotificationAlarmReceiver::class.java)

            alarmIntent.setPackage(EdMentorApp.context!!.packageName)

            alarmIntent.action = "com.zenlara.intent.logging.reminder.action"

            // The request codes 2211111 (morning) and 2233333 (afternoon) keep the two reminders
            // as separate PendingIntents so both can be pending at once.
            // cancelLoggingReminderAlarm must use the same codes, action and package, or it will
            // not match them.
            var requestCode = 2211111
            if (!morning) {
                requestCode = 2233333
            }
            // FLAG_UPDATE_CURRENT reuses an existing PendingIntent with the same request code, so
            // scheduling again replaces that reminder's time instead of adding another.
            val pendingIntent = PendingIntent.getBroadcast(
                EdMentorApp.context,
                requestCode,
                alarmIntent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
            val manager =
                EdMentorApp.context!!.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            // To show the alarm even in idle mode.
            manager.setAndAllowWhileIdle(
                AlarmManager.RTC_WAKEUP,
                wakeupTime,
                pendingIntent
            )
        } catch (e: Exception) {
            SessionManager.log.error("LoggingReminderAlarm - Failed to add Logging Reminder Alarm " + e.localizedMessage)

        }
    }

    fun cancelLoggingReminderAlarm() {

        try {

            SessionManager.log.info(
                ("LoggingReminderAlarm - Login Notification, removing Logging Reminder Alarm in:[" + System.currentTimeMillis() + "]")
            )

            val alarmIntent =
                Intent(EdMentorApp.context, MorningLoginNotificationAlarmReceiver::class.java)
            alarmIntent.setPackage(EdMentorApp.context!!.packageName)
            alarmIntent.action = "com.zenlara.intent.logging.reminder.action"

            val pendingIntent = PendingIntent.getBroadcast(
                EdMentorApp.context, 2211111,
                alarmIntent, PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
            val pendingIntent2nd =
                PendingIntent.getBroadcast(
                    EdMentorApp.context, 2233333,
                    alarmIntent, PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
            val manager =
                EdMentorApp.context!!.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            // Both the PendingIntent and the AlarmManager entry are cancelled, so neither a stored
            // alarm nor the intent itself can fire afterwards.
            pendingIntent.cancel()
            pendingIntent2nd.cancel()
            manager.cancel(pendingIntent)
            manager.cancel(pendingIntent2nd)
        } catch (e: Exception) {
            SessionManager.log.error("LoggingReminderAlarm - Failed to cancel Logging Reminder Alarm " + e.localizedMessage)
        }
    }

    /**
     * This has the same blocking call and the same result codes as resendVerificationCode: 200,
     * the HTTP code, -3 or -1.
     */
    fun resetPasswordBySms(
        phoneNumber: String,
        verificationCode: String,
        password: String
    ): GenericResponse {
        var genResponse: GenericResponse
        if (isNetworkAvailable()) {
            try {
                val changePasswordObj: ChangePhonePasswordRequest = ChangePhonePasswordRequest(
                    password,
                    verificationCode,
                    phoneNumber
                )

                val response =
                    authGatewayManager!!.resetPhoneLoggingPassword(changePasswordObj)
                        .execute()
                if (response.isSuccessful) {
                    genResponse =
                        GenericResponse(true, 200, "", response.body())
                } else {
                    log.error("checking verification code - failed with error code:" + response.code())

                    val errorResponse: ErrorResponse? =
                        NetworkUtil.getErrorResponse(response.errorBody())
                    genResponse = GenericResponse(false, response.code(), "", errorResponse)
                }
            } catch (e: Exception) {
                log.error("checking verification code - runtime exception :" + e.message)
                genResponse = GenericResponse(false, -3, e.message, null)
            }
        } else {
            log.error("checking verification code" + " - no internet")
            genResponse = GenericResponse(
                false, -1,
                "no internet", null
            )

        }
        return genResponse
    }

    fun handleRetrofitErrors(row: okhttp3.Response, code: Int) {
        try {
            // Only the part after the first 50 characters is logged. For example, an 80-character
            // URL logs its last 30 characters, and a URL of 50 characters or fewer is logged
            // whole.
            val urlEndPoint: String =
                if (row.request().url().toString().length > 50) row.request()
                    .url().toString().substring(50) else row.request().url().toString()
            // A 401 marks the access token as expired on the shared instance. Every other code is
            // only logged.
            if (code == 401) {
                getInstance().setAccessTokenExpired(true)

                log.error("Token has been expired for $urlEndPoint")
            } else {
                log.error("Error in calling Api:$urlEndPoint, with error code: $code")
            }
        } catch (e: Exception) {
            log.error("Error in calling Api:" + e.localizedMessage)
        }
    }

    private var authGatewayManager: AuthGatewayManager? = null
    var lastLocationUpdateTimestamp: Long = 0
    var lastErsCoverageCountryUpdateTimestamp: Long = 0

    fun isNeedToForceUpgrade(): Boolean {
        return PreferenceManager.getDefaultSharedPreferences(EdMentorApp.context).getBoolean(
            FORCE_UPGRADE_SHAREDPREFERENCE_KEY, false
        )
    }

    fun updateLocation(newLocation: Location?, isTrackingTrip: Boolean) {
        try {
            val currentTimeStamp = System.currentTimeMillis()

            // only updating every 3 minutes
            if (newLocation != null && currentTimeStamp - lastLocationUpdateTimestamp > 3 * 1000 * 60) {
                // In dev builds with debugLocation on, the stored location is left alone, but the
                // timestamp still advances and the midnight check still runs.
                if (!getInstance().isDev || !getInstance().debugLocation) {
                    userLastLocation = UserLocation(newLocation.latitude, newLocation.longitude)
                    // Reset to 0 whenever the stored location is replaced.
                    lastErsCoverageCountryUpdateTimestamp = 0
                }
                lastLocationUpdateTimestamp = currentTimeStamp
                checkForLocationUpdates(isTrackingTrip)

            }
        } catch (e: Exception) {
        }
    }

    private fun checkForLocationUpdates(isTracking: Boolean) {
        try {
            if (EntitlementManager.getInstance().isShiftBase()) {
                checkForMidnightForShiftbase()

            }

        } catch (e: Exception) {
            log.error("updateLocation - Failed to use the location data, " + e.localizedMessage)
        }
    }

    private fun checkForMidnightForShiftbase() {
        // check if It passed midnight
        if (DateUtil.isTimeBeforeTodayMidnight(getInstance().lastLoginTimeStampValue)) {
            log.info("updateLocation - It passed midnight shift base since last logging")
            val autoStart = EntitlementManager.getInstance().isAutoStart()
            if (autoStart) {
                log.info("updateLocation - is Auto Start true")
                // This check makes the midnight trip split run once. The auto-start time is
                // recorded before the async end-and-restart, so a later location update takes the
                // warn branch.
                if (MidnightAlarmReceiver.shouldEndTheTripBecauseOfMidnight()) {
                    MidnightAlarmReceiver.setLastAutoStartTime()
                    endCurrentTripAndStartNewTrip()

                } else {
                    log.warn("Already the midnight was handled!!")
                }
            } else {
                val shouldLogout = EntitlementManager.getInstance().shouldLogoutInMidnight()
                if (shouldLogout) {
                    log.info("updateLocation - midnight logout is true")
                    // Set before the async end-trip call, so the flag is already visible when the
                    // logout path runs.
                    getInstance().midnightForceOut = true
                    getEndTripSessionIdAndLogout()
                } else {
                    log.info("updateLocation - Stating finishing the trip for Shift base users and no logout")

                    getEndTripSessionIdAndEndTrip()

                }

            }
        }
    }

    /**
     * This runs the same call as endCurrentTripAndStartNewTrip.
     */
    private fun getEndTripSessionIdAndEndTrip() {
        NetworkTask.EndTripSessionNetworkCallWithNoProgressbar {
            getInstance().stopManualTripAndStartTripWithGettingSessionId()
        }.executeOnExecutor(
            AsyncTask.THREAD_POOL_EXECUTOR, *arrayOfNulls(
                0
            )
        )
    }

    private fun getEndTripSessionIdAndLogout() {
        NetworkTask.EndTripSessionNetworkCallWithNoProgressbar {
            endTripManually()
        }.executeOnExecutor(
            AsyncTask.THREAD_POOL_EXECUTOR, *arrayOfNulls(
                0
            )
        )
    }

    private fun endCurrentTripAndStartNewTrip() {
        NetworkTask.EndTripSessionNetworkCallWithNoProgressbar {
            getInstance().stopManualTripAndStartTripWithGettingSessionId()
        }.executeOnExecutor(
            AsyncTask.THREAD_POOL_EXECUTOR, *arrayOfNulls(
                0
            )
        )
    }

    private fun endTripManually() {
        try {
            // DEVICE_REBOOT is added while the trip is still tracking, because after stopTrip
            // there is no open trip to attach it to.
            if (getInstance().isTracking) {
                getInstance().addEventBody(EventRecord(EventType.DEVICE_REBOOT))
                getInstance().stopTrip(DataCollectorDataUtil.EndTrigger.MIDNIGHT_LOGOUT)
            }
            getInstance().stopDataCollectorService()
            getInstance().processOldTrips()
            log.info("endTripManually- Stating logout process for the Shift base users, Because of Midnight passed while device off")
            // While trips are still in progress, clearing the session waits 10 s (10 * 1000 ms).
            // Otherwise it happens at once. Handler() binds to the calling thread's Looper, so
            // this must run on a thread that has one.
            if (getInstance().numberOfTripsInProgress > 0) {
                Handler().postDelayed(
                    {
                        getInstance().clearSession()
                        getInstance().broadcastReLoginRequest()
                    },
                    10 *
                            DateUtils.SECOND_IN_MILLIS
                )

            } else {
                getInstance().clearSession()
                getInstance().broadcastReLoginRequest()
            }
        } catch (e: Exception) {
            log.error("endTripManually- failed to clean the old trip")
        }
    }

}
