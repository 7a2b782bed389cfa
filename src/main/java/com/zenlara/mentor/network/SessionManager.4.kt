package com.zenlara.mentor.network

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.preference.PreferenceManager
import com.zenlara.mentor.eventtrack.EventTracker
import com.zenlara.mentor.network.api.EnvironmentManager
import com.zenlara.mentor.network.model.ConsentContentResponse
import com.zenlara.mentor.network.model.LocaleSetting
import com.zenlara.mentor.network.model.WorkHoursData
import com.zenlara.mentor.network.model.smsModel.CountryModel
import com.zenlara.mentor.miridex.MiridexManager
import com.google.gson.Gson
import org.apache.log4j.Logger

/**
 * Keeps session state in memory and mirrors most of it into the default SharedPreferences. Each
 * setter updates its field before calling apply(), so the getter returns the new value at once
 * while the disk write finishes in the background.
 */
class SessionManager(private val applicationContext: Context) {

    private var ersConsentContent: ConsentContentResponse? = null
    private var lastTipOfDayUpdateTimeStamp: Long = 0
    private var mTomorrowWorkHours: WorkHoursData? = null
    private var privacyConsentContent: ConsentContentResponse? = null
    private var ssoCompanyCode: String
    private var mVin: String
    private var mDvirPreId: String
    private var mPairType: String
    private var mTripSessionId: String
    private var mPairSessionId: String
    private var mVehicleType: String
    private var mVehicleCategory: String
    private var userLocalSetting: LocaleSetting
    private var tripDataSourceFromParing: String
    private var reportTeamManagerId: String
    private var workTeamManagerId: String
    private var mShouldShowDisclosureDialog = false
    private var mShouldShowBeginRouteDialog = false
    private var mShouldShowTagQuickTour = false
    private var mNumberOfDayToExpiry = 0
    private var shouldShowFirstErsNotificationFlag = false
    private var lastModuleUpdateTimeStamp: Long = 0
    private var lastScoreUpdateTimeStamp: Long = 0
    private var isManualTripInProg = false
    private var isTokenExpiredFlag = false
    private var mLastFailedLoginTimeStamp: Long = 0
    private var mNumberOfFailedLogin = 0
    private var mDriverImprovementFormUpdateTimeStamp: Long = 0
    private var mOneToOneFormUpdateTimeStamp: Long = 0
    private var mPccReviewFormUpdateTimeStamp: Long = 0
    private var isMidnightForceOut = false
    private var mActiveDgTagSerialNumber: String? = null
    private var mUserGaveConsentForSos = false
    private var firstTimeLoggingFlag = false
    private var nextCheckForErsUserProfileUpdateTimeStampValue: Long = 0
    private var mUserAcceptPrivacyConsent = false
    private var showChineseSettingMessageState = false
    private var mShowTimeZoneDialogWorkHours = false
    private var mTomorrowWorkHoursUpdateTimestamp: Long = 0
    private var mTodayWorkHoursUpdateTimestamp: Long = 0
    private var mTodayWorkHours: WorkHoursData? = null
    private var mCountryModel: CountryModel? = null
    private var startingLogout = false

    /**
     * The value and its update time are written in one editor and one apply(), so the stored
     * timestamp always belongs to the stored JSON.
     */
    var todayWorkHours : WorkHoursData?
        get() = mTodayWorkHours
        set(aTodayWorkHours){
            mTodayWorkHours = aTodayWorkHours
            // The timestamp is the time of this assignment, not of the data. Assigning null also
            // stamps the current time.
            mTodayWorkHoursUpdateTimestamp = System.currentTimeMillis()
            val sharedPreference = PreferenceManager.getDefaultSharedPreferences(applicationContext)
            val editor = sharedPreference.edit()
            editor.putString("today_work_hours_key", getWorkHoursDataJson(mTodayWorkHours))
            editor.putLong("today_work_hours_time_stamp_key", mTodayWorkHoursUpdateTimestamp)
            editor.apply()
        }

