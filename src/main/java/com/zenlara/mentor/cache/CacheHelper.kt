/*
 * Keeps an in-memory copy of user, driver, trip, circle, coaching, reward and form data and
 * mirrors most of it as JSON through RealmUtil, each value under its own fixed string key. Setters
 * replace the field first and then write it, loadAllOfflineData reads every key back into the
 * fields, and clearAllCache empties only the memory side. The download methods build Retrofit
 * calls through SessionManager and enqueue them. Their callbacks store results through the same
 * setters and report to a NetworkTaskCallback only while the shared isUiVisible flag is true.
 * Per-user time maps record when entries were stored, and the expiry checks compare these against
 * fixed windows.
 */
package com.zenlara.mentor.cache

import android.app.Activity
import android.app.ProgressDialog
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64

import com.zenlara.mentor.amazon.R
import com.zenlara.mentor.cache.util.RealmUtil
import com.zenlara.mentor.coaching.model.driverIndexModel.CoachingSessionDriverIndexEventRootModel
import com.zenlara.mentor.coaching.model.driverIndexModel.CoachingSessionDriverIndexModel
import com.zenlara.mentor.coaching.model.driverIndexModel.CoachingSessionDriverIndexScorecardModel
import com.zenlara.mentor.coaching.model.formModel.CoachingSessionFicoScoreHistoryModel
import com.zenlara.mentor.der.model.form.FormSavedDataModel
import com.zenlara.mentor.der.model.form.FormTranslationModel
import com.zenlara.mentor.network.SessionManager
import com.zenlara.mentor.network.listener.TripUpdateListener
import com.zenlara.mentor.network.model.Circle
import com.zenlara.mentor.network.model.CircleDirectMessageCountMap
import com.zenlara.mentor.network.model.CircleMessage
import com.zenlara.mentor.network.model.CircleUser
import com.zenlara.mentor.network.model.CircleUserProfile
import com.zenlara.mentor.network.model.Course
import com.zenlara.mentor.network.model.DriverCountryStateScore
import com.zenlara.mentor.network.model.DriverCountryStateScoreItem
import com.zenlara.mentor.network.model.DriverGroupIndex
import com.zenlara.mentor.network.model.DriverHistogramItem
import com.zenlara.mentor.network.model.EcoScore
import com.zenlara.mentor.network.model.EcoScoreSummary
import com.zenlara.mentor.network.model.ImageBody
import com.zenlara.mentor.network.model.RealmData
import com.zenlara.mentor.network.model.Redeem
import com.zenlara.mentor.network.model.RewardBalance
import com.zenlara.mentor.network.model.RewardRule
import com.zenlara.mentor.network.model.Scores
import com.zenlara.mentor.network.model.TipOfDay
import com.zenlara.mentor.network.model.TripUploadResult
import com.zenlara.mentor.network.model.UserBadge
import com.zenlara.mentor.network.model.UserInformation
import com.zenlara.mentor.network.model.UserRewardItem
import com.zenlara.mentor.network.utils.NetworkUtil
import com.zenlara.mentor.miridex.model.BoschUserInformationModel
import com.zenlara.mentor.ui.BackgroundTaskListener
import com.zenlara.mentor.ui.uimodel.CurrentTrip
import com.zenlara.mentor.ui.uimodel.NetworkTaskCallback
import com.zenlara.mentor.util.JsonDataUtil
import com.zenlara.mentor.util.MentorValues
import com.zenlara.mentor.util.Util
import com.zenlara.mentor.util.uiutil.DialogUtil
import com.zenlara.telematics.api.model.v4.driver.DriverStats
import com.zenlara.telematics.api.model.v4.trip.Trip
import com.zenlara.telematics.api.model.v4.trip.TripDriveMode
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken

import java.io.IOException
import java.lang.ref.WeakReference
import java.lang.reflect.Type
import java.util.ArrayList
import java.util.HashMap

import okhttp3.ResponseBody

import org.apache.log4j.Logger

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Each instance owns its own fields. Only isUiVisible, in the companion object, is shared by all
 * instances, so setUiFlag on any instance gates the callbacks of downloads started from every
 * other instance.
 */
class CacheHelper {

    val log: Logger = Logger.getLogger(CacheHelper::class.java.simpleName)!!

    internal var userInformation: UserInformation? = null

    /**
     * Returns the live list, not a copy, so a caller's changes alter the cache directly.
     * clearAllCache empties this same list object in place.
     */
    fun getMUserTripList(): MutableList<Trip>? {
        return mUserTripList
    }

    /**
     * Replaces only the in-memory list, with no RealmUtil write, unlike setUserTripList. A later
     * loadAllOfflineData replaces it with whatever is stored under tripListKey if that read
     * succeeds.
     */
    fun setMUserTripList(mUserTripList: MutableList<Trip>?) {
        this.mUserTripList = mUserTripList
    }

    /**
     * Set to System.currentTimeMillis() by setUserInformation. It is 0L when never set, when its
     * stored entry cannot be read, or after clearAllCache reset it.
     */
    private var userInformationTimeStamp: Long = 0L
    internal var mUserTripList: MutableList<Trip>? = null
    internal var driverStatsSummery: DriverStats? = null
    internal var driverStatsHistory: DriverStats? = null
    /**
     * These start as empty lists, but clearAllCache and loadAllOfflineData can leave them null.
     */
    internal var driverCountryStateScoreResponse: MutableList<DriverCountryStateScoreItem>? = ArrayList()
    internal var driverGroupIndex: MutableList<DriverGroupIndex>? = ArrayList()
    internal var driverScoreList: Scores? = null
    internal var courseList: MutableList<Course>? = ArrayList()
    internal var circleList: MutableList<Circle>? = ArrayList()

    // Getter forms of the cached lists above, as SessionManager reads them; a list not loaded yet
    // reads as empty.
    fun getDriverStatsSummery(): DriverStats? = driverStatsSummery
    fun getDriverStatsHistory(): DriverStats? = driverStatsHistory
    /**
     * The `?: ArrayList()` fallback builds a new list on every call and never stores it, so items
     * added to the returned list while the field is null do not reach the cache.
     */
    fun getDriverCountryStateScoreResponse(): MutableList<DriverCountryStateScoreItem> = driverCountryStateScoreResponse ?: ArrayList()
    fun getDriverGroupIndex(): MutableList<DriverGroupIndex> = driverGroupIndex ?: ArrayList()
    fun getDriverScoreList(): Scores? = driverScoreList
    fun getCourseList(): MutableList<Course> = courseList ?: ArrayList()
    fun getCircleList(): MutableList<Circle> = circleList ?: ArrayList()
    /**
     * Circle id to circle. Every assignment in this class leaves a map here, because
     * loadAllOfflineData swaps a null parse result for an empty HashMap, so the `!!` uses in
     * getCircleDetail and setCircleDetail do not throw.
     */
    private var circleDetail: MutableMap<String, Circle>? = HashMap()
    /**
     * User id to raw image bytes, a memory copy of the per-user entries that addUserImage writes.
     * Like circleDetail, every assignment leaves it non-null.
     */
    private var userImageByte: MutableMap<String, ByteArray>? = HashMap()
    /**
     * User id to the millisecond time an image was last stored, read by isCircleUserImageExpired.
     * It is persisted as one JSON map under userImageTimeKey.
     */
    private var userImageTimeStamp: MutableMap<String, Long>? = HashMap()
    /**
     * Circle id to unread count. It is never null, since loadAllOfflineData falls back to an empty
     * map and setUnreadActivityCount only accepts a non-null map.
     */
    private var circleUnreadActivityCount: MutableMap<String, Int>? = HashMap()
    private var circleUnreadGroupMessageCount: MutableMap<String, Int>? = HashMap()
    /**
     * Circle id to a CircleDirectMessageCountMap whose scores map holds one unread count per user
     * id, as setUnreadMessageCount updates it.
     */
    private var circleUnreadMessageCount: MutableMap<String, CircleDirectMessageCountMap>? = HashMap()
    /**
     * Holds user id to count, and the next field holds the same keys to the store time.
     * setModuleSummary writes both together, and getModuleSummaryExpired reads the time.
     */
    private var moduleSummaryData: MutableMap<String, Int>? = HashMap()
    private var moduleSummaryTimeStamp: MutableMap<String, Long>? = HashMap()
    /**
     * Raw coaching form JSON trees, kept unparsed as Gson JsonObject values and each stored under
     * its own form key.
     */
    private var coachingDriverImprovement: JsonObject? = null
    private var coachingOneToOne: JsonObject? = null
    private var coachingPccReview: JsonObject? = null
    /**
     * Unlike circleList, this has no fallback getter, so getPredefinedCircle returns null when
     * loading left it null.
     */
    private var predefinedCircleList:MutableList<Circle>? = ArrayList()
    /**
     * Keyed by the eid string given to setDriverSummaryEventRootModel, which recreates the map if
     * loading left it null.
     */
    private var driverSummaryEventMap:MutableMap<String, CoachingSessionDriverIndexEventRootModel>? = HashMap()
    private var driverIndexScorecardMap:MutableMap<String, CoachingSessionDriverIndexScorecardModel>? = HashMap()
    /**
     * The two twelve-month history maps each have a matching time map keyed the same way. The
     * expiry checks read only the time maps, so a history entry counts as fresh for 24 hours after
     * its stamp, whatever the entry holds.
     */
    private var userTwelveMonthFicoScoreMap:MutableMap<String,List<CoachingSessionFicoScoreHistoryModel>>? = HashMap()
    private var userTwelveMonthFicoScoreTimeStampMap:MutableMap<String,Long>? = HashMap()
    private var userTwelveMonthDriverIndexScoreMap:MutableMap<String,List<CoachingSessionDriverIndexModel>>? = HashMap()
    private var userTwelveMonthDriverIndexTimeStampMap:MutableMap<String,Long>? = HashMap()

    /**
     * RealmUtil keys. Each is written by a setter and read back in loadAllOfflineData, so renaming
     * one strands the data stored under the old name. Trip details and per-user images use the raw
     * trip id or user id as their key, so those share this key space.
     */
    private val tripListKey = "trip_list_key"
    private val driverStatsSummeryKey = "driver_stats_summery_key"
    private val driverStatsHistoryKey = "driver_stats_history_key"
    private val driverGroupIndexKey = "driver_group_index_key"
    private val scoresKey = "score_list_key"
    private val driverCountryStateIndexKey = "driver_country_state_index_key"
    private val courseListKey = "course_list_key"
    private val circleListKey = "circle_list_key"
    private val circleDetailKey = "circle_detail_key"
    private val userImageKey = "user_image_key"
    private val userImageTimeKey = "user_image_time_key"
    private val unreadActivityCountKey = "unread_activity_count_key"
    private val unreadGroupMessageCountKey = "unread_group_message_count_key"
    private val unreadMessageCountKey = "unread_message_count_key"
    private val moduleSummaryKey = "module_summary_key"
    private val moduleSummaryTimeKey = "module_summary_time_key"
    private val coachingDriverImprovementFormKey = "coaching_driver_improvement_form_key"
    private val coachingOneToOneFormKey = "coaching_one_to_one_form_key"
    private val coachingPccReviewFormKey = "coaching_pcc_review_form_key"
    private val predefinedCircleListKey = "predefined_circle_list_key"
    private val driverSummaryEventMapKey = "driver_summary_event_key"
    private val driverIndexScorecardMapKey = "driver_index_scorecard_key"
    private val twelveMonthFicoScoreMapKey = "twelve_month_fico_score_map_key"
    private val twelveMonthFicoScoreTimeKey = "twelve_month_fico_score_time_key"
    private val twelveMonthDriverIndexScoreMapKey = "twelve_month_driver_index_score_map_key"
    private val twelveMonthDriverIndexScoreTimeKey = "twelve_month_driver_index_score_time_key"
    private val userInformationKey = "user_information_key"
    private val userInformationTimeStampKey = "user_information_time_stamp_key"
    private val boschUserInformationKey = "bosch_user_information_key"
    private val tipOfDayKey = "tip_of_day_key"
    private val rewardBalanceKey = "reward_balance_key"
    private val rewardBalanceTimeStampKey = "reward_balance_time_stamp_key"
    private val scoreHistogramKey = "score_histogram_key"
    private val badgesKey = "badges_key"
    private val badgesTimeStampKey = "badges_time_stamp_key"
    private val rewardsKey = "rewards_key"
    private val rewardsTimeStampKey = "rewards_time_stamp_key"
    private val rewardRulesKey = "reward_rules_key"
    private val rewardRulesTimeStampKey = "reward_rules_time_stamp_key"
    private val redeemSettingKey = "redeem_setting_key"
    private val redeemSettingTimeStampKey = "redeem_setting_time_stamp_key"
    private val redeemResultHashKey = "redeem_result_hash_key"
    private val userEmailKey = "user_email"
    private val derSaveAnsweredKey = "der_saved_answered_key"
    private val derSaveAnsweredTimeStampKey = "der_saved_answered_timestamp_key"
    private val derFormTemplateJsonKey = "der_form_template_json_key"
    private val derFormTemplateTimeStampKey = "der_form_template_timestamp_key"
    private val derFormTemplateTranslationJsonKey = "der_form_template_translation_json_key"
    private val ecoScoreSummaryKey = "eco_score_summary_key"
    private val ecoHistogramKey="eco_histogram_key"
    private val redeemCountryListKey="redeem_country_list_key"
    private val circleUserEcoScoreKey="circle_user_eco_score_key"

