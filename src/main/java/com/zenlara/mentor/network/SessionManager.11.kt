package com.zenlara.mentor.network

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.AsyncTask
import android.preference.PreferenceManager
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.zenlara.mentor.EdMentorApp
import com.zenlara.mentor.MentorNotification
import com.zenlara.mentor.cache.CacheHelper
import com.zenlara.mentor.cache.CachePolicyManager
import com.zenlara.mentor.coaching.model.driverIndexModel.CoachingSessionDriverIndexModel
import com.zenlara.mentor.coaching.model.formModel.CoachingSessionFicoScoreHistoryModel
import com.zenlara.mentor.network.api.AuthGatewayManager
import com.zenlara.mentor.network.api.EnvironmentManager
import com.zenlara.mentor.network.api.GatewayAccessManager
import com.zenlara.mentor.network.model.AuthResponse
import com.zenlara.mentor.network.model.Circle
import com.zenlara.mentor.network.model.CircleDirectMessageCountMap
import com.zenlara.mentor.network.model.CircleMessage
import com.zenlara.mentor.network.model.CircleUser
import com.zenlara.mentor.network.model.CircleUserModuleSummary
import com.zenlara.mentor.network.model.CircleUserProfile
import com.zenlara.mentor.network.model.MessageSetBody
import com.zenlara.mentor.network.model.NetworkResponseStatus
import com.zenlara.mentor.network.model.SSOLoginBody
import com.zenlara.mentor.network.model.UserProfileManager
import com.zenlara.mentor.network.model.WorkHoursData
import com.zenlara.mentor.network.model.smsModel.CountryModel
import com.zenlara.mentor.network.tasks.NetworkTask
import com.zenlara.mentor.network.utils.NetworkUtil
import com.zenlara.mentor.miridex.MiridexManager
import com.zenlara.mentor.tripfiles.MentorTripFilesManager
import com.zenlara.mentor.ui.BackgroundTaskListener
import com.zenlara.mentor.ui.uimodel.CurrentTrip
import com.zenlara.mentor.util.CircleUtil
import com.zenlara.mentor.util.FileUtils
import com.zenlara.telematics.api.model.v4.score.ScoreCategory
import com.zenlara.telematics.api.model.v4.trip.Trip
import com.google.gson.Gson
import org.apache.log4j.Logger
import retrofit2.Call
import java.io.File

class SessionManager {

    private var authGatewayManager: AuthGatewayManager? = null
    private var gatewayAccessManager: GatewayAccessManager? = null
    private var mentorTripFilesManager: MentorTripFilesManager? = null
    private var telematicsAccessManager: GatewayAccessManager? = null
    private val applicationContext: Context
    private var isAudioCuesFlag: Boolean = false
    private var isFirstTimeLoggingWithNoTrip: Boolean = false
    private var userId: String = ""
    private var oldUserId: String = ""
    private var mShouldShowTagQuickTour: Boolean = false
    private var isDev: Boolean = false
    private var isKm: Boolean = false
    private var lastVersion: String = ""
    private var isMidnightForceOut: Boolean = false
    private var showChineseSettingMessageState: Boolean = false
    private var mCountryModel: CountryModel? = null
    private var startingLogout: Boolean = false
    private val cacheHelper: CacheHelper

    fun ssoLogin(companyCode: String, idToken: String): Call<AuthResponse> {
        // Resets the logout-in-progress flag, since a login starts a fresh session.
        startingLogout = false
        try {
            // accessToken is a lateinit companion value, so reading it before any login throws;
            // the catch below turns that into a log line and login still proceeds.
            if (accessToken.isNotEmpty()) {
                // Captured before the new login replaces the session, so the previous user's id
                // stays available afterwards.
                oldUserId = getUserIdFromJson()
            }
        } catch (e: Exception) {
            log.error("Exception, $e")
        }
        return authGatewayManager!!.ssoLogin(
                SSOLoginBody(companyCode, idToken))
    }

