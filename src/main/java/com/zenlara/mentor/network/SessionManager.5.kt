package com.zenlara.mentor.network

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.location.Location
import android.net.ConnectivityManager
import android.os.Build
import android.preference.PreferenceManager
import com.zenlara.mentor.EdMentorApp
import com.zenlara.mentor.MentorNotification
import com.zenlara.mentor.amazon.R
import com.zenlara.mentor.cache.CacheHelper
import com.zenlara.mentor.datacollector.MentorDataCollectorHelper
import com.zenlara.mentor.eventtrack.EventTracker
import com.zenlara.mentor.network.api.EnvironmentManager
import com.zenlara.mentor.receiver.TokenExpiryAlarmReceiver
import com.zenlara.mentor.ui.activity.DebugActivity
import com.zenlara.telematics.api.model.v4.trip.TripMapRegion
import com.microsoft.identity.client.IPublicClientApplication
import com.microsoft.identity.client.ISingleAccountPublicClientApplication
import com.microsoft.identity.client.PublicClientApplication
import com.microsoft.identity.client.exception.MsalException

class SessionManager {
    private var lastUserProfileUpdateTimeStamp: Long = 0
    private var launchTimeStamp: Long = 0

    private val applicationContext: Context
    private var lastTripLat: String? = null
    private var lastTripLon: String? = null
    private var lastTripLocationProvider: String? = null
    private val cacheHelper: CacheHelper

    /**
     * Sign-out is asynchronous. Failures to create the client or to sign out are only logged, and
     * success does nothing. The catch covers only exceptions thrown before the callbacks run.
     */
    private fun logoutAzure() {
        try {
            PublicClientApplication.createSingleAccountPublicClientApplication(
                EdMentorApp.instance!!.applicationContext,
                R.raw.auth_config_single_account,
                object : IPublicClientApplication.ISingleAccountApplicationCreatedListener {
                    override fun onCreated(application: ISingleAccountPublicClientApplication) {
                        application.signOut(object : ISingleAccountPublicClientApplication.SignOutCallback {
                            override fun onSignOut() {
                            }

                            override fun onError(exception: MsalException) {
                                log.error("Failed to sign out from Azure", exception)
                            }
                        })
                    }

                    override fun onError(exception: MsalException) {
                        log.error("Failed to create Azure", exception)
                    }
                }
            )
        } catch (e: Exception) {
            log.error("Failed to create Azure", e)
        }
    }