    /**
     * Set by setUserEmail and read back in loadAllOfflineData. clearAllCache does not touch it.
     */
    private var userEmail: String? = null
    private var derSavedAnswered: FormSavedDataModel?=null
    private var derFormAnswerTimestamp: Long = 0L
    private var derFormTemplateJson: JsonObject?= null
    private var derFormTemplateJsonTimestamp:Long=0L
    private var derFormTemplateTranslationList: MutableList<FormTranslationModel>? = ArrayList()
    private var mBoschUserInformation: BoschUserInformationModel?=null
    /**
     * Property view over the explicit getter and setter below. The JvmName renames its accessors
     * because the default JVM names would clash with those explicit functions. Assigning it
     * persists through the setter.
     */
    @get:JvmName("boschUserInformationProp") @set:JvmName("boschUserInformationProp")
    var boschUserInformation: BoschUserInformationModel?
        get() = getBoschUserInformation()
        set(value) = setBoschUserInformation(value)
    private var tipOfDay: TipOfDay?=null
    private var rewardBalance: RewardBalance?=null
    private var rewardBalanceTimestamp:Long=0L
    private var badges: List<UserBadge>?=null
    private var ecoScoreSummary: EcoScoreSummary?=null
    /**
     * Time of the last setUserBadges. The other *TimeStamp and *Timestamp Long fields follow the
     * same rule: set to the current time when their setter writes, 0L when unset, cleared or
     * unreadable.
     */
    private var badgesTimestamp:Long=0L
    private var rewards:List<UserRewardItem>?=null
    private var rewardsTimeStamp:Long=0L
    private var rewardRules:List<RewardRule>?=null
    private var rewardRulesTimeStamp:Long=0L
    private var redeemSetting:Redeem?=null
    private var redeemSettingTimeStamp:Long=0L
    private var redeemCountryList:List<Redeem>?=null
    /**
     * Reward id to the redeemed item, filled one at a time by addRedeemResult and rewritten as a
     * whole map on each add.
     */
    private var redeemResultHash: MutableMap<Int, UserRewardItem>? = HashMap()
    private var scoreHistogram: List<DriverHistogramItem>? = null
    /**
     * Circle user id to the first eco score fetched for that user. A null value means a fetch that
     * returned no scores, as opposed to a missing key.
     */
    private var circleUserEcoScoreMap:MutableMap<String, EcoScore?>?=HashMap()



    /**
     * Resets memory only and writes nothing through RealmUtil itself. Call objects are not
     * cancelled here, and userEmail and isUiVisible keep their values.
     */
    fun clearAllCache() {
        log.info("Start cleaning memory caches")
        // Lists and maps are cleared in place rather than replaced, so any holder of the same
        // object, such as the list passed to setUserTripList or the map passed to
        // setUnreadActivityCount, sees it empty too.
        if (mUserTripList != null) {
            mUserTripList?.clear()
        }
        // Fields set to null here read back as null, except the lists that have fallback getters
        // above, which read as a new empty list.
        driverStatsSummery = null
        driverStatsHistory = null
        driverCountryStateScoreResponse = null
        driverGroupIndex = null
        driverScoreList = null
        coachingDriverImprovement = null
        coachingOneToOne = null
        coachingPccReview = null
        if (courseList != null) {
            courseList?.clear()
        }
        if (circleList != null) {
            circleList?.clear()
        }
        if (circleDetail != null) {
            circleDetail?.clear()
        }
        if (userImageByte != null) {
            userImageByte?.clear()
        }
        if (userImageTimeStamp != null) {
            userImageTimeStamp?.clear()
        }
        if (circleUnreadActivityCount != null) {
            circleUnreadActivityCount?.clear()
        }
        if (circleUnreadGroupMessageCount != null) {
            circleUnreadGroupMessageCount?.clear()
        }
        if (circleUnreadMessageCount != null) {
            circleUnreadMessageCount?.clear()
        }
        if (moduleSummaryData != null) {
            moduleSummaryData?.clear()
        }
        if (moduleSummaryTimeStamp != null) {
            moduleSummaryTimeStamp?.clear()
        }
        if (predefinedCircleList != null) {
            predefinedCircleList?.clear()
        }
        if (driverSummaryEventMap != null) {
            driverSummaryEventMap?.clear()
        }
        if(driverIndexScorecardMap != null){
            driverIndexScorecardMap?.clear()
        }
        if (userTwelveMonthFicoScoreMap != null) {
            userTwelveMonthFicoScoreMap?.clear()
        }
        if (userTwelveMonthFicoScoreTimeStampMap != null) {
            userTwelveMonthFicoScoreTimeStampMap?.clear()
        }
        if (userTwelveMonthDriverIndexScoreMap != null) {
            userTwelveMonthDriverIndexScoreMap?.clear()
        }
        if (userTwelveMonthDriverIndexTimeStampMap != null) {
            userTwelveMonthDriverIndexTimeStampMap?.clear()
        }

        // The timestamp is reset only when information was present. With none loaded it keeps
        // whatever value it had before.
        if (userInformation != null) {
            userInformation = null
            userInformationTimeStamp = 0L
        }
        mBoschUserInformation = null
        tipOfDay = null
        rewardBalance = null
        badges = null
        rewards = null
        rewardRules = null
        redeemSetting = null
        if(redeemResultHash != null){
            redeemResultHash?.clear()
        }
        rewardBalanceTimestamp = 0L
        badgesTimestamp = 0L
        rewardsTimeStamp =0L
        rewardRulesTimeStamp = 0L
        redeemSettingTimeStamp = 0L
        scoreHistogram = null
        derFormTemplateJson = null
        derFormTemplateJsonTimestamp = 0L
        derFormTemplateTranslationList = null
        derSavedAnswered = null
        derFormAnswerTimestamp = 0L
        ecoScoreSummary = null
        redeemCountryList = null
        if(circleUserEcoScoreMap != null){
            circleUserEcoScoreMap?.clear()
        }

        // The same call also runs first in loadAllOfflineData, so it happens both on clear and on
        // load.
        CleanLegacyFiles().deleteAllOfflineFile()
        log.info("Done cleaning memory caches")
    }

    /**
     * Each field holds only the latest call of its kind. Starting another download overwrites the
     * reference, so cancelAllObservers can reach only the most recent call per kind.
     */
    private var tripDetailObserver: Call<Trip>? = null
    private var driveModeCallObserver: Call<ResponseBody>? = null
    private var circleDetailCallObserver: Call<Circle>? = null
    private var circleUserInfoCallObserver: Call<CircleUser>? = null
    private var userImageCallObserver: Call<ImageBody>? = null

    /**
     * Cancels each stored call and ignores any exception. A cancelled enqueued Retrofit call ends
     * in onFailure. The download callbacks then report onTaskFailed only while isUiVisible is
     * true, while updateTripDriverMode's onFailure reports in any case. The references are not
     * cleared afterwards.
     */
    fun cancelAllObservers() {
        if (tripDetailObserver != null) {
            try {
                tripDetailObserver?.cancel()
            } catch (e: Exception) {
                //Do nothing
            }
        }
        if (driveModeCallObserver != null) {
            try {
                driveModeCallObserver?.cancel()
            } catch (e: Exception) {
                //Do nothing
            }
        }

        if (circleDetailCallObserver != null) {
            try {
                circleDetailCallObserver?.cancel()
            } catch (e: Exception) {
                //Do nothing
            }
        }
        if (circleUserInfoCallObserver != null) {
            try {
                circleUserInfoCallObserver?.cancel()
            } catch (e: Exception) {
                //Do nothing
            }
        }
        if (userImageCallObserver != null) {
            try {
                userImageCallObserver?.cancel()
            } catch (e: Exception) {
                //Do nothing
            }
        }
    }

