package com.zenlara.mentor.network

import android.content.Context
import android.preference.PreferenceManager
import com.zenlara.mentor.cache.CacheHelper
import com.zenlara.mentor.der.model.form.DerPhotoModel
import com.zenlara.mentor.dvcr.utils.JsonUtil
import com.zenlara.mentor.eventtrack.EventTracker
import com.zenlara.mentor.network.api.AuthGatewayManager
import com.zenlara.mentor.network.api.CoachingGatewayAccessManager
import com.zenlara.mentor.network.api.GatewayAccessManager
import com.zenlara.mentor.network.api.HereMapContextAccessManager
import com.zenlara.mentor.network.model.UserLocation
import com.zenlara.mentor.network.model.WorkHoursData
import com.zenlara.mentor.network.model.WorkHoursSetting
import com.zenlara.mentor.network.utils.NetworkUtil
import com.zenlara.mentor.miridex.MiridexManager
import com.zenlara.mentor.tripfiles.MentorTripFilesManager
import com.zenlara.mentor.util.DateUtil
import com.zenlara.telematics.api.upload.v4.model.WorkHoursDetail
import com.google.gson.Gson
import org.apache.log4j.Logger

class SessionManager {

    private val log = Logger.getLogger(this::class.java)

    var isFirstTimeLoggingWithNoTrip = false
    var numberOfClicksOnEndRouteNotification = 0
    var alreadyShowedTheDragonAppUpgradeDialog = false
    internal var isDev = false

    // User related values
    var userId: String
    var eid: String
    var userCompanyName: String

    var shouldSosButtonDisableBecauseOutOfCoverage = false

    private var showWorkHoursActivationMessage = false
    private var mDerDerPhotoList: DerPhotoModel? = null

    //reward related values
    private var mRewardIntroductionMessageShown = false

    val messageQueue: MutableList<Map<String, String>> = ArrayList()

    private var mCurrentCountryIso2 = ""

    var currentCountryIso2: String
        get() = mCurrentCountryIso2
        set(value) {
            mCurrentCountryIso2 = value
            mLastCurrentCountryIsoTimeStamp = System.currentTimeMillis()
            // Timestamp and value are written in one edit so the stored pair stays consistent;
            // apply() persists in the background.
            PreferenceManager.getDefaultSharedPreferences(applicationContext).edit().putLong("user_current_country_code_time_stamp_key", mLastCurrentCountryIsoTimeStamp).putString("user_current_country_code_key", mCurrentCountryIso2).apply()
        }

    private var mRewardCountry = ""

    var rewardCountry: String
        get() = mRewardCountry.toUpperCase()
        set(value) {
            mRewardCountry = value
            PreferenceManager.getDefaultSharedPreferences(applicationContext).edit().putString("current_reward_country_code_key", mRewardCountry).apply()
        }

    private var mRewardCountryName = ""

    var rewardCountryName: String
        get() = mRewardCountryName
        set(value) {
            mRewardCountryName = value
            PreferenceManager.getDefaultSharedPreferences(applicationContext).edit().putString("current_reward_country_name_key", mRewardCountryName).apply()
        }

    /**
     * Both setters also persist, so the defaults outlast a restart.
     */
    fun setDefaultCountry() {
        getInstance().rewardCountry = "US"
        getInstance().rewardCountryName = "united_states"
        EventTracker.trackFirebaseEvent("Reward_Default_Country_Set_To_USA")
    }

    fun isTodayScheduleValid(): Boolean {
        return mTodayWorkHours != null && mTodayWorkHours?.date == DateUtil.getYearMonthDaysForToday()
    }

    fun addToMessageQueue(newData: Map<String, String>) {
        messageQueue.add(newData)
    }

    fun cleanTheMessageQueue() {
        messageQueue.clear()
    }

    fun getDerUserDerPhotoList(): DerPhotoModel? {
        return mDerDerPhotoList
    }

    fun setDerUserDerPhotoList(value: DerPhotoModel) {
        mDerDerPhotoList = value
        // Every set is written straight to preferences. After changing the held model in place,
        // call updateDerPhotoList() again to keep the stored copy current.
        updateDerPhotoList()
    }