    var tomorrowWorkHours : WorkHoursData?
        get() = mTomorrowWorkHours
        set(aTomorrowWorkHours){
            mTomorrowWorkHours = aTomorrowWorkHours
            mTomorrowWorkHoursUpdateTimestamp = System.currentTimeMillis()
            val sharedPreference = PreferenceManager.getDefaultSharedPreferences(applicationContext)
            val editor = sharedPreference.edit()
            editor.putString("tomorrow_work_hours_key", getWorkHoursDataJson(mTomorrowWorkHours))
            editor.putLong("tomorrow_work_hours_time_stamp_key", mTomorrowWorkHoursUpdateTimestamp)
            editor.apply()
        }

    var showTimeZoneDialogInWorkHours : Boolean
        get() = mShowTimeZoneDialogWorkHours
        set(aShowTimeZoneDialogWorkHours){
            mShowTimeZoneDialogWorkHours = aShowTimeZoneDialogWorkHours
            val sharedPreference = PreferenceManager.getDefaultSharedPreferences(applicationContext)
            val editor = sharedPreference.edit()
            editor.putBoolean("show_time_zone_dialog_work_hours_key", mShowTimeZoneDialogWorkHours)
            editor.apply()
        }

    var hasShownChineseSettingMessage : Boolean
        get() = showChineseSettingMessageState
        set(aShowChineseSettingMessageState){
            showChineseSettingMessageState = aShowChineseSettingMessageState
            val sharedPreference = PreferenceManager.getDefaultSharedPreferences(applicationContext)
            val editor = sharedPreference.edit()
            editor.putBoolean("chiness_device_setting_message_state_key", aShowChineseSettingMessageState)
            editor.apply()
        }

    var userAcceptPrivacyConsent : Boolean
        get() = mUserAcceptPrivacyConsent
        set(isUserAgreeForConsent){
            mUserAcceptPrivacyConsent = isUserAgreeForConsent

            val sharedPreference = PreferenceManager.getDefaultSharedPreferences(applicationContext)
            val editor = sharedPreference.edit()
            editor.putBoolean("user_gave_privacy_consent_key", isUserAgreeForConsent)
            editor.apply()
        }

    /**
     * No field of its own: it reads and writes userGaveConsentForSos, so it is stored under
     * user_gave_consent_to_sos_key and always matches that property.
     */
    var userAcceptErsConsent: Boolean
        get() = userGaveConsentForSos
        set(isUserAgreeForConsent) {
            userGaveConsentForSos = isUserAgreeForConsent
        }

    /**
     * Stores the value exactly as passed, true meaning still to be shown, even though the key name
     * reads as already shown.
     */
    var shouldShowFirstErsNotification: Boolean
        get() = shouldShowFirstErsNotificationFlag
        set(shouldShowFirstErsNotification) {

            shouldShowFirstErsNotificationFlag = shouldShowFirstErsNotification

            val sharedPreference = PreferenceManager.getDefaultSharedPreferences(applicationContext)
            val editor = sharedPreference.edit()
            editor.putBoolean("ers_first_notification_has_been_shown_key", shouldShowFirstErsNotification)
            editor.apply()
        }

    /**
     * Consent content is held in memory only and is never written to preferences. Passing null
     * clears the chosen slot.
     */
    private fun storeConsentContent(isPrivacyConsent : Boolean, consentResponseModel: ConsentContentResponse?)
    {
        if(isPrivacyConsent) {
            privacyConsentContent = consentResponseModel
        }else{
            ersConsentContent = consentResponseModel
        }
    }

    /**
     * Returns null until storeConsentContent has filled the slot on this instance.
     */
    fun retrieveConsentContent(isPrivacyConsent : Boolean) : ConsentContentResponse? {
        return if(isPrivacyConsent) {privacyConsentContent} else {ersConsentContent}
    }