    /**
     * Each value is read in its own try block, so one bad entry does not stop the rest. A failed
     * read leaves that field at its previous value. Entries are parsed with Util.getObjectFromJson
     * and a TypeToken, then narrowed with a safe cast that yields null on a mismatched type.
     */
    fun loadAllOfflineData(): Boolean {
        var isError: Boolean
        var typeToken: Type

        // Runs before any field is read back.
        CleanLegacyFiles().deleteAllOfflineFile()

        isError = false

        // If readFromRealm gives null for a key, the `!!` throws, the catch sets isError, and
        // mUserTripList keeps its current value.
        try {
            typeToken = object : TypeToken<MutableList<Trip>>() {}.type
            mUserTripList = Util.getObjectFromJson(RealmUtil.readFromRealm(tripListKey)!!, typeToken) as? MutableList<Trip>
        } catch (e: Exception) {
            isError = true
            log.error("userTripList error: " + e.message)
        }

        try {
            typeToken = object : TypeToken<DriverStats>() {}.type
            driverStatsSummery = Util.getObjectFromJson(RealmUtil.readFromRealm(driverStatsSummeryKey)!!, typeToken) as? DriverStats
        } catch (e: Exception) {
            isError = true
            log.error("driverSummary error: " + e.message)
        }

        try {
            typeToken = object : TypeToken<DriverStats>() {}.type
            driverStatsHistory = Util.getObjectFromJson(RealmUtil.readFromRealm(driverStatsHistoryKey)!!, typeToken) as? DriverStats
        } catch (e: Exception) {
            isError = true
            log.error("driverSummary error: " + e.message)
        }

        try {
            typeToken = object : TypeToken<MutableList<DriverGroupIndex>>() {}.type
            driverGroupIndex = Util.getObjectFromJson(RealmUtil.readFromRealm(driverGroupIndexKey)!!, typeToken) as? MutableList<DriverGroupIndex>
        } catch (e: Exception) {
            isError = true
            log.error("driverIndexResponse error: " + e.message)
        }

        try {
            typeToken = object : TypeToken<DriverCountryStateScore>() {}.type
            driverCountryStateScoreResponse = Util.getObjectFromJson(RealmUtil.readFromRealm(driverCountryStateIndexKey)!!, typeToken) as? DriverCountryStateScore
        } catch (e: Exception) {
            isError = true
            log.error("driverIndexResponse error: " + e.message)
        }

        try {
            typeToken = object : TypeToken<Scores>() {}.type
            driverScoreList = Util.getObjectFromJson(RealmUtil.readFromRealm(scoresKey)!!, typeToken) as? Scores
        } catch (e: Exception) {
            isError = true
            log.error("driver score list error: " + e.message)
        }

        try {
            typeToken = object : TypeToken<MutableList<Course>>() {}.type
            courseList = Util.getObjectFromJson(RealmUtil.readFromRealm(courseListKey)!!, typeToken) as? MutableList<Course>
        } catch (e: Exception) {
            isError = true
            log.error("courseList error: " + e.message)
        }

        try {
            typeToken = object : TypeToken<MutableList<Circle>>() {}.type
            circleList = Util.getObjectFromJson(RealmUtil.readFromRealm(circleListKey)!!, typeToken) as? MutableList<Circle>
        } catch (e: Exception) {
            isError = true
            log.error("circleList error: " + e.message)
        }

        try {
            typeToken = object : TypeToken<MutableMap<String, Circle>>() {}.type
            circleDetail = Util.getObjectFromJson(RealmUtil.readFromRealm(circleDetailKey)!!, typeToken) as? MutableMap<String, Circle>
            // Maps that other methods update through `!!` are replaced by an empty HashMap when
            // the stored JSON parses to null, which keeps them non-null.
            if (circleDetail == null) {
                circleDetail = HashMap()
            }
        } catch (e: Exception) {
            isError = true
            log.error("circle detail error: " + e.message)
        }

        try {
            // Images from the single shared entry are read with Util.getSerialByteArray rather
            // than the JSON reader. addUserImage stamps each one with the current time, so
            // migrated images count as freshly stored.
            typeToken = object : TypeToken<MutableMap<String, ByteArray>>() {}.type
            userImageByte = Util.getSerialByteArray(RealmUtil.readFromRealm(userImageKey)!!, typeToken) as? MutableMap<String, ByteArray>
            if (userImageByte == null) {
                userImageByte = HashMap()
            }
            // Move images from the old shared entry to one entry per user
            for (entry in userImageByte!!) {
                addUserImage(entry.key, entry.value)
            }
            // The shared entry is deleted only after every image was rewritten under its own user
            // id key. An exception part way through skips the delete, leaving the entry for the
            // next load.
            RealmUtil.deleteDataFromRealm(userImageKey)
        } catch (e: Exception) {
            isError = true
            log.error("user image error: " + e.message)
        }

        try {
            typeToken = object : TypeToken<MutableMap<String, Long>>() {}.type
            userImageTimeStamp = Util.getObjectFromJson(RealmUtil.readFromRealm(userImageTimeKey)!!, typeToken) as? MutableMap<String, Long>
            if (userImageTimeStamp == null) {
                userImageTimeStamp = HashMap()
            }
        } catch (e: Exception) {
            isError = true
            log.error("user image timestamp error: " + e.message)
        }

        try {
            typeToken = object : TypeToken<MutableMap<String, Int>>() {}.type
            circleUnreadActivityCount = Util.getObjectFromJson(RealmUtil.readFromRealm(unreadActivityCountKey)!!, typeToken) as? MutableMap<String, Int>
            if (circleUnreadActivityCount == null) {
                circleUnreadActivityCount = HashMap()
            }
        } catch (e: Exception) {
            isError = true
            log.error("circleUnreadActivityCount error: " + e.message)
        }

        try {
            typeToken = object : TypeToken<MutableMap<String, Int>>() {}.type
            circleUnreadGroupMessageCount = Util.getObjectFromJson(RealmUtil.readFromRealm(unreadGroupMessageCountKey)!!, typeToken) as? MutableMap<String, Int>
            if (circleUnreadGroupMessageCount == null) {
                circleUnreadGroupMessageCount = HashMap()
            }
        } catch (e: Exception) {
            isError = true
            log.error("circleUnreadGroupMessageCount error: " + e.message)
        }

        try {
            typeToken = object : TypeToken<MutableMap<String, CircleDirectMessageCountMap>>() {}.type
            circleUnreadMessageCount = Util.getObjectFromJson(RealmUtil.readFromRealm(unreadMessageCountKey)!!, typeToken) as? MutableMap<String, CircleDirectMessageCountMap>
            if (circleUnreadMessageCount == null) {
                circleUnreadMessageCount = HashMap()
            }
        } catch (e: Exception) {
            isError = true
            log.error("circleUnreadMessageCount error: " + e.message)
        }

        try {
            typeToken = object : TypeToken<MutableMap<String, Int>>() {}.type
            moduleSummaryData = Util.getObjectFromJson(RealmUtil.readFromRealm(moduleSummaryKey)!!, typeToken) as? MutableMap<String, Int>
            if (moduleSummaryData == null) {
                moduleSummaryData = HashMap()
            }
        } catch (e: Exception) {
            isError = true
            log.error("module summary error: " + e.message)
        }

        try {
            typeToken = object : TypeToken<MutableMap<String, Long>>() {}.type
            moduleSummaryTimeStamp = Util.getObjectFromJson(RealmUtil.readFromRealm(moduleSummaryTimeKey)!!, typeToken) as? MutableMap<String, Long>
            if (moduleSummaryTimeStamp == null) {
                moduleSummaryTimeStamp = HashMap()
            }
        } catch (e: Exception) {
            isError = true
            log.error("module summary timestamp error: " + e.message)
        }

        try {
            typeToken = object : TypeToken<JsonObject>() {}.type
            // A plain cast rather than as?, so a non-JsonObject result throws ClassCastException
            // and is caught and counted like any other read failure.
            coachingDriverImprovement = Util.getObjectFromJson(RealmUtil.readFromRealm(coachingDriverImprovementFormKey)!!, typeToken) as JsonObject?
        } catch (e: Exception) {
            isError = true
            log.error("coaching driver improvement form error: " + e.message)
        }

        try {
            typeToken = object : TypeToken<JsonObject>() {}.type
            coachingOneToOne = Util.getObjectFromJson(RealmUtil.readFromRealm(coachingOneToOneFormKey)!!, typeToken) as JsonObject?
        } catch (e: Exception) {
            isError = true
            log.error("coaching one to one form error: " + e.message)
        }

        try {
            typeToken = object : TypeToken<JsonObject>() {}.type
            coachingPccReview = Util.getObjectFromJson(RealmUtil.readFromRealm(coachingPccReviewFormKey)!!, typeToken) as JsonObject?
        } catch (e: Exception) {
            isError = true
            log.error("coaching pcc review form error: " + e.message)
        }

        try {
            typeToken = object : TypeToken<MutableList<Circle>>() {}.type
            // No empty-list fallback here, so a null parse leaves predefinedCircleList null.
            predefinedCircleList =
                    Util.getObjectFromJson(
                            RealmUtil.readFromRealm(predefinedCircleListKey)!!,
                            typeToken
                    ) as? MutableList<Circle>
        } catch (e: Exception) {
            isError = true
            log.error("predefined circleList error: " + e.message)
        }

        try {
            typeToken = object : TypeToken<MutableMap<String, CoachingSessionDriverIndexEventRootModel>>() {}.type
            // This can become null. setDriverSummaryEventRootModel recreates the map on its next
            // write.
            driverSummaryEventMap = Util.getObjectFromJson(RealmUtil.readFromRealm(driverSummaryEventMapKey)!!, typeToken) as? MutableMap<String, CoachingSessionDriverIndexEventRootModel>
        } catch (e: Exception) {
            isError = true
            log.error("driver summary event error: " + e.message)
        }
        try {
            typeToken = object : TypeToken<MutableMap<String, CoachingSessionDriverIndexScorecardModel>>() {}.type
            driverIndexScorecardMap = Util.getObjectFromJson(RealmUtil.readFromRealm(driverIndexScorecardMapKey)!!, typeToken) as? MutableMap<String, CoachingSessionDriverIndexScorecardModel>
        } catch (e: Exception) {
            isError = true
            log.error("driver index score card error: " + e.message)
        }

        try {
            typeToken = object : TypeToken<MutableMap<String, Long>>() {}.type
            // This can become null. The stamp helper recreates it on the next write, and the
            // expiry check reads a null map as expired.
            userTwelveMonthFicoScoreTimeStampMap = Util.getObjectFromJson(RealmUtil.readFromRealm(twelveMonthFicoScoreTimeKey)!!, typeToken) as? MutableMap<String, Long>
        }catch (e:Exception){
            isError = true
            log.error("twelve month fico time stamp error: " + e.message)
        }
        try {
            typeToken = object : TypeToken<MutableMap<String, List<CoachingSessionFicoScoreHistoryModel>>>() {}.type
            userTwelveMonthFicoScoreMap = Util.getObjectFromJson(RealmUtil.readFromRealm(twelveMonthFicoScoreMapKey)!!, typeToken) as? MutableMap<String,List<CoachingSessionFicoScoreHistoryModel>>
        } catch (e: Exception) {
            isError = true
            log.error("twelve month fico error: " + e.message)
        }

        try {
            typeToken = object : TypeToken<MutableMap<String, Long>>() {}.type
            userTwelveMonthDriverIndexTimeStampMap = Util.getObjectFromJson(RealmUtil.readFromRealm(twelveMonthDriverIndexScoreTimeKey)!!, typeToken) as? MutableMap<String, Long>
        }catch (e:Exception){
            isError = true
            log.error("twelve month driverIndex time stamp error: " + e.message)
        }

        try {
            typeToken = object : TypeToken<UserInformation>() {}.type
            userInformation = Util.
            getObjectFromJson(RealmUtil.readFromRealm(userInformationKey)!! , typeToken) as? UserInformation
            typeToken = object : TypeToken<Long>() {}.type
            // Nested so that a failed value read skips its timestamp, which then keeps its prior
            // value. A failed timestamp read alone only logs and sets 0L, without counting toward
            // isError. The reward, badge, rules, redeem and form blocks below follow the same
            // pattern.
            try {
                userInformationTimeStamp = Util.getObjectFromJson(RealmUtil.readFromRealm(userInformationTimeStampKey)!!, typeToken) as? Long ?: 0L
            } catch (e: java.lang.Exception) {
                log.error("User Information TimeStamp error: " + e.message)
                userInformationTimeStamp = 0L
            }
        } catch (e: java.lang.Exception) {
            isError = true
            log.error("User Information error: " + e.message)
        }
        try{
            typeToken = object : TypeToken<BoschUserInformationModel>() {}.type
            mBoschUserInformation = Util.getObjectFromJson(RealmUtil.readFromRealm(boschUserInformationKey)!!, typeToken) as? BoschUserInformationModel
        }catch (e: java.lang.Exception) {
            isError = true
            log.error("Bosch User Information error: " + e.message)
        }
        try{
            typeToken = object : TypeToken<TipOfDay>() {}.type
            tipOfDay = Util.getObjectFromJson(RealmUtil.readFromRealm(tipOfDayKey)!!, typeToken) as? TipOfDay
        }catch (e: java.lang.Exception) {
            isError = true
            log.error("tip of day error: " + e.message)
        }
        try{
            typeToken = object : TypeToken<RewardBalance>() {}.type
            rewardBalance = Util.getObjectFromJson(RealmUtil.readFromRealm(rewardBalanceKey)!!, typeToken) as? RewardBalance
            typeToken = object : TypeToken<Long>() {}.type
            try {
                // Setters write timestamps as Long.toString(), for example "12345", and this read
                // parses them back with a Long TypeToken. A null result becomes 0L through the
                // elvis operator.
                rewardBalanceTimestamp = Util.getObjectFromJson(RealmUtil.readFromRealm(rewardBalanceTimeStampKey)!!, typeToken) as? Long ?: 0L
            } catch (e: java.lang.Exception) {
                log.error("reward balance TimeStamp error: " + e.message)
                rewardBalanceTimestamp = 0L
            }
        }catch (e: java.lang.Exception) {
            isError = true
            log.error("reward balance error: " + e.message)
        }

        try{
            typeToken = object : TypeToken<List<UserBadge>>() {}.type
            badges = Util.getObjectFromJson(RealmUtil.readFromRealm(badgesKey)!!, typeToken) as? List<UserBadge>
            typeToken = object : TypeToken<Long>() {}.type
            try {
                badgesTimestamp = Util.getObjectFromJson(RealmUtil.readFromRealm(badgesTimeStampKey)!!, typeToken) as? Long ?: 0L
            } catch (e: java.lang.Exception) {
                log.error("reward balance TimeStamp error: " + e.message)
                badgesTimestamp = 0L
            }
        }catch (e: java.lang.Exception) {
            isError = true
            log.error("user badges error: " + e.message)
        }

        try{
            typeToken = object : TypeToken<List<UserRewardItem>>() {}.type
            rewards = Util.getObjectFromJson(RealmUtil.readFromRealm(rewardsKey)!!, typeToken) as? List<UserRewardItem>
            typeToken = object : TypeToken<Long>() {}.type
            try {
                rewardsTimeStamp = Util.getObjectFromJson(RealmUtil.readFromRealm(rewardsTimeStampKey)!!, typeToken) as? Long ?: 0L
            } catch (e: java.lang.Exception) {
                log.error("user rewards TimeStamp error: " + e.message)
                rewardsTimeStamp = 0L
            }
        }catch (e: java.lang.Exception) {
            isError = true
            log.error("user rewards error: " + e.message)
        }

        try{
            typeToken = object : TypeToken<List<RewardRule>>() {}.type
            rewardRules = Util.getObjectFromJson(RealmUtil.readFromRealm(rewardRulesKey)!!, typeToken) as? List<RewardRule>
            typeToken = object : TypeToken<Long>() {}.type
            try {
                rewardRulesTimeStamp = Util.getObjectFromJson(RealmUtil.readFromRealm(rewardRulesTimeStampKey)!!, typeToken) as? Long ?: 0L
            } catch (e: java.lang.Exception) {
                log.error("reward rules TimeStamp error: " + e.message)
                rewardRulesTimeStamp = 0L
            }
        }catch (e: java.lang.Exception) {
            isError = true
            log.error("reward rules error: " + e.message)
        }

        try{
            typeToken = object : TypeToken<List<Redeem>>() {}.type
            // The country list has no timestamp of its own and none is read.
            redeemCountryList = Util.getObjectFromJson(RealmUtil.readFromRealm(redeemCountryListKey)!!, typeToken) as? List<Redeem>
        }catch (e: java.lang.Exception) {
            isError = true
            log.error("reward country redeem list error: " + e.message)
        }
        try{
            typeToken = object : TypeToken<Redeem>() {}.type
            redeemSetting = Util.getObjectFromJson(RealmUtil.readFromRealm(redeemSettingKey)!!, typeToken) as? Redeem
            typeToken = object : TypeToken<Long>() {}.type
            try {
                redeemSettingTimeStamp = Util.getObjectFromJson(RealmUtil.readFromRealm(redeemSettingTimeStampKey)!!, typeToken) as? Long ?: 0L
            } catch (e: java.lang.Exception) {
                log.error("reward rules TimeStamp error: " + e.message)
                redeemSettingTimeStamp = 0L
            }
        }catch (e: java.lang.Exception) {
            isError = true
            log.error("redeem Setting error: " + e.message)
        }

        try{
            typeToken = object : TypeToken<MutableMap<Int, UserRewardItem>>() {}.type
            redeemResultHash = Util.getObjectFromJson(RealmUtil.readFromRealm(redeemResultHashKey)!!, typeToken) as? MutableMap<Int, UserRewardItem>
        }catch (e: java.lang.Exception) {
            isError = true
            log.error("Redeem Result history error: " + e.message)
        }

        try{
            typeToken = object : TypeToken<List<DriverHistogramItem>>() {}.type
            scoreHistogram = Util.getObjectFromJson(RealmUtil.readFromRealm(scoreHistogramKey)!!, typeToken) as? List<DriverHistogramItem>
        }catch (e: java.lang.Exception) {
            isError = true
            log.error("score histogram error: " + e.message)
        }

        try {
            typeToken = object : TypeToken<MutableMap<String, List<CoachingSessionDriverIndexModel>>>() {}.type
            userTwelveMonthDriverIndexScoreMap = Util.getObjectFromJson(RealmUtil.readFromRealm(twelveMonthDriverIndexScoreMapKey)!!, typeToken) as? MutableMap<String,List<CoachingSessionDriverIndexModel>>
        } catch (e: Exception) {
            isError = true
            log.error("twelve month driverIndex error: " + e.message)
        }
        try {
            typeToken = object : TypeToken<String>() {}.type
            // The email is stored as a JSON string through JsonDataUtil, so it is read back with a
            // String TypeToken.
            userEmail = Util.getObjectFromJson(RealmUtil.readFromRealm(userEmailKey)!!,typeToken) as? String
        }catch (e: java.lang.Exception) {
            isError = true
            log.error("twelve month driverIndex error: " + e.message)
        }
        try {
            typeToken = object : TypeToken<FormSavedDataModel>() {}.type
            derSavedAnswered = Util.getObjectFromJson(RealmUtil.readFromRealm(derSaveAnsweredKey)!!, typeToken) as? FormSavedDataModel
            try {
                typeToken = object : TypeToken<Long>() {}.type
                derFormAnswerTimestamp = Util.getObjectFromJson(RealmUtil.readFromRealm(derSaveAnsweredTimeStampKey)!!, typeToken) as? Long ?: 0L
            } catch (e: java.lang.Exception) {
                log.error("Der Form Save Data  TimeStamp error: " + e.message)
                derFormAnswerTimestamp = 0L
            }
        }catch (e: java.lang.Exception) {
            isError = true
            log.error("Der Form Save Data error: " + e.message)
        }
        try {
            typeToken = object : TypeToken<JsonObject>() {}.type
            derFormTemplateJson = Util.getObjectFromJson(RealmUtil.readFromRealm(derFormTemplateJsonKey)!!, typeToken) as JsonObject?
            typeToken = object : TypeToken<Long>() {}.type
            try {
                derFormTemplateJsonTimestamp = Util.getObjectFromJson(RealmUtil.readFromRealm(derFormTemplateTimeStampKey)!!, typeToken) as? Long ?: 0L
            } catch (e: java.lang.Exception) {
                log.error("Der Form Template Data and TimeStamp error: " + e.message)
                derFormTemplateJsonTimestamp = 0L
            }
        }catch (e: java.lang.Exception){
            isError = true
            log.error("Der Saved Data error: " + e.message)
        }

        try {
            typeToken = object : TypeToken<MutableList<FormTranslationModel>>() {}.type
            derFormTemplateTranslationList = Util.getObjectFromJson(RealmUtil.readFromRealm(derFormTemplateTranslationJsonKey)!!, typeToken) as? MutableList<FormTranslationModel>
        }catch (e: java.lang.Exception){
            isError = true
            log.error("Der Form Template Translation List error: " + e.message)
        }
        try {
            typeToken = object : TypeToken<EcoScoreSummary>() {}.type
            ecoScoreSummary = Util.getObjectFromJson(RealmUtil.readFromRealm(ecoScoreSummaryKey)!!, typeToken) as? EcoScoreSummary
        }catch (e: java.lang.Exception){
            isError = true
            log.error("user eco score error: " + e.message)
        }

        try {
            typeToken  = object : TypeToken<MutableMap<String, EcoScore>>() {}.type
            // Parsed with non-null EcoScore values and cast to the nullable-value map type. A null
            // parse result is replaced by an empty HashMap so later puts have a map to land in.
            circleUserEcoScoreMap = Util.getObjectFromJson(RealmUtil.readFromRealm(circleUserEcoScoreKey)!!, typeToken) as? MutableMap<String, EcoScore?>
            if(circleUserEcoScoreMap == null){
                circleUserEcoScoreMap = HashMap()
            }
        }catch (e: java.lang.Exception){
            isError = true
            log.error("Circle Users Eco Score Map error: " + e.message)
        }
        // True if any block set isError. The values that did load stay loaded either way.
        return isError
    }

