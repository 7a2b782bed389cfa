package com.zenlara.mentor.network

import android.content.Context
import android.content.Intent
import android.location.Location
import com.zenlara.mentor.cache.CacheHelper
import com.zenlara.mentor.der.model.form.DerPhotoModel
import com.zenlara.mentor.network.api.AuthGatewayManager
import com.zenlara.mentor.network.api.CoachingGatewayAccessManager
import com.zenlara.mentor.network.api.GatewayAccessManager
import com.zenlara.mentor.network.api.HereMapContextAccessManager
import com.zenlara.mentor.network.model.ConsentContentResponse
import com.zenlara.mentor.network.model.LocaleSetting
import com.zenlara.mentor.network.model.UserLocation
import com.zenlara.mentor.network.model.WorkHoursData
import com.zenlara.mentor.network.model.smsModel.CountryModel
import com.zenlara.mentor.tripfiles.MentorTripFilesManager
import java.util.Locale
import java.util.Timer
import org.apache.log4j.Logger

class SessionManager(private val applicationContext: Context) {

    private var mVin: String? = null
    private var mDvirPreId: String? = null

    private var alreadyShowedTheDragonAppUpgradeDialog: Boolean = false
    private var authGatewayManager: AuthGatewayManager? = null
    private var circleAccessManager: GatewayAccessManager? = null
    private var circleMessagesAccessManager: GatewayAccessManager? = null
    private var coachingAccessManager: CoachingGatewayAccessManager? = null
    private var crashReportGateWay: GatewayAccessManager? = null
    private var defenderModuleAccessManager: GatewayAccessManager? = null
    private var deviceTokenAccessManager: GatewayAccessManager? = null
    private var dvcrGatewayAccessManager: GatewayAccessManager? = null
    private var ersConsentContent: ConsentContentResponse? = null
    private var gatewayAccessManager: GatewayAccessManager? = null
    private var hasNewFeature: Boolean = false
    private var hereMapRestAccessManager: HereMapContextAccessManager? = null
    private var isLocationDialogButtonPressed: Boolean = false
    private var lastLocationUpdateTimestamp: Long = 0
    private var lastTipOfDayUpdateTimeStamp: Long = 0
    private var lastUserProfileUpdateTimeStamp: Long = 0
    private var launchDash: Boolean = false
    private var longTaskGatewayAccessManager: GatewayAccessManager? = null
    private var mDataServiceIntent: Intent? = null
    private var mTomorrowWorkHours: WorkHoursData? = null
    private var mentorTripFilesManager: MentorTripFilesManager? = null
    private var privacyConsentContent: ConsentContentResponse? = null
    private var rewardsAccessManager: GatewayAccessManager? = null
    private var roadContextAccessManager: HereMapContextAccessManager? = null
    private var shouldSosButtonDisableBecauseOutOfCoverage: Boolean = false
    private var telematicsAccessManager: GatewayAccessManager? = null
    private var timerForDashboard: Timer? = null
    private var tripTagUpdateAccessManager: GatewayAccessManager? = null
    private var tripUploadGatewayAccessManager: GatewayAccessManager? = null
    private var isAudioCuesFlag: Boolean = false
    private var isAudioCueForCurrentTrip: Boolean = false
    private var isShowLocationDialogFlag: Boolean = false
    private var isShowPowerSaveDialogFlag: Boolean = false
    private var isFirstTimeLoggingWithNoTrip: Boolean = false
    private var numberOfClicksOnEndRouteNotification: Int = 0
    private val requestHeaders: HashMap<String, String> = HashMap()
    private var mPairType: String? = null
    private var mTripSessionId: String? = null
    private var mPairSessionId: String? = null
    private var mVehicleType: String? = null
    private var mVehicleCategory: String? = null
    private var userLocalSetting: LocaleSetting? = null
    private var oldUserId: String? = null
    private var mShouldShowDisclosureDialog: Boolean = false
    private var mShouldShowBeginRouteDialog: Boolean = false
    private var mShouldShowTagQuickTour: Boolean = false
    private var mNumberOfDayToExpiry: Int = 0
    private var shouldShowFirstErsNotificationFlag: Boolean = false
    private var showWorkHoursActivationMessage: Boolean = false
    private var mDerDerPhotoList: DerPhotoModel? = null
    private var mRewardIntroductionMessageShown: Boolean = false
    private var mErsInsideCoverageCountry: Boolean = false
    private var mCurrentCountryIso2: String? = null
    private val messageQueue: MutableList<Map<String, String>> = ArrayList()
    private var miridexPropsValue: String? = null
    private var isDev: Boolean = false
    private var devEntitlementEnabled: Boolean = false
    private var isKm: Boolean = false
    private var lastTripId: String? = null
    private var lastVersion: String? = null
    private var lastTripLat: String? = null
    private var lastTripLon: String? = null
    private var lastTripLocationProvider: String? = null
    private val profileIconUrl: String = ""
    private var lastModuleUpdateTimeStamp: Long = 0
    private var lastScoreUpdateTimeStamp: Long = 0
    private var lastLaunchTimeStamp: Long = 0
    private var firstUpdateOfDayTimeStamp: Long = 0
    private var launchTimeStamp: Long = 0
    private var isIncidentReportPhotoUploadFailed: Boolean = false
    private var isManualTripInProg: Boolean = false
    private var isTokenExpiredFlag: Boolean = false
    private var mLastFailedLoginTimeStamp: Long = 0
    private var mNumberOfFailedLogin: Int = 0
    private var mDriverImprovementFormUpdateTimeStamp: Long = 0
    private var mOneToOneFormUpdateTimeStamp: Long = 0
    private var mPccReviewFormUpdateTimeStamp: Long = 0
    private var isMidnightForceOut: Boolean = false
    private var mActiveDgTagSerialNumber: String? = null
    private var numberOfTimesUserRejectInsuranceOffer: Int = 0
    private var nextTimeForShowingInsuranceOffer: Long = 0
    private var mUserGaveConsentForSos: Boolean = false
    private var firstTimeLoggingFlag: Boolean = false
    private var nextCheckForErsUserProfileUpdateTimeStampValue: Long = 0
    private var mUserAcceptPrivacyConsent: Boolean = false
    private var showChineseSettingMessageState: Boolean = false
    private var mShowTimeZoneDialogWorkHours: Boolean = false
    private var mTomorrowWorkHoursUpdateTimestamp: Long = 0
    private var mTodayWorkHoursUpdateTimestamp: Long = 0
    private var mDerVin: String? = null
    private var mErsOutOfCoverageCountryShown: Boolean = false
    private var mDebugLocation: Boolean = false
    private var mLastCurrentCountryIsoTimeStamp: Long = 0
    private var mTodayWorkHours: WorkHoursData? = null
    private var mCountryModel: CountryModel? = null
    private var lastLocation: UserLocation? = null
    private var startingLogout: Boolean = false
    private val cacheHelper: CacheHelper = CacheHelper()