    var nextCheckForErsProfileUpdateTime: Long
        get() = nextCheckForErsUserProfileUpdateTimeStampValue
        set(timeStamp) {
            nextCheckForErsUserProfileUpdateTimeStampValue = timeStamp
            val sharedPreference = PreferenceManager.getDefaultSharedPreferences(applicationContext)
            val editor = sharedPreference.edit()
            editor.putLong("ers_user_profile_checking_time_stamp_value_key", nextCheckForErsUserProfileUpdateTimeStampValue)
            editor.apply()
        }

    var isFirstTimeLogging: Boolean
        get() = firstTimeLoggingFlag
        set(firstTimeLog) {
            this.firstTimeLoggingFlag = firstTimeLog
            val sharedPreference = PreferenceManager.getDefaultSharedPreferences(applicationContext)
            val editor = sharedPreference.edit()
            // Reads through the getter after the field has been set, so the new value is the one
            // stored.
            editor.putBoolean("first_time_logging_key", isFirstTimeLogging)
            editor.apply()
        }

    var miridexPropsValue: String


    var userGaveConsentForSos: Boolean
        get() = mUserGaveConsentForSos
        set(userGaveConsentForSos) {
            this.mUserGaveConsentForSos = userGaveConsentForSos
            val sharedPreference = PreferenceManager.getDefaultSharedPreferences(applicationContext)
            val editor = sharedPreference.edit()
            editor.putBoolean("user_gave_consent_to_sos_key", mUserGaveConsentForSos)
            editor.apply()
        }

    var activeDgTagSerialNumber: String?
        get() = mActiveDgTagSerialNumber
        set(activeTagSerial) {
            mActiveDgTagSerialNumber = activeTagSerial
            val sharedPreference = PreferenceManager.getDefaultSharedPreferences(applicationContext)
            val editor = sharedPreference.edit()
            editor.putString("active_tag_serial_number_key", mActiveDgTagSerialNumber)
            editor.apply()
        }

    var numberOfDayToExpiry: Int
        get() = mNumberOfDayToExpiry
        set(minimumNumberOfDayToCheckForTokenExpiry) {
            mNumberOfDayToExpiry = minimumNumberOfDayToCheckForTokenExpiry
            val sharedPreference = PreferenceManager.getDefaultSharedPreferences(applicationContext)
            val editor = sharedPreference.edit()
            editor.putInt("minimum_number_of_day_to_token_expiry_key", mNumberOfDayToExpiry)
            editor.apply()
        }

    var countryModel: CountryModel?
        get() = mCountryModel
        set(countryModel) {
            mCountryModel = countryModel
            val sharedPreference = PreferenceManager.getDefaultSharedPreferences(applicationContext)
            val editor = sharedPreference.edit()
            editor.putString("country_model_key", getCountryJson(countryModel))
            editor.apply()
        }

    var shouldShowDisclosureDialogFlag: Boolean
        get() = mShouldShowDisclosureDialog
        set(shouldShowDisclosureDialog) {
            mShouldShowDisclosureDialog = shouldShowDisclosureDialog
            val sharedPreference = PreferenceManager.getDefaultSharedPreferences(applicationContext)
            val editor = sharedPreference.edit()
            editor.putBoolean("should_show_disclouser_dialog", mShouldShowDisclosureDialog)
            editor.apply()
        }

    var shouldShowBeginRouteDialogFlag: Boolean
        get() = mShouldShowBeginRouteDialog
        set(shouldShowBeginRouteDialog) {
            mShouldShowBeginRouteDialog = shouldShowBeginRouteDialog
            val sharedPreference = PreferenceManager.getDefaultSharedPreferences(applicationContext)
            val editor = sharedPreference.edit()
            editor.putBoolean("should_show_begin_route_dialog", mShouldShowBeginRouteDialog)
            editor.apply()
        }