    @Throws(IOException::class)
    fun setUserEmail(userEmail: String?){
        try {
            this.userEmail = userEmail
            RealmUtil.writeToRealm(RealmData(userEmailKey,JsonDataUtil.getJsonString(userEmail)))
        }catch (e: java.lang.Exception) {
            log.error("failed to update the User information!, " + e.localizedMessage)
        }
    }
    fun getUserEmail(): String?{
        return userEmail
    }

    @Throws(IOException::class)
    fun setBoschUserInformation(boschUserInformation: BoschUserInformationModel?){
        try {
            this.mBoschUserInformation=boschUserInformation
            // The model is stored as JSON via JsonDataUtil under its own key and parsed back with
            // its TypeToken in loadAllOfflineData.
            RealmUtil.writeToRealm(RealmData(boschUserInformationKey,JsonDataUtil.getJsonString(boschUserInformation)))
        }catch (e: java.lang.Exception){
            log.error("failed to update the User information!, " + e.localizedMessage)
        }
    }

    fun getBoschUserInformation(): BoschUserInformationModel?{
        return mBoschUserInformation
    }

    @Throws(IOException::class)
    fun setTipOfDay(tipOfDay:TipOfDay?){
        try {
            this.tipOfDay=tipOfDay
            RealmUtil.writeToRealm(RealmData(tipOfDayKey,JsonDataUtil.getJsonString(tipOfDay)))
        }catch (e: java.lang.Exception){
            log.error("failed to update the tip of day!, " + e.localizedMessage)
        }
    }

    fun getTipOfDay():TipOfDay?{
        return tipOfDay
    }

    @Throws(IOException::class)
    fun setUserRewardBalance(rewardBalance: RewardBalance?){
        try {
            this.rewardBalance=rewardBalance
            RealmUtil.writeToRealm(RealmData(rewardBalanceKey,JsonDataUtil.getJsonString(rewardBalance)))
            // The timestamp is taken only after the value write succeeds. If that write throws,
            // the new value sits in memory while the timestamp, in memory and stored, keeps its
            // old number.
            rewardBalanceTimestamp=System.currentTimeMillis()
            RealmUtil.writeToRealm(RealmData(rewardBalanceTimeStampKey, rewardBalanceTimestamp.toString()))
        }catch (e: java.lang.Exception){
            log.error("failed to update the tip of day!, " + e.localizedMessage)
        }
    }
    /**
     * 0L when the balance was never set, was cleared, or its stored timestamp could not be read.
     */
    fun getRewardBalanceTimestamp():Long{
        return rewardBalanceTimestamp
    }

    fun getRewardBalance():RewardBalance?{
        return rewardBalance
    }

    @Throws(IOException::class)
    fun setUserBadges(userBadgeList: List<UserBadge>?){
        try {
            this.badges=userBadgeList
            RealmUtil.writeToRealm(RealmData(badgesKey,JsonDataUtil.getJsonString(userBadgeList)))
            // Same order as the reward balance: the badge time is updated only once the list
            // itself was written.
            badgesTimestamp=System.currentTimeMillis()
            RealmUtil.writeToRealm(RealmData(badgesTimeStampKey, badgesTimestamp.toString()))
        }catch (e: java.lang.Exception){
            log.error("failed to update the user badges!, " + e.localizedMessage)
        }
    }
    fun getBadgesTimestamp():Long{
        return badgesTimestamp
    }