    var mRewardCountry: String? = null
        get() {
            // Storage is the source of truth here. Every read overwrites the backing field from
            // storage, so the field only mirrors the last stored value.
            field = sharedPreferences.getString(CURRENT_REWARD_COUNTRY_REWARD_CODE_KEY, null)
            return field
        }
        set(code) {
            field = code
            sharedPreferencesEditor.putString(CURRENT_REWARD_COUNTRY_REWARD_CODE_KEY, code).commit()
        }

    var mRewardCountryName: String? = null
        get() {
            field = sharedPreferences.getString(CURRENT_REWARD_COUNTRY_REWARD_NAME_KEY, null)
            return field
        }
        set(name) {
            field = name
            sharedPreferencesEditor.putString(CURRENT_REWARD_COUNTRY_REWARD_NAME_KEY, name).commit()
        }

    /**
     * This dialog full screen message would be displayed if the user has not already shown an into
     * for the new driver rewards content.
     */
    fun shouldDisplayRewardIntroductionPopup(): Boolean {
        // The result becomes false for good once setRewardConsentIntroductionPopupHasBeenDisplayed
        // has committed the flag.
        val alreadyShown = sharedPreferences.getBoolean(REWARD_CONSENT_INTRODUCTION_SHOWN, false)
        return isRewardPeriodActive() && !alreadyShown
    }

    fun setRewardConsentIntroductionPopupHasBeenDisplayed() {
        sharedPreferencesEditor.putBoolean(REWARD_CONSENT_INTRODUCTION_SHOWN, true).commit()
    }

    private fun isRewardPeriodActive(): Boolean {
        return true
    }

    /**
     * If the reward inside of the dragon app has already been shown, we don't need this value anymore.
     * Otherwise, we go back to the mentor campaign activity for the first time user experience.
     */
    fun shouldLaunchMentorCampaignActivity(): Boolean {
        // Reads the same flag as the reward introduction popup, so both checks turn false together
        // once that popup is marked as displayed.
        val rewardPopupShown = sharedPreferences.getBoolean(REWARD_CONSENT_INTRODUCTION_SHOWN, false)
        return if (rewardPopupShown) {
            false
        } else {
            true
        }
    }

    /**
     * Created on the first call and reused afterwards. The !! holds because the field was assigned
     * just above if it was null.
     */
    fun getCircleMessagesAccessManager(): GatewayAccessManager {
        if (circleMessagesAccessManager == null)
            circleMessagesAccessManager =
                GatewayAccessManager(applicationContext, null, NetworkConfiguration.cameraCircleMessagesServiceUrl, null)

        return circleMessagesAccessManager!!
    }