    var shouldShowTagQucickTourFlag: Boolean
        get() = mShouldShowTagQuickTour
        set(shouldShowTagQuickTour) {
            mShouldShowTagQuickTour = shouldShowTagQuickTour
            val sharedPreference = PreferenceManager.getDefaultSharedPreferences(applicationContext)
            val editor = sharedPreference.edit()
            editor.putBoolean("should_show_tag_quick_tour", mShouldShowTagQuickTour)
            editor.apply()
        }

    var driverImprovementFormUpdatedTimeStamp: Long
        get() = mDriverImprovementFormUpdateTimeStamp
        set(mDriverImprovementFormUpdateTimeStamp) {
            this.mDriverImprovementFormUpdateTimeStamp = mDriverImprovementFormUpdateTimeStamp
            val sharedPreference = PreferenceManager.getDefaultSharedPreferences(applicationContext)
            val editor = sharedPreference.edit()
            editor.putLong("driver_improvement_form_update_time_stamp_key", this.mDriverImprovementFormUpdateTimeStamp)
            editor.apply()
        }

    var oneToOneFormUpdatedTimeStamp: Long
        get() = mOneToOneFormUpdateTimeStamp
        set(mOneToOneFormUpdateTimeStamp) {
            this.mOneToOneFormUpdateTimeStamp = mOneToOneFormUpdateTimeStamp
            val sharedPreference = PreferenceManager.getDefaultSharedPreferences(applicationContext)
            val editor = sharedPreference.edit()
            editor.putLong("one_to_one_form_update_time_stamp_key", this.mOneToOneFormUpdateTimeStamp)
            editor.apply()
        }

    var pccReviewFormUpdatedTimeStamp: Long
        get() = mPccReviewFormUpdateTimeStamp
        set(mPccReviewFormUpdateTimeStamp) {
            this.mPccReviewFormUpdateTimeStamp = mPccReviewFormUpdateTimeStamp
            val sharedPreference = PreferenceManager.getDefaultSharedPreferences(applicationContext)
            val editor = sharedPreference.edit()
            editor.putLong("pcc_review_form_update_time_stamp_key", this.mPccReviewFormUpdateTimeStamp)
            editor.apply()
        }

    var myWorkTeamManagerId: String
        get() = workTeamManagerId
        set(TeamManagerId) {
            this.workTeamManagerId = TeamManagerId
            val sharedPreference = PreferenceManager.getDefaultSharedPreferences(applicationContext)
            val editor = sharedPreference.edit()
            editor.putString("my_work_team_manager_id_key", workTeamManagerId)
            editor.apply()
        }

    var myReportTeamManagerId: String
        get() = reportTeamManagerId
        set(reportTeamManagerId) {
            this.reportTeamManagerId = reportTeamManagerId
            val sharedPreference = PreferenceManager.getDefaultSharedPreferences(applicationContext)
            val editor = sharedPreference.edit()
            editor.putString("my_report_team_manager_id_key", this.reportTeamManagerId)
            editor.apply()
        }

    /**
     * Stored under the first_failed key even though the property holds the last failure time. Any
     * direct reads of preferences must use that key.
     */
    var lastFailedLoginTimeStamp: Long
        get() = mLastFailedLoginTimeStamp
        set(firstFailedLoginTimeStamp) {
            mLastFailedLoginTimeStamp = firstFailedLoginTimeStamp
            val sharedPreference = PreferenceManager.getDefaultSharedPreferences(applicationContext)
            val editor = sharedPreference.edit()
            editor.putLong("first_failed_login_time_stamp_key", mLastFailedLoginTimeStamp)
            editor.apply()
        }

    var numberOfFailedLogin: Int
        get() = mNumberOfFailedLogin
        set(failedLoginCounter) {
            mNumberOfFailedLogin = failedLoginCounter
            val sharedPreference = PreferenceManager.getDefaultSharedPreferences(applicationContext)
            val editor = sharedPreference.edit()
            editor.putInt("number_of_failed_login_key", mNumberOfFailedLogin)
            editor.apply()
        }

