package com.zenlara.mentor.network

import android.content.Context
import android.preference.PreferenceManager
import com.zenlara.mentor.cache.CacheHelper
import com.zenlara.mentor.der.model.form.DerPhotoModel
import com.zenlara.mentor.dvcr.utils.JsonUtil
import com.zenlara.mentor.network.api.EnvironmentManager
import com.zenlara.mentor.network.model.LocaleSetting
import com.zenlara.mentor.network.model.UserLocation
import com.zenlara.mentor.network.model.UserProfileManager
import com.zenlara.mentor.network.model.WorkHoursData
import com.zenlara.mentor.network.model.smsModel.CountryModel
import com.google.gson.Gson
import org.apache.log4j.Logger

// Holds the session state. The private constructor loads the saved preferences
// into it and exposes the session flags through accessors.
class SessionManager private constructor(c: Context) {

    /**
     * Held in memory only and starts false for each instance.
     */
    var isLocationDialogButtonPressed: Boolean = false

    private val applicationContext: Context

    var isAudioCuesFlag: Boolean = true

    /**
     * Unlike isAudioCuesFlag, this is never read from preferences, so it starts true for each
     * instance.
     */
    var isAudioCueForCurrentTrip: Boolean = true

    var isShowLocationDialogFlag: Boolean = true

    var isShowPowerSaveDialogFlag: Boolean = true

    private var isFirstTimeLoggingWithNoTrip: Boolean = true

    /**
     * Not loaded from preferences, so every instance starts at 2.
     */
    private var numberOfClicksOnEndRouteNotification: Int = 2

    private var companyId: String = ""

    private var companyDistributor: String = ""

    private var ssoCompanyCode: String = ""

    private var userId: String = ""

    private var eid: String = ""

    private var userCompanyName: String = ""

    private val requestHeaders: HashMap<String, String> = HashMap()

    private var mVin: String = ""

    private var mDvirPreId: String = ""

    private var mPairType: String = "PHONE"

    private var mTripSessionId: String = ""

    private var mPairSessionId: String = ""

    private var mVehicleType: String = ""

    private var mVehicleCategory: String = ""

    /**
     * Replaced in init by the result of initializeLocalSetting.
     */
    private var userLocalSetting: LocaleSetting = LocaleSetting()

    private var tripDataSourceFromParing: String = "PHONE"

    private var reportTeamManagerId: String = ""

    private var workTeamManagerId: String = ""

    private var oldUserId: String = ""

    private var mShouldShowDisclosureDialog: Boolean = true

    /**
     * Uses the same EnvironmentManager value as the default in the init read, so a missing key
     * leaves this value unchanged.
     */
    private var mShouldShowBeginRouteDialog: Boolean = EnvironmentManager.getShouldShowBeginRouteDialogProduct()

    private var mShouldShowTagQuickTour: Boolean = true

    /**
     * Matches the default used when "minimum_number_of_day_to_token_expiry_key" is absent.
     */
    private var mNumberOfDayToExpiry: Int = 14

    private var shouldShowFirstErsNotificationFlag: Boolean = true

    private var showWorkHoursActivationMessage: Boolean = true

    /**
     * Replaced in init by the parsed "der_photo_list_key" value.
     */
    private var mDerDerPhotoList: DerPhotoModel = DerPhotoModel()

    private var mRewardIntroductionMessageShown: Boolean = true

    private var mErsInsideCoverageCountry: Boolean = true

    /**
     * Same "US" default the init read uses when the key is absent or null.
     */
    private var mCurrentCountryIso2: String = "US"

    private var mRewardCountry: String = ""

    private var mRewardCountryName: String = ""

    /**
     * Starts empty per instance, and nothing in init restores it.
     */
    private val messageQueue: MutableList<Map<String, String>> = ArrayList()

    private var miridexPropsValue: String = ""

    private var isDev: Boolean

    private var devEntitlementEnabled: Boolean

    private var isKm: Boolean

    /**
     * Null until a trip id has been stored under LAST_CHECKED_TRIP_ID_STRING.
     */
    private var lastTripId: String?

    private var lastVersion: String?

    private var lastTripLat: String?

    private var lastTripLon: String?

    private var lastTripLocationProvider: String?

    private val profileIconUrl: String?

    private var lastModuleUpdateTimeStamp: Long

    /**
     * These Long timestamps read as 0 when they were never stored.
     */
    private var lastScoreUpdateTimeStamp: Long

    private var lastLaunchTimeStamp: Long

    private var firstUpdateOfDayTimeStamp: Long

    private var launchTimeStamp: Long

    var isIncidentReportPhotoUploadFailed: Boolean