    fun updateDerPhotoList() {
        PreferenceManager.getDefaultSharedPreferences(applicationContext).edit().putString("der_photo_list_key", JsonUtil.getDerFormPhotoJson(mDerDerPhotoList)).apply()
    }

    /**
     * The out-of-coverage flag alone returns true. Otherwise every condition must hold, including
     * more than one hour (3600000 ms) since the last coverage update.
     */
    fun shouldCheckErsOutOfSupportCountry(): Boolean {
        val currentTimeStamp = System.currentTimeMillis()
        return (EntitlementManager.getInstance().isSosEnabled() && NetworkUtil.isNetworkAvailable()
                && MiridexManager().isMiridexMangerReady() && MiridexManager().isMiridexManagerEnabledAndReady()
                && (currentTimeStamp - lastErsCoverageCountryUpdateTimestamp) > 3600000L)
                || shouldSosButtonDisableBecauseOutOfCoverage
    }

    /**
     * Starts at 0, so the one-hour condition passes on the first check.
     */
    private var lastErsCoverageCountryUpdateTimestamp: Long = 0

    /**
     * This method check if it is a right time to check the ERS coverage status (again) from server
     */
    private fun shouldCheckErsOutOfSupportRegion(): Boolean {
        // No location means no coverage request, because the server check needs the user's last
        // location.
        return EntitlementManager.getInstance().isSosEnabled() && NetworkUtil.isNetworkAvailable()
                && MiridexManager().isMiridexMangerReady() && MiridexManager().isMiridexManagerEnabledAndReady()
                && !shouldLogout()
                && getInstance().userLastLocation != null//don't make ERS coverage request without user last location
    }

    private var mDebugLocation: Boolean = false

    var debugLocation: Boolean
        get() = mDebugLocation
        set(value) {
            mDebugLocation = value
            PreferenceManager.getDefaultSharedPreferences(applicationContext).edit().putBoolean("use_debug_location_key", mDebugLocation).apply()
        }

    private var mTodayWorkHours: WorkHoursData? = null

    fun getTodayWorkHours(): WorkHoursData? {
        return mTodayWorkHours
    }

    private var mLastCurrentCountryIsoTimeStamp: Long = 0

    val lastCurrentCountryIsoTimeStamp: Long
        get() = mLastCurrentCountryIsoTimeStamp

    /**
     * Returns false if the entitlement is off, no schedule is cached, or any exception is raised.
     * A cached entry dated another day falls back to tomorrow's weekly setting.
     */
    fun isWorkHoursActivated(): Boolean {
        return try {
            if (EntitlementManager.getInstance().isWorkHoursEnabled()) {
                if (getTodayWorkHours() != null) {
                    if (getTodayWorkHours()?.date == DateUtil.getYearMonthDaysForToday()) {
                        getTodayWorkHours()!!.enableWorkHour
                        //While we don't have my work hours setting synchronized yet, and we might be in the date of the last sunday.
                    } else if (getTomorrowWorkHours() != null && getTomorrowWorkHours()!!.setting != null) {
                        log.warn("For work hour for ${DateUtil.getYearMonthDaysForToday()} we are using schedule from: ${getTomorrowWorkHours()!!.date}")
                        getTomorrowWorkHours()!!.setting!!.enableWorkHour
                    } else {
                        log.warn("We don't have data for future data!  ${DateUtil.getYearMonthDaysForToday()}}")
                        false
                    }
                } else {
                    log.warn("We don't have any data for today!! ${DateUtil.getYearMonthDaysForToday()}")
                    false
                }
            } else {
                false
            }
        } catch (error: Exception) {
            log.error("Work hours active has issue:${error.localizedMessage}")
            false
        }
    }

    /**
     * Is today still work hour?
     */
    fun isTodayWorkHoursActive(): Boolean {
        // True only when the entry is dated today and enabled. A stale entry counts as inactive.
        return if (mTodayWorkHours != null && mTodayWorkHours?.date == DateUtil.getYearMonthDaysForToday()) {
            if (mTodayWorkHours!!.enableWorkHour)
                return true
            else false
        } else
            false
    }