    /**
     * The log line runs before the field changes, so the value being set is logged even if the
     * write fails later.
     */
    var vehicleType: String
        get() = mVehicleType
        set(vType) {
            log.info("updating vehicleType:$vType ")
            mVehicleType = vType
            val sharedPreference = PreferenceManager.getDefaultSharedPreferences(applicationContext)
            val editor = sharedPreference.edit()
            editor.putString("vehicle_type_key", mVehicleType)
            editor.apply()
        }

    var vehicleCategory: String
        get() = mVehicleCategory
        set(vCategory) {
            mVehicleCategory = vCategory
            log.info("updating vehicleCategory:$vCategory ")
            val sharedPreference = PreferenceManager.getDefaultSharedPreferences(applicationContext)
            val editor = sharedPreference.edit()
            editor.putString("vehicle_category_key", mVehicleCategory)
            editor.apply()
        }

    var tripDataSource: String
        get() = tripDataSourceFromParing
        set(paringType) {
            tripDataSourceFromParing = paringType
            val sharedPreference = PreferenceManager.getDefaultSharedPreferences(applicationContext)
            val editor = sharedPreference.edit()
            editor.putString("paring_type_key", tripDataSourceFromParing)
            editor.apply()
        }

    /**
     * The setting is stored before the headers are rebuilt. The company code comes from the shared
     * instance, not from this object's field.
     */
    var currentLocalSetting: LocaleSetting
        get() = userLocalSetting
        set(newLocalSetting) {
            userLocalSetting = newLocalSetting
            saveLocalSetting(userLocalSetting)
            refreshRequestHeaders(instance.companyCode)
        }

    /**
     * False when SSO is disabled, when the shared instance has a null or empty Azure authority, or
     * when any of these checks throws.
     */
    val isUserLoggedInWithAzure: Boolean
        get() {
            var response = false
            try {
                if (EnvironmentManager.isSsoLoginEnabled) {
                    response = !instance.azureAuthority.isNullOrEmpty()
                }
            } catch (e: Exception) {

            }
            return response
        }

    private fun saveLocalSetting(localSetting: LocaleSetting?) {
        val prefs = PreferenceManager.getDefaultSharedPreferences(applicationContext)
        prefs.edit().putString(USER_LOCAL_SETTING_KEY, Gson().toJson(localSetting)).apply()
    }

    /**
     * Request headers are rebuilt with the new code before it is persisted, so requests pick it up
     * even before apply() has finished.
     */
    var companyCode: String
        get() = ssoCompanyCode
        set(newCompanyCode) {
            ssoCompanyCode = newCompanyCode
            instance.refreshRequestHeaders(newCompanyCode)
            val sharedPreference = PreferenceManager.getDefaultSharedPreferences(applicationContext)
            val editor = sharedPreference.edit()
            editor.putString("sso_company_code_key", ssoCompanyCode)
            editor.apply()
        }