    fun getIsAudioCueForCurrentTrip(): Boolean {
        val audioCueForCurrentTripKey = sharedPreferences.getBoolean(AUDIOCUE_FLAG_SHAREDPREFERENCE_KEY, false)
        isAudioCueForCurrentTrip = audioCueForCurrentTripKey
        return isAudioCueForCurrentTrip
    }

    fun setIsAudioCueForCurrentTrip(isAudioCueForCurrentTrip: Boolean) {
        this.isAudioCueForCurrentTrip = isAudioCueForCurrentTrip
        sharedPreferencesEditor.putBoolean(AUDIOCUE_FLAG_SHAREDPREFERENCE_KEY, isAudioCueForCurrentTrip).commit()
    }

    var companyId: String? = null
        get() = if (field != null) field else sharedPreferences.getString(SHARED_PREFERENCE_COMPANY_ID_KEY, null)
        set(companyId) {
            // Null or blank input is ignored and the previous id is kept, so this property cannot
            // be cleared through its setter.
            if (companyId.isNullOrBlank()) return
            field = companyId
            sharedPreferencesEditor.putString(SHARED_PREFERENCE_COMPANY_ID_KEY, companyId).commit()
        }

    var companyDistributor: String? = null
        get() = if (field != null) field else sharedPreferences.getString(SHARED_PREFERENCE_COMPANY_DIST_KEY, null)
        set(companyDistributor) {
            // Unlike companyId, null is accepted here. Putting null into SharedPreferences removes
            // the key, so the next read returns null.
            field = companyDistributor
            sharedPreferencesEditor.putString(SHARED_PREFERENCE_COMPANY_DIST_KEY, companyDistributor).commit()
        }

    var ssoCompanyCode: String? = null
        get() = if (field != null) field else sharedPreferences.getString(SSO_COMPANY_CODE_KEY, null)
        set(ssoCompanyCode) {
            field = ssoCompanyCode
            sharedPreferencesEditor.putString(SSO_COMPANY_CODE_KEY, ssoCompanyCode).commit()
        }

    var userId: String? = null
        get() = if (field != null) field else sharedPreferences.getString(SHARED_PREFERENCE_USER_ID_KEY, null)
        set(userId) {
            // Null or blank input is ignored, so a user id once set stays until something writes
            // the key directly.
            if (userId.isNullOrBlank()) return
            field = userId
            sharedPreferencesEditor.putString(SHARED_PREFERENCE_USER_ID_KEY, userId).commit()
        }

    var eid: String? = null
        get() = if (field != null) field else sharedPreferences.getString(SHARED_PREFERENCE_USER_EID_KEY, null)
        set(eid) {
            // Null or blank input is ignored, like companyId and userId above.
            if (eid.isNullOrBlank()) return
            field = eid
            sharedPreferencesEditor.putString(SHARED_PREFERENCE_USER_EID_KEY, eid).commit()
        }

    var userCompanyName: String? = null
        get() = if (field != null) field else sharedPreferences.getString(SHARED_PREFERENCE_USER_COMPANY_NAME_KEY, null)
        set(userCompanyName) {
            field = userCompanyName
            sharedPreferencesEditor.putString(SHARED_PREFERENCE_USER_COMPANY_NAME_KEY, userCompanyName).commit()
        }
    var ersInsideCoverageCountry: Boolean
        get() {
            // Defaults to true, so a device that has never recorded a check is treated as inside
            // coverage.
            val ersInsideCoverageCountry = sharedPreferences.getBoolean(ERS_INSIDE_COVERAGE_COUNTRY_KEY, true)
            mErsInsideCoverageCountry = ersInsideCoverageCountry
            return mErsInsideCoverageCountry
        }
        set(erInsideCoverageCountry) {
            mErsInsideCoverageCountry = erInsideCoverageCountry
            sharedPreferencesEditor.putBoolean(ERS_INSIDE_COVERAGE_COUNTRY_KEY, erInsideCoverageCountry).commit()
        }

    var ersOutOfCoverageCountryShown: Boolean
        get() {
            val ersOutOfCoverageCountryShown = sharedPreferences.getBoolean(ERS_OUTSIDE_COVERAGE_COUNTRY_MESSAGE_SHOWN_KEY, false)
            mErsOutOfCoverageCountryShown = ersOutOfCoverageCountryShown
            return mErsOutOfCoverageCountryShown
        }
        set(ersOutOfCoverageCountryShown) {
            mErsOutOfCoverageCountryShown = ersOutOfCoverageCountryShown
            sharedPreferencesEditor.putBoolean(ERS_OUTSIDE_COVERAGE_COUNTRY_MESSAGE_SHOWN_KEY, ersOutOfCoverageCountryShown).commit()
        }