    fun getMessageSetting() {
        if (isNetworkAvailable() && !shouldLogout()) {
            try {
                val response = gatewayAccessManager!!.getMessageSetting(accessToken, userId).execute()
                // A non-successful response is ignored, leaving the current settings untouched.
                when (response.isSuccessful) {
                    true -> {
                        response.body()?.forEach {
                            // Only category "1" maps to circle messages; every other category id
                            // is treated as a trip message setting.
                            when (it.category_id) {
                                "1" -> this.setCircleMessageEnabled(it.optin)
                                else -> this.setTripMessageEnabled(it.optin)
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                log.warn("getting error:${e.localizedMessage}")
            }
        } else {
            log.warn("getting message network:${this.isNetworkAvailable()}")
        }
    }

    fun stopDataCollectorWhenTokenHasBeenExpiredAndAppIsInForeground() {
        log.info("Stopping data collector When Token Expired")
        stopDataCollectorService()
        shutDownDataCollector()
        MentorNotification.clearAllNotification()
        // Unlike clearSession, this leaves userId, accessToken, cached data and preferences in
        // place; only the collector, notifications and the held instance are reset.
        isFirstTimeLoggingWithNoTrip = true
        currentInstance = null
        log.info("End Stopping Data Collector")
    }

    fun clearSession() {
        log.info("Start logging out")

        // stop the data collector and clear anything in memory
        stopDataCollectorService()
        shutDownDataCollector()

        // Backend cleanup is best effort: when offline or on any exception the local logout still
        // continues.
        try {
            if (NetworkUtil.isNetworkAvailable()) {
                val firebaseToken: String = getInstance().getFirebaseToken()
                if (firebaseToken.isNotEmpty()) {
                    NetworkTask.DeleteFirebaseTokenTask().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR)
                }
            }
        } catch (e: Exception) {
            // do nothing
        }

        try {
            if (NetworkUtil.isNetworkAvailable()) {
                // The token is passed by value here, so clearing accessToken at the end of
                // clearSession does not affect this queued request.
                NetworkTask.RemoveAccessTokenFromBackend(accessToken).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR)
            }
        } catch (e: Exception) {
            // do nothing
        }

        MentorNotification.clearAllNotification()
        mentorTripFilesManager!!.deleteAllTripsData()
        isFirstTimeLoggingWithNoTrip = true

        // Entitlement checks run here, before the cache and preferences are wiped further down.
        if (EntitlementManager.getInstance().isSosEnabled()) {
            try {
                MiridexManager().shutdownMiridex()
            } catch (e: Exception) {
                log.error("failed to stop miridex!!", e)
            }
        }

        if (EntitlementManager.getInstance().shouldRemindLogin()) {
            log.info("start schedule Login Reminder")
            getInstance().addLoginReminderNotificationIfNeeded()
        }

        cleanCacheAndSharedPreferenceInLogout()
        deleteOldFilesAndDirectoriesInLogout()

        // Session identity is cleared last, after every step above that still reads accessToken or
        // userId.
        userId = ""
        accessToken = ""
        setAccessTokenExpired(false)
        currentInstance = null
        log.info("Done logging out")
    }

    private fun cleanCacheAndSharedPreferenceInLogout() {
        log.info("Start cleaning cache ...")
        // remove offline cache
        deleteOfflineCache()
        CachePolicyManager.getInstance().clearCache()

        // Read before the wipe below, because clear() would otherwise lose it.
        val quickTourIndex = getQuickTourIndex()
        // clean shared preference
        PreferenceManager.getDefaultSharedPreferences(applicationContext).edit().clear().commit()
        UserProfileManager.getInstance().clear()

        // write exempt data into shared preference again
        with(PreferenceManager.getDefaultSharedPreferences(applicationContext).edit()) {
            putBoolean(DEV_SHAREDPREFERENCE_KEY, isDev)
            putBoolean(KM_SHAREDPREFERENCE_KEY, isKm)
            putString(LAST_APP_VERSION, lastVersion)
            putInt(QUICK_TOUR_INDEX_DURING_LAUNCH, quickTourIndex)
            putBoolean(AUDIOCUE_FLAG_SHAREDPREFERENCE_KEY, isAudioCuesFlag)
            // The what's-new version is always reset to this fixed value, not to a stored one.
            putString(WHAT_NEW_VERSION, "2.16")
            putBoolean("med_night_force_logout_name", isMidnightForceOut)
            putBoolean("should_show_disclouser_dialog", getShouldShowDisclosureDialogFlag())
            // A null country model is stored as an empty string.
            putString("country_model_key", getCountryJson(mCountryModel))
            putBoolean("should_show_tag_quick_tour", mShouldShowTagQuickTour)
            putBoolean("chiness_device_setting_message_state_key", this@SessionManager.showChineseSettingMessageState)
            apply()
        }
        log.warn("Done with cleaning cache")
    }

    /**
     * Returns "" when data is null or Gson fails, so callers never get null.
     */
    private fun getWorkHoursDataJson(data: WorkHoursData?): String {
        try {
            return data?.let {
                Gson().toJson(data)
            } ?: ""
        } catch (e: Exception) {
            return ""
        }
    }

    /**
     * Same contract as getWorkHoursDataJson: "" for null input or a serialization error.
     */
    private fun getCountryJson(countryModel: CountryModel?): String {
        try {
            return countryModel?.let {
                Gson().toJson(it)
            } ?: ""
        } catch (e: Exception) {
            return ""
        }
    }

    private fun deleteOldFilesAndDirectoriesInLogout() {
        // Removes the legacy internal folder of the current environment
        if (EnvironmentManager.isAmazon()) {
            FileUtils.deleteDirectoryAndFileRecursively(File(EdMentorApp.getInstance()!!.amazonLegacyInternalFolder))
        } else {
            FileUtils.deleteDirectoryAndFileRecursively(File(EdMentorApp.getInstance()!!.fleetLegacyInternalFolder))
        }

        // FNOL folders are touched only when the entitlement is enabled; a failure is logged and
        // does not stop logout.
        if (EntitlementManager.getInstance().isFnolEnabled()) {
            try {
                FileUtils.deleteFilesInExternalFolder("/mentor_current_report")
                FileUtils.deleteFilesInExternalFolder("/mentor_backup")
                FileUtils.deleteFilesInExternalFolder("/mentor_upload")
            } catch (e: Exception) {
                log.error("Failed to delete fnol folders ${e.localizedMessage}")
            }
        }
    }

    private fun deleteOfflineCache() {
        cacheHelper.clearAllCache()
    }

    /**
     * broadcasts a re-login request to be handled while the app is in foreground
     *
     */
    fun broadcastReLoginRequest() {
        log.info("Start to logging out if the app is in foreground")
        val broadcastIntent = Intent("relogin_event")
        LocalBroadcastManager.getInstance(EdMentorApp.getContext()!!).sendBroadcast(broadcastIntent)
    }

    fun getTripDetail(tripId: String): Call<Trip>? {
        return when {
            // Returns null instead of a Call when the session must end, so callers have to handle
            // null.
            shouldLogout() -> {
                null
            }
            // Defender environments fetch trips through the telematics manager; all others use the
            // gateway.
            EnvironmentManager.isDefender() -> {
                telematicsAccessManager!!.getTripDetail(accessToken, userId, tripId, "all")
            }
            else -> {
                gatewayAccessManager!!.getTripDetail(accessToken, userId, tripId, "all")
            }
        }
    }

    fun getUserTrip(tripId: String): Trip? {
        // The in-memory current trip is preferred only when its id matches; otherwise the cached
        // copy, which may be null, is returned.
        return CurrentTrip.getInstance().currentTrip.let {
            if (it == null || it.tripId != tripId) {
                return cacheHelper.getTripDetails(tripId)
            } else {
                return it
            }
        }
    }

    fun loadModuleSummary(circleId: String, userId: String): Call<CircleUserModuleSummary>? {
        // Null means offline, logout pending, or the call could not be built; only
        // RuntimeExceptions are logged.
        return if (isNetworkAvailable()) {
            if (!shouldLogout()) {
                try {
                    log.info("get_playlist_count, for user")
                    gatewayAccessManager!!.getModuleSummary(accessToken, circleId, userId)
                } catch (e: Exception) {
                    if(e is RuntimeException) {
                        log.error("get_playlist_count  Error  ${e.localizedMessage}")
                    }
                    null
                }
            } else {
                null
            }
        } else {
            null
        }
    }


    /**
     * Any failure, including offline, logout pending or an exception, yields success=false; the
     * shared error handler runs only for non-2xx responses.
     */
    fun updateNotificationSetting(categoryId: String, optin: String): NetworkResponseStatus {
        if (this.isNetworkAvailable()) {
            if (!shouldLogout()) {
                try {
                    val response = gatewayAccessManager!!.setMessageSetting(accessToken, userId, categoryId, MessageSetBody(optin)).execute()
                    return when (response.isSuccessful) {
                        true -> {
                            NetworkResponseStatus(true, "")
                        }
                        false -> {
                            getInstance().handleRetrofitErrors(response.raw(), response.code())
                            NetworkResponseStatus(false, "")
                        }
                    }
                } catch (e: Exception) {
                    // ignore this
                }
            }
        }
        return NetworkResponseStatus(false, "")
    }

    fun getCircleDetailFromCache(circleId: String): Circle? {
        // Predefined circles come from CircleUtil, not from the cache.
        return if (CircleUtil.isPredefinedCircle(circleId)) {
            val circle = CircleUtil.getPredefinedCircleDetail(circleId)
            circle
        } else {
            val circle = cacheHelper.getCircleDetail(circleId)
            circle
        }
    }

    /**
     * Drops users whose id is null or "0", e.g. ids [null, "0", "12"] become ["12"]. The users
     * list of the returned object is replaced; a null or empty list is left unchanged.
     */
    fun getCircleDetailWithoutUserIdZeroFromCache(circleId: String): Circle? {
        val circleObj = getCircleDetailFromCache(circleId)
        val list = mutableListOf<CircleUser>()
        if (circleObj != null) {
            if (!circleObj.users.isNullOrEmpty()) {
                val iterator = circleObj.users!!.iterator()
                while (iterator.hasNext()) {
                    val element = iterator.next()
                    if (element.userId != null && !element.userId.equals("0", false)) {
                        val circleUser = element
                        list.add(circleUser)
                    }
                }
                circleObj.users = list.toList()
            }
        }
        return circleObj
    }

    /**
     * Returns the first TOTAL category score; 0 when there is none or on any error, so 0 is also
     * the failure value.
     */
    fun getUserFicoScore() : Int{
        try {
            val response = getInstance().getDriverScoreList()
            if(response != null && response.getScores() != null) {
                for (score in response.getScores()!!) {
                    if (score.category == ScoreCategory.TOTAL) {
                        return score.score
                    }
                }
            }
        }catch (e:Exception){
        }
        return 0
    }

    fun getCircleUserProfile(userId : String): CircleUserProfile? {
       return cacheHelper.getUserProfile(userId)
    }

    fun getCircleUsersProfile(): List<CircleUserProfile> {
        return cacheHelper.getUserProfiles()
    }

    fun isCircleUserImageExpired(userId: String): Boolean {
       return cacheHelper.isCircleUserImageExpired(userId)
    }

    fun getCacheImage(userId: String): Bitmap? {
        return cacheHelper.getCacheImage(userId)
    }

    fun getTwelveMonthFicoScore(userId : String): List<CoachingSessionFicoScoreHistoryModel> {
        return cacheHelper.getTwelveMonthFicoScoreList(userId)
    }

    fun getTwelveMonthDriverIndexScore(eid : String): List<CoachingSessionDriverIndexModel> {
        return cacheHelper.getTwelveMonthDriverIndexScoreList(eid)
    }

    fun isCircleUserImageNeedTobeUpdated(currentUserId: String?): Boolean {
        // A null id means no refresh; an exception while checking forces a refresh by returning
        // true.
        return try {
            if (currentUserId != null) {
                cacheHelper.isCircleUserImageExpired(currentUserId)
            } else {
                false
            }
        } catch (e: Exception) {
            true
        }
    }

    fun isUserTwelveMonthFicoScoreNeedTobeUpdated(userId: String?): Boolean {
        // A null id means no refresh; an exception forces a refresh.
        return try {
            if (userId != null) {
                cacheHelper.isTwelveMonthFicoScoreExpired(userId)
            } else {
                false
            }
        } catch (e: Exception) {
            true
        }
    }

    fun isUserTwelveMonthDriverIndexScoreNeedTobeUpdated(eid: String?): Boolean {
        // A null eid means no refresh; an exception forces a refresh.
        return try {
            if (eid != null) {
                cacheHelper.isTwelveMonthDriverIndexScoreExpired(eid)
            } else {
                false
            }
        } catch (e: Exception) {
            true
        }
    }

    fun getCircleActivities(circleId: String, userId: String): List<CircleMessage> {
        return cacheHelper.getCircleActivities(circleId, userId)
    }

    // read cached group messages of a circle
    fun getGroupMessages(circleId: String): List<CircleMessage> {
        return cacheHelper.getGroupMessages(circleId)
    }

    fun getDirectMessages(circleId: String, userId: String): List<CircleMessage> {
        return cacheHelper.getDirectMessages(circleId, userId)
    }

    fun addCircleMessage(msg: CircleMessage, listener: BackgroundTaskListener) {
        // Wraps a single message so it goes through the same batch write path.
        addCircleMessages(ArrayList<CircleMessage>().apply {
            add(msg)
        }, listener)
    }

    fun addCircleMessages(msgs: List<CircleMessage>, listener: BackgroundTaskListener) {
        cacheHelper.setCircleMessages(msgs, listener)
    }

    fun getUnreadActivityCountMap(): Map<String, Int> {
        return cacheHelper.getUnreadActivityCount()
    }

    fun setUnreadActivityCount(countMap: Map<String, Int>) {
        cacheHelper.setUnreadActivityCount(countMap)
    }

    fun resetUnreadActivityCount(circleId: String) {
        // Resets one circle's count to zero, leaving other circles' counts as they are.
        cacheHelper.setUnreadActivityCount(circleId, 0)
    }

    fun getUnreadGroupMessageCountMap(): Map<String, Int> {
        return cacheHelper.getUnreadGroupMessageCount()
    }

    fun setUnreadGroupMessageCount(countMap: Map<String, Int>) {
        cacheHelper.setUnreadGroupMessageCount(countMap)
    }

    fun resetUnreadGroupMessageCount(circleId: String) {
        cacheHelper.setUnreadGroupMessageCount(circleId, 0)
    }

    fun getUnreadMessageCountMap(): Map<String, CircleDirectMessageCountMap> {
        return cacheHelper.getUnreadMessageCount()
    }

    fun setUnreadMessageCount(countMap: Map<String, CircleDirectMessageCountMap>) {
        cacheHelper.setUnreadMessageCount(countMap)
    }

    fun resetUnreadMessageCount(circleId: String, userId: String) {
        // Zeroes the direct-message count for one user within one circle.
        cacheHelper.setUnreadMessageCount(circleId, userId, 0)
    }

    fun resetCircleMemberModuleSummary(){
        cacheHelper.resetCircleMemberModuleSummary()
    }

    companion object{
        /**
         * for tracking console logs
         */
        val log: Logger = Logger.getLogger(SessionManager::class.java)
        
        /**
         * access token from backend
         */
        private lateinit var accessToken: String

        private lateinit var DEV_SHAREDPREFERENCE_KEY: String
        private lateinit var KM_SHAREDPREFERENCE_KEY: String
        private lateinit var AUDIOCUE_FLAG_SHAREDPREFERENCE_KEY: String
        private lateinit var QUICK_TOUR_INDEX_DURING_LAUNCH: String
        private lateinit var WHAT_NEW_VERSION: String
        private lateinit var LAST_APP_VERSION: String

        // one Session Manager instance at a time
        private var currentInstance: SessionManager? = null
    }
}