    /**
     * Setting true starts one logout: Azure logout if signed in that way, then data clean-up on
     * the main thread after 3000 ms. Setting false only stores the flag. When true, the flag is
     * stored by cleanDataBaseWithDaley, not here.
     */
    var isAccessTokenExpired: Boolean
        get() = isTokenExpiredFlag
        set(isExpired) {
            // isAccessTokenExpired is read before the assignment below, so the log shows the old
            // state next to the new one.
            log.info("The Access Token has been expired:$isAccessTokenExpired, new State: " + isExpired)
            isTokenExpiredFlag = isExpired
            if (isTokenExpiredFlag) {
                // startingLogout is private, and this class sets it to true and never back. Only
                // the first true on an instance starts the clean-up; later ones are logged and
                // ignored.
                if (!startingLogout) {
                    EventTracker.crashlyticsLog("Token has been expired user needs to re-login")
                    startingLogout = true
                    try {
                        if (instance.isUserLoggedInWithAzure) {
                            logoutAzure()
                        }
                        // The Handler uses the main looper, so the delayed clean-up runs on the
                        // main thread even when the setter is called from a background thread.
                        Handler(Looper.getMainLooper()).postDelayed({
                            log.info("401, Stating Cleaning Data with delay")
                            cleanDataBaseWithDaley(isExpired)
                        }, 3000)

                    } catch (e: Exception){
                        log.info("401, exception, ${e.localizedMessage}")
                        cleanDataBaseWithDaley(isExpired)
                    }
                } else {
                    log.info("401, Already Stated Cleaning Data, Ignored")
                }
            } else {
                val sharedPreference = PreferenceManager.getDefaultSharedPreferences(applicationContext)
                val editor = sharedPreference.edit()
                editor.putBoolean(ACCESS_TOKEN_EXPIRED_KEY, isTokenExpiredFlag)
                editor.apply()
            }
        }

    /**
     * The clean-up calls run first and the write-back comes after them. The keys below end up
     * holding the in-memory session values, whatever the clean-up removed, and the re-login
     * broadcast is sent only after the write-back has been queued.
     */
    private fun cleanDataBaseWithDaley(isExpired: Boolean) {
        cleanCacheAndSharedPreferenceInLogout()
        deleteOldFilesAndDirectoriesInLogout()

        val sharedPreference = PreferenceManager.getDefaultSharedPreferences(applicationContext)
        val editor = sharedPreference.edit()
        editor.putBoolean(ACCESS_TOKEN_EXPIRED_KEY, isExpired)
        // accessToken lives in the companion object, so the value stored is shared by all
        // instances, not tied to this one.
        editor.putString(TOKEN_SHAREDPREFERENCE_KEY, accessToken)
        editor.putString(VIN, mVin)
        editor.putString(PAIR_TYPE, mPairType)
        // These two keys must match the ones used by the sessionId and pairSessionId setters, or
        // the values restored after logout will not be found.
        editor.putString("pairsessionid", mTripSessionId)
        editor.putString("temp_pair_session_id", mPairSessionId)
        editor.putBoolean(NEED_START_TRACKING, isManualTripInProg)
        editor.putString(DVIR_PRE_ID, mDvirPreId)
        // Uses the same key and JSON form as the countryModel setter.
        editor.putString("country_model_key", getCountryJson(mCountryModel))


        editor.apply()
        broadcastReLoginRequest()
        log.info("401, Cleaning Data finished start product logout")
    }

    /**
     * Returns true if sos flow is on and miridex crash detection ui is showing to driver.
     */
    public fun ignoreMaskBecauseOfCrash(): Boolean {
        // With &&, the checks short-circuit: no MiridexManager is created when SOS is off, and
        // showingCrashDetectionUi is read only when the first two checks pass.
        return EntitlementManager.getInstance().isSosEnabled && MiridexManager().isMiridexManagerEnabledAndReady() && showingCrashDetectionUi
    }

    var isManualTripInProgress: Boolean
        get() = isManualTripInProg
        set(needToTrack) {
            isManualTripInProg = needToTrack
            val sharedPreference = PreferenceManager.getDefaultSharedPreferences(applicationContext)
            val editor = sharedPreference.edit()
            editor.putBoolean(NEED_START_TRACKING, isManualTripInProg)
            editor.apply()
        }

    var midnightForceOut: Boolean
        get() = isMidnightForceOut
        set(midnight) {
            isMidnightForceOut = midnight
            val sharedPreference = PreferenceManager.getDefaultSharedPreferences(applicationContext)
            val editor = sharedPreference.edit()
            editor.putBoolean("med_night_force_logout_name", midnight)
            editor.apply()
        }