    var lastErsCoverageCountryUpdateTimestamp: Long = 0
        get() {
            // 0 means no check has been recorded yet. Every read goes to storage.
            field = sharedPreferences.getLong(ERS_USER_PROFILE_CHECKING_TIME_STAMP_VALUE_KEY, 0)
            return field
        }
        set(lastErsCoverageCountryUpdateTimestamp) {
            field = lastErsCoverageCountryUpdateTimestamp
            sharedPreferencesEditor.putLong(ERS_USER_PROFILE_CHECKING_TIME_STAMP_VALUE_KEY, lastErsCoverageCountryUpdateTimestamp).commit()
        }

    var vehicleType: String?
        get() {
            if (mVehicleType == null) {
                // After the first read the value is cached and never reloaded from storage. The
                // fallback is non-null, so setting null removes the key and the next read returns
                // "8" again.
                mVehicleType = sharedPreferences.getString(VEHICLE_TYPE_KEY, "8")
            }
            return mVehicleType
        }
        set(vehicleType) {
            mVehicleType = vehicleType
            sharedPreferencesEditor.putString(VEHICLE_TYPE_KEY, vehicleType).commit()
        }

    var vehicleCategory: String?
        get() {
            if (mVehicleCategory == null) {
                // The same caching and fallback rules apply as for vehicleType, with "16" as the
                // default.
                mVehicleCategory = sharedPreferences.getString(VEHICLE_CATEGORY_KEY, "16")
            }
            return mVehicleCategory
        }
        set(vehicleCategory) {
            mVehicleCategory = vehicleCategory
            sharedPreferencesEditor.putString(VEHICLE_CATEGORY_KEY, vehicleCategory).commit()
        }

    var tripDataSourceFromParing: String? = null
        get() {
            // Held in memory only. A null or blank value is replaced with the phone data source,
            // and that default then sticks in the field.
            if (field.isNullOrBlank()) {
                field = ControlAndEventParser.TRIP_DATA_SOURCE_PHONE
            }
            return field
        }
        set(tripdatasourcefromparing) {
            field = tripdatasourcefromparing
        }

    var reportTeamManagerId: String? = null
        get() {
            if (field == null) {
                // The fallback is "", so after the first read the field is never null. Setting
                // null removes the key, and the next read returns "" again.
                field = sharedPreferences.getString(MY_REPORT_TEAM_MANAGER_ID_KEY, "")
            }
            return field
        }
        set(reportTeamManagerId) {
            field = reportTeamManagerId
            sharedPreferencesEditor.putString(MY_REPORT_TEAM_MANAGER_ID_KEY, reportTeamManagerId).commit()
        }

    var workTeamManagerId: String? = null
        get() {
            if (field == null) {
                field = sharedPreferences.getString(MY_WORK_TEAM_MANAGER_ID_KEY, "")
            }
            return field
        }
        set(workTeamManagerId) {
            field = workTeamManagerId
            sharedPreferencesEditor.putString(MY_WORK_TEAM_MANAGER_ID_KEY, workTeamManagerId).commit()
        }

    /**
     * oldUserId lives in memory only and does not survive the process being killed.
     */
    fun getOldUserId(): String? {
        return oldUserId
    }

    fun setOldUserId(oldUserId: String) {
        this.oldUserId = oldUserId
    }


    /**
     * The getter reads only memory and the setter writes both. A value saved in an earlier run is
     * not reloaded by this property.
     */
    var shouldShowDisclosureDialog: Boolean
        get() = mShouldShowDisclosureDialog
        set(should) {
            mShouldShowDisclosureDialog = should
            sharedPreferencesEditor.putBoolean(SHOULD_SHOW_DISCLOSURE_DIALOG, should).commit()
        }

    var shouldShowBeginRouteDialog: Boolean
        get() = mShouldShowBeginRouteDialog
        set(should) {
            mShouldShowBeginRouteDialog = should
            sharedPreferencesEditor.putBoolean(SHOULD_SHOW_BEGIN_ROUTE_DIALOG, should).commit()
        }


    var shouldShowTagQuickTour: Boolean
        get() {
            return sharedPreferences.getBoolean(SHOULD_SHOW_TAG_QUICK_TOUR, false)
        }
        set(value) {
            sharedPreferencesEditor.putBoolean(SHOULD_SHOW_TAG_QUICK_TOUR, value).commit()
        }

    /**
     * The cached id counts as missing when it is null or blank, so an empty string set here is
     * replaced by the saved value on the next read.
     */
    var pairSessionId: String?
        get() {
            if (mPairSessionId.isNullOrBlank()) {
                // Restore the value saved before the app may have been killed
                mPairSessionId = sharedPreferences.getString(TRIP_SESSION_ID, null)
            }
            return mPairSessionId
        }
        set(value) {
            mPairSessionId = value
            // Save in shared preferences so that it can be read again in case app's killed
            sharedPreferencesEditor.putString(TRIP_SESSION_ID, value).commit()

        }

