/*
 * Keeps locally cached server data fresh and chooses which parts to refresh, and when. Callers
 * pass CacheField values to refreshCache, which queues a RefreshCacheTask on the AsyncTask thread
 * pool. The task's doInBackground maps each field to a private update method on the singleton, in
 * list order. Each update method checks a staleness timestamp held by SessionManager or its
 * cacheHelper against an interval constant in the companion, then fetches through SessionManager's
 * access managers and writes the result into cacheHelper. refreshCacheInActivityStart decides
 * between a full refresh on the first launch of the day and a partial refresh throttled to once
 * every ten minutes, and clearCache deletes the Realm database.
 */
package com.zenlara.mentor.cache

import android.os.AsyncTask

import com.zenlara.mentor.cache.exception.KeyDecryptingException
import com.zenlara.mentor.cache.security.DataSecurityKeyManager
import com.zenlara.mentor.cache.util.RealmUtil
import com.zenlara.mentor.der.model.form.FormTranslationModel
import com.zenlara.mentor.network.CircleMessageManager
import com.zenlara.mentor.network.EntitlementManager
import com.zenlara.mentor.network.SessionManager
import com.zenlara.mentor.network.api.EnvironmentManager
import com.zenlara.mentor.network.model.Badge
import com.zenlara.mentor.network.model.Circle
import com.zenlara.mentor.network.model.CircleMessages
import com.zenlara.mentor.network.model.EcoScoreSummary
import com.zenlara.mentor.network.model.GenericResponse
import com.zenlara.mentor.network.model.RedeemCountryInfo
import com.zenlara.mentor.network.model.UserRewardItem
import com.zenlara.mentor.network.model.RewardBalance
import com.zenlara.mentor.network.model.RewardRuleResponse
import com.zenlara.mentor.network.model.Scores
import com.zenlara.mentor.network.model.UserProfileManager
import com.zenlara.mentor.network.tasks.AsyncTaskPostCacheListener
import com.zenlara.mentor.network.utils.NetworkUtil
import com.zenlara.mentor.ui.BackgroundTaskListener
import com.zenlara.mentor.ui.TripRefreshedListener
import com.zenlara.mentor.util.CircleUtil
import com.zenlara.mentor.util.DateUtil
import com.zenlara.mentor.util.uiutil.TripDataUtil
import com.zenlara.telematics.api.model.v4.driver.DriverStats
import com.zenlara.telematics.api.model.v4.trip.Trip

import io.realm.Realm
import io.realm.RealmConfiguration

import java.io.IOException
import java.util.Locale

import org.apache.log4j.Logger

import retrofit2.Response

class CachePolicyManager {
    /**
     * Each CachePolicyManager instance gets its own logger, named by the simple class name, and
     * every update method logs through it.
     */
    val log = Logger.getLogger(CachePolicyManager::class.java.simpleName)

    /**
     * Selects what one RefreshCacheTask refreshes. ALL and TIP_OF_DAY have no branch of their own
     * in doInBackground, so both fall through to the full updateAllCache.
     */
    enum class CacheField {
        ALL,
        DRIVER_LOCAL_INDEX,
        DRIVER_INDEX,
        DRIVER_SUMMARY,
        COURSES,
        TRIP_LIST,
        CIRCLE_LIST,
        LOAD_MESSAGES,
        DRIVER_SCORE,
        COACHING,
        PREDEFINED_CIRCLE_LIST,
        DRIVER_SUMMARY_HISTORY,
        USER_INFORMATION,
        SOS_USER_PROFILE,
        BADGES,
        REWARDS,
        TIP_OF_DAY,
        REWARD_BALANCE,
        REWARD_METADATA,
        DER_DATA,
        ECO_DATA
    }

    /**
     * Listeners are kept per CacheField in cacheUpdateListeners; registration and removal here
     * only change that map.
     */
    interface CacheUpdateListener {
        fun onCacheUpdated()
    }

    /**
     * Public and keyed by field; each value is an ArrayList in which the register methods never
     * store the same listener twice.
     */
    val cacheUpdateListeners: MutableMap<CacheField, ArrayList<CacheUpdateListener>> = HashMap()
    /**
     * Holds a single slot, so a later registerTripRefreshedListener replaces the earlier listener.
     * updateUserTripsList dereferences it with !!, so it must be registered before any trip
     * refresh runs.
     */
    private var mTripRefreshedListener: TripRefreshedListener? = null

    fun registerTripRefreshedListener(listener: TripRefreshedListener) {
        mTripRefreshedListener = listener
    }

    /**
     * Closes an instance opened with the same configuration before deleteRealm, then resets the
     * key manager only after the delete succeeds. Any failure on the way goes to
     * handleDatabaseCrashing instead.
     */
    fun clearCache() {
        try {
            log.warn("realm- Start Clearing the Cache")
            Realm.getInstance(RealmUtil.realmConfiguration).close()
            Realm.deleteRealm(RealmUtil.realmConfiguration)
            DataSecurityKeyManager.getInstance().resetKeyManger()
            log.warn("realm- Done Clearing the Cache")
        } catch (e: Exception) {
            /**
             * if we have any issues then try to reset the db
             */
            log.error("realm- Failed to clean up $e")
            // Runs in place of resetKeyManger whenever opening, closing or deleting the database
            // throws.
            DataSecurityKeyManager.getInstance().handleDatabaseCrashing()
        }
    }

    /**
     * Adding the same listener twice to one field is a no-op because of the contains check. A
     * field seen for the first time gets a new one-element list.
     */
    fun registerCacheListener(field: CacheField, listener: CacheUpdateListener) {
        if (cacheUpdateListeners.containsKey(field)) {
            val list: ArrayList<CacheUpdateListener>? = cacheUpdateListeners[field]
            list?.run {
                if (!contains(listener)) {
                    list.add(listener)
                    // Puts back the same list object that was just changed; the map entry already
                    // pointed to it.
                    cacheUpdateListeners[field] = list
                }
            }
        } else {
            val list = ArrayList<CacheUpdateListener>()
            list.add(listener)
            cacheUpdateListeners[field] = list
        }
    }

    /**
     * Same per-field rule as the single-field overload, applied to each entry. A duplicate field
     * in the input list still adds the listener only once.
     */
    fun registerCacheListener(cacheFields: List<CacheField>, listener: CacheUpdateListener) {
        for (field in cacheFields) {
            if (cacheUpdateListeners.containsKey(field)) {
                val list: ArrayList<CacheUpdateListener>? = cacheUpdateListeners[field]
                list?.run {
                    if (!contains(listener)) {
                        list.add(listener)
                        cacheUpdateListeners[field] = list
                    }
                }
            } else {
                val list = ArrayList<CacheUpdateListener>()
                list.add(listener)
                cacheUpdateListeners[field] = list
            }
        }
    }