    /**
     * Stored under the key pairsessionid, while pairSessionId below uses temp_pair_session_id. The
     * two must not be swapped.
     */
    var sessionId: String
        get() = mTripSessionId
        set(id: String) {
            mTripSessionId = id
            val sharedPreference = PreferenceManager.getDefaultSharedPreferences(applicationContext)
            val editor = sharedPreference.edit()
            editor.putString("pairsessionid", id)
            editor.apply()
        }
    var pairSessionId: String
        get() = mPairSessionId
        set(sessionId) {
            mPairSessionId = sessionId
            val sharedPreference = PreferenceManager.getDefaultSharedPreferences(applicationContext)
            val editor = sharedPreference.edit()
            editor.putString("temp_pair_session_id", mPairSessionId)
            editor.apply()
        }

    var pairType: String
        get() = mPairType
        set(type) {
            mPairType = type
            val sharedPreference = PreferenceManager.getDefaultSharedPreferences(applicationContext)
            val editor = sharedPreference.edit()
            editor.putString(PAIR_TYPE, type)
            editor.apply()
        }

     var dvirPreId: String
        get() = mDvirPreId
        set(dvir) {
            mDvirPreId = dvir
            val sharedPreference = PreferenceManager.getDefaultSharedPreferences(applicationContext)
            val editor = sharedPreference.edit()
            editor.putString(DVIR_PRE_ID, mDvirPreId)
            editor.apply()
        }

    var vin: String
        get() = mVin
        set(vin) {
            mVin = vin
            val sharedPreference = PreferenceManager.getDefaultSharedPreferences(applicationContext)
            val editor = sharedPreference.edit()
            editor.putString(VIN, mVin)
            editor.apply()
        }

    var lastScoreUpdateTime: Long
        get() = lastScoreUpdateTimeStamp
        set(scoreUpdateTimestamp) {
            lastScoreUpdateTimeStamp = scoreUpdateTimestamp
            val sharedPreference = PreferenceManager.getDefaultSharedPreferences(applicationContext)
            val editor = sharedPreference.edit()
            editor.putLong(LAST_SCORE_UPDATE_TIME, scoreUpdateTimestamp)
            editor.apply()
        }

    var lastModuleUpdateTime: Long
        get() = lastModuleUpdateTimeStamp
        set(moduleUpdateTimestamp) {
            lastModuleUpdateTimeStamp = moduleUpdateTimestamp
            val sharedPreference = PreferenceManager.getDefaultSharedPreferences(applicationContext)
            val editor = sharedPreference.edit()
            editor.putLong(LAST_MODULE_UPDATE_TIME, moduleUpdateTimestamp)
            editor.apply()
        }

    var lastTipOfDayUpdateTime: Long
        get() = lastTipOfDayUpdateTimeStamp
        set(tipOfDayUpdateTimeStamp) {
            lastTipOfDayUpdateTimeStamp = tipOfDayUpdateTimeStamp
            val sharedPreference = PreferenceManager.getDefaultSharedPreferences(applicationContext)
            val editor = sharedPreference.edit()
            editor.putLong(LAST_TIP_OF_DAY_UPDATE_TIME, tipOfDayUpdateTimeStamp)
            editor.apply()
        }

    companion object  {
        /**
         * Lives in the companion object, so one value is shared by every SessionManager instance
         * and it is never written to preferences.
         */
        var showingCrashDetectionUi = false
        private val log: Logger
        private var accessToken: String? = null


        private val TOKEN_SHAREDPREFERENCE_KEY :String
        private val NEED_START_TRACKING:String
        private val PAIR_TYPE: String
        private val DVIR_PRE_ID: String



        // shared reference key
        private val USER_LOCAL_SETTING_KEY: String
        private val LAST_SCORE_UPDATE_TIME :String
        private val LAST_MODULE_UPDATE_TIME : String
        private val LAST_TIP_OF_DAY_UPDATE_TIME:String
        private val VIN: String
        private val ACCESS_TOKEN_EXPIRED_KEY : String

    }

}