    var isErrorInAccessToDataBase: Boolean =false


    /**
     * Reads the pair session id and clears the shared preference key
     */
    fun pullPairSessionIdFromSharedPreferences() {
        // Reads PAIR_SESSION_ID_KEY, which is a different key from TRIP_SESSION_ID, the key
        // pairSessionId saves under. The value is read before the key is removed, so it is taken
        // exactly once; a second call finds nothing and sets the cached id to null. It is kept in
        // memory only. A null or blank result leaves pairSessionId free to fall back to its own
        // saved value.
        mPairSessionId = sharedPreferences.getString(PAIR_SESSION_ID_KEY, null)
        sharedPreferencesEditor.remove(PAIR_SESSION_ID_KEY).commit()
    }

    var vIN: String
        get() {
            if (mVin == null) {
                mVin = sharedPreferences.getString(VIN, "")
            }
            // The !! holds because getString is given "" as a default and a stored null removes
            // the key. The cached value is therefore never null.
            return mVin!!
        }
        set(vin) {
            mVin = vin
            sharedPreferencesEditor.putString(VIN, vin).commit()
        }

    fun getDvir_pre_id(): String? {
        if (mDvirPreId == null) {
            mDvirPreId = sharedPreferences.getString(DVIR_PRE_ID, "")
        }
        return mDvirPreId
    }

    fun setDvir_pre_id(dvir_pre_id: String) {
        mDvirPreId = dvir_pre_id
        sharedPreferencesEditor.putString(DVIR_PRE_ID, dvir_pre_id).commit()
    }


    /**
     * Not cached. 0 means nothing has been fetched yet.
     */
    var lastMessageFetchTimestamp: Long
        get() = sharedPreferences.getLong(LAST_MESSAGE_FETCH_TIMESTAMP, 0)

        set(value) {
            sharedPreferencesEditor.putLong(LAST_MESSAGE_FETCH_TIMESTAMP, value).commit()
        }

    var lastCoachingUpdateTimestamp: Long
        get() = sharedPreferences.getLong(LAST_COACHING_UPDATE_TIMESTAMP, 0)

        set(value) {
            sharedPreferencesEditor.putLong(LAST_COACHING_UPDATE_TIMESTAMP, value).commit()
        }

    var moreBadgeCount: Int
        get() = sharedPreferences.getInt(MORE_BADGE_COUNT, 0)

        /**
         * Only the write is synchronized on this instance, and the getter is not. Code that reads
         * the count, changes it and writes it back performs two separate steps.
         */
        @Synchronized
        set(value) {
            sharedPreferencesEditor.putInt(MORE_BADGE_COUNT, value).commit()
        }

    var tripBadgeCount: Int
        get() = sharedPreferences.getInt(TRIP_BADGE_COUNT, 0)

        @Synchronized
        set(value) {
            sharedPreferencesEditor.putInt(TRIP_BADGE_COUNT, value).commit()
        }

    /**
     * The getter returns null whenever the shared accessToken is null or empty, even if a token is
     * saved on disk. accessToken starts as "" in the companion, so reads give null until it gets a
     * non-empty value, such as through this setter. The setter writes both in one step, so after
     * it runs, the getter returns the saved token.
     */
    var DEVICE_TOKEN: String?
        get() = if (accessToken == null || accessToken == "") null else sharedPreferences.getString(SessionManager.DEVICE_TOKEN, null)
        set(deviceToken) {
            accessToken = deviceToken
            sharedPreferencesEditor.putString(SessionManager.DEVICE_TOKEN, deviceToken).commit()

        }

    fun setLastTripLocation(location: Location) {
        lastTripLat = location.latitude.toString()
        lastTripLon = location.longitude.toString()
        // Location.provider may be null. Storing null removes the key, so the getter then falls
        // back to the GPS provider.
        lastTripLocationProvider = location.provider
        sharedPreferencesEditor.putString(LAST_TRIP_LAT, lastTripLat)
        sharedPreferencesEditor.putString(LAST_TRIP_LON, lastTripLon)
        sharedPreferencesEditor.putString(LAST_TRIP_LOCATION_PROVIDER, lastTripLocationProvider)
        // The three values are staged first and then committed together, so the latitude,
        // longitude and provider saved on disk always come from the same Location.
        sharedPreferencesEditor.commit()
    }