    /**
     * Schedules one wake-up alarm for the token expiry reminder, numberOfDayToExpiry days before
     * getTokenExpiry. If that moment has already passed, the alarm fires one hour from now
     * instead. Nothing is scheduled when the token has expired or numberOfDayToExpiry is 0.
     */
    fun setTokenExpiryReminderAlarm() {
        try {
            var currentMillis = System.currentTimeMillis();
            // Alarm cannot be invoke when Time passed already.
            if (getTokenExpiry > currentMillis && Companion.instance?.numberOfDayToExpiry != 0) {
                // The day length is a Long literal, so the multiplication cannot overflow Int.
                // Example: expiry 2 days away with numberOfDayToExpiry 3 gives remindMe one day in
                // the past, so the alarm goes to now plus 3,600,000 ms.
                var remindMe = getTokenExpiry - Companion.instance?.numberOfDayToExpiry!! * (24 * 60 * 60 * 1000L)
                if (currentMillis > remindMe) {
                    currentMillis += (1 * 60 * 60 * 1000)
                } else {
                    currentMillis = remindMe
                }
                log.info("Token Expiry Notification, set Reminder Alarm to $currentMillis")
            } else {
                log.error("Time already passed")
                return
            }

            val intent = Intent(
                EdMentorApp.context,
                TokenExpiryAlarmReceiver::class.java
            )
            intent.setPackage(
                EdMentorApp.context!!.packageName
            )
            // The action is part of the intent match that PendingIntent uses. Keeping it, the
            // package and request code 0 unchanged makes each call reuse the same PendingIntent,
            // so the new alarm replaces the old one instead of adding another.
            intent.action = "com.zenlara.intent.dummy.action"

            val pendingIntent: PendingIntent =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    PendingIntent.getBroadcast(
                        EdMentorApp.context,
                        0,
                        intent,
                        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                    );
                } else {
                    PendingIntent.getBroadcast(
                        EdMentorApp.context,
                        0,
                        intent,
                        PendingIntent.FLAG_UPDATE_CURRENT
                    );
                }

            val alarmManager =
                EdMentorApp.context!!.getSystemService(Context.ALARM_SERVICE) as AlarmManager;
            // AlarmManager alarms are cleared on reboot, which is why
            // handleTokenExpiryNotificationInAppRestart arms this again.
            alarmManager.set(AlarmManager.RTC_WAKEUP, currentMillis, pendingIntent);
        } catch (ex : Exception) {
            log.error("Error, " + ex.localizedMessage)
        }
    }

    val lastCircleUserProfileUpdateTime: Long
        get() = lastUserProfileUpdateTimeStamp

    /**
     * Writes both the field and the preference; the getter reads only the field.
     */
    fun setLastCircleUserProfileUpdateTime(userProfileUpdateTimestamp: Long) {
        lastUserProfileUpdateTimeStamp = userProfileUpdateTimestamp
        PreferenceManager.getDefaultSharedPreferences(applicationContext)
            .edit().putLong(LAST_USER_PROFILE_UPDATE_TIME, userProfileUpdateTimestamp).apply()
    }

    private var firstUpdateOfDayTimeStamp: Long = 0

    val firstUpdateOfDay: Long
        get() = firstUpdateOfDayTimeStamp

    fun setFirstUpdateOfDay(updateTimeStamp: Long) {
        firstUpdateOfDayTimeStamp = updateTimeStamp
        PreferenceManager.getDefaultSharedPreferences(applicationContext)
            .edit().putLong(FIRST_UPDATE_OF_DAY, firstUpdateOfDayTimeStamp).apply()
    }

    private var lastLaunchTimeStamp: Long = 0

    val lastLaunchTime: Long
        get() = lastLaunchTimeStamp

    fun setLastLaunchTime(launchTimestamp: Long) {
        lastLaunchTimeStamp = launchTimestamp
        PreferenceManager.getDefaultSharedPreferences(applicationContext)
            .edit().putLong(LAST_LAUNCH_TIME, lastLaunchTimeStamp).apply()
    }

    fun getLaunchTime(): Long {
        return launchTimeStamp
    }

    fun setLaunchTime(launchTimestamp: Long) {
        launchTimeStamp = launchTimestamp
        PreferenceManager.getDefaultSharedPreferences(applicationContext)
            .edit().putLong(LAUNCH_TIME, launchTimeStamp).apply()
    }

    private var launchDash = false


    private var lastTripId: String? = null
    private var lastVersion: String? = null

    fun getCurrentMapRegion(): TripMapRegion? {
        val currentMapRegionInString : String? = PreferenceManager.getDefaultSharedPreferences(applicationContext)
            .getString("current_map_region_in_dev_key", "")
        // An empty stored value, or a name that matches no TripMapRegion constant (valueOf
        // throws), falls back to GLOBAL. Renaming an enum constant therefore resets stored choices
        // to GLOBAL.
        try {
            if (currentMapRegionInString != null && currentMapRegionInString.isNotEmpty())
                return TripMapRegion.valueOf(currentMapRegionInString)

        } catch (ex: Exception) {

        }
        return TripMapRegion.GLOBAL
    }

    fun setCurrentMapRegion(newRegion: TripMapRegion) {
       // Stores the enum name, so getCurrentMapRegion can read it back with valueOf.
       PreferenceManager.getDefaultSharedPreferences(applicationContext).edit()
          .putString("current_map_region_in_dev_key", newRegion.name).apply()
    }

    val lastTripLocation: Location?
        get() {
            val loc: Location?
            if (lastTripLat != null && lastTripLon != null) {
                loc = Location(lastTripLocationProvider)
                loc.latitude = lastTripLat!!.toDouble()
                loc.longitude = lastTripLon!!.toDouble()
            } else {
                loc = null
            }

            return loc
        }

    /**
     * Read directly from preferences on each access; 0 when never stored.
     */
    var lastLoginTimeStampValue: Long
        get() = PreferenceManager.getDefaultSharedPreferences(applicationContext)
            .getLong(LAST_LOGIN_TIMESTAMP, 0)
        set(timeStamp) {
            PreferenceManager.getDefaultSharedPreferences(applicationContext)
                .edit().putLong(LAST_LOGIN_TIMESTAMP, timeStamp).apply()
        }

    fun getLastCheckedTripId(): String? {
        return lastTripId
    }

    fun setLastCheckedTripId(tripId: String?) {
        lastTripId = tripId
        PreferenceManager.getDefaultSharedPreferences(applicationContext)
            .edit().putString(LAST_CHECKED_TRIP_ID_STRING, lastTripId).apply()
    }

    fun getLastAppVersion(): String? {
        return lastVersion
    }

    fun setLastAppVersion(version: String?) {
        lastVersion = version
        PreferenceManager.getDefaultSharedPreferences(applicationContext)
            .edit().putString(LAST_APP_VERSION, lastVersion).apply()
    }

    var quickTourIndex: Int
        get() = PreferenceManager.getDefaultSharedPreferences(applicationContext)
            .getInt(QUICK_TOUR_INDEX_DURING_LAUNCH, 0)
        set(index) {
            PreferenceManager.getDefaultSharedPreferences(applicationContext)
                .edit().putInt(QUICK_TOUR_INDEX_DURING_LAUNCH, index).apply()
        }

    var moreBadgeCount: Int
        get() = PreferenceManager.getDefaultSharedPreferences(applicationContext)
            .getInt(MORE_BADGE_COUNT, 0)
        set(count) {
            PreferenceManager.getDefaultSharedPreferences(applicationContext)
                .edit().putInt(MORE_BADGE_COUNT, count).apply()
        }

    var tripBadgeCount: Int
        get() = PreferenceManager.getDefaultSharedPreferences(applicationContext)
            .getInt(TRIP_BADGE_COUNT, 0)
        set(count) {
            PreferenceManager.getDefaultSharedPreferences(applicationContext)
                .edit().putInt(TRIP_BADGE_COUNT, count).apply()
        }

    var lastMessageFetchTimeStamp: Long
        get() = PreferenceManager.getDefaultSharedPreferences(applicationContext).getLong(
            LAST_MESSAGE_FETCH_TIMESTAMP, 0
        )
        set(timeStamp) {
            PreferenceManager.getDefaultSharedPreferences(applicationContext)
                .edit().putLong(LAST_MESSAGE_FETCH_TIMESTAMP, timeStamp).apply()
        }

    var lastCoachingUpdateTimeStamp: Long
        get() = PreferenceManager.getDefaultSharedPreferences(applicationContext).getLong(
            LAST_COACHING_UPDATE_TIMESTAMP, 0
        )
        set(timeStamp) {
            PreferenceManager.getDefaultSharedPreferences(applicationContext)
                .edit().putLong(LAST_COACHING_UPDATE_TIMESTAMP, timeStamp)
                .apply()
        }

    fun getAzureAuthority(): String {
        return PreferenceManager.getDefaultSharedPreferences(applicationContext)
            .getString(SSO_AZURE_AUTHORITY_KEY, "") ?: ""
    }

    fun setAzureAuthority(azureAuthorityCode: String) {
        PreferenceManager.getDefaultSharedPreferences(applicationContext).edit()
            .putString(SSO_AZURE_AUTHORITY_KEY, azureAuthorityCode).apply()
    }

    var azureRefreshTimeStamp: Long
        get() = PreferenceManager.getDefaultSharedPreferences(applicationContext).getLong(
            SSO_AZURE_LOGIN_TIME_STAMP_KEY, 0
        )
        set(azureUserId) {
            PreferenceManager.getDefaultSharedPreferences(applicationContext).edit()
                .putLong(SSO_AZURE_LOGIN_TIME_STAMP_KEY, azureUserId).apply()
        }

    fun getOpenidRefreshToken(): String {
        return PreferenceManager.getDefaultSharedPreferences(applicationContext)
            .getString(OPEN_ID_REFRESH_TOKEN, "") ?: ""
    }

    fun setOpenidRefreshToken(openIdRefreshToken: String) {
        PreferenceManager.getDefaultSharedPreferences(applicationContext).edit()
            .putString(OPEN_ID_REFRESH_TOKEN, openIdRefreshToken).apply()
    }

    fun getKeyCloakIdToken(): String {
        return PreferenceManager.getDefaultSharedPreferences(applicationContext)
            .getString(KEY_CLOAK_ID_TOKEN, ""
            ) ?: ""
    }

    fun setKeyCloakIdToken(idToken: String) {
        PreferenceManager.getDefaultSharedPreferences(applicationContext).edit()
            .putString(KEY_CLOAK_ID_TOKEN, idToken).apply()
    }

    fun getKeyCloakRefreshToken(): String {
        return PreferenceManager.getDefaultSharedPreferences(applicationContext)
            .getString(KEY_CLOAK_REFRESH_TOKEN, ""
            ) ?: ""
    }

    fun setKeyCloakRefreshToken(openIdRefreshToken: String) {
        PreferenceManager.getDefaultSharedPreferences(applicationContext).edit()
            .putString(KEY_CLOAK_REFRESH_TOKEN, openIdRefreshToken).apply()
    }

    /**
     * Defaults to enabled when never stored, as does tripMessageEnabled.
     */
    var circleMessageEnabled: Boolean
        get() = PreferenceManager.getDefaultSharedPreferences(applicationContext).getBoolean(
            CIRCLE_MSG_ENABLED, true
        )
        set(circleMsgEnabled) {
            PreferenceManager.getDefaultSharedPreferences(applicationContext)
                .edit().putBoolean(CIRCLE_MSG_ENABLED, circleMsgEnabled).apply()
        }

    var tripMessageEnabled: Boolean
        get() = PreferenceManager.getDefaultSharedPreferences(applicationContext).getBoolean(
            ENGAGE_MSG_ENABLED, true
        )
        set(engageMsgEnabled) {
            PreferenceManager.getDefaultSharedPreferences(applicationContext)
                .edit().putBoolean(ENGAGE_MSG_ENABLED, engageMsgEnabled).apply()
        }

    var defenderQuickTourIndex: Int
        get() = PreferenceManager.getDefaultSharedPreferences(applicationContext)
            .getInt("defender_quick_tour_index_during_launch", 0)
        set(index) {
            PreferenceManager.getDefaultSharedPreferences(applicationContext)
                .edit().putInt("defender_quick_tour_index_during_launch", index).apply()
        }

    private var isTokenExpiredFlag = false

    /**
     * True when whole days left is between 0 and day inclusive. The division truncates toward
     * zero, so 1.9 days left counts as 1, and a token that expired under a day ago (-0.5) counts
     * as 0, which still returns true. Any exception is logged and gives false.
     */
    fun isTokenExpiryInDay(day : Int) : Boolean {
        try {
            val daysTillExpiry: Long = howManyDaysLeftFromTokenToExpiry()
            if (daysTillExpiry in 0..day) {
                return true
            }
        } catch (e: Exception) {
            log.error("Error: " + e.localizedMessage)
        }
        return false
    }

    /**
     * 86,400,000 ms per day fits in Int; the Long difference keeps the result Long.
     */
    private fun howManyDaysLeftFromTokenToExpiry() : Long {
        return (getTokenExpiry - System.currentTimeMillis()) / (1000 * 60 * 60 * 24);
    }

    /**
     * True only when this product handles expiry notices, an access token exists, and expiry falls
     * within the current numberOfDayToExpiry window.
     */
    fun shouldShowTokenExpired(): Boolean {

        if (EnvironmentManager.shouldHandleNotifyTokenExpiryForThisProduct()) {
            // Nothing to show without an access token.
            if (Companion.instance?.accessToken.isNullOrEmpty())
                return false

            if (Companion.instance?.isTokenExpiryInDay(Companion.instance?.numberOfDayToExpiry!!)!!) {
                return true
            }
        }

        return false
    }

    /**
     * Steps the reminder threshold down 14 -> 3 -> 1 -> 0 days; any other value is left as is. At
     * 0, setTokenExpiryReminderAlarm returns early, which ends the chain of reminders.
     */
    fun updateTokenExpiryNotificationDate() {
        when(Companion.instance?.numberOfDayToExpiry) {
            14 -> {
                Companion.instance?.numberOfDayToExpiry = 3
            }
            3 -> {
                Companion.instance?.numberOfDayToExpiry = 1
            }
            1 -> {
                Companion.instance?.numberOfDayToExpiry = 0
            }
        }
    }

    /**
     * Only acts inside the 14-day window. The notification depends on the narrower current
     * threshold, but the alarm is re-armed either way. Exceptions are dropped silently.
     */
    fun handleTokenExpiryNotificationInAppRestart() {
       if (EnvironmentManager.shouldHandleNotifyTokenExpiryForThisProduct()) {
           // Nothing to schedule without an access token.
           if (Companion.instance?.accessToken.isNullOrEmpty())
               return

           try {
               if (Companion.instance?.isTokenExpiryInDay(14)!!) {
                   log.warn("Handle Token Expiry Notification In App Restart, Token expiry " + Companion.instance?.getTokenExpiry)
                   if (Companion.instance?.shouldShowTokenExpired()!!) {
                         MentorNotification.createTokenExpiryNotification()
                   }

                   Companion.instance?.setTokenExpiryReminderAlarm()
               }
           } catch (e: Exception) {

           }
       }
    }

    fun shouldLogout(): Boolean {
        return this.isTokenExpiredFlag || accessToken.isEmpty()
    }

    /**
     * The net result is true only when the access token and userId are both non-empty and the user
     * is trip-based, or shift-based with a shift trip in progress. A token without a userId is
     * logged and always gives false.
     */
    fun shouldStartDataCollectorService(): Boolean {
        var shouldStart = (instance?.accessToken!!.isNotEmpty()
                && instance?.userId!!.isNotEmpty())
                || (instance?.accessToken!!.isNotEmpty())
        if (instance?.accessToken!!.isNotEmpty() && instance?.userId!!.isEmpty())
        {
            log.info("shouldStartDataCollectorService user id is empty:" + (instance?.userId!!.isNotEmpty()))

            EventTracker.crashlyticsLog("User Id is empty for this token")
        }

        if(instance?.accessToken!!.isNotEmpty()
            && instance?.userId!!.isEmpty()) {
            shouldStart = false
        }

        val shouldStartDCSWithFreshTripFlag : Boolean ?= shouldStart && ((EntitlementManager.getInstance().isTripBase) || (EntitlementManager.getInstance().isShiftBase && instance?.isShiftBaseTripInProgress!!))
        // This expression reduces to: accessToken non-empty, userId non-empty, and
        // shouldStartDCSWithFreshTripFlag true.
        return !(! (  (instance?.accessToken!!.isNotEmpty() && instance?.userId!!.isNotEmpty() )
                || (instance?.accessToken!!.isNotEmpty())) ||
                (instance?.accessToken!!.isNotEmpty() && instance?.userId!!.isEmpty())
                || (true !=  shouldStartDCSWithFreshTripFlag))
    }

    // With DVCR enabled and no floating DVCR button, a pre-trip DVIR id is also required.
    val isShiftBaseTripInProgress: Boolean
        get() =  (EntitlementManager.getInstance().isShiftBase && (if (EntitlementManager.getInstance().isDvcrEnabled
                    && !EntitlementManager.getInstance().shouldShowFloatingDvcrButton())
                    this.sessionId.isNotEmpty() && isManualTripInProgress
                    && this.dvirPreId.isNotEmpty()
                else
                    this.sessionId.isNotEmpty() && isManualTripInProgress))

    fun setNeedToLaunchDashboard(value: Boolean) {
        launchDash = value
    }

    fun getNeedToLaunchDashboard(): Boolean {
        return launchDash
    }

    /**
     * A null list counts as empty.
     */
    fun isTripListEmpty(): Boolean {
        if (cacheHelper.mUserTripList != null && !cacheHelper.mUserTripList!!.isEmpty()) {
            return false
        }
        return true
    }

    val isTracking: Boolean
        get() = MentorDataCollectorHelper.isTracking()

    val isActiveDriving: Boolean
        get() = instance!!.isDev && DebugActivity.isInDebugModeUserDriving() || MentorDataCollectorHelper.isActiveDriving()

    fun isNetworkAvailable(): Boolean {
        val connectivityManager =
            applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetworkInfo = connectivityManager.activeNetworkInfo
        // A network that is still connecting counts as available.
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting
    }

    private var numberOfTimesUserRejectInsuranceOffer = 0

    private var nextTimeForShowingInsuranceOffer = 0L

    /**
     * Offered while insurance is enabled, the 7-day snooze has elapsed, and fewer than 3
     * rejections are recorded.
     */
    fun shouldShowInsuranceOffer(): Boolean {
        return EntitlementManager.getInstance().isInsuranceEnabled &&
                nextTimeForShowingInsuranceOffer < System.currentTimeMillis() &&
                numberOfTimesUserRejectInsuranceOffer < 3
    }

    /**
     * At 2 rejections, the next rejection reaches 3 and stops further offers.
     */
    fun isLastTimeToShowInsuranceOffer() : Boolean {
        return numberOfTimesUserRejectInsuranceOffer == 2;
    }

    /**
     * Counts one rejection and postpones the offer by 604,800,000 ms (7 days). Both values are
     * persisted in one edit.
     */
    fun setNextTimeForShowingInsuranceOffer() {
        nextTimeForShowingInsuranceOffer = System.currentTimeMillis() + 7 * 24 * 60 * 60 * 1000L
        numberOfTimesUserRejectInsuranceOffer++
        PreferenceManager.getDefaultSharedPreferences(applicationContext)
            .edit()
            .putInt(
                "number_of_times_user_reject_insurance_offer",
                numberOfTimesUserRejectInsuranceOffer
            )
            .putLong("next_time_for_showing_insurance_offer", nextTimeForShowingInsuranceOffer)
            .apply()
    }

    /**
     * Setting the count to 3 makes shouldShowInsuranceOffer false no matter what the snooze time
     * is. The snooze time is not written here.
     */
    fun setNoShowForInsuranceOffer() {
        numberOfTimesUserRejectInsuranceOffer = 3
        PreferenceManager.getDefaultSharedPreferences(applicationContext)
            .edit()
            .putInt(
                "number_of_times_user_reject_insurance_offer",
                numberOfTimesUserRejectInsuranceOffer
            )
            .apply()
    }

}