    private var isManualTripInProg: Boolean

    private var isTokenExpiredFlag: Boolean

    private var mLastFailedLoginTimeStamp: Long

    private var mNumberOfFailedLogin: Int

    private var mDriverImprovementFormUpdateTimeStamp: Long

    private var mOneToOneFormUpdateTimeStamp: Long

    private var mPccReviewFormUpdateTimeStamp: Long

    private var isMidnightForceOut: Boolean

    /**
     * Null when the key is absent, unlike most String fields here, which default to "".
     */
    private var mActiveDgTagSerialNumber: String?

    private var numberOfTimesUserRejectInsuranceOffer: Int

    private var nextTimeForShowingInsuranceOffer: Long

    private var mUserGaveConsentForSos: Boolean

    private var firstTimeLoggingFlag: Boolean

    private var nextCheckForErsUserProfileUpdateTimeStampValue: Long

    private var mUserAcceptPrivacyConsent: Boolean

    private var showChineseSettingMessageState: Boolean

    private var mShowTimeZoneDialogWorkHours: Boolean

    private var mTomorrowWorkHoursUpdateTimestamp: Long

    private var mTodayWorkHoursUpdateTimestamp: Long

    /**
     * Null when "der_vin_number_key" is absent.
     */
    private var mDerVin: String?

    private var mErsOutOfCoverageCountryShown: Boolean

    private var mDebugLocation: Boolean

    private var mLastCurrentCountryIsoTimeStamp: Long

    /**
     * Filled in init from "today_work_hours_key".
     */
    private var mTodayWorkHours: WorkHoursData?

    private var mCountryModel: CountryModel? = null

    private var lastLocation: UserLocation? = null

    private var startingLogout: Boolean

    private val cacheHelper: CacheHelper

    /**
     * Public and mutable. Its initial value comes from the last step of init.
     */
    var isErrorInAccessToDataBase: Boolean