    val lastTripLocation: UserLocation?
        get() {
            // Re-read from storage on every access. If either coordinate is missing, the whole
            // location is null, so a half-written pair is never turned into a UserLocation.
            lastTripLat = sharedPreferences.getString(LAST_TRIP_LAT, "")
            lastTripLon = sharedPreferences.getString(LAST_TRIP_LON, "")
            lastTripLocationProvider = sharedPreferences.getString(LAST_TRIP_LOCATION_PROVIDER, LocationMetaData.GPS_PROVIDER)
            return if (lastTripLat == "" || lastTripLon == "") {
                null
            } else UserLocation(latitude = lastTripLat!!.toDouble(),
                longitude = lastTripLon!!.toDouble(),
                provider = lastTripLocationProvider!!)
        }

    /**
     * Inside these accessors, SessionManager.KEY_CLOAK_ID_TOKEN names the companion key string. An
     * unqualified KEY_CLOAK_ID_TOKEN would resolve to this property first and call its own getter,
     * so the qualifier has to stay. The same holds for DEVICE_TOKEN above.
     */
    var KEY_CLOAK_ID_TOKEN: String?
        get() = sharedPreferences.getString(SessionManager.KEY_CLOAK_ID_TOKEN, null)
        set(keycloakIdToken) {
            sharedPreferencesEditor.putString(SessionManager.KEY_CLOAK_ID_TOKEN, keycloakIdToken).commit()
        }

    /**
     * Both consent contents are held in memory only and are null until set in this process.
     */
    val currentErsConsentContent: ConsentContentResponse?
        get() = ersConsentContent

    fun setErsConsentContent(ersConsentContent: ConsentContentResponse?) {
        this.ersConsentContent = ersConsentContent
    }

    val currentPrivacyConsentContent: ConsentContentResponse?
        get() = privacyConsentContent

    fun setPrivacyConsentContent(privacyConsentContent: ConsentContentResponse) {
        this.privacyConsentContent = privacyConsentContent
    }

    var nEED_TO_UPDATE_FIREBASE_TOKEN: Boolean
        get() = sharedPreferences.getBoolean(NEED_TO_UPDATE_FIREBASE_TOKEN, false)
        set(value) {
            sharedPreferencesEditor.putBoolean(NEED_TO_UPDATE_FIREBASE_TOKEN, value).commit()
        }

    fun getLastImprovementFormFetchTime(): Long {
        return sharedPreferences.getLong(LAST_IMPROVEMENT_FORM_FETCH_TIME_STAMP, 0)
    }

    var ssO_AZURE_LOGIN_TIME_STAMP_KEY: Long
        get() = sharedPreferences.getLong(SSO_AZURE_LOGIN_TIME_STAMP_KEY, 0)
        set(value) {
            sharedPreferencesEditor.putLong(SSO_AZURE_LOGIN_TIME_STAMP_KEY, System.currentTimeMillis()).commit()
        }

    fun setLastImprovementFormFetchTime(value: Long) {
        sharedPreferencesEditor.putLong(LAST_IMPROVEMENT_FORM_FETCH_TIME_STAMP, value).commit()
    }

    fun getSSO_AZURE_AUTHORITY_KEY(): String {
        // The "" default means getString returns non-null here, so requireNotNull passes and "" is
        // returned when no authority has been stored.
        return requireNotNull(sharedPreferences.getString(SSO_AZURE_AUTHORITY_KEY, "")) as String
    }
    val countModel: CountryModel?
        get() {
            val countryModelString = sharedPreferences.getString(COUNTRY_MODEL_KEY, null)
            // Returns null when no country has been stored.
            return if (countryModelString != null) {
                CountryModel(countryModelString, Locale(countryModelString).displayCountry)
            } else {
                null
            }
        }


    /**
     * Runs on every construction and commits all three flags as true. Any false saved earlier for
     * the tag quick tour is overwritten whenever a SessionManager is created. The disclosure and
     * begin-route getters read only the in-memory copies, so they report true until set again on
     * this instance.
     */
    init {
        shouldShowDisclosureDialog = true
        shouldShowBeginRouteDialog = true
        shouldShowTagQuickTour = true
    }