    fun isTomorrowWorkHoursActive(): Boolean {
        return if (mTomorrowWorkHours != null && mTomorrowWorkHours?.date == DateUtil.getYearMonthDaysForTomorrow()) {
            if (mTomorrowWorkHours!!.enableWorkHour)
                return true
            else false
        } else
            false
    }

    /**
     * Valid only when dated tomorrow and refreshed within the last hour (3600000 ms).
     */
    fun isTomorrowScheduleValid(): Boolean {
        return mTomorrowWorkHours != null && mTomorrowWorkHours?.date == DateUtil.getYearMonthDaysForTomorrow()
                && (System.currentTimeMillis() - mTomorrowWorkHoursUpdateTimestamp) < 3600000L
    }

    fun resetTomorrowWorkHoursUpdateTimestamp() {
        //Resetting the tomorrow work hours Update TimeStamp for future ERS work hour determining
        mTomorrowWorkHoursUpdateTimestamp = 0
        // With the timestamp at 0, isTomorrowScheduleValid() stays false until tomorrow's data is
        // stored again.
        PreferenceManager.getDefaultSharedPreferences(applicationContext).edit().putLong("tomorrow_work_hours_time_stamp_key", mTomorrowWorkHoursUpdateTimestamp).apply()
    }

    private var mDerVin: String? = null

    var derVin: String?
        get() = mDerVin
        set(value) {
            mDerVin = value
            // Putting a null string removes the key from SharedPreferences instead of storing an
            // empty value.
            PreferenceManager.getDefaultSharedPreferences(applicationContext).edit().putString("der_vin_number_key", mDerVin).apply()
        }

    private var mErsOutOfCoverageCountryShown = false

    var ersOutOfCoverageCountryShown: Boolean
        get() = mErsOutOfCoverageCountryShown
        set(value) {
            mErsOutOfCoverageCountryShown = value
            PreferenceManager.getDefaultSharedPreferences(applicationContext).edit().putBoolean("ers_outside_coverage_country_message_shown_key", mErsOutOfCoverageCountryShown).apply()
        }

    var shouldShowRewardIntroductionMessage: Boolean
        get() = mRewardIntroductionMessageShown
        set(value) {
            mRewardIntroductionMessageShown = value
            PreferenceManager.getDefaultSharedPreferences(applicationContext).edit().putBoolean("reward_consent_introduction_shown", value).apply()
        }

    private val applicationContext: Context

    var authGatewayManager: AuthGatewayManager
        private set

    var deviceTokenAccessManager: GatewayAccessManager
        private set
    var tripUploadGatewayAccessManager: GatewayAccessManager
        private set
    var coachingAccessManager: CoachingGatewayAccessManager
        private set
    var telematicsAccessManager: GatewayAccessManager
        private set
    var roadContextAccessManager: HereMapContextAccessManager
        private set
    var hereMapRestAccessManager: HereMapContextAccessManager
        private set
    var longTaskGatewayAccessManager: GatewayAccessManager
        private set
    var crashReportGateWay: GatewayAccessManager
        private set
    var rewardsAccessManager: GatewayAccessManager
        private set

    // MARK -- Defender code
    var defenderModuleAccessManager: GatewayAccessManager
        private set
    var dvcrGatewayAccessManager: GatewayAccessManager
        private set

    var mentorTripFilesManager: MentorTripFilesManager
        private set
    var tripTagUpdateAccessManager: GatewayAccessManager
        private set
    var circleAccessManager: GatewayAccessManager
        private set
    var circleMessagesAccessManager: GatewayAccessManager
        private set
    val cacheHelper: CacheHelper

    private var mTomorrowWorkHoursUpdateTimestamp: Long = 0