    init {
        // Stores the Context passed to the private constructor. Every preference read below goes
        // through it.
        applicationContext = c

        log.debug("api_url: " + EnvironmentManager.getApiUrl())
        // Each read fetches the default SharedPreferences for applicationContext. The second
        // argument is the value used when the key is absent.
        isDev = PreferenceManager.getDefaultSharedPreferences(applicationContext).getBoolean(DEV_SHAREDPREFERENCE_KEY, false)
        devEntitlementEnabled = PreferenceManager.getDefaultSharedPreferences(applicationContext).getBoolean(DEV_ENTITLEMENT_KEY,false)

        isKm = PreferenceManager.getDefaultSharedPreferences(applicationContext).getBoolean(KM_SHAREDPREFERENCE_KEY, false)

        lastTripId = PreferenceManager.getDefaultSharedPreferences(applicationContext).getString(LAST_CHECKED_TRIP_ID_STRING, null)

        lastVersion = PreferenceManager.getDefaultSharedPreferences(applicationContext).getString(LAST_APP_VERSION, null)

        lastTripLat = PreferenceManager.getDefaultSharedPreferences(applicationContext).getString(LAST_TRIP_LAT, null)

        lastTripLon = PreferenceManager.getDefaultSharedPreferences(applicationContext).getString(LAST_TRIP_LON, null)

        lastTripLocationProvider = PreferenceManager.getDefaultSharedPreferences(applicationContext).getString(LAST_TRIP_LAT, null)

        isAudioCuesFlag = PreferenceManager.getDefaultSharedPreferences(applicationContext).getBoolean(AUDIOCUE_FLAG_SHAREDPREFERENCE_KEY, true)

        profileIconUrl = PreferenceManager.getDefaultSharedPreferences(applicationContext).getString(USER_PROFILE_ICON_SHAREDPREFERENCE_KEY, null)

        //Last Score and Module Update
        lastModuleUpdateTimeStamp = PreferenceManager.getDefaultSharedPreferences(applicationContext).getLong(LAST_MODULE_UPDATE_TIME, 0)

        lastScoreUpdateTimeStamp = PreferenceManager.getDefaultSharedPreferences(applicationContext).getLong(LAST_SCORE_UPDATE_TIME, 0)

        lastLaunchTimeStamp = PreferenceManager.getDefaultSharedPreferences(applicationContext).getLong(LAST_LAUNCH_TIME, 0)

        firstUpdateOfDayTimeStamp = PreferenceManager.getDefaultSharedPreferences(applicationContext).getLong(FIRST_UPDATE_OF_DAY, 0)

        launchTimeStamp = PreferenceManager.getDefaultSharedPreferences(applicationContext).getLong(LAUNCH_TIME, 0)

        isIncidentReportPhotoUploadFailed = PreferenceManager.getDefaultSharedPreferences(applicationContext).getBoolean(INCIDENT_REPORT_PHOTO_UPLOAD_FAILED_KEY, false)

        // getString returns a nullable type here. The elvis keeps the non-null String fields
        // non-null even if a null was stored.
        mVin = PreferenceManager.getDefaultSharedPreferences(applicationContext).getString(VIN, "") ?: ""

        mPairType = PreferenceManager.getDefaultSharedPreferences(applicationContext).getString(PAIR_TYPE, "PHONE") ?: ""

        mTripSessionId = PreferenceManager.getDefaultSharedPreferences(applicationContext).getString("pairsessionid", "") ?: ""

        isManualTripInProg = PreferenceManager.getDefaultSharedPreferences(applicationContext).getBoolean(NEED_START_TRACKING, false)

        mDvirPreId = PreferenceManager.getDefaultSharedPreferences(applicationContext).getString(DVIR_PRE_ID, "") ?: ""

        //get the value of the first time logging with no trip
        isFirstTimeLoggingWithNoTrip = PreferenceManager.getDefaultSharedPreferences(applicationContext).getBoolean(FIRST_TIME_LOGIN_WITH_NO_TRIP, true)

        //check if token is expired
        isTokenExpiredFlag = PreferenceManager.getDefaultSharedPreferences(applicationContext).getBoolean(ACCESS_TOKEN_EXPIRED_KEY, false)

        //get sso_company_code_key
        ssoCompanyCode = PreferenceManager.getDefaultSharedPreferences(applicationContext).getString("sso_company_code_key", "") ?: ""

        // Falls back to "PHONE" both when the key is missing and when a null was stored.
        tripDataSourceFromParing = PreferenceManager.getDefaultSharedPreferences(applicationContext).getString("paring_type_key", "PHONE") ?: "PHONE"

        //get the vehicle_type_key
        mVehicleType = PreferenceManager.getDefaultSharedPreferences(applicationContext).getString("vehicle_type_key", "") ?: ""

        //get the vehicle_category_key
        mVehicleCategory = PreferenceManager.getDefaultSharedPreferences(applicationContext).getString("vehicle_category_key", "") ?: ""

        //get the failed login time stamp
        mLastFailedLoginTimeStamp = PreferenceManager.getDefaultSharedPreferences(applicationContext).getLong("first_failed_login_time_stamp_key", 0L)

        //get the number of failed login
        mNumberOfFailedLogin = PreferenceManager.getDefaultSharedPreferences(applicationContext).getInt("number_of_failed_login_key", 0)

        reportTeamManagerId = PreferenceManager.getDefaultSharedPreferences(applicationContext).getString("my_report_team_manager_id_key", "") ?: ""

        workTeamManagerId = PreferenceManager.getDefaultSharedPreferences(applicationContext).getString("my_work_team_manager_id_key", "") ?: ""

        //get the driver improvement form timestamp value
        mDriverImprovementFormUpdateTimeStamp = PreferenceManager.getDefaultSharedPreferences(applicationContext).getLong("driver_improvement_form_update_time_stamp_key", 0L)

        //get the one to one form timestamp value
        mOneToOneFormUpdateTimeStamp = PreferenceManager.getDefaultSharedPreferences(applicationContext).getLong("one_to_one_form_update_time_stamp_key", 0L)

        //get the pcc review form timestamp value
        mPccReviewFormUpdateTimeStamp = PreferenceManager.getDefaultSharedPreferences(applicationContext).getLong("pcc_review_form_update_time_stamp_key", 0L)

        //Should we show the disclosure dialog
        mShouldShowDisclosureDialog = PreferenceManager.getDefaultSharedPreferences(applicationContext).getBoolean("should_show_disclouser_dialog", true)

        //Should we ask the user to begin route the trip
        mShouldShowBeginRouteDialog = PreferenceManager.getDefaultSharedPreferences(applicationContext).getBoolean("should_show_begin_route_dialog", EnvironmentManager.getShouldShowBeginRouteDialogProduct())

        //Should we show the Tag quick tour UI
        mShouldShowTagQuickTour = PreferenceManager.getDefaultSharedPreferences(applicationContext).getBoolean("should_show_tag_quick_tour", true)

        // Check if the midnight force logout is set
        isMidnightForceOut = PreferenceManager.getDefaultSharedPreferences(applicationContext).getBoolean("med_night_force_logout_name", false)

        mPairSessionId = PreferenceManager.getDefaultSharedPreferences(applicationContext).getString("temp_pair_session_id", "") ?: ""

        // the value of the minimum day to Token expiry
        mNumberOfDayToExpiry = PreferenceManager.getDefaultSharedPreferences(applicationContext).getInt("minimum_number_of_day_to_token_expiry_key", 14)

        // the active-dg tag serial number
        mActiveDgTagSerialNumber = PreferenceManager.getDefaultSharedPreferences(applicationContext).getString("active_tag_serial_number_key", null)

        // the number of times that the user has reject accepting insurance offer
        numberOfTimesUserRejectInsuranceOffer = PreferenceManager.getDefaultSharedPreferences(applicationContext).getInt("number_of_times_user_reject_insurance_offer", 0)

        // next time should show insurance offer message
        nextTimeForShowingInsuranceOffer = PreferenceManager.getDefaultSharedPreferences(applicationContext).getLong("next_time_for_showing_insurance_offer", 0L)

        mUserGaveConsentForSos = PreferenceManager.getDefaultSharedPreferences(applicationContext).getBoolean("user_gave_consent_to_sos_key", false)

        // Defaults to false when "first_time_logging_key" is absent.
        firstTimeLoggingFlag = PreferenceManager.getDefaultSharedPreferences(applicationContext).getBoolean("first_time_logging_key", false)

        // Defaults to true when "ers_first_notification_has_been_shown_key" is absent, matching
        // the field initializer.
        shouldShowFirstErsNotificationFlag = PreferenceManager.getDefaultSharedPreferences(applicationContext).getBoolean("ers_first_notification_has_been_shown_key", true)

        nextCheckForErsUserProfileUpdateTimeStampValue = PreferenceManager.getDefaultSharedPreferences(applicationContext).getLong("ers_user_profile_checking_time_stamp_value_key", 0L)

        mUserAcceptPrivacyConsent = PreferenceManager.getDefaultSharedPreferences(applicationContext).getBoolean("user_gave_privacy_consent_key", false)

        showChineseSettingMessageState = PreferenceManager.getDefaultSharedPreferences(applicationContext).getBoolean("chiness_device_setting_message_state_key",false)

        mShowTimeZoneDialogWorkHours = PreferenceManager.getDefaultSharedPreferences(applicationContext).getBoolean("show_time_zone_dialog_work_hours_key", false)

        mTomorrowWorkHoursUpdateTimestamp = PreferenceManager.getDefaultSharedPreferences(applicationContext).getLong("tomorrow_work_hours_time_stamp_key", 0L)

        mTodayWorkHoursUpdateTimestamp = PreferenceManager.getDefaultSharedPreferences(applicationContext).getLong("today_work_hours_time_stamp_key", 0L)

        showWorkHoursActivationMessage = PreferenceManager.getDefaultSharedPreferences(applicationContext).getBoolean("show_work_hours_activation_message_key", true)

        mDerVin = PreferenceManager.getDefaultSharedPreferences(applicationContext).getString("der_vin_number_key", null)

        // Defaults to true when the key is absent, matching the field initializer.
        mRewardIntroductionMessageShown = PreferenceManager.getDefaultSharedPreferences(applicationContext).getBoolean("reward_consent_introduction_shown", true)

        mErsInsideCoverageCountry = PreferenceManager.getDefaultSharedPreferences(applicationContext).getBoolean("ers_inside_coverage_country_key", true)

        mErsOutOfCoverageCountryShown = PreferenceManager.getDefaultSharedPreferences(applicationContext).getBoolean("ers_outside_coverage_country_message_shown_key", false)

        mDebugLocation = PreferenceManager.getDefaultSharedPreferences(applicationContext).getBoolean("use_debug_location_key", false)

        mLastCurrentCountryIsoTimeStamp = PreferenceManager.getDefaultSharedPreferences(applicationContext).getLong("user_current_country_code_time_stamp_key", 0L)

        mCurrentCountryIso2 = PreferenceManager.getDefaultSharedPreferences(applicationContext).getString("user_current_country_code_key", "US") ?: "US"

        mRewardCountry = PreferenceManager.getDefaultSharedPreferences(applicationContext).getString("current_reward_country_code_key", "") ?: ""

        // country name
        mRewardCountryName = PreferenceManager.getDefaultSharedPreferences(applicationContext).getString("current_reward_country_name_key", "") ?: ""

        // A missing key reaches the parser as an empty string, never as null.
        tomorrowWorkHours = JsonUtil.extractWorkHoursData(PreferenceManager.getDefaultSharedPreferences(applicationContext).getString("tomorrow_work_hours_key", "") ?: "")

        mTodayWorkHours = JsonUtil.extractWorkHoursData(PreferenceManager.getDefaultSharedPreferences(applicationContext).getString("today_work_hours_key", "") ?: "")

        mDerDerPhotoList = JsonUtil.extractDerFormPhoto(PreferenceManager.getDefaultSharedPreferences(applicationContext).getString("der_photo_list_key", "") ?: "")

        val mCountryModelStr: String = PreferenceManager.getDefaultSharedPreferences(applicationContext).getString("country_model_key", "") ?: ""

        // Skipped for an empty string, so a missing key leaves mCountryModel null. A parse failure
        // also leaves it null.
        try {
            if (mCountryModelStr.isNotEmpty())
                mCountryModel = Gson().fromJson<CountryModel>(mCountryModelStr, CountryModel::class.java)
        } catch (e: Exception) {
        }

        val userLocationStr: String = PreferenceManager.getDefaultSharedPreferences(applicationContext).getString("user_current_location", "") ?: ""

        // Same pattern as the country model, except a parse failure is logged. lastLocation then
        // stays null.
        try {
            if (userLocationStr.isNotEmpty())
                lastLocation = Gson().fromJson<UserLocation>(userLocationStr, UserLocation::class.java)
        } catch (e: Exception) {
            log.error("Failed to get the saved location, " + e.localizedMessage)
        }

        // Never restored from preferences, so each instance starts outside a logout.
        startingLogout = false

        getSavedToken(applicationContext)

        // accessToken is read right after getSavedToken, so that call must have assigned it. The
        // user id is only parsed when a token exists. A failure is logged without aborting
        // construction, and userId stays "".
        if (accessToken.isNotEmpty()) {
            try {
                setUserIdFromToken()
            } catch (e: Exception) {
                log.warn("Access Token is not empty but failed to get user ID")
                log.error("Failed to retrieve the user id, we need to fix this", e)
            }
        } else {
            log.warn("User has not logged in yet")
        }

        // Runs whether or not a token was found above.
        setCompanyIdFromToken()
        setCompanyDistributorFromToken()
        userLocalSetting = initializeLocalSetting()
        UserProfileManager.getInstance()
        // Must stay after the "sso_company_code_key" read, which supplies ssoCompanyCode.
        refreshRequestHeaders(ssoCompanyCode)
        // cacheHelper is a val, so it must be assigned in init. It is created here so it is set
        // before loadAllOfflineData runs below.
        cacheHelper = CacheHelper()
        checkForUpgradeScenarios()
        // Keep this after checkForUpgradeScenarios. Swapping them would run the version update
        // before the upgrade check.
        updateLastAppVersion()
        // Set last, after every other field is loaded, from the result of loadAllOfflineData.
        this.isErrorInAccessToDataBase = cacheHelper.loadAllOfflineData()
    }