    fun getUserBadges():List<UserBadge>?{
        return badges
    }
    /**
     * The eco summary has no timestamp, unlike the reward values, so callers cannot tell how old
     * it is.
     */
    @Throws(IOException::class)
    fun setUserEcoProfile(userEcoProfileSummary: EcoScoreSummary?){
        try {
            this.ecoScoreSummary=userEcoProfileSummary
            RealmUtil.writeToRealm(RealmData(ecoScoreSummaryKey,JsonDataUtil.getJsonString(ecoScoreSummary)))
        }catch (e: java.lang.Exception){
            log.error("failed to update the user eco profile!, " + e.localizedMessage)
        }
    }

    fun getEcoSummaryProfile():EcoScoreSummary?{
        return ecoScoreSummary
    }
    /**
     * Read-only property view of getEcoSummaryProfile. The JvmName renames its getter so it does
     * not clash with that explicit function on the JVM.
     */
    @get:JvmName("ecoSummaryProfileProp")
    val ecoSummaryProfile: EcoScoreSummary? get() = getEcoSummaryProfile()

    @Throws(IOException::class)
    fun setUserRewards(userRewardList: List<UserRewardItem>?){
        try {
            this.rewards=userRewardList
            RealmUtil.writeToRealm(RealmData(rewardsKey,JsonDataUtil.getJsonString(userRewardList)))
            rewardsTimeStamp=System.currentTimeMillis()
            RealmUtil.writeToRealm(RealmData(rewardsTimeStampKey, rewardsTimeStamp.toString()))
        }catch (e: java.lang.Exception){
            log.error("failed to update the user rewards!, " + e.localizedMessage)
        }
    }
    fun getRewardsTimeStamp():Long{
        return rewardsTimeStamp
    }

    @Throws(IOException::class)
    fun setRewardRules(rewardRulesList:List<RewardRule>?){
        try {
            this.rewardRules=rewardRulesList
            RealmUtil.writeToRealm(RealmData(rewardRulesKey,JsonDataUtil.getJsonString(rewardRulesList)))
            rewardRulesTimeStamp=System.currentTimeMillis()
            RealmUtil.writeToRealm(RealmData(rewardRulesTimeStampKey, rewardRulesTimeStamp.toString()))
        }catch (e: java.lang.Exception){
            log.error("failed to update the rewards rules!, " + e.localizedMessage)
        }
    }

    /**
     * Stored without a timestamp. It is read back in loadAllOfflineData from redeemCountryListKey.
     */
    @Throws(IOException::class)
    fun setRedeemCountryList(redeemCountryList: List<Redeem>?) {
        try{
            this.redeemCountryList=redeemCountryList
            RealmUtil.writeToRealm(RealmData(redeemCountryListKey,JsonDataUtil.getJsonString(redeemCountryList)))
        }catch (e: java.lang.Exception){
            log.error("failed to update the Redeem Country List!, " + e.localizedMessage)
        }

    }

    fun getRedeemCountryList():List<Redeem>?{
        return redeemCountryList
    }
    fun getRewardRulesTimeStamp():Long{
        return rewardRulesTimeStamp
    }

    @Throws(IOException::class)
    fun setRedeemSetting(redeem: Redeem?){
        try {
            // Stored under redeemSettingKey, with its own time under redeemSettingTimeStampKey,
            // both read back together at load.
            redeemSetting=redeem
            RealmUtil.writeToRealm(RealmData(redeemSettingKey,JsonDataUtil.getJsonString(redeemSetting)))
            redeemSettingTimeStamp=System.currentTimeMillis()
            RealmUtil.writeToRealm(RealmData(redeemSettingTimeStampKey, redeemSettingTimeStamp.toString()))
        }catch (e: java.lang.Exception){
            log.error("failed to update the redeem setting!, " + e.localizedMessage)
        }
    }
    fun getRedeemSettingTimeStamp():Long{
        return redeemSettingTimeStamp
    }
    /**
     * A null result is ignored. A null id falls back to key 0, so two results without ids
     * overwrite each other: adding A then B leaves only B at 0. There is no try block, so a write
     * failure propagates after the map was updated.
     */
    @Throws(IOException::class)
    fun addRedeemResult(redeemResult: UserRewardItem?){
        if(redeemResult == null) {
            return
        }
        if (redeemResultHash == null){
            redeemResultHash = HashMap()
        }
        if (redeemResultHash != null) {
            val rewardId = redeemResult.id ?: 0
            redeemResultHash!!.put(rewardId,redeemResult)
        }
        RealmUtil.writeToRealm(RealmData(redeemResultHashKey,JsonDataUtil.getJsonString(redeemResultHash)))
    }
    @Throws(IOException::class)
    fun getRedeemResult(rewardId: Int):UserRewardItem?{
        if(redeemResultHash == null) {
            redeemResultHash = HashMap()
            return null
        }
        return if(redeemResultHash!!.containsKey(rewardId)) redeemResultHash!![rewardId] else null
    }

    fun getRedeemSetting():Redeem?{
        return redeemSetting
    }

    fun getUserRewards():List<UserRewardItem>?{
        return rewards
    }

    fun getRewardRules():List<RewardRule>?{
        return rewardRules
    }

    @Throws(IOException::class)
    fun setDriverHistogram(histogram: List<DriverHistogramItem>?){
        // The histogram has no timestamp and is replaced whole on each call.
        try {
            scoreHistogram = histogram
            RealmUtil.writeToRealm(RealmData(scoreHistogramKey, JsonDataUtil.getJsonString(histogram)))
        } catch (e: java.lang.Exception) {
            log.error("failed to update the driver score histogram!, " + e.localizedMessage)
        }
    }
    fun getDriverHistogram(): List<DriverHistogramItem>? {
        return scoreHistogram
    }


    @Throws(IOException::class)
    fun setUserInformation(userInformation: UserInformation) {
        try {
            this.userInformation = userInformation
            userInformationTimeStamp = System.currentTimeMillis()
            RealmUtil.writeToRealm(RealmData(userInformationTimeStampKey, userInformationTimeStamp.toString()))
            RealmUtil.writeToRealm(RealmData(userInformationKey, JsonDataUtil.getJsonString(userInformation)))
        } catch (e: java.lang.Exception) {
            log.error("failed to update the User information!, " + e.localizedMessage)
        }
    }

    fun getUserInformation():UserInformation? {
        return userInformation
    }

    fun getUserInformationTimestamp(): Long {
        return userInformationTimeStamp
    }


    /**
     * No try block, so a RealmUtil failure reaches the caller after the field was replaced. The
     * list is kept by reference, so the caller's later changes show in the cache but not in
     * storage until the next write.
     */
    @Throws(IOException::class)
    fun setUserTripList(userTripList: MutableList<Trip>) {
        mUserTripList = userTripList
        RealmUtil.writeToRealm(RealmData(tripListKey, JsonDataUtil.getJsonString(userTripList)))
    }

    @Throws(IOException::class)
    fun setDriverStatsSummery(driverSummary: DriverStats) {
        // Same no-try order as setUserTripList: memory first, then the write, whose failure
        // propagates.
        driverStatsSummery = driverSummary
        RealmUtil.writeToRealm(RealmData(driverStatsSummeryKey, JsonDataUtil.getJsonString(driverSummary)))
    }

    @Throws(IOException::class)
    fun setDriverStatsHistory(driverSummary: DriverStats) {
        driverStatsHistory = driverSummary
        RealmUtil.writeToRealm(RealmData(driverStatsHistoryKey, JsonDataUtil.getJsonString(driverSummary)))
    }

    @Throws(IOException::class)
    fun setDriverGroupScoreList(driverGroupIndex: MutableList<DriverGroupIndex>) {
        this.driverGroupIndex = driverGroupIndex
        RealmUtil.writeToRealm(RealmData(driverGroupIndexKey, JsonDataUtil.getJsonString(driverGroupIndex)))
    }

    /**
     * Nulls the field and writes JsonDataUtil.getJsonString(null) under the same key, overwriting
     * the stored list. The getter then returns a new empty list.
     */
    @Throws(IOException::class)
    fun resetDriverGroupScoreList() {
        this.driverGroupIndex = null
        RealmUtil.writeToRealm(RealmData(driverGroupIndexKey, JsonDataUtil.getJsonString(driverGroupIndex)))
    }

    @Throws(IOException::class)
    fun setDriverScoreIndex(scores: Scores) {
        this.driverScoreList = scores
        RealmUtil.writeToRealm(RealmData(scoresKey, JsonDataUtil.getJsonString(scores)))
    }

    @Throws(IOException::class)
    fun resetDriverScoreIndex() {
        // Same reset pattern as resetDriverGroupScoreList. getDriverScoreList then returns null
        // because it has no fallback.
        this.driverScoreList = null
        RealmUtil.writeToRealm(RealmData(scoresKey, JsonDataUtil.getJsonString(driverScoreList)))
    }

    @Throws(IOException::class)
    fun setCourseList(courseList: MutableList<Course>) {
        // Kept by reference, so the caller's list becomes the cached one. clearAllCache later
        // empties that same object.
        this.courseList = courseList
        RealmUtil.writeToRealm(RealmData(courseListKey, JsonDataUtil.getJsonString(courseList)))
    }