    companion object {
        /**
         * These strings are the names under which values are saved on the device. Changing one
         * leaves earlier saved data under the old name, where these accessors no longer read it.
         */
        private const val ACTIVE_TAG_SERIAL_NUMBER_KEY = "active_tag_serial_number_key"
        private const val AUTO_SHIFT_START_END_DEFAULT_KEY = "auto_shift_start_end_default_key"
        private const val CHINISE_DEVICE_SETTING_MESSAGE_STATE_KEY = "chiness_device_setting_message_state_key"
        private const val COUNTRY_MODEL_KEY = "country_model_key"
        private const val CURRENT_MAP_REGION_IN_DEV_KEY = "current_map_region_in_dev_key"
        private const val CURRENT_REWARD_COUNTRY_REWARD_CODE_KEY = "current_reward_country_code_key"
        private const val CURRENT_REWARD_COUNTRY_REWARD_NAME_KEY = "current_reward_country_name_key"
        private const val DEFENDER_QUICK_TOUR_INDEX_DURING_LAUNCH = "defender_quick_tour_index_during_launch"
        private const val DER_PHOTO_LIST_KEY = "der_photo_list_key"
        private const val DER_VIN_NUMBER = "der_vin_number_key"
        private const val DRIVER_IMPROVEMENT_FORM_UPDATE_TIME_STAMP_KEY = "driver_improvement_form_update_time_stamp_key"
        private const val DVCR_USER_DEFAULT_KEY = "dvcr_user_default_key"
        private const val ERS_FIRST_NOTIFICATION_HAS_BEEN_SHOWN_KEY = "ers_first_notification_has_been_shown_key"
        private const val ERS_INSIDE_COVERAGE_COUNTRY_KEY = "ers_inside_coverage_country_key"
        private const val ERS_OUTSIDE_COVERAGE_COUNTRY_MESSAGE_SHOWN_KEY = "ers_outside_coverage_country_message_shown_key"
        private const val ERS_USER_PROFILE_CHECKING_TIME_STAMP_VALUE_KEY = "ers_user_profile_checking_time_stamp_value_key"
        private const val FIRST_TIME_LOGGING_KEY = "first_time_logging_key"
        private const val IS_MID_NIGHT_FORCE_LOGOUT_NAME = "med_night_force_logout_name"
        private const val LAST_FAILED_LOGIN_TIME_STAMP_KEY = "first_failed_login_time_stamp_key"
        private const val MINIMUM_NUMBER_OF_DAY_TO_TOKEN_EXPIRY_KEY = "minimum_number_of_day_to_token_expiry_key"
        private const val MY_REPORT_TEAM_MANAGER_ID_KEY = "my_report_team_manager_id_key"
        private const val MY_WORK_TEAM_MANAGER_ID_KEY = "my_work_team_manager_id_key"
        private const val NEED_REMINDER_FOR_LOGIN_KEY = "need_remind_for_login_key"
        private const val NEXT_TIME_FOR_SHOWING_INSURANCE_OFFER = "next_time_for_showing_insurance_offer"
        private const val NUMBER_OF_FAILED_LOGIN_KEY = "number_of_failed_login_key"
        private const val NUMBER_OF_TIMES_USER_REJECT_INSURANCE_OFFER = "number_of_times_user_reject_insurance_offer"
        private const val ONE_TO_ONE_FORM_UPDATE_TIME_STAMP_KEY = "one_to_one_form_update_time_stamp_key"
        private const val PAIR_SESSION_ID_KEY = "temp_pair_session_id"
        private const val PARING_TYPE_KEY = "paring_type_key"
        private const val PCC_REVIEW_FORM_UPDATE_TIME_STAMP_KEY = "pcc_review_form_update_time_stamp_key"
        private const val SCORING_USER_DEFAULT_KEY = "scoring_user_default_key"
        private const val SHOULD_SHOW_BEGIN_ROUTE_DIALOG = "should_show_begin_route_dialog"
        private const val SHOULD_SHOW_DISCLOSURE_DIALOG = "should_show_disclouser_dialog"
        private const val SHOULD_SHOW_TAG_QUICK_TOUR = "should_show_tag_quick_tour"
        private const val SHOW_TIME_ZONE_DIALOG_WORK_HOURS_KEY = "show_time_zone_dialog_work_hours_key"
        private const val SHOW_WORK_HOURS_ACTIVATION_MESSAGE_KEY = "show_work_hours_activation_message_key"
        private const val SSO_COMPANY_CODE_KEY = "sso_company_code_key"
        private const val TODAY_WORK_HOURS_KEY = "today_work_hours_key"
        private const val TODAY_WORK_HOURS_TIME_STAMP_KEY = "today_work_hours_time_stamp_key"
        private const val TOMORROW_WORK_HOURS_KEY = "tomorrow_work_hours_key"
        private const val TOMORROW_WORK_HOURS_TIME_STAMP_KEY = "tomorrow_work_hours_time_stamp_key"
        private const val TRIP_SESSION_ID = "pairsessionid"
        private const val USER_CURRENT_COUNTRY_CODE_KEY = "user_current_country_code_key"
        private const val USER_CURRENT_COUNTRY_CODE_UPDATE_TIME_STAMP_KEY = "user_current_country_code_time_stamp_key"
        private const val USER_CURRENT_LOCATION = "user_current_location"
        private const val USER_GAVE_CONSENT_TO_SOS_KEY = "user_gave_consent_to_sos_key"
        private const val USER_GAVE_PRIVACY_CONSENT_KEY = "user_gave_privacy_consent_key"
        private const val USE_DEBUG_LOCATION_KEY = "use_debug_location_key"
        private const val VEHICLE_CATEGORY_KEY = "vehicle_category_key"
        private const val VEHICLE_TYPE_KEY = "vehicle_type_key"

        var background: Boolean = false
        private var currentInstance: SessionManager? = null
        var showingCrashDetectionUi: Boolean = false
        var showingSosScreen: Boolean = false

        private val log: Logger = Logger.getLogger(SessionManager::class.java.simpleName)

        /**
         * Held in the companion, so every SessionManager instance in the process shares one value.
         */
        private var accessToken: String? = ""

        private val LAST_LOGIN_TIMESTAMP = "lastlogintimestamp"
        private val TOKEN_SHAREDPREFERENCE_KEY = "sharedpreferencekey"
        private val DEV_SHAREDPREFERENCE_KEY = "devsharedpreferencekey"
        private val DEV_ENTITLEMENT_KEY = "dev_entitlement_key"
        private val FORCE_UPGRADE_SHAREDPREFERENCE_KEY = "forceupgradesharedpreferencekey"
        private val FORCE_UPGRADE_LAST_CHECK_SHAREDPREFERENCE_KEY = "forceupgradelastchecksharedpreferencekey"
        private val NEED_START_TRACKING = "needstarttracking"

        private val PAIR_TYPE = "pairtype"

        private val DVIR_PRE_ID = "dvir_pre_id"
        private val KM_SHAREDPREFERENCE_KEY = "kmsharedpreferencekey"
        private val USER_PROFILE_SHAREDPREFERENCE_KEY = "userprofilesharedpreferencekey"
        private val USER_PROFILE_ICON_SHAREDPREFERENCE_KEY = "userprofileiconsharedpreferencekey"
        private val AUDIOCUE_FLAG_SHAREDPREFERENCE_KEY = "audiocueflagsharedpreferencekey"
        private val QUICK_TOUR_INDEX_DURING_LAUNCH = "quick_tour_index_during_launch"

        private val LAST_MESSAGE_FETCH_TIMESTAMP = "last_message_fetch_timestamp"
        private val LAST_COACHING_UPDATE_TIMESTAMP = "last_coaching_update_timestamp"


        private val MORE_BADGE_COUNT = "more_badge_count"
        private val TRIP_BADGE_COUNT = "trip_badge_count"

        private val LAST_TRIP_LAT = "last_trip_lat"
        private val LAST_TRIP_LON = "last_trip_lon"
        private val LAST_TRIP_LOCATION_PROVIDER = "last_trip_location_provider"


        private val NEED_TO_UPDATE_FIREBASE_TOKEN = "need_to_update_firebase_token"
        private val DEVICE_TOKEN = "device_access"
        private val SSO_AZURE_LOGIN_TIME_STAMP_KEY = "sso_azure_login_time_stamp_key"
        private val SSO_AZURE_AUTHORITY_KEY = "sso_azure_authority_key"

        private val OPEN_ID_REFRESH_TOKEN = "openid_refresh_token"

        private val KEY_CLOAK_ID_TOKEN = "key_cloak_idtoken"
        private val KEY_CLOAK_REFRESH_TOKEN = "openid_refresh_token"

        private val WHAT_NEW_DISPLAYED = "what_new_displayed"
        private val WHAT_NEW_VERSION = "what_new_version"
        private val CIRCLE_MSG_ENABLED = "circle_msg_enabled"
        private val ENGAGE_MSG_ENABLED = "engage_msg_enabled"
        private val INCIDENT_REPORT_PHOTO_UPLOAD_FAILED_KEY = "incident_report_photo_upload_failed_key"

        private val FIRST_TIME_LOGIN_WITH_NO_TRIP = "first_time_login_with_no_trip"

        private val USER_LOCAL_SETTING_KEY = "user_local_information_key"

        private val LAST_CHECKED_TRIP_ID_STRING = "lastcheckedtripidstring"
        private val LAST_APP_VERSION = "lastappversion"


        private val LAST_SCORE_UPDATE_TIME = "lastscoreupdatetime"
        private val LAST_MODULE_UPDATE_TIME = "lastmoduleupdatetime"
        private val LAST_TIP_OF_DAY_UPDATE_TIME = "lasttipofdayupdatetime"
        private val LAST_HISTOGRAM_UPDATE_TIME = "lasthistogramupdatetime"
        private val LAST_LAUNCH_TIME = "lastlaunchtime"
        private val FIRST_UPDATE_OF_DAY = "first_update_of_day"
        private val LAUNCH_TIME = "launchtime"
        private val LAST_USER_PROFILE_UPDATE_TIME = "lastuserprofileupdatetime"
        private val VIN = "vin"
        private const val REWARD_CONSENT_INTRODUCTION_SHOWN = "reward_consent_introduction_shown"
        private val NO_LOGS_MSG = "NO_LOGS_FROM_DEVICE"
        private val ACCESS_TOKEN_EXPIRED_KEY = "access_token_expired_key"
    }
}