    /**
     * Every key below is lateinit and has no assignment here, yet init reads them. They must be
     * set before the first instance is built, or construction throws
     * UninitializedPropertyAccessException.
     */
    companion object {

        private lateinit var DEV_SHAREDPREFERENCE_KEY: String
        private lateinit var DEV_ENTITLEMENT_KEY:String

        private lateinit var KM_SHAREDPREFERENCE_KEY: String

        private lateinit var NEED_START_TRACKING: String

        private lateinit var PAIR_TYPE: String

        private lateinit var DVIR_PRE_ID: String

        private lateinit var USER_PROFILE_ICON_SHAREDPREFERENCE_KEY: String

        private lateinit var AUDIOCUE_FLAG_SHAREDPREFERENCE_KEY: String

        private lateinit var LAST_SCORE_UPDATE_TIME: String

        private lateinit var LAST_MODULE_UPDATE_TIME: String

        private lateinit var LAST_LAUNCH_TIME: String

        private lateinit var FIRST_UPDATE_OF_DAY: String

        private lateinit var LAUNCH_TIME: String

        private lateinit var VIN: String

        private lateinit var LAST_TRIP_LAT: String

        private lateinit var LAST_TRIP_LON: String

        private lateinit var FIRST_TIME_LOGIN_WITH_NO_TRIP: String

        private lateinit var ACCESS_TOKEN_EXPIRED_KEY: String

        private lateinit var LAST_CHECKED_TRIP_ID_STRING: String

        private lateinit var LAST_APP_VERSION: String

        /**
         * This lives in the companion, so one token value is shared by every instance rather than
         * loaded per instance.
         */
        private lateinit var accessToken: String

        private lateinit var INCIDENT_REPORT_PHOTO_UPLOAD_FAILED_KEY: String

        /**
         * Used at the very start of init, so it has to be assigned before the constructor runs.
         */
        private lateinit var log: Logger
    }
}