    /**
     * Removing a listener that is absent leaves the list unchanged, and an emptied list stays in
     * the map. Any exception is logged, not rethrown.
     */
    fun unRegisterCacheUpdateListener(field: CacheField, listener: CacheUpdateListener) {
        try {
            if (cacheUpdateListeners.containsKey(field)) {
                val listeners = cacheUpdateListeners[field]
                listeners!!.remove(listener)
            }
        } catch (e: Exception) {
            log.error("Cache Policy, unRegisterCacheUpdateListener: " + e.localizedMessage)
        }
    }

    /**
     * Each field is removed inside its own try, so a failure on one field does not stop removal
     * from the later fields.
     */
    fun unRegisterCacheUpdateListener(cacheFields: List<CacheField>, listener: CacheUpdateListener) {
        for (field in cacheFields) {
            if (cacheUpdateListeners.containsKey(field)) {
                try {
                    val listeners = cacheUpdateListeners[field]
                    listeners!!.remove(listener)
                } catch (e: Exception) {
                    log.error("Cache Policy, unRegisterCacheUpdateListener: " + e.localizedMessage)
                }
            }
        }
    }

    /**
     * Refreshes the trip-dependent fields, plus circle, work-circle and eco fields when those
     * entitlements are on. The listener runs in onPostExecute after all fields are done. If the
     * access token is empty, the private refreshCache returns early and the listener never runs.
     */
    fun refreshTripRelatedCache(resetLastTrip: Boolean) {
        val list = ArrayList<CacheField>()
        list.add(CacheField.DRIVER_SUMMARY)
        list.add(CacheField.DRIVER_SCORE)
        list.add(CacheField.TRIP_LIST)
        if (EntitlementManager.getInstance().isCircleEnable) {
            list.add(CacheField.CIRCLE_LIST)
        }
        if (EntitlementManager.getInstance().isWorkCircleEnable) {
            list.add(CacheField.PREDEFINED_CIRCLE_LIST)
        }
        if (EntitlementManager.getInstance().isEcoDrivingEnable) {
            list.add(CacheField.ECO_DATA)
        }
        refreshCache(list, object : BackgroundTaskListener {
            override fun onTaskComplete() {
                // Reads the trip list that the TRIP_LIST step has just written. Both the null
                // check and the empty check are needed before TripDataUtil picks a trip.
                if (resetLastTrip && SessionManager.getInstance().cacheHelper.getMUserTripList() != null && SessionManager.getInstance().cacheHelper.getMUserTripList()!!.isNotEmpty()) {
                    val lastTrip = TripDataUtil.getUserLastDrivingNotShortValidTrip(SessionManager.getInstance().cacheHelper.getMUserTripList())
                    if (lastTrip != null) {
                        // Stores the id of the trip chosen by getUserLastDrivingNotShortValidTrip.
                        // When it returns null, the previous lastCheckedTripId is kept.
                        SessionManager.getInstance().lastCheckedTripId = lastTrip.tripId
                    }
                }
                if (EntitlementManager.getInstance().isCircleEnable) {
                    SessionManager.getInstance().resetCircleMemberModuleSummary()
                }
            }
        })
    }

    /**
     * In this method i will check if we have passed midnight then i need to update all cycle
     * In case there updates already happen before, so then we need to skip cache for timeSensitive data
     */
    fun refreshCacheInActivityStart() {
        // With no access token nothing is refreshed and neither timestamp changes, so the first
        // call after login still counts as the first launch of the day.
        if (SessionManager.getAccessToken().isEmpty()) {
            //if access token is empty, then simply ignore all refresh status and return
            log.debug("Cache Policy, ignore refresh since the user has logged in yet")
            return
        }
        val curTimeStamp = System.currentTimeMillis()
        if (isFirstLaunchOfDay()) {
            //update all data, since it is first update of the day
            SessionManager.getInstance().firstUpdateOfDay = curTimeStamp
            lastRefreshCacheInActivityStartTimeStamp = curTimeStamp
            log.debug("Cache Policy, last full update of day:" + SessionManager.getInstance().firstUpdateOfDay + ", last launch " + SessionManager.getInstance().lastLaunchTime)
            // The no-argument task refreshes CacheField.ALL, which runs updateAllCache.
            RefreshCacheTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
            if (EntitlementManager.getInstance().isWorkHoursEnabled) {
                log.debug("Cache Policy, register for the schedule update!")
                SessionManager.getInstance().registerMidnightScheduleUpdate()
            }
        } else {
            when {
                //It was refreshed within the last ten minutes
                isCacheRefreshedRecently(curTimeStamp) -> {
                    log.debug("Cache Policy, Ignore, because it was refreshed recently $lastRefreshCacheInActivityStartTimeStamp")
                }
                else -> {
                    //Update time sensitive data
                    log.debug("Cache Policy, refresh all -> other time sensitive data")
                    // Stamped before the work is queued, so the ten-minute window starts now
                    // whether or not the fetches succeed.
                    lastRefreshCacheInActivityStartTimeStamp = curTimeStamp
                    val list = ArrayList<CacheField>()
                    list.add(CacheField.DRIVER_SCORE)
                    list.add(CacheField.DRIVER_SUMMARY)
                    list.add(CacheField.TRIP_LIST)
                    list.add(CacheField.COURSES)
                    list.add(CacheField.DRIVER_INDEX)
                    list.add(CacheField.DRIVER_LOCAL_INDEX)
                    if (EntitlementManager.getInstance().isCircleEnable) {
                        list.add(CacheField.CIRCLE_LIST)
                    }
                    if (EntitlementManager.getInstance().isWorkCircleEnable) {
                        list.add(CacheField.PREDEFINED_CIRCLE_LIST)
                    }
                    if (EntitlementManager.getInstance().isVrmCoachManagerEnabled) {
                        list.add(CacheField.COACHING)
                    }
                    if (EntitlementManager.getInstance().isInsuranceEnabled || EntitlementManager.getInstance().isSosEnabled()) {
                        list.add(CacheField.USER_INFORMATION)
                    }
                    if (EntitlementManager.getInstance().isSosEnabled()) {
                        list.add(CacheField.SOS_USER_PROFILE)
                    }
                    if (EntitlementManager.getInstance().isDerEnabled) {
                        list.add(CacheField.DER_DATA)
                    }
                    // These four calls pass false, so each still checks its own interval. They run
                    // on the thread that called this method and finish before refreshCache queues
                    // the task; they are not part of the background task.
                    if (EntitlementManager.getInstance().isMentorRewardsEnabled) {
                        getInstance().updateBadgesData(false)
                        getInstance().updateRewardsData(false)
                        getInstance().updateRewardBalanceData(false)
                        getInstance().updateRewardMetadata(false)
                    }

                    // The public overload checks the access token again; it is already known to be
                    // non-empty here.
                    refreshCache(list)
                }
            }
        }
    }

    /**
     * The window is 600,000 ms. For example, a last refresh at 1,000,000 and a current time of
     * 1,500,000 differ by 500,000, which is under the limit, so this returns true and the refresh
     * is skipped.
     */
    private fun isCacheRefreshedRecently(currentTimeStamp: Long): Boolean {
        return currentTimeStamp - lastRefreshCacheInActivityStartTimeStamp < 10 * 60 * 1000L
    }