    /**
     * Returns null when work hours are not activated, today's entry is disabled, or the needed
     * hours are missing. Today's own times take priority over tomorrow's weekly setting.
     */
    fun getWorkHoursSchedule(): WorkHoursDetail? {
        var workHoursDetail: WorkHoursDetail? = null
        if (getInstance().isWorkHoursActivated()) {
            if (isTodayScheduleValid()) {
                val todayWorkHour = getTodayWorkHours()!!
                if (todayWorkHour.enableWorkHour) {
                    workHoursDetail = getWorkHoursSchedule(todayWorkHour.startHour, todayWorkHour.startMin, todayWorkHour.endHour, todayWorkHour.endMin)
                }
            } else if (getTomorrowWorkHours() != null && getTomorrowWorkHours()!!.setting != null) {
                // Tomorrow's data is used only for its weekly setting. The slot for today's
                // weekday is picked below.
                val workHours = getTomorrowWorkHours()
                val setting = workHours?.setting!!
                if (workHours != null && setting.enableWorkHour) {
                    log.error("For this trip we are using data from: ${workHours.date} on ${DateUtil.getYearMonthDaysForToday()}")
                    workHoursDetail = getTodayScheduleFromExistenceData(setting)
                }
            } else {
                log.warn("This should not happens!!")
            }
        }
        return workHoursDetail
    }

    private fun getTodayScheduleFromExistenceData(setting: WorkHoursSetting): WorkHoursDetail? {
        var workHoursDetail: WorkHoursDetail? = null
        // Values 1 to 6 map to slots 1 to 6. Any other value, including an out-of-range one, uses
        // slot 7.
        when (DateUtil.getDayOfWeekForWorkHours()) {
            1 -> {
                workHoursDetail = getWorkHoursSchedule(setting.startHour1, setting.startMin1, setting.endHour1, setting.endMin1)
            }
            2 -> {
                workHoursDetail = getWorkHoursSchedule(setting.startHour2, setting.startMin2, setting.endHour2, setting.endMin2)
            }
            3 -> {
                workHoursDetail = getWorkHoursSchedule(setting.startHour3, setting.startMin3, setting.endHour3, setting.endMin3)
            }
            4 -> {
                workHoursDetail = getWorkHoursSchedule(setting.startHour4, setting.startMin4, setting.endHour4, setting.endMin4)
            }
            5 -> {
                workHoursDetail = getWorkHoursSchedule(setting.startHour5, setting.startMin5, setting.endHour5, setting.endMin5)
            }
            6 -> {
                workHoursDetail = getWorkHoursSchedule(setting.startHour6, setting.startMin6, setting.endHour6, setting.endMin6)
            }
            else -> {
                workHoursDetail = getWorkHoursSchedule(setting.startHour7, setting.startMin7, setting.endHour7, setting.endMin7)
            }
        }
        return workHoursDetail
    }

    /**
     * A missing start or end hour yields null. A missing minute counts as 0, so startHour 9 with
     * startMin null gives 9:00.
     */
    private fun getWorkHoursSchedule(startHour: Int?, startMin: Int?, endHours: Int?, endMin: Int?): WorkHoursDetail? {
        var workHoursDetail: WorkHoursDetail? = null
        if (startHour != null && endHours != null) {
            workHoursDetail = WorkHoursDetail()
            workHoursDetail.fromTime = DateUtil.getTimeStampForHourMin(startHour, startMin ?: 0)
            workHoursDetail.toTime = DateUtil.getTimeStampForHourMin(endHours, endMin ?: 0)
        } else {
            log.warn("Work hour start hour:${startHour}, and end hour:${endHours}!!??")
        }
        return workHoursDetail
    }

    fun getShouldShowWorkHoursActivationMessage(): Boolean {
        return showWorkHoursActivationMessage
    }

    fun setShouldShowWorkHoursActivationMessage(value: Boolean) {
        showWorkHoursActivationMessage = value
        PreferenceManager.getDefaultSharedPreferences(applicationContext).edit().putBoolean("show_work_hours_activation_message_key", showWorkHoursActivationMessage).apply()
    }

    var gatewayAccessManager: GatewayAccessManager
        private set
    private var mTomorrowWorkHours: WorkHoursData? = null
    private var lastLocation: UserLocation? = null

    var userLastLocation: UserLocation?
        get() = lastLocation
        set(value) {
            lastLocation = value
            // Gson writes a null location as the JSON text "null" rather than removing the key.
            PreferenceManager.getDefaultSharedPreferences(applicationContext).edit().putString("user_current_location", Gson().toJson(lastLocation)).apply()
        }
}