    /**
     * Sends the new drive mode for the given trips while a non-cancelable progress dialog is
     * shown. The listener always receives exactly one TripUploadResult, whether offline, on
     * failure or on any response.
     */
    fun updateTripDriverMode(
        weakActivity: WeakReference<Activity>,
        tripIds: List<String>,
        driveMode: TripDriveMode,
        completionListener: TripUpdateListener?
    ) {
        // The dialog is created even when the activity is gone, so the dismiss calls below always
        // have an object to act on.
        val progressDialog: ProgressDialog = DialogUtil.createProgressDialog(
            weakActivity,
            MentorValues.getString(R.string.updating_trip)
        )
        progressDialog.setCancelable(false)
        // Shown only for a live, non-finishing activity. The later isShowing checks and dismiss
        // calls still run when it was never shown.
        if(weakActivity.get() != null && !weakActivity.get()!!.isFinishing)
            progressDialog.show()
        // Set here like the other downloads, but this method's callbacks never read isUiVisible,
        // so they report even after setUiFlag(false).
        isUiVisible = true
        // The call is built before the network check. When offline it is stored but never
        // enqueued, and cancelAllObservers can still reach it.
        driveModeCallObserver = SessionManager.getInstance().updateTripTag(tripIds, driveMode)
        if (NetworkUtil.isNetworkAvailable()) {
            driveModeCallObserver?.enqueue(object : Callback<ResponseBody> {
                override fun onResponse(
                    call: Call<ResponseBody>,
                    response: Response<ResponseBody>
                ) {
                    if (response.isSuccessful) {
                        log.info("Trip mode updated successfully")
                        // The trip-related cache refresh is requested before the listener hears of
                        // success.
                        CachePolicyManager.getInstance().refreshTripRelatedCache(true)
                        completionListener?.onTaskComplete(TripUploadResult.TRIP_UPDATE_UPLOAD_SUCCESSFUL)
                    } else {
                        // The shared SessionManager error handling runs first for every failed
                        // response, before the result is mapped.
                        SessionManager.getInstance()
                            .handleRetrofitErrors(response.raw(), response.code())
                        val errorBody = response.errorBody()
                        if (errorBody != null) {
                            try {
                                val errorCode: String? =
                                    NetworkUtil.extractErrorMessage(errorBody)
                                val errorJson = errorBody.string()
                                log.info("trip update response: $errorJson , error= $errorCode ")
                                // Mapping for failed responses: a 403 gives TRIP_UPDATE_FAILED and
                                // any other code, such as 500, gives
                                // TRIP_UPDATE_FAILED_NETWORK_ISSUE. An exception while reading the
                                // error body, or a null body, gives TRIP_UPDATE_LATE.
                                if (response.code() == 403) {
                                    completionListener?.onTaskComplete(TripUploadResult.TRIP_UPDATE_FAILED)
                                } else {
                                    completionListener?.onTaskComplete(TripUploadResult.TRIP_UPDATE_FAILED_NETWORK_ISSUE)
                                }
                            } catch (e: Exception) {
                                log.warn("refresh_trip_detail trip update ,${e.localizedMessage}")
                                completionListener?.onTaskComplete(TripUploadResult.TRIP_UPDATE_LATE)
                            }
                        } else {
                            log.info("refresh_trip_detail trip update, Body was empty")
                            completionListener?.onTaskComplete(TripUploadResult.TRIP_UPDATE_LATE)
                        }
                    }
                    // Dismissed outside any try, unlike onFailure and the offline branch, which
                    // guard their dismiss calls.
                    progressDialog.dismiss()
                }

                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    try {
                        if (progressDialog.isShowing) {
                            progressDialog.dismiss()
                        }
                    } catch (ignored: Exception) {
                        //Do nothing
                    }
                    // Reported even when isUiVisible is false, including for a call cancelled
                    // through cancelAllObservers.
                    completionListener?.onTaskComplete(TripUploadResult.TRIP_UPDATE_FAILED_NETWORK_ISSUE)
                }
            })
        } else {
            try {
                if (progressDialog.isShowing) {
                    progressDialog.dismiss()
                }
            } catch (ignored: Exception) {
                //Do nothing
            }
            // Reported synchronously, before this method returns, because no request is made.
            completionListener?.onTaskComplete(TripUploadResult.TRIP_UPDATE_FAILED_NETWORK_ISSUE)
        }
    }

    /**
     * Fetches one user's photo, stores the decoded bytes and the fetch time, and then reports to
     * callBack if isUiVisible is still true.
     */
    fun downloadUserPhoto(userId: String, callBack: NetworkTaskCallback) {
        isUiVisible = true
        userImageCallObserver = SessionManager.getInstance().loadUserImage(userId)
        if (NetworkUtil.isNetworkAvailable()) {
            userImageCallObserver?.enqueue(object : Callback<ImageBody> {
                override fun onResponse(call: Call<ImageBody>, response: Response<ImageBody>) {
                    if (response.isSuccessful) {
                        try {
                            response.body()?.let {
                                // Data is a data URI; the Base64 payload follows the comma
                                val pureBase64Encoded = it.data?.split(",")
                                val imageBytes: ByteArray =
                                    Base64.decode(pureBase64Encoded!![1], Base64.DEFAULT)
                                addUserImage(userId, imageBytes)
                            }
                            // Runs even when the body was null, so a photo-less success still
                            // counts as fresh for 24 hours. With a body, addUserImage has already
                            // stamped the user once and this stamps again.
                            addImageTimeStamp(userId)
                            if (isUiVisible) {
                                callBack.onTaskComplete()
                            }
                        } catch (e: Exception) {
                            log.error("load User Image error ${e}")
                            if (isUiVisible) {
                                callBack.onTaskFailed()
                            }
                        }
                    } else {
                        SessionManager.getInstance()
                            .handleRetrofitErrors(response.raw(), response.code())
                        log.error(
                            "Error for downloading User Image:" + userId + " ,  " +
                                    NetworkUtil.extractErrorMessage(response.errorBody())
                        )
                        if (isUiVisible) {
                            callBack.onTaskFailed()
                        }
                    }
                }

                override fun onFailure(call: Call<ImageBody>, t: Throwable) {
                    log.error("Error for downloading User Image:" + userId + " , " + t.localizedMessage)
                    if (isUiVisible) {
                        callBack.onTaskFailed()
                    }
                }
            })
        } else {
            if (isUiVisible) {
                callBack.onFailedNoNetwork()
            }
        }
    }

    /**
     * Fetches one circle, stores the member profiles it carries, then stores the circle with
     * lastCheck set to now. There is no network check here, so an offline attempt ends in
     * onFailure and onTaskFailed rather than onFailedNoNetwork.
     */
    fun downloadCircleDetail(circleId: String, callBack: NetworkTaskCallback) {
        isUiVisible = true
        circleDetailCallObserver = SessionManager.getInstance().loadCircleDetailCall(circleId)
        circleDetailCallObserver?.enqueue(object : Callback<Circle> {
            override fun onResponse(call: Call<Circle>, response: Response<Circle>) {
                if (response.isSuccessful) {
                    val circleDetail = response.body()
                    if (circleDetail != null) {
                        // Only members with a profile are collected, each paired with its userId.
                        // The profile write is skipped entirely when none have one.
                        val profiles = ArrayList<CircleUserProfile>()
                        if (circleDetail.users != null && circleDetail.users!!.isNotEmpty()) {
                            for (user in circleDetail.users!!) {
                                if (user.profile != null) {
                                    profiles.add(CircleUserProfile(user.profile!!, user.userId!!))
                                }
                            }
                        }
                        if (profiles.isNotEmpty()) {
                            setUserProfile(profiles, null)
                        }
                        // Stamped on the response object before storing, so the cached and
                        // persisted circle both carry the fetch time.
                        circleDetail.lastCheck = System.currentTimeMillis()
                        setCircleDetail(circleId, circleDetail)
                        if (isUiVisible) {
                            callBack.onTaskComplete()
                        }
                    } else {
                        log.warn("Circle detail for $circleId, was null")
                        if (isUiVisible) {
                            callBack.onTaskFailed()
                        }
                    }
                } else {
                    SessionManager.getInstance().handleRetrofitErrors(response.raw(),response.code())
                    log.error(
                        "Error for Circle:" + circleId + " ,  " +
                                NetworkUtil.extractErrorMessage(response.errorBody())
                    )
                    if (isUiVisible) {
                        callBack.onTaskFailed()
                    }
                }
            }

            override fun onFailure(call: Call<Circle>, t: Throwable) {
                log.error("Error in downloading the circle:" + circleId + " , " + t.localizedMessage)
                if (isUiVisible) {
                    callBack.onTaskFailed()
                }
            }
        })
    }

    /**
     * Fetches one member of a circle and stores only that member's profile. Nothing else from the
     * response is cached.
     */
    fun downloadCircleUserDetail(
        currentCircleId: String,
        currentUserId: String,
        callBack: NetworkTaskCallback
    ) {
        isUiVisible = true
        circleUserInfoCallObserver = SessionManager.getInstance()
            .loadCircleUserDetail(currentCircleId, currentUserId)
        if (NetworkUtil.isNetworkAvailable()) {
            circleUserInfoCallObserver?.enqueue(object : Callback<CircleUser> {
                override fun onResponse(call: Call<CircleUser>, response: Response<CircleUser>) {
                    if (response.isSuccessful) {
                        val circleUser = response.body()
                        if (circleUser?.profile != null) {
                            // The profile is stored under the requested currentUserId rather than
                            // any id in the response.
                            setUserProfile(mutableListOf(CircleUserProfile(circleUser.profile!!, currentUserId)), null)
                            if (isUiVisible) {
                                callBack.onTaskComplete()
                            }
                        } else {
                            log.warn("Circle user detail for $currentUserId in circle $currentCircleId, was null")
                            if (isUiVisible) {
                                callBack.onTaskFailed()
                            }
                        }
                    } else {
                        SessionManager.getInstance().handleRetrofitErrors(response.raw(), response.code())
                        log.error(
                            "Error for circle user:" + currentUserId + " ,  " +
                                    NetworkUtil.extractErrorMessage(response.errorBody())
                        )
                        if (isUiVisible) {
                            callBack.onTaskFailed()
                        }
                    }
                }

                override fun onFailure(call: Call<CircleUser>, t: Throwable) {
                    log.error("Error in downloading the circle user:" + currentUserId + " , " + t.localizedMessage)
                    if (isUiVisible) {
                        callBack.onTaskFailed()
                    }
                }
            })
        } else {
            if (isUiVisible) {
                callBack.onFailedNoNetwork()
            }
        }
    }


    /**
     * Fetches one trip, makes it the current trip, and persists it under its own id so
     * getTripDetails can read it later.
     */
    fun downloadTripDetails(tripId: String, callBack: NetworkTaskCallback) {
        isUiVisible = true
        tripDetailObserver = SessionManager.getInstance().getTripDetail(tripId)
        if (NetworkUtil.isNetworkAvailable()) {
            // Catches exceptions from enqueue itself. Retrofit throws IllegalStateException for a
            // call that was already executed, and this catch only logs it, so callBack is not told
            // in that case.
            try {
                tripDetailObserver?.enqueue(object : Callback<Trip> {
                    override fun onResponse(call: Call<Trip>, response: Response<Trip>) {
                        if (response.isSuccessful) {
                            val trip = response.body()
                            if (trip != null) {
                                // CurrentTrip is set before the write, so it holds the trip even
                                // if setTripDetails throws. Such an exception escapes the callback
                                // because nothing in onResponse catches it.
                                CurrentTrip.getInstance().setTrip(trip)
                                setTripDetails(tripId, trip)
                                if (isUiVisible) {
                                    callBack.onTaskComplete()
                                }
                            } else {
                                log.warn("Trip was null for trip id:$tripId")
                                if (isUiVisible) {
                                    callBack.onTaskFailed()
                                }
                            }
                        } else {
                            SessionManager.getInstance().handleRetrofitErrors(response.raw(),response.code())
                            log.error(
                                "Error for trip:" + tripId + " ,  " +
                                        NetworkUtil.extractErrorMessage(response.errorBody())
                            )
                            if (isUiVisible) {
                                callBack.onTaskFailed()
                            }
                        }
                    }

                    override fun onFailure(call: Call<Trip>, t: Throwable) {
                        log.error("Error in downloading the trip:" + tripId + " , " + t.localizedMessage)
                        if (isUiVisible) {
                            callBack.onTaskFailed()
                        }
                    }
                })
            } catch (e: Exception) {
                log.error("General Error in downing the trip:" + tripId + " , " + e.localizedMessage)
            }
        } else {
            if (isUiVisible) {
                callBack.onFailedNoNetwork()
            }
        }
    }

    /**
     * Reads only the stored entry, with no memory copy. It returns null when the entry is missing,
     * unparsable or not a Trip, and logs only when an exception occurs.
     */
    fun getTripDetails(tripId: String): Trip? {
        var trip: Trip? = null
        try {
            val typeToken: Type = object : TypeToken<Trip>() {}.type
            val trips: Any? = Util.getObjectFromJson(RealmUtil.readFromRealm(tripId)!!, typeToken)
            if (trips != null && trips is Trip) {
                trip = trips
            }
        } catch (e: java.lang.Exception) {
            log.error("trip error: " + e.message)
        }
        return trip
    }

    @Throws(IOException::class)
    fun setTripDetails(tripId: String, trip: Trip) {
        // The key is the raw trip id, not a named key. No memory map is kept, so every read goes
        // through RealmUtil.
        RealmUtil.writeToRealm(RealmData(tripId, JsonDataUtil.getJsonString(trip)))
    }

    @Throws(IOException::class)
    fun setDriverCountryStateIndexResponse(driverCountryStateScore: DriverCountryStateScore) {
        // The response is assigned as is to the list-typed field and written with
        // Util.getJSONString rather than JsonDataUtil.
        driverCountryStateScoreResponse = driverCountryStateScore
        RealmUtil.writeToRealm(
            RealmData(
                driverCountryStateIndexKey,
                Util.getJSONString(driverCountryStateScore)
            )
        )
    }

    @Throws(IOException::class)
    fun setCircleList(circleList: MutableList<Circle>) {
        // A copy is cached so later changes to the caller's list do not alter it, while the
        // caller's original list is what gets written.
        this.circleList = circleList.toMutableList()
        RealmUtil.writeToRealm(RealmData(circleListKey, JsonDataUtil.getJsonString(circleList)))
    }

    /**
     * Returns null for an unknown id. The `!!` holds because circleDetail never becomes null.
     */
    fun getCircleDetail(circleId: String): Circle? {
        return circleDetail!![circleId]
    }

    @Throws(IOException::class)
    fun setCircleDetail(circleId: String, detail: Circle) {
        // The whole map is serialised and written again for each single circle, so the write grows
        // with the number of cached circles.
        circleDetail!!.put(circleId, detail)
        RealmUtil.writeToRealm(RealmData(circleDetailKey, JsonDataUtil.getJsonString(circleDetail)))
    }

    @Throws(IOException::class)
    fun setUserProfile(profiles: MutableList<CircleUserProfile>, listener: BackgroundTaskListener?) {
        if (profiles.isNotEmpty()) {
            RealmUtil.writeCircleUserProfileToRealm(profiles, listener)
        }
    }

    fun getUserProfile(userId: String): CircleUserProfile? {
        return RealmUtil.getCircleUserProfile(userId)
    }

    fun getUserProfiles(): MutableList<CircleUserProfile>? {
        // Converts RealmUtil's result to a new mutable list, or returns null when RealmUtil gives
        // null.
        return RealmUtil.getCircleUserProfile()?.toMutableList()
    }

    /**
     * Three steps: a memory put, a per-user entry keyed by the bare userId through
     * Util.getArrayJsonString, and a refresh of the user's time stamp. getCacheImage reads that
     * entry back with Util.getSerialByteArray.
     */
    fun addUserImage(userId: String, image: ByteArray) {
        userImageByte!!.put(userId, image)
        RealmUtil.writeToRealm(RealmData(userId, Util.getArrayJsonString(image)))
        addImageTimeStamp(userId)
    }

    /**
     * Rewrites the whole time map under userImageTimeKey on every call.
     */
    fun addImageTimeStamp(userId: String) {
        userImageTimeStamp!!.put(userId, System.currentTimeMillis())
        RealmUtil.writeToRealm(RealmData(userImageTimeKey, JsonDataUtil.getJsonString(userImageTimeStamp)))
    }

    /**
     * isValid carries the result, where true means the image is due for a refresh. Example: a
     * stamp 30 hours old gives 108,000,000 ms, which is above the window, so the method returns
     * true. A stamp 10 hours old gives 36,000,000 ms, which is within it, so it returns false.
     */
    fun isCircleUserImageExpired(userId: String): Boolean {
        var isValid = true
        try {
            val currentTime = System.currentTimeMillis()
            val circleUserImageTime = userImageTimeStamp?.get(userId)!!
            // Images are refreshed after 24 hours
            if ((currentTime - circleUserImageTime) <= 86400000L) {
                isValid = false
            }
        } catch (e: java.lang.Exception) {
            // Unknown time: treat the image as 12 hours old
            userImageTimeStamp!!.put(userId, (System.currentTimeMillis() - 43200000L))
        }
        return isValid
    }

    /**
     * Tries the memory map first and falls back to the stored per-user entry. Any failure,
     * including no bytes (where `!!` throws), yields null. BitmapFactory also returns null for
     * bytes it cannot decode.
     */
    fun getCacheImage(userId: String): Bitmap? {
        var bitmap: Bitmap? = null
        try {
            val byteArray = if (userImageByte!![userId] != null) {
                userImageByte!![userId]
            } else {
                Util.getSerialByteArray(
                    RealmUtil.readFromRealm(userId)!!,
                    object : TypeToken<ByteArray>() {}.type
                ) as? ByteArray
            }
            bitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray!!.size)
        } catch (e: java.lang.Exception) {
            //Do nothing
        }
        return bitmap
    }

    /**
     * A missing stamp or a null map makes `!!` throw and the result stays true. Unlike the image
     * check, nothing is stamped, so it keeps reading as expired until a write stamps it.
     */
    fun isTwelveMonthFicoScoreExpired(userId: String): Boolean {
        var isValid = true
        try {
            val currentTime = System.currentTimeMillis()
            val ficoScoreTime = userTwelveMonthFicoScoreTimeStampMap?.get(userId)!!
            // Expires after 24 hours
            if ((currentTime - ficoScoreTime) <= 86400000L) {
                isValid = false
            }
        } catch (e: java.lang.Exception) {
            //Do nothing
        }
        return isValid
    }

    /**
     * Same rule as the twelve-month check above, keyed by the eid that
     * setTwelveMonthDriverIndexScoreMap stamps.
     */
    fun isTwelveMonthDriverIndexScoreExpired(userId: String): Boolean {
        var isValid = true
        try {
            val currentTime = System.currentTimeMillis()
            val driverIndexTime = userTwelveMonthDriverIndexTimeStampMap?.get(userId)!!
            // Expires after 24 hours
            if ((currentTime - driverIndexTime) <= 86400000L) {
                isValid = false
            }
        } catch (e: java.lang.Exception) {
            //Do nothing
        }
        return isValid
    }

    fun getCircleActivities(circleId: String, userId: String): MutableList<CircleMessage>? {
        // These readers go straight to RealmUtil without a memory copy and return a new mutable
        // list, or null when RealmUtil gives null.
        return RealmUtil.getCircleActivities(circleId, userId)?.toMutableList()
    }

    fun getGroupMessages(circleId: String): MutableList<CircleMessage>? {
        return RealmUtil.getGroupMessages(circleId)?.toMutableList()
    }

    fun getDirectMessages(circleId: String, userId: String): MutableList<CircleMessage>? {
        return RealmUtil.getDirectMessages(circleId, userId)?.toMutableList()
    }

    fun setCircleMessages(msgs: MutableList<CircleMessage>, listener: BackgroundTaskListener?) {
        // Writes go straight to RealmUtil with the listener. Nothing here changes the unread
        // counts.
        RealmUtil.writeCircleMessageToRealm(msgs, listener)
    }

    fun getUnreadActivityCount(): MutableMap<String, Int>? {
        return circleUnreadActivityCount
    }

    /**
     * Keeps the caller's map object itself, so the caller's later changes show in memory but not
     * in storage until the next write.
     */
    fun setUnreadActivityCount(countMap: MutableMap<String, Int>) {
        circleUnreadActivityCount = countMap
        RealmUtil.writeToRealm(
            RealmData(
                unreadActivityCountKey,
                JsonDataUtil.getJsonString(circleUnreadActivityCount)
            )
        )
    }

    /**
     * Adds or replaces one circle's count and rewrites the whole map under unreadActivityCountKey.
     */
    fun setUnreadActivityCount(circleId: String, count: Int) {
        circleUnreadActivityCount!!.put(circleId, count)
        RealmUtil.writeToRealm(
            RealmData(
                unreadActivityCountKey,
                JsonDataUtil.getJsonString(circleUnreadActivityCount)
            )
        )
    }

    fun getUnreadGroupMessageCount(): MutableMap<String, Int>? {
        return circleUnreadGroupMessageCount
    }

    /**
     * Same as the activity version: the caller's map is kept by reference and written whole.
     */
    fun setUnreadGroupMessageCount(countMap: MutableMap<String, Int>) {
        circleUnreadGroupMessageCount = countMap
        RealmUtil.writeToRealm(
            RealmData(
                unreadGroupMessageCountKey,
                JsonDataUtil.getJsonString(circleUnreadGroupMessageCount)
            )
        )
    }


    /**
     * Adds or replaces one circle's group count and rewrites the whole map under
     * unreadGroupMessageCountKey.
     */
    fun setUnreadGroupMessageCount(circleId: String, count: Int) {
        circleUnreadGroupMessageCount!!.put(circleId, count)
        RealmUtil.writeToRealm(
            RealmData(
                unreadGroupMessageCountKey,
                JsonDataUtil.getJsonString(circleUnreadGroupMessageCount)
            )
        )
    }

    fun getUnreadMessageCount(): MutableMap<String, CircleDirectMessageCountMap>? {
        return circleUnreadMessageCount
    }

    fun setUnreadMessageCount(countMap: MutableMap<String, CircleDirectMessageCountMap>) {
        circleUnreadMessageCount = countMap
        RealmUtil.writeToRealm(
            RealmData(
                unreadMessageCountKey,
                JsonDataUtil.getJsonString(circleUnreadMessageCount)
            )
        )
    }

    /**
     * Changes a count only when the circle entry and its scores map already exist. Otherwise
     * nothing changes, but the unchanged map is still written.
     */
    fun setUnreadMessageCount(circleId: String, userId: String, count: Int) {
        circleUnreadMessageCount!![circleId]?.scores?.put(userId, count)
        RealmUtil.writeToRealm(
            RealmData(
                unreadMessageCountKey,
                JsonDataUtil.getJsonString(circleUnreadMessageCount)
            )
        )
    }

    fun getModuleSummary(userId: String): Int? {
        // Returns null for a user without a stored count. The `!!` holds because moduleSummaryData
        // never becomes null.
        return moduleSummaryData!![userId]
    }

    /**
     * Both the count and its time are updated and written, in that order. If the first write
     * throws, the time is not stamped and the exception reaches the caller.
     */
    fun setModuleSummary(userId: String, count: Int) {
        moduleSummaryData!!.put(userId, count)
        RealmUtil.writeToRealm(
            RealmData(
                moduleSummaryKey,
                JsonDataUtil.getJsonString(moduleSummaryData)
            )
        )

        moduleSummaryTimeStamp!!.put(userId, System.currentTimeMillis())
        RealmUtil.writeToRealm(
            RealmData(
                moduleSummaryTimeKey,
                JsonDataUtil.getJsonString(moduleSummaryTimeStamp)
            )
        )
    }

    /**
     * Example: a summary stored 5 hours ago is 18,000,000 ms old, within the window, so the result
     * is false. A missing stamp makes `!!` throw, and the result stays true.
     */
    fun getModuleSummaryExpired(userId: String): Boolean {
        var isExpired = true

        try {
            val currentTime = System.currentTimeMillis()
            val moduleSummaryTime = moduleSummaryTimeStamp?.get(userId)!!
            // Expires after 6 hours
            if ((currentTime - moduleSummaryTime) <= 21600000L) {
                isExpired = false
            }
        } catch (e: java.lang.Exception) {
            //Do nothing
        }

        return isExpired
    }

    /**
     * Empties both maps and persists the empty maps, so every user reads as expired afterwards. A
     * write failure is logged, leaving memory empty while storage may keep the old maps.
     */
    fun resetCircleMemberModuleSummary(){
        log.info("reset circle users modules")
        moduleSummaryData?.clear()
        moduleSummaryTimeStamp?.clear()
        try {
            RealmUtil.writeToRealm(
                RealmData(
                    moduleSummaryKey,
                    JsonDataUtil.getJsonString(moduleSummaryData)
                )
            )
            RealmUtil.writeToRealm(
                RealmData(
                    moduleSummaryTimeKey,
                    JsonDataUtil.getJsonString(moduleSummaryTimeStamp)
                )
            )
        } catch (e: java.lang.Exception) {
            log.error("Error", e)
        }

    }

    /**
     * Clears memory only. The next setCircleDetail writes the map holding only circles added
     * since, which replaces the stored map.
     */
    fun clearAllCircleDetail() {
        if (circleDetail != null) {
            circleDetail?.clear()
        }
    }

    @Throws(IOException::class)
    fun setDriverImprovementForm(driverImprovement: JsonObject) {
        // The coaching form setters have no try block: the field changes first, and a write
        // failure reaches the caller.
        coachingDriverImprovement = driverImprovement

        RealmUtil.writeToRealm(
            RealmData(
                coachingDriverImprovementFormKey,
                JsonDataUtil.getJsonString(driverImprovement)
            )
        )
    }

    fun getDriverImprovementForm(): JsonObject? {
        return coachingDriverImprovement
    }

    @Throws(IOException::class)
    fun setOneToOneForm(oneToOne: JsonObject) {
        coachingOneToOne = oneToOne

        RealmUtil.writeToRealm(
            RealmData(
                coachingOneToOneFormKey,
                JsonDataUtil.getJsonString(oneToOne)
            )
        )
    }

    fun getOneToOneForm(): JsonObject? {
        return coachingOneToOne
    }

    @Throws(IOException::class)
    fun setPccReviewForm(pccReview: JsonObject) {
        coachingPccReview = pccReview

        RealmUtil.writeToRealm(
            RealmData(
                coachingPccReviewFormKey,
                JsonDataUtil.getJsonString(pccReview)
            )
        )
    }

    fun getPccReview(): JsonObject? {
        return coachingPccReview
    }

    @Throws(IOException::class)
    fun setPredefinedCircleList(predefinedCircleList: MutableList<Circle>){
        // Caches a copy, as setCircleList does, and writes the caller's list.
        this.predefinedCircleList = predefinedCircleList.toMutableList()
        RealmUtil.writeToRealm(
            RealmData(
                predefinedCircleListKey,
                JsonDataUtil.getJsonString(predefinedCircleList)
            )
        )
    }

    fun getPredefinedCircle(): MutableList<Circle>? {
        return predefinedCircleList
    }

    /**
     * Adds or replaces one entry by eid, recreating the map if it is null, and rewrites the whole
     * map. There is no try block, so a write failure propagates.
     */
    @Throws(IOException::class)
    fun setDriverSummaryEventRootModel(eid: String,driverSummaryEventRootModel: CoachingSessionDriverIndexEventRootModel){
        if (driverSummaryEventMap == null) {
            driverSummaryEventMap = HashMap()
        }
        driverSummaryEventMap?.put(eid, driverSummaryEventRootModel)
        RealmUtil.writeToRealm(RealmData(driverSummaryEventMapKey,JsonDataUtil.getJsonString(driverSummaryEventMap)))
    }

    fun getDriverSummaryEventMap(): MutableMap<String, CoachingSessionDriverIndexEventRootModel>? {
        return driverSummaryEventMap
    }

    /**
     * Merges rather than replaces: entries are keyed by their eid, entries without an eid are
     * skipped, and for a repeated eid the later item wins. Existing entries for other eids remain.
     */
    @Throws(IOException::class)
    fun setDriverIndexScorecardModelMap(driverIndexScorecardModelList: List<CoachingSessionDriverIndexScorecardModel>){
        if (driverIndexScorecardMap == null) {
            driverIndexScorecardMap = HashMap()
        }
        for (driverIndexScore in driverIndexScorecardModelList){
            if(driverIndexScore.eid != null) {
                driverIndexScorecardMap?.let {driverIndexScore.eid?.let { eid -> it.put(eid, driverIndexScore) }  }
            }
        }

        RealmUtil.writeToRealm(RealmData(driverIndexScorecardMapKey,JsonDataUtil.getJsonString(driverIndexScorecardMap)))
    }

    fun getDriverIndexScorecardMap(): MutableMap<String, CoachingSessionDriverIndexScorecardModel>? {
        return driverIndexScorecardMap
    }

    @Throws(IOException::class)
    fun setTwelveMonthFicoScoreMap(userId: String?,ficoScoreList: List<CoachingSessionFicoScoreHistoryModel>?){
        try {
            if (userTwelveMonthFicoScoreMap == null) {
                userTwelveMonthFicoScoreMap = HashMap()
            }
            // A null userId changes nothing but still writes the map.
            if (userId != null) {
                if (ficoScoreList != null) {
                    userTwelveMonthFicoScoreMap?.put(userId, ficoScoreList)
                } else {
                    if (userTwelveMonthFicoScoreMap?.containsKey(userId)!!) {
                        userTwelveMonthFicoScoreMap?.remove(userId)
                    }
                }
                addFicoScoreStamp(userId)
            }
            RealmUtil.writeToRealm(RealmData(twelveMonthFicoScoreMapKey, JsonDataUtil.getJsonString(userTwelveMonthFicoScoreMap)))
        }catch (e:Exception){
            log.error("save twelve month fico score exception is: $e")
        }
    }

    fun getTwelveMonthFicoScoreList(userId: String): List<CoachingSessionFicoScoreHistoryModel>? {
        return userTwelveMonthFicoScoreMap?.get(userId)
    }

    /**
     * Recreates the map if loading left it null, then writes the whole map under its time key.
     */
    private fun addFicoScoreStamp(userId: String) {
        if (userTwelveMonthFicoScoreTimeStampMap == null) {
            userTwelveMonthFicoScoreTimeStampMap = HashMap()
        }

        userTwelveMonthFicoScoreTimeStampMap!!.put(userId, System.currentTimeMillis())
        RealmUtil.writeToRealm(RealmData(twelveMonthFicoScoreTimeKey, JsonDataUtil.getJsonString(userTwelveMonthFicoScoreTimeStampMap)))
    }
    /**
     * Same rules as the twelve-month setter above: a null eid changes nothing but still writes, a
     * null list removes the entry, and the time is stamped on removal too.
     */
    @Throws(IOException::class)
    fun setTwelveMonthDriverIndexScoreMap(eid: String?,driverIndexList: List<CoachingSessionDriverIndexModel>?){
        try {
            if (userTwelveMonthDriverIndexScoreMap == null) {
                userTwelveMonthDriverIndexScoreMap = HashMap()
            }
            if (eid != null) {
                if (driverIndexList != null) {
                    userTwelveMonthDriverIndexScoreMap?.put(eid, driverIndexList)
                } else {
                    if (userTwelveMonthDriverIndexScoreMap?.containsKey(eid)!!) {
                        userTwelveMonthDriverIndexScoreMap?.remove(eid)
                    }
                }
                addDriverIndexTimeStamp(eid)
            }
            RealmUtil.writeToRealm(RealmData(twelveMonthDriverIndexScoreMapKey, JsonDataUtil.getJsonString(userTwelveMonthDriverIndexScoreMap)))
        }catch (e:Exception){
            log.error("save twelve month driverIndex score exception is: $e")
        }
    }

    fun getTwelveMonthDriverIndexScoreList(eid: String): List<CoachingSessionDriverIndexModel>? {
        return userTwelveMonthDriverIndexScoreMap?.get(eid)
    }

    /**
     * Keyed by the eid passed in, despite the parameter name, which matches what
     * isTwelveMonthDriverIndexScoreExpired looks up.
     */
    private fun addDriverIndexTimeStamp(userId: String) {
        if (userTwelveMonthDriverIndexTimeStampMap == null) {
            userTwelveMonthDriverIndexTimeStampMap = HashMap()
        }

        userTwelveMonthDriverIndexTimeStampMap!!.put(userId, System.currentTimeMillis())
        RealmUtil.writeToRealm(RealmData(twelveMonthDriverIndexScoreTimeKey, JsonDataUtil.getJsonString(userTwelveMonthDriverIndexTimeStampMap)))
    }

    /**
     * Sets the flag shared by all instances. Setting false stops download callbacks already in
     * flight from reporting, except in updateTripDriverMode.
     */
    fun setUiFlag(flag: Boolean) {
        isUiVisible = flag
    }

    /**
     * No try block. The time is set in memory before both writes, so a failed template write
     * leaves a new in-memory time with no stored template.
     */
    @Throws(IOException::class)
    fun setDerFormTemplate(formTemplateJson: JsonObject){
        this.derFormTemplateJson =  formTemplateJson
        this.derFormTemplateJsonTimestamp = System.currentTimeMillis()
        RealmUtil.writeToRealm(RealmData(derFormTemplateJsonKey, JsonDataUtil.getJsonString(formTemplateJson)))
        RealmUtil.writeToRealm(RealmData(derFormTemplateTimeStampKey, derFormTemplateJsonTimestamp.toString()))
    }

    fun getDerFormTemplate(): JsonObject? {
        return derFormTemplateJson
    }

    fun getDerFormTemplateUpdateTimeStamp(): Long {
        return derFormTemplateJsonTimestamp
    }

    @Throws(IOException::class)
    fun setDerFormTemplateTranslation(translationList: MutableList<FormTranslationModel>) {
        // Caches a copy of the caller's list and persists that copy.
        this.derFormTemplateTranslationList = translationList.toMutableList()
        RealmUtil.writeToRealm(RealmData(derFormTemplateTranslationJsonKey, JsonDataUtil.getJsonString(derFormTemplateTranslationList) ?: ""))
   }
    fun getDerTemplateTranslation(): MutableList<FormTranslationModel> {
        // A null field gives a new empty list each call, which is not stored.
        return derFormTemplateTranslationList ?: ArrayList<FormTranslationModel>()
    }

    @Throws(IOException::class)
    fun setDerSavedAnswer(userInputData: FormSavedDataModel?){
        try {
            // Logs the full answer JSON at debug level and persists with Gson directly rather than
            // JsonDataUtil.
            log.debug("updating DER answers:${Gson().toJson(userInputData)} ")
            this.derSavedAnswered = userInputData
            RealmUtil.writeToRealm(RealmData(derSaveAnsweredKey, Gson().toJson(userInputData)))
            this.derFormAnswerTimestamp = System.currentTimeMillis()
            RealmUtil.writeToRealm(RealmData(derSaveAnsweredTimeStampKey, derFormAnswerTimestamp.toString()))
        }catch (e: java.lang.Exception){
            log.error("failed to update the Der Saved Answered!, " + e.localizedMessage)
        }
    }

    fun getDerSavedAnswer():FormSavedDataModel?{
        return derSavedAnswered
    }
    /**
     * Property view over getDerSavedAnswer and setDerSavedAnswer, with accessor names changed by
     * JvmName to avoid clashing with them. Assigning it persists through the setter.
     */
    @get:JvmName("derSavedAnswerProp") @set:JvmName("derSavedAnswerProp")
    var derSavedAnswer: FormSavedDataModel?
        get() = getDerSavedAnswer()
        set(value) = setDerSavedAnswer(value)

    fun getDerFormAnswerTimestamp():Long{
        return derFormAnswerTimestamp
    }

    /**
     * Keeps only the first score. For example, a list of three stores element 0, while null or
     * empty stores an explicit null for the user. If the map is null, the put is skipped but the
     * write still runs.
     */
    @Throws(IOException::class)
    fun updateCircleUserEcoScore(circleUserId: String, ecoScoreList: List<EcoScore>?){
        try {
            if(!ecoScoreList.isNullOrEmpty()){
                circleUserEcoScoreMap?.put(circleUserId, ecoScoreList[0] )
            }else {
                circleUserEcoScoreMap?.put(circleUserId, null)
            }
            RealmUtil.writeToRealm(RealmData(circleUserEcoScoreKey, Gson().toJson(circleUserEcoScoreMap)))
        }catch (e: java.lang.Exception){
            log.error("failed to update the Der Saved Answered!, " + e.localizedMessage)
        }
    }

    fun getCircleUserEcoScore(circleUserId: String): EcoScore?{
        // A null map is replaced by an empty one and null is returned. A user stored with null and
        // an unknown user both read as null.
        if(circleUserEcoScoreMap == null) {
            circleUserEcoScoreMap = HashMap()
            return null
        }
        return circleUserEcoScoreMap?.get(circleUserId)
    }

    companion object {
        /**
         * Set true by every download method and cleared only through setUiFlag. It is not reset by
         * clearAllCache or cancelAllObservers.
         */
        var isUiVisible = false
    }
}