    /**
     * True when no first update has been recorded (0) or when DateUtil reports the recorded time
     * as before today's midnight.
     */
    private fun isFirstLaunchOfDay(): Boolean {
        var isFirstLaunchOfDay = false
        if (SessionManager.getInstance().firstUpdateOfDay == 0L ||
                DateUtil.isTimeBeforeTodayMidnight(SessionManager.getInstance().firstUpdateOfDay)
        ) {
            isFirstLaunchOfDay = true
        }
        log.debug("Cache Policy, is first launch a day:$isFirstLaunchOfDay")
        return isFirstLaunchOfDay
    }

    /**
     * Unlike the list overloads, this one does not check the access token; doInBackground only
     * checks shouldLogout.
     */
    fun refreshCache(field: CacheField) {
        RefreshCacheTask(field).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    /**
     * The listener overload stays private; only refreshTripRelatedCache uses it.
     */
    private fun refreshCache(cacheFields: MutableList<CacheField>, listener: BackgroundTaskListener) {
        if (SessionManager.getAccessToken().isEmpty()) {
            return
        }
        RefreshCacheTask(cacheFields, listener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    /**
     * The caller's list object is kept by RefreshCacheTask, not copied, so changing it after this
     * call changes what the task iterates.
     */
    fun refreshCache(cacheFields: MutableList<CacheField>) {
        if (SessionManager.getAccessToken().isEmpty()) {
            return
        }
        RefreshCacheTask(cacheFields).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    /**
     * Runs on the background thread inside RefreshCacheTask, one step after another.
     * updateDriverIndex returns at once in the consumer environment and
     * updateDriverCountryStateIndex runs only there, so exactly one index path does work.
     * updatePredefinedCircles and updateUserProfile are not part of this full pass.
     */
    private fun updateAllCache() {
        log.info("Update all caches")
        updateCourses()
        if (EnvironmentManager.isConsumer()) {
            updateDriverCountryStateIndex()
        }
        // Forces the group index past its 12-hour interval on every full refresh.
        updateDriverIndex(true)
        updateDriverStatsSummery()
        updateDriverStatsHistory()
        updateUserTripsList()
        updateDriverPersonalScores()
        if (EntitlementManager.getInstance().isCircleEnable) {
            updateCircleUserProfile()
            updateCirclesList()
            updateCircleMessages()
        }
        if (EntitlementManager.getInstance().isInsuranceEnabled || EntitlementManager.getInstance().isSosEnabled()) {
            updateUserInformation()
        }
        if (EntitlementManager.getInstance().isWorkCircleEnable || EntitlementManager.getInstance().isVrmCoachManagerEnabled) {
            updateCoachManagerData()
        }

        // Passing false keeps the reward interval checks in place during a full refresh, unlike
        // the forced REWARDS and BADGES task fields.
        if (EntitlementManager.getInstance().isMentorRewardsEnabled) {
            getInstance().updateBadgesData(false)
            getInstance().updateRewardsData(false)
            getInstance().updateRewardBalanceData(false)
            getInstance().updateRewardMetadata(false)
        }
        if (EntitlementManager.getInstance().isDerEnabled) {
            updateDerData()
        }
        if (EntitlementManager.getInstance().isEcoDrivingEnable) {
            updateEcoData()
        }
    }

    /**
     * The form template and translations are fetched only once their 24-hour interval has passed.
     * Saved answers are fetched on every call.
     */
    private fun updateDerData() {
        if (idDerDataNeedsTobeUpdated()) {
            updateDerFormTemplate()
            updateDerFormTranslations()
        }
        updateDerSavedData()
    }

    /**
     * Reading savedDerFormAnswer triggers the SessionManager getter; here only its status is
     * logged.
     */
    private fun updateDerSavedData() {
        if (!SessionManager.getInstance().shouldLogout() && NetworkUtil.isNetworkAvailable()) {
            try {
                val response = SessionManager.getInstance().savedDerFormAnswer
                log.info("Get Der saved form, successfully?, " + response.status)
            } catch (e: java.lang.Exception) {
                log.error("Cache Policy, error in Getting DER Saved Answer!, " + e.localizedMessage)
            }
        }
    }

    private fun isDerSavedDataNeedsToBeUpdated(): Boolean {
        val currentTimeStamp = System.currentTimeMillis()
        val timeStampDiffer = currentTimeStamp - SessionManager.getInstance().cacheHelper.getDerFormAnswerTimestamp()
        return timeStampDiffer >= 1.26E7
    }

    /**
     * Public. For example, a template stamped 23 hours ago gives 82,800,000 ms, which is under
     * 86,400,000, so this returns false and only the saved answers are fetched.
     */
    fun idDerDataNeedsTobeUpdated(): Boolean {
        val curTimeStamp = System.currentTimeMillis()
        return curTimeStamp - SessionManager.getInstance().cacheHelper.getDerFormTemplateUpdateTimeStamp() >= formTemplateCacheUpdateInterval
    }

    private fun updateDerFormTemplate() {
        if (!SessionManager.getInstance().shouldLogout() && NetworkUtil.isNetworkAvailable()) {
            try {
                // The argument is passed unchanged to getDerFormStructure.
                val response = SessionManager.getInstance().getDerFormStructure("1")
                log.info("Der form updated successfully?, " + response.status)
            } catch (e: java.lang.Exception) {
                log.error("Cache Policy, error in Update DER Form Template, " + e.localizedMessage)
            }
        }
    }

    private fun updateDerFormTranslations() {
        if (!SessionManager.getInstance().shouldLogout() && NetworkUtil.isNetworkAvailable()) {
            try {
                // Requests translations for the device's current language code. An unexpected
                // responseObject type makes the cast throw, and the catch below logs it.
                val translation = SessionManager.getInstance().getDerStructureTranslation(Locale.getDefault().language)
                SessionManager.getInstance().cacheHelper.setDerFormTemplateTranslation(translation.responseObject as MutableList<FormTranslationModel>)
            } catch (e: java.lang.Exception) {
                log.error("Cache Policy, error in update DER form translation, " + e.localizedMessage)
            }
        }
    }

    /**
     * Gated by a 3.5-hour interval (12,600,000 ms) on lastCoachingUpdateTimeStamp. If
     * loadPreCircleDetail throws, the timestamp is not advanced, so the next call tries again.
     */
    private fun updateCoachManagerData() {
        if (!SessionManager.getInstance().shouldLogout() && NetworkUtil.isNetworkAvailable()) {
            try {
                //get data optional (information not needed to user for) if need to be fetch then re-fetch it
                val curTimeStamp = System.currentTimeMillis()
                if (curTimeStamp - SessionManager.getInstance().lastCoachingUpdateTimeStamp >= coachingCacheInterval) {
                    if (EntitlementManager.getInstance().isWorkCircleEnable || EntitlementManager.getInstance().isVrmCoachManagerEnabled) {
                        SessionManager.getInstance().loadPreCircleDetail("MY_WORKTEAM")
                        log.info("Work circle My Work Team Exist:" + CircleUtil.isMyWorkTeamExist()
                                + ", My Report Report Exist:" + CircleUtil.isMyReportTeamExist())
                    }
                    // Set even when neither entitlement is on, which postpones the next check by
                    // the full interval.
                    SessionManager.getInstance().lastCoachingUpdateTimeStamp = curTimeStamp
                }
            } catch (e: java.lang.Exception) {
                log.error("Cache Policy, error in coaching manager, " + e.localizedMessage)
            }
        }
    }

    /**
     * Public and without an interval, so every call with network, token and user id performs a
     * request. Defender builds use the telematics manager; all others use the gateway manager.
     */
    fun updateDriverPersonalScores() {
        try {
            if (NetworkUtil.isNetworkAvailable() && !SessionManager.getAccessToken().isEmpty() && !SessionManager.getInstance().userId.isEmpty()) {
                var findScoresListResponse: Response<Scores>
                if (EnvironmentManager.isDefender()) {
                    findScoresListResponse = SessionManager.getInstance().telematicsAccessManager!!.getDriverScoreList(SessionManager.getAccessToken(), SessionManager.getInstance().userId).execute()
                } else {
                    findScoresListResponse = SessionManager.getInstance().gatewayAccessManager!!.getDriverScoreList(SessionManager.getAccessToken(), SessionManager.getInstance().userId).execute()
                }
                findScoresListResponse?.run {
                    if (isSuccessful) {
                        val scores = body()
                        // A successful empty body clears the cached score index instead of keeping
                        // the old one.
                        if (scores == null) {
                            log.info("Cache Policy, Driver score is null, reset driver score")
                            SessionManager.getInstance().cacheHelper.resetDriverScoreIndex()
                        } else {
                            SessionManager.getInstance().cacheHelper.setDriverScoreIndex(scores)
                        }
                    } else {
                        // On an HTTP failure, handleRetrofitErrors gets the raw response and
                        // status code, and the cache is left as it was.
                        SessionManager.getInstance().handleRetrofitErrors(raw(), code())
                        log.error("Cache Policy, Driver score is failed, " + code())
                    }
                }
            }
        } catch (re: Exception) {
            log.info("Cache Policy, error, $re")
        }
    }

    /**
     * With forceToUpdate false, the call is gated by the 12-hour driverScoreCacheInterval. It
     * never runs in the consumer environment; updateDriverCountryStateIndex covers that case.
     */
    private fun updateDriverIndex(forceToUpdate: Boolean) {
        val now = System.currentTimeMillis()
        if ((forceToUpdate || now - SessionManager.getInstance().lastScoreUpdateTime >= driverScoreCacheInterval)
                && NetworkUtil.isNetworkAvailable()
                && !EnvironmentManager.isConsumer()
                && !SessionManager.getAccessToken().isEmpty()
        ) {
            try {
                val response = SessionManager.getInstance().gatewayAccessManager!!.getGroupIndex(SessionManager.getAccessToken(), SessionManager.getInstance().userId).execute()
                response?.run {
                    if (isSuccessful) {
                        val result = body()

                        // A null or empty body resets the group score list, so an empty server
                        // answer also clears cached data.
                        if (result != null && result.isNotEmpty()) {
                            SessionManager.getInstance().cacheHelper.setDriverGroupScoreList(result.toMutableList())
                        } else {
                            SessionManager.getInstance().cacheHelper.resetDriverGroupScoreList()
                        }
                    } else {
                        SessionManager.getInstance().handleRetrofitErrors(raw(), code())
                        log.error("Cache Policy, failed updateDriverIndex cache refresh , " + code())
                    }
                }
                // Reached after any completed response, success or HTTP failure, but skipped when
                // execute or the cache write throws. This stamp also gates
                // updateDriverCountryStateIndex.
                SessionManager.getInstance().lastScoreUpdateTime = System.currentTimeMillis()
                SessionManager.getInstance().launchTime = System.currentTimeMillis()
            } catch (e: Exception) {
                // RuntimeExceptions are logged at error level with the exception; other exceptions
                // are logged at info level with only the message.
                if (e is RuntimeException) {
                    log.error("Cache Policy, Error updateDriverIndex cache refresh $e")
                } else {
                    log.info("Cache Policy, Error updateDriverIndex cache refresh " + e.localizedMessage)
                }
            }
        }
    }

    /**
     * Shares lastScoreUpdateTime with updateDriverIndex. For example, an update at 10:00 and a
     * call at 21:00 give 11 hours, under the 12-hour interval, so nothing is fetched.
     */
    private fun updateDriverCountryStateIndex() {
        val now = System.currentTimeMillis()
        /**
         * prevent updating too quickly if it updated in 12 hours ago, do not refresh data
         */
        if (now - SessionManager.getInstance().lastScoreUpdateTime >= driverScoreCacheInterval
                && NetworkUtil.isNetworkAvailable()
                && !SessionManager.getAccessToken().isEmpty() && EnvironmentManager.isConsumer()) {
            try {
                val state = UserProfileManager.getInstance().state
                var country = UserProfileManager.getInstance().country
                if (country == null) {
                    //default to US if country is missing
                    country = "US"
                }
                // Without a state no request is made and lastScoreUpdateTime stays old, so the
                // next call tries again, but launchTime below is still stamped.
                if (state != null) {
                    val response = SessionManager.getInstance().gatewayAccessManager!!.getDriverCountryStateScoreList(SessionManager.getAccessToken(),
                            SessionManager.getInstance().userId, country, state).execute()
                    response?.run {
                        if (isSuccessful) {
                            val result = body()
                            result?.run {
                                SessionManager.getInstance().cacheHelper.setDriverCountryStateIndexResponse(result)
                            }
                                    ?: log.warn("Cache Policy, Finish updateLocalDriverIndex cache refresh , list was null")
                            // Stamped only on a successful response, even when the body is null
                            // and only the warning is logged.
                            SessionManager.getInstance().lastScoreUpdateTime = System.currentTimeMillis()
                        } else {
                            SessionManager.getInstance().handleRetrofitErrors(raw(), code())
                            log.error("Cache Policy, Failed updateLocalDriverIndex cache refresh, " + code() + " ")
                        }
                    }
                }
                SessionManager.getInstance().launchTime = System.currentTimeMillis()
            } catch (e: Exception) {
                if (e is RuntimeException) {
                    log.error("Cache Policy, Error updateLocalDriverIndex cache refresh", e)
                }
            }
        }
    }

    /**
     * For example, a stamp at 08:00 with the 12,600,000 ms interval allows the next fetch from
     * 11:30.
     */
    private fun updateCourses() {
        val now = System.currentTimeMillis()
        /**
         * prevent updating too quickly, do not refresh data within the module cache interval
         */
        if (now - SessionManager.getInstance().lastModuleUpdateTime >= moduleCacheInterval && NetworkUtil.isNetworkAvailable() && !SessionManager.getAccessToken().isEmpty()) {
            try {
                val response = if (EnvironmentManager.isDefender()) {
                    SessionManager.getInstance().defenderModuleAccessManager!!.getCourses(SessionManager.getAccessToken(), SessionManager.getInstance().userId).execute()
                } else {
                    SessionManager.getInstance().gatewayAccessManager!!.getCourses(SessionManager.getAccessToken(), SessionManager.getInstance().userId).execute()
                }
                response?.run {
                    if (isSuccessful()) {
                        val result = body()

                        if (result != null) {
                            // A null body is stored as an empty course list, and the timestamp
                            // still advances. An HTTP failure leaves both the list and the
                            // timestamp unchanged, so the fetch is retried on the next call.
                            SessionManager.getInstance().cacheHelper.courseList = result.toMutableList()
                        } else {
                            SessionManager.getInstance().cacheHelper.courseList = ArrayList()
                            log.warn("Cache Policy, Finish updateCourses cache refresh , list was null")
                        }
                        SessionManager.getInstance().lastModuleUpdateTime = System.currentTimeMillis()
                    } else {
                        SessionManager.getInstance().handleRetrofitErrors(raw(), code())
                        log.error("Cache Policy, Failed updateCourses cache refresh , " + code())
                    }
                }
            } catch (e: Exception) {
                if (e is RuntimeException) {
                    log.error("Cache Policy, Error updateCourses cache refresh", e)
                }
            }
        }
    }

    /**
     * Gated by the 30-day userProfileCacheInterval. The timestamp advances even when there are no
     * circle users and nothing is loaded.
     */
    private fun updateCircleUserProfile() {
        val now = System.currentTimeMillis()
        if (now - SessionManager.getInstance().lastCircleUserProfileUpdateTime >= userProfileCacheInterval && NetworkUtil.isNetworkAvailable() && !SessionManager.getAccessToken().isEmpty()) {
            try {
                val resultList = SessionManager.getInstance().circleUsersProfile
                var userIds = ""
                if (resultList != null && !resultList.isEmpty()) {
                    for (circleUser in resultList) {
                        // Builds a list with a trailing comma. For example, users "a" and "b" give
                        // "a,b,".
                        userIds = userIds + circleUser.userId + ","
                    }
                    SessionManager.getInstance().loadCircleUsersProfile(userIds)
                }
                SessionManager.getInstance().lastCircleUserProfileUpdateTime = System.currentTimeMillis()
            } catch (e: Exception) {
                log.info("Cache Policy, Error updateCircleUserProfile cache refresh ,${e.localizedMessage}")
            }
        }
    }

    /**
     * No interval here; every call with network and a valid session fetches the list. A null body
     * is stored as an empty list.
     */
    private fun updateCirclesList() {
        if (NetworkUtil.isNetworkAvailable() && !SessionManager.getInstance().shouldLogout()) {
            try {
                val response = SessionManager.getInstance().gatewayAccessManager!!.getCirclesList(SessionManager.getAccessToken()).execute()
                response?.run {
                    if (isSuccessful) {
                        val result = body()
                        result?.run {
                            SessionManager.getInstance().cacheHelper.circleList = result.toMutableList()
                        } ?: run {
                            SessionManager.getInstance().cacheHelper.circleList = ArrayList()
                            log.info("Cache Policy, Finish updateCirclesList cache refresh, list was null")
                        }
                    } else {
                        SessionManager.getInstance().handleRetrofitErrors(raw(), code())
                        log.info("Cache Policy, Failed updateCirclesList cache refresh, " + code() + " ")
                    }
                }
            } catch (e: Exception) {
                log.error("Cache Policy, Error updateCirclesList cache refresh", e)
            }
        }
    }

    /**
     * A null body leaves the previously cached summary in place rather than clearing it.
     */
    private fun updateDriverStatsSummery() {
        if (!SessionManager.getInstance().shouldLogout() && NetworkUtil.isNetworkAvailable()) {
            try {
                var response: Response<DriverStats>
                if (EnvironmentManager.isDefender()) {
                    response = SessionManager.getInstance().telematicsAccessManager!!.getDriverStatsSummery(SessionManager.getAccessToken(), SessionManager.getInstance().userId).execute()
                } else {
                    response = SessionManager.getInstance().gatewayAccessManager!!.getDriverStatsSummery(SessionManager.getAccessToken(), SessionManager.getInstance().userId).execute()
                }
                response?.run {
                    if (isSuccessful) {
                        val result = body()
                        result?.run {
                            SessionManager.getInstance().cacheHelper.driverStatsSummery = result
                        } ?: run {
                            log.warn("Cache Policy, Finish updateDriverStatsSummery cache refresh, driverStats was null")
                        }
                    } else {
                        SessionManager.getInstance().handleRetrofitErrors(raw(), code())
                        log.error("Cache Policy, Failed updateDriverStatsSummery cache refresh, " + code())
                    }
                }
            } catch (e: java.lang.Exception) {
                if (e is RuntimeException) {
                    log.info("Cache Policy, Error updateDriverStatsSummery cache refresh")
                }
            }
        }
    }

    /**
     * Refetches only after more than 86,400,000 ms (24 hours) since the timestamp kept by
     * cacheHelper; exactly 24 hours does not yet qualify.
     */
    private fun updateUserInformation() {
        val timeStamp = SessionManager.getInstance().cacheHelper.getUserInformationTimestamp()
        if (!SessionManager.getInstance().shouldLogout() && NetworkUtil.isNetworkAvailable() && System.currentTimeMillis() - timeStamp > 24 * 60 * 60 * 1000) {
            try {
                // The property is read only to trigger the SessionManager getter; its value is not
                // used here.
                SessionManager.getInstance().userInformation
            } catch (e: Exception) {
                log.error("Cache Policy, Error updateUserInformation cache refresh " + e.localizedMessage)
            }
        }
    }

    /**
     * No interval and no environment switch: it always uses the gateway manager. A null body keeps
     * the old history.
     */
    private fun updateDriverStatsHistory() {
        if (!SessionManager.getInstance().shouldLogout() && NetworkUtil.isNetworkAvailable()) {
            try {
                val response = SessionManager.getInstance().gatewayAccessManager!!.getDriverStatsHistory(SessionManager.getAccessToken(), SessionManager.getInstance().userId).execute()
                response?.run {
                    if (isSuccessful) {
                        val result = body()
                        result?.run {
                            SessionManager.getInstance().cacheHelper.driverStatsHistory = result
                        } ?: run {
                            log.warn("Cache Policy, Finish updateDriverStatsHistory cache refresh, driverStats was null")
                        }
                    } else {
                        SessionManager.getInstance().handleRetrofitErrors(raw(), code())
                        log.error("Cache Policy, Failed updateDriverStatsHistory cache refresh, " + code())
                    }
                }
            } catch (e: java.lang.Exception) {
                if (e is RuntimeException) {
                    log.info("Cache Policy, Error updateDriverStatsHistory cache refresh")
                }
            }
        }
    }

    /**
     * Fetches today's schedule (argument true) and tomorrow's (false) only when SessionManager
     * reports that schedule as invalid. It runs only from the end of updateUserTripsList.
     */
    private fun updateWorkHoursSchedule() {
        if (!SessionManager.getInstance().shouldLogout() && NetworkUtil.isNetworkAvailable() && EntitlementManager.getInstance().isWorkHoursEnabled) {
            try {
                val todaySchedule = SessionManager.getInstance().isTodayScheduleValid
                if (!todaySchedule) {
                    SessionManager.getInstance().getUserWorkHours(true)
                }
                val tomorrowSchedule = SessionManager.getInstance().isTomorrowScheduleValid
                if (!tomorrowSchedule) {
                    SessionManager.getInstance().getUserWorkHours(false)
                }
            } catch (e: java.lang.Exception) {
                log.error("Cache Policy, Error updateUserTripsList cache refresh ," + e.localizedMessage)
            }
        }
    }

    /**
     * Fetches the last two weeks of trips first. If that gives fewer than 30, it also fetches with
     * the arguments 0 and 30 and caches whichever list is longer. For example, 12 two-week trips
     * against 30 from the second call caches the 30; on a tie the two-week list is kept.
     */
    private fun updateUserTripsList() {
        if (!SessionManager.getInstance().shouldLogout() && NetworkUtil.isNetworkAvailable()) {
            try {
                var tripsListBody: List<Trip> = ArrayList<Trip>()
                // Each fetch has its own catch, so a failed request becomes an empty list instead
                // of aborting. If both fetches fail, an empty list overwrites the cached trips.
                try {
                    val response = if (EnvironmentManager.isDefender()) {
                        SessionManager.getInstance().telematicsAccessManager!!.getTripsListTwoWeek(SessionManager.getAccessToken(),
                                SessionManager.getInstance().userId, DateUtil.getTwoWeeksAgoDateForTrips(), DateUtil.getCurrentTimeZoneName()).execute()
                    } else {
                        SessionManager.getInstance().gatewayAccessManager!!.getTripsListTwoWeek(SessionManager.getAccessToken(),
                                SessionManager.getInstance().userId, DateUtil.getTwoWeeksAgoDateForTrips(), DateUtil.getCurrentTimeZoneName()).execute()
                    }
                    if (response.isSuccessful) {
                        tripsListBody = response.body() ?: ArrayList()
                    } else {
                        SessionManager.getInstance().handleRetrofitErrors(response.raw(), response.code())
                        tripsListBody = ArrayList()
                    }
                } catch (e: Exception) {
                    tripsListBody = ArrayList()
                }
                if (tripsListBody.isEmpty()) {
                    tripsListBody = ArrayList()
                }
                // Thirty or more two-week trips are cached directly, and the second request is
                // skipped.
                if (tripsListBody.size >= 30) {
                    SessionManager.getInstance().cacheHelper.setUserTripList(tripsListBody.toMutableList())
                } else {
                    var longerTripsList: List<Trip> = ArrayList<Trip>()
                    try {
                        val response = if (EnvironmentManager.isDefender()) {
                            SessionManager.getInstance().telematicsAccessManager!!.getTripsList(SessionManager.getAccessToken(),
                                    SessionManager.getInstance().userId, 0, 30).execute()
                        } else {
                            SessionManager.getInstance().gatewayAccessManager!!.getTripsList(SessionManager.getAccessToken(),
                                    SessionManager.getInstance().userId, 0, 30).execute()
                        }
                        if (response.isSuccessful) {
                            longerTripsList = response.body() ?: ArrayList()
                        } else {
                            SessionManager.getInstance().handleRetrofitErrors(response.raw(), response.code())
                            longerTripsList = ArrayList()
                        }
                    } catch (e: Exception) {
                        longerTripsList = ArrayList()
                    }
                    if (longerTripsList.isEmpty()) {
                        longerTripsList = ArrayList()
                    }
                    if (longerTripsList.size > tripsListBody.size) {
                        SessionManager.getInstance().cacheHelper.setUserTripList(longerTripsList.toMutableList())
                    } else {
                        SessionManager.getInstance().cacheHelper.setUserTripList(tripsListBody.toMutableList())
                    }
                }
                // Throws if no TripRefreshedListener was registered. The outer catch then logs it,
                // and the two steps below are skipped even though the trip list was already
                // written.
                mTripRefreshedListener!!.onTripRefreshed()

                //also Reset is first time logging with no trip
                SessionManager.getInstance().resetIsFirstTimeLoggingWithNoTrip()

                // Work-hours schedules are refreshed here as part of the trip refresh, not as a
                // separate CacheField.
                updateWorkHoursSchedule()

            } catch (e: Exception) {
                log.error("Cache Policy, Error updateUserTripsList cache refresh ," + e.localizedMessage)
            }
        } else {
            log.warn("Cache Policy, no network or the user should login")
        }
    }

    /**
     * Requests messages newer than lastMessageFetchTimeStamp, sent as a string. Defender builds
     * use the circle-messages manager; all others use the gateway manager.
     */
    private fun updateCircleMessages() {
        if (NetworkUtil.isNetworkAvailable() && !SessionManager.getInstance().shouldLogout()) {
            try {
                // Captured before the request. The next request then covers everything from the
                // moment just before this one was sent.
                val curTimeStamp = System.currentTimeMillis()
                var response: Response<CircleMessages>
                if (EnvironmentManager.isDefender()) {
                    response = SessionManager.getInstance().circleMessagesAccessManager!!.getCircleMessage(SessionManager.getAccessToken(), SessionManager.getInstance().userId,
                            SessionManager.getInstance().lastMessageFetchTimeStamp.toString()).execute()
                } else {
                    response = SessionManager.getInstance().gatewayAccessManager!!.getCircleMessage(SessionManager.getAccessToken(), SessionManager.getInstance().userId,
                            SessionManager.getInstance().lastMessageFetchTimeStamp.toString()).execute()
                }
                response?.run {
                    if (isSuccessful) {
                        val circleMessages = body()
                        circleMessages?.run {
                            CircleMessageManager.getInstance().loadCircleMessages(circleMessages)
                        } ?: run {
                            log.warn("Cache Policy, load circle messages was null")
                        }
                        // Advanced on any successful response, including a null body. An HTTP
                        // failure keeps the old value, so the same window is requested again.
                        SessionManager.getInstance().lastMessageFetchTimeStamp = curTimeStamp
                    } else {
                        SessionManager.getInstance().handleRetrofitErrors(raw(), code())
                        log.error("DataCollectorLogger.info.load_circle_messages, Failed circle msg error: " + code())
                    }
                }
            } catch (e: Exception) {
                log.error("DataCollectorLogger.info.load_circle_messages, Load circle msg error: $e")
            }
        } else {
            log.warn("Cache Policy, no network or the user should login")
        }
    }

    /**
     * True only when strictly more than 12,600,000 ms (3.5 hours) have passed since
     * detail.lastCheck.
     */
    fun checkCircleDetailExpiration(detail: Circle): Boolean {
        val timeStampDiffer = System.currentTimeMillis() - detail.lastCheck
        return timeStampDiffer > moduleCacheInterval
    }

    private fun updateEcoData() {
        updateUserEcoProfile()
    }

    /**
     * No interval, network or session check here. The cache is written only when the service
     * response reports success, and the cast allows a null profile.
     */
    private fun updateUserEcoProfile() {
        val serviceResponse = SessionManager.getInstance().userEcoProfile
        if (serviceResponse.isSuccessful) {
            SessionManager.getInstance().cacheHelper.setUserEcoProfile(serviceResponse.responseObject as EcoScoreSummary?)
        }
    }

    /**
     * Forced by the REWARDS task field; otherwise gated by the one-day rewardCacheInterval on
     * cacheHelper's rewards timestamp. A failed response leaves the cached rewards untouched.
     */
    private fun updateRewardsData(forceToUpdate: Boolean) {
        val curTimeStamp = System.currentTimeMillis()
        if (curTimeStamp - SessionManager.getInstance().cacheHelper.getRewardsTimeStamp() >= rewardCacheInterval || forceToUpdate) {
            val serviceResponse: GenericResponse = SessionManager.getInstance().userRewards
            if (serviceResponse.isSuccessful) {
                SessionManager.getInstance().cacheHelper.setUserRewards(serviceResponse.responseObject as List<UserRewardItem>?)
            }
        }
    }

    /**
     * Same pattern as rewards: forced by the BADGES field, otherwise gated by the once-a-day
     * badges interval.
     */
    private fun updateBadgesData(forceToUpdate: Boolean) {
        val curTimeStamp = System.currentTimeMillis()
        if (curTimeStamp - SessionManager.getInstance().cacheHelper.getBadgesTimestamp() >= badgesCacheInterval || forceToUpdate) {
            val serviceResponse: GenericResponse = SessionManager.getInstance().userBadges
            if (serviceResponse.isSuccessful) {
                SessionManager.getInstance().cacheHelper.setUserBadges(serviceResponse.responseObject as List<Badge>?)
            }
        }
    }

    /**
     * Gated by the 3.5-hour balance interval unless forced. The redeem country list is refreshed
     * inside the same gate, whether or not the balance call succeeded.
     */
    private fun updateRewardBalanceData(forceToUpdate: Boolean) {
        val curTimeStamp = System.currentTimeMillis()
        if (curTimeStamp - SessionManager.getInstance().cacheHelper.getRewardBalanceTimestamp() >= rewardBalanceCacheInterval || forceToUpdate) {
            val serviceResponse: GenericResponse = SessionManager.getInstance().userRewardBalance
            if (serviceResponse.isSuccessful) {
                SessionManager.getInstance().cacheHelper.setUserRewardBalance(serviceResponse.responseObject as RewardBalance?)
            }
            updateRedeemCountryList()
        }
    }

    /**
     * Skipped entirely in the Defender environment. On success the country list is stored as
     * returned, including null.
     */
    @Throws(IOException::class)
    private fun updateRedeemCountryList() {
        if (!EnvironmentManager.isDefender()) {
            val serviceResponse: GenericResponse = SessionManager.getInstance().redeemCountriesList
            if (serviceResponse.isSuccessful) {
                SessionManager.getInstance().cacheHelper.setRedeemCountryList(serviceResponse.responseObject as List<RedeemCountryInfo>?)
            }
        }
    }

    /**
     * Rules and redeem settings come from one response and are written together. A null
     * responseObject sets both to null.
     */
    private fun updateRewardMetadata(forceToUpdate: Boolean) {
        val curTimeStamp = System.currentTimeMillis()
        if (curTimeStamp - SessionManager.getInstance().cacheHelper.getRewardRulesTimeStamp() >= rewardMetadataCacheInterval || forceToUpdate) {
            val serviceResponse: GenericResponse = SessionManager.getInstance().rewardsRules
            if (serviceResponse.isSuccessful) {
                val ruleResponse: RewardRuleResponse? = serviceResponse.responseObject as RewardRuleResponse?
                SessionManager.getInstance().cacheHelper.setRewardRules(ruleResponse?.rules)
                SessionManager.getInstance().cacheHelper.setRedeemSetting(ruleResponse?.redeem)
            }
        }
    }

    /**
     * update boschUserProfile if it is expired
     */
    fun updateUserProfile(forceUpdate: Boolean): Boolean {
        // Returns true only when a fetch was made and succeeded. It returns false when consent is
        // missing, when the cache is still fresh, when the fetch fails or when anything throws, so
        // false does not always mean failure.
        try {
            if (SessionManager.getInstance().userGaveConsentForSos) {
                val userInfo = SessionManager.getInstance().cacheHelper.getBoschUserInformation()
                // A refetch happens when nothing is cached, when forceUpdate is set, or when at
                // least 86,400,000 ms have passed since the stored lastUpdateTime.
                if (userInfo == null || System.currentTimeMillis() - userInfo.lastUpdateTime >= 24 * 60 * 60 * 1000L || forceUpdate) {
                    // Reading userErsProfile performs the fetch; only its success flag is used
                    // here.
                    val response = SessionManager.getInstance().userErsProfile
                    return if (response.isSuccessful) {
                        //update was success
                        true
                    } else {
                        log.error("Failed to update Data Ers profile")
                        false
                    }
                }
            } else {
                /**
                 * is fine, since the user maybe have not give consent for yet
                 */
                log.warn("User hasn't provide the consent yet!!")
            }
        } catch (ene: Exception) {
            log.error("Error in updating the user profile " + ene.localizedMessage)
        }
        return false
    }

    /**
     * Loads the "MY_REPORTS" predefined circle, while updateCoachManagerData loads "MY_WORKTEAM".
     * This is reached only through the PREDEFINED_CIRCLE_LIST task field.
     */
    private fun updatePredefinedCircles() {
        SessionManager.getInstance().loadPreCircleDetail("MY_REPORTS")
    }

    companion object {
        /**
         * Set lazily by getRealmConfiguration. clearCache reads RealmUtil.realmConfiguration
         * directly, not this cached value.
         */
        var realmConfigurationInstance: RealmConfiguration? = null
        /**
         * Volatile so that the double-checked locking in getInstance publishes a fully built
         * instance to other threads.
         */
        @Volatile
        var currentInstance: CachePolicyManager? = null

        /**
         * Lives in the companion, so it is shared by all callers for the life of the process and
         * is not persisted; it starts at 0 after every restart.
         */
        var lastRefreshCacheInActivityStartTimeStamp: Long = 0

        /**
         * Renamed for the JVM because a property called instance would otherwise generate a getter
         * named getInstance, clashing with the function below.
         */
        @get:JvmName("instanceProp")
        val instance: CachePolicyManager get() = getInstance()

        /**
         * Double-checked locking creates the singleton at most once per process.
         * deleteOldNotUsedDatabases runs inside the lock, only at that first creation.
         */
        fun getInstance(): CachePolicyManager {
            if (currentInstance == null) {
                synchronized(CachePolicyManager::class.java) {
                    if (currentInstance == null) {
                        currentInstance = CachePolicyManager()
                        DataSecurityKeyManager.getInstance().deleteOldNotUsedDatabases()
                    }
                }
            }
            return currentInstance!!
        }

        /**
         * The first call stores RealmUtil.realmConfiguration, and later calls return that same
         * object. A KeyDecryptingException may propagate from the first read.
         */
        @Throws(KeyDecryptingException::class)
        fun getRealmConfiguration(): RealmConfiguration {
            if (realmConfigurationInstance == null)
                realmConfigurationInstance = RealmUtil.realmConfiguration
            return realmConfigurationInstance as RealmConfiguration
        }

        /**
         * 60 * 1000 * 60 * 24 = 86,400,000 ms, one day. The value fits in Int before it is widened
         * to Long.
         */
        const val formTemplateCacheUpdateInterval: Long = (60 * 1000 * 60 * 24)

        /**
         * 3.5 hours, 12,600,000.0 ms, held as a Double because of the 3.5 factor; the Long time
         * differences are compared against it directly.
         */
        const val coachingCacheInterval: Double = (1000 * 60 * 60 * 3.5)
        const val rewardMetadataCacheInterval: Double = (1000 * 60 * 60 * 3.5)
        /**
         * 60L * 1000 * 60 * 24 * 30 = 2,592,000,000 ms, 30 days. The leading 60L keeps the product
         * in Long, since the result exceeds Int's maximum of 2,147,483,647.
         */
        const val userProfileCacheInterval: Long = (60L * 1000 * 60 * 24
                * 30)
        const val moduleCacheInterval: Double = (1000 * 60 * 60 * 3.5)
        /**
         * 43,200,000 ms, 12 hours, shared as the gate for both driver index updates.
         */
        const val driverScoreCacheInterval: Long = 1000 * 60 * 60 * 12
        const val tipOfDayCacheInterval: Long = 1000 * 60 * 60 * 24 * 1
        const val rewardCacheInterval: Long = 1000 * 60 * 60 * 24 * 1 //once a day

        /**
         * Badges cache interval, once a day
         */
        const val badgesCacheInterval: Long = 1000 * 60 * 60 * 24 * 1

        /**
         * Three and a half hours to check for balance
         */
        const val rewardBalanceCacheInterval: Double = (1000 * 60 * 60 * 3.5)

        /**
         * An AsyncTask subclass, since it overrides doInBackground and onPostExecute and runs via
         * executeOnExecutor. doInBackground walks the fields on a pool thread, and onPostExecute
         * then calls the optional listener.
         */
        class RefreshCacheTask : AsyncTaskPostCacheListener {
            // The fields are processed in this list's order, and a field listed twice is refreshed
            // twice.
            private var toRefreshFields: MutableList<CacheField> = ArrayList()
            private var mListener: BackgroundTaskListener? = null

            constructor() {
                toRefreshFields.clear()
                toRefreshFields.add(CacheField.ALL)
            }

            constructor(field: CacheField) {
                toRefreshFields.clear()
                toRefreshFields.add(field)
            }

            constructor(fields: MutableList<CacheField>) {
                // Keeps the caller's list itself rather than a copy.
                toRefreshFields = fields
            }

            constructor(fields: MutableList<CacheField>, listener: BackgroundTaskListener?) {
                mListener = listener
                toRefreshFields = fields
            }

            // Each field calls the singleton's update method one after another on this background
            // thread, so a slow request delays the fields after it. If shouldLogout is true
            // nothing is fetched, but the list is still returned and the listener still fires.
            override fun doInBackground(vararg params: Void?): List<CacheField> {
                log.info("do refreshing database and it was error in reading database:" + SessionManager.getInstance().isErrorInAccessToDataBase)
                if (!SessionManager.getInstance().shouldLogout()) {
                    for (field in toRefreshFields) {
                        when (field) {
                            CacheField.COURSES -> {
                                getInstance().updateCourses()
                            }
                            CacheField.DRIVER_INDEX -> {
                                // Forces the group index, bypassing its 12-hour gate, unlike
                                // DRIVER_LOCAL_INDEX, which stays interval-gated.
                                getInstance().updateDriverIndex(true)
                            }
                            CacheField.DRIVER_LOCAL_INDEX -> {
                                getInstance().updateDriverCountryStateIndex()
                            }
                            CacheField.DRIVER_SUMMARY -> {
                                getInstance().updateDriverStatsSummery()
                            }
                            CacheField.TRIP_LIST -> {
                                getInstance().updateUserTripsList()
                            }
                            CacheField.DRIVER_SCORE -> {
                                getInstance().updateDriverPersonalScores()
                            }
                            CacheField.CIRCLE_LIST -> {
                                getInstance().updateCirclesList()
                            }
                            CacheField.LOAD_MESSAGES -> {
                                getInstance().updateCircleMessages()
                            }
                            CacheField.PREDEFINED_CIRCLE_LIST -> {
                                getInstance().updatePredefinedCircles()
                            }
                            CacheField.COACHING -> {
                                getInstance().updateCoachManagerData()
                            }
                            CacheField.DRIVER_SUMMARY_HISTORY -> {
                                getInstance().updateDriverStatsHistory()
                            }
                            CacheField.USER_INFORMATION -> {
                                getInstance().updateUserInformation()
                            }
                            CacheField.SOS_USER_PROFILE -> {
                                getInstance().updateUserProfile(false)
                            }
                            CacheField.REWARDS -> {
                                // The reward-related fields pass true and bypass their intervals;
                                // refreshCacheInActivityStart and updateAllCache pass false
                                // instead.
                                getInstance().updateRewardsData(true)
                            }
                            CacheField.BADGES -> {
                                getInstance().updateBadgesData(true)
                            }
                            CacheField.REWARD_BALANCE -> {
                                getInstance().updateRewardBalanceData(true)
                            }
                            CacheField.REWARD_METADATA -> {
                                getInstance().updateRewardMetadata(true)
                            }
                            CacheField.DER_DATA -> {
                                getInstance().updateDerData()
                            }
                            CacheField.ECO_DATA -> {
                                getInstance().updateEcoData()
                            }
                            else -> {
                                // Reached by ALL and by TIP_OF_DAY, the enum values with no branch
                                // of their own, so either one runs a full refresh.
                                getInstance().updateAllCache()
                            }
                        }
                    }
                } else {
                    log.warn("User need to login")
                }
                // The returned list is handed to onPostExecute.
                return toRefreshFields
            }

            // Runs after doInBackground returns, whether or not any update succeeded, and calls
            // onTaskComplete only when a listener was given.
            override fun onPostExecute(fields: List<CacheField>?) {
                super.onPostExecute(fields)
                mListener?.run {
                    mListener!!.onTaskComplete()
                }
            }

        }

    }
}
