package com.zenlara.mentor.network

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.location.Location
import android.net.ConnectivityManager
import android.os.AsyncTask
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.preference.PreferenceManager
import android.text.TextUtils
import android.text.format.DateUtils
import android.util.Base64
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.jallatec.DataCollector.DataCollector
import com.jallatec.DataCollector.dataCollector.DataCollectorDataUtil
import com.jallatec.DataCollector.sensors.location.GPSListener
import com.microsoft.identity.client.IPublicClientApplication
import com.microsoft.identity.client.ISingleAccountPublicClientApplication
import com.microsoft.identity.client.PublicClientApplication
import com.microsoft.identity.client.exception.MsalException
import com.zenlara.mentor.EdMentorApp
import com.zenlara.mentor.MentorNotification
import com.zenlara.mentor.amazon.R
import com.zenlara.mentor.cache.CacheHelper
import com.zenlara.mentor.cache.CachePolicyManager
import com.zenlara.mentor.coaching.model.body.CoachingInterventionBody
import com.zenlara.mentor.coaching.model.coachingInterventionModel.CoachingInterventionListModel
import com.zenlara.mentor.coaching.model.driverIndexModel.CoachingSessionDriverIndexEventRootModel
import com.zenlara.mentor.coaching.model.driverIndexModel.CoachingSessionDriverIndexModel
import com.zenlara.mentor.coaching.model.driverIndexModel.CoachingSessionDriverIndexScorecardModel
import com.zenlara.mentor.coaching.model.formModel.CoachingSessionFicoScoreHistoryModel
import com.zenlara.mentor.coaching.model.formModel.CoachingSessionPreviousFormModel
import com.zenlara.mentor.coaching.model.formModel.CoachingSessionRootModel
import com.zenlara.mentor.datacollector.DataCollectorService
import com.zenlara.mentor.datacollector.MentorDataCollectorHelper
import com.zenlara.mentor.der.model.form.DerPhotoModel
import com.zenlara.mentor.der.model.form.FormRootModel
import com.zenlara.mentor.der.model.form.FormSavedDataModel
import com.zenlara.mentor.der.model.form.SubmissionResponse
import com.zenlara.mentor.dvcr.utils.JsonUtil
import com.zenlara.mentor.eventtrack.EventTracker
import com.zenlara.mentor.miridex.MiridexManager
import com.zenlara.mentor.miridex.model.BoschUserInformationModel
import com.zenlara.mentor.miridex.storage.MiridexStorage
import com.zenlara.mentor.network.DamageReportManager.ReportType
import com.zenlara.mentor.network.api.AuthGatewayManager
import com.zenlara.mentor.network.api.CoachingGatewayAccessManager
import com.zenlara.mentor.network.api.EnvironmentManager
import com.zenlara.mentor.network.api.GatewayAccessManager
import com.zenlara.mentor.network.api.HereMapContextAccessManager
import com.zenlara.mentor.network.exception.BusinessLogicException
import com.zenlara.mentor.network.exception.IncidentReportException
import com.zenlara.mentor.network.model.AuthResponse
import com.zenlara.mentor.network.model.CallResponse
import com.zenlara.mentor.network.model.ChangePhonePasswordRequest
import com.zenlara.mentor.network.model.Circle
import com.zenlara.mentor.network.model.CircleDirectMessageCountMap
import com.zenlara.mentor.network.model.CircleInfo
import com.zenlara.mentor.network.model.CircleMessage
import com.zenlara.mentor.network.model.CircleUser
import com.zenlara.mentor.network.model.CircleUserInfo
import com.zenlara.mentor.network.model.CircleUserModuleSummary
import com.zenlara.mentor.network.model.CircleUserProfile
import com.zenlara.mentor.network.model.ConsentApiType
import com.zenlara.mentor.network.model.ConsentContentResponse
import com.zenlara.mentor.network.model.ConsentStatus
import com.zenlara.mentor.network.model.ConsentUpdateResponse
import com.zenlara.mentor.network.model.Course
import com.zenlara.mentor.network.model.DVIRReportBody
import com.zenlara.mentor.network.model.DVIRReportResponse
import com.zenlara.mentor.network.model.DeviceTokenModel
import com.zenlara.mentor.network.model.DisputeFeedbackBody
import com.zenlara.mentor.network.model.DriverCountryStateScoreItem
import com.zenlara.mentor.network.model.DriverGroupIndex
import com.zenlara.mentor.network.model.DriverHistogramItem
import com.zenlara.mentor.network.model.EcoScore
import com.zenlara.mentor.network.model.EcoScoreSummary
import com.zenlara.mentor.network.model.EmailLoginRequest
import com.zenlara.mentor.network.model.EmailPinAccountSetupBody
import com.zenlara.mentor.network.model.EmailPinAccountSetupResponse
import com.zenlara.mentor.network.model.EndTripSessionBody
import com.zenlara.mentor.network.model.ErrorResponse
import com.zenlara.mentor.network.model.ErsResponse
import com.zenlara.mentor.network.model.FeedbackBody
import com.zenlara.mentor.network.model.FeedbackData
import com.zenlara.mentor.network.model.GenericResponse
import com.zenlara.mentor.network.model.GicBody
import com.zenlara.mentor.network.model.HereMapAddress
import com.zenlara.mentor.network.model.HereMapAddressModel
import com.zenlara.mentor.network.model.ImageBody
import com.zenlara.mentor.network.model.IncidentReportModel
import com.zenlara.mentor.network.model.LocaleSetting
import com.zenlara.mentor.network.model.MessageResponse
import com.zenlara.mentor.network.model.MessageSetBody
import com.zenlara.mentor.network.model.NetworkResponseStatus
import com.zenlara.mentor.network.model.PairBodyBarCode
import com.zenlara.mentor.network.model.PairBodyLicense
import com.zenlara.mentor.network.model.PasswordResetBody
import com.zenlara.mentor.network.model.PhoneLoginBody
import com.zenlara.mentor.network.model.PrivacyStatusModel
import com.zenlara.mentor.network.model.Redeem
import com.zenlara.mentor.network.model.RedeemRewardResponse
import com.zenlara.mentor.network.model.RedeemRewardsBody
import com.zenlara.mentor.network.model.RemoveAccessTokenBody
import com.zenlara.mentor.network.model.RewardBalance
import com.zenlara.mentor.network.model.RewardRule
import com.zenlara.mentor.network.model.RewardRuleResponse
import com.zenlara.mentor.network.model.SSOLoginBody
import com.zenlara.mentor.network.model.Scores
import com.zenlara.mentor.network.model.SessionResponse
import com.zenlara.mentor.network.model.SmsAuthenticationResponse
import com.zenlara.mentor.network.model.TimeBody
import com.zenlara.mentor.network.model.TipOfDay
import com.zenlara.mentor.network.model.TripSessionBody
import com.zenlara.mentor.network.model.UserBadge
import com.zenlara.mentor.network.model.UserEntitlements
import com.zenlara.mentor.network.model.UserInformation
import com.zenlara.mentor.network.model.UserLocation
import com.zenlara.mentor.network.model.UserProfile
import com.zenlara.mentor.network.model.UserProfileManager
import com.zenlara.mentor.network.model.UserRewardItem
import com.zenlara.mentor.network.model.VehicleHistory
import com.zenlara.mentor.network.model.VerifySmsRequest
import com.zenlara.mentor.network.model.Weather
import com.zenlara.mentor.network.model.WorkHoursBody
import com.zenlara.mentor.network.model.WorkHoursData
import com.zenlara.mentor.network.model.WorkHoursSetting
import com.zenlara.mentor.network.model.smsModel.CountryModel
import com.zenlara.mentor.network.model.smsModel.SmsResendCodeBody
import com.zenlara.mentor.network.tasks.NetworkTask
import com.zenlara.mentor.network.utils.NetworkUtil
import com.zenlara.mentor.network.utils.OpenIdInterceptor
import com.zenlara.mentor.receiver.EndShiftBaseTripReminderReceiver
import com.zenlara.mentor.receiver.MidnightAlarmReceiver
import com.zenlara.mentor.receiver.MorningLoginNotificationAlarmReceiver
import com.zenlara.mentor.receiver.TokenExpiryAlarmReceiver
import com.zenlara.mentor.tripfiles.MentorTripFilesManager
import com.zenlara.mentor.ui.BackgroundTaskListener
import com.zenlara.mentor.ui.activity.DebugActivity
import com.zenlara.mentor.ui.activity.ErsMaskUserDrivingActivity
import com.zenlara.mentor.ui.activity.MaskActivity
import com.zenlara.mentor.ui.activity.SSOLoginActivity
import com.zenlara.mentor.ui.uimodel.CurrentTrip
import com.zenlara.mentor.util.CircleUtil
import com.zenlara.mentor.util.Compress
import com.zenlara.mentor.util.Constants
import com.zenlara.mentor.util.CountriesUtil
import com.zenlara.mentor.util.DataCollectorLogger
import com.zenlara.mentor.util.DateUtil
import com.zenlara.mentor.util.FileUtils
import com.zenlara.mentor.util.JsonDataUtil
import com.zenlara.mentor.util.MentorValues
import com.zenlara.mentor.util.SystemUtil
import com.zenlara.mentor.util.Util
import com.zenlara.telematics.api.model.v4.driver.DriverStats
import com.zenlara.telematics.api.model.v4.score.ScoreCategory
import com.zenlara.telematics.api.model.v4.trip.Trip
import com.zenlara.telematics.api.model.v4.trip.TripDriveMode
import com.zenlara.telematics.api.model.v4.trip.TripMapRegion
import com.zenlara.telematics.api.model.v4.trip.TripTransportationMode
import com.zenlara.telematics.api.model.v4.trip.TripUpdate
import com.zenlara.telematics.api.upload.v4.model.BaseRecordWithStartOffset
import com.zenlara.telematics.api.upload.v4.model.EventRecord
import com.zenlara.telematics.api.upload.v4.model.EventType
import com.zenlara.telematics.api.upload.v4.model.TSP
import com.zenlara.telematics.api.upload.v4.model.VectorSignalRecord
import com.zenlara.telematics.api.upload.v4.model.WorkHoursDetail
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.util.Date
import java.util.HashMap
import java.util.Locale
import java.util.Timer
import java.util.TimerTask
import java.util.UUID
import java.util.concurrent.TimeUnit
import kotlin.text.Regex
import net.openid.appauth.TokenResponse
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.ResponseBody
import okhttp3.logging.HttpLoggingInterceptor
import org.apache.log4j.Logger
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory


class SessionManager(private val applicationContext: Context) {

    private val sharedPreferences: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(applicationContext)
    private val sharedPreferencesEditor: SharedPreferences.Editor = sharedPreferences.edit()

    private var mVin: String? = null
    private var mDvirPreId: String? = null

    private var alreadyShowedTheDragonAppUpgradeDialog: Boolean = false
    private var authGatewayManager: AuthGatewayManager? = null
    private var circleAccessManager: GatewayAccessManager? = null
    internal var circleMessagesAccessManager: GatewayAccessManager? = null
    private var coachingAccessManager: CoachingGatewayAccessManager? = null
    private var crashReportGateWay: GatewayAccessManager? = null
    var defenderModuleAccessManager: GatewayAccessManager? = null
    private var deviceTokenAccessManager: GatewayAccessManager? = null
    private var dvcrGatewayAccessManager: GatewayAccessManager? = null
    private var ersConsentContent: ConsentContentResponse? = null
    var gatewayAccessManager: GatewayAccessManager? = null
    private var hasNewFeature: Boolean = false
    private var hereMapRestAccessManager: HereMapContextAccessManager? = null
    var isLocationDialogButtonPressed: Boolean = false
    private var lastLocationUpdateTimestamp: Long = 0
    private var lastTipOfDayUpdateTimeStamp: Long = 0
    private var lastUserProfileUpdateTimeStamp: Long = 0
    private var launchDash: Boolean = false
    private var longTaskGatewayAccessManager: GatewayAccessManager? = null
    private var mDataServiceIntent: Intent? = null
    private var mTomorrowWorkHours: WorkHoursData? = null
    var mentorTripFilesManager: MentorTripFilesManager? = null
    private var privacyConsentContent: ConsentContentResponse? = null
    private var rewardsAccessManager: GatewayAccessManager? = null
    private var roadContextAccessManager: HereMapContextAccessManager? = null
    var shouldSosButtonDisableBecauseOutOfCoverage: Boolean = false
    var telematicsAccessManager: GatewayAccessManager? = null
    private var timerForDashboard: Timer? = null
    private var tripTagUpdateAccessManager: GatewayAccessManager? = null
    private var tripUploadGatewayAccessManager: GatewayAccessManager? = null
    var isAudioCuesFlag: Boolean = true
    @set:JvmName("setAudioCueForCurrentTripProperty")
    var isAudioCueForCurrentTrip: Boolean = true
    var showLocationDialogFlag: Boolean = true
    var showPowerSaveDialogFlag: Boolean = true
    var isFirstTimeLoggingWithNoTrip: Boolean = false
    var numberOfClicksOnEndRouteNotification: Int = 0
    private val requestHeaders: HashMap<String, String?> = HashMap()
    private var mPairType: String = "PHONE"
    private var mTripSessionId: String = ""
    private var mPairSessionId: String = ""
    private var mVehicleType: String? = null
    private var mVehicleCategory: String? = null
    private var userLocalSetting: LocaleSetting = LocaleSetting()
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
    private var mCurrentCountryIso2: String = "US"
    val messageQueue: MutableList<Map<String, String>> = ArrayList()
    private var miridexPropsValue: String? = null
    private var mIsDev: Boolean = false
    private var devEntitlementEnabled: Boolean = false
    private var mIsKm: Boolean = false
    // Kotlin callers read and write these as properties; Java callers use isDev()/setDev() and isKm()/setKm().
    var isDev: Boolean
        @JvmName("isDevProperty") get() = isDev()
        @JvmName("setDevProperty") set(value) = setDev(value)
    var isKm: Boolean
        @JvmName("isKmProperty") get() = isKm()
        @JvmName("setKmProperty") set(value) = setKm(value)
    private var lastTripId: String? = null
    private var lastVersion: String? = null
    private var lastTripLat: String? = null
    private var lastTripLon: String? = null
    private var lastTripLocationProvider: String? = null
    private val profileIconUrl: String?
    private var lastModuleUpdateTimeStamp: Long = 0
    private var lastScoreUpdateTimeStamp: Long = 0
    private var lastLaunchTimeStamp: Long = 0
    private var firstUpdateOfDayTimeStamp: Long = 0
    private var launchTimeStamp: Long = 0
    @get:JvmName("isIncidentReportPhotoUploadFailedProperty") @set:JvmName("setIncidentReportPhotoUploadFailedProperty")
    var isIncidentReportPhotoUploadFailed: Boolean = false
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
    @get:JvmName("cacheHelperValue")
    val cacheHelper: CacheHelper = CacheHelper()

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
                Retrofit.Builder().baseUrl(NetworkConfiguration.cameraCircleMessagesServiceUrl)
                    .addConverterFactory(GsonConverterFactory.create()).build().create(GatewayAccessManager::class.java)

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

    var userId: String = ""
        @JvmName("userIdValue") get() = if (field.isNotEmpty()) field else sharedPreferences.getString(SHARED_PREFERENCE_USER_ID_KEY, null) ?: ""
        set(userId) {
            // Null or blank input is ignored, so a user id once set stays until something writes
            // the key directly.
            if (userId.isNullOrBlank()) return
            field = userId
            sharedPreferencesEditor.putString(SHARED_PREFERENCE_USER_ID_KEY, userId).commit()
        }

    // Kotlin callers also read the user id and the token in their getter form.
    fun getUserId(): String = userId

    var accessToken: String
        @JvmName("accessTokenOfSession") get() = Companion.accessToken
        set(value) { Companion.accessToken = value }

    fun getAccessToken(): String = Companion.accessToken

    // Property forms of the getters above and below, as the Kotlin callers read them. The JVM names
    // keep the getter methods that Java callers use.
    val courses: List<Course> @JvmName("coursesProperty") get() = getCourses()
    val driverScoreList: Scores? @JvmName("driverScoreListProperty") get() = getDriverScoreList()
    val driverCountryStateScore: List<DriverCountryStateScoreItem> @JvmName("driverCountryStateScoreProperty") get() = getDriverCountryStateScore()
    val redeemCountriesList: GenericResponse @JvmName("redeemCountriesListProperty") get() = getRedeemCountriesList()
    val userRewards: GenericResponse @JvmName("userRewardsProperty") get() = getUserRewards()
    val userBadges: GenericResponse @JvmName("userBadgesProperty") get() = getUserBadges()
    val userRewardBalance: GenericResponse @JvmName("userRewardBalanceProperty") get() = getUserRewardBalance()
    val rewardsRules: GenericResponse @JvmName("rewardsRulesProperty") get() = getRewardsRules()
    val userEcoProfile: GenericResponse @JvmName("userEcoProfileProperty") get() = getUserEcoProfile()
    val userErsProfile: GenericResponse @JvmName("userErsProfileProperty") get() = getUserErsProfile()!!
    val userInformation: GenericResponse @JvmName("userInformationProperty") get() = getUserInformation()
    val savedDerFormAnswer: GenericResponse @JvmName("savedDerFormAnswerProperty") get() = getSavedDerFormAnswer()
    val circleUsersProfile: List<CircleUserProfile> @JvmName("circleUsersProfileProperty") get() = getCircleUsersProfile()
    val derUserDerPhotoList: DerPhotoModel @JvmName("derUserDerPhotoListProperty") get() = getDerUserDerPhotoList()!!
    val azureAuthority: String @JvmName("azureAuthorityProperty") get() = getAzureAuthority()
    val workHoursSchedule: WorkHoursDetail? @JvmName("workHoursScheduleProperty") get() = getWorkHoursSchedule()
    val isWorkHoursActivated: Boolean @JvmName("isWorkHoursActivatedProperty") get() = isWorkHoursActivated()
    val isTodayScheduleValid: Boolean @JvmName("isTodayScheduleValidProperty") get() = isTodayScheduleValid()
    val isTomorrowScheduleValid: Boolean @JvmName("isTomorrowScheduleValidProperty") get() = isTomorrowScheduleValid()
    val isFirebaseTokenNeedUpdateInBackend: Boolean @JvmName("isFirebaseTokenNeedUpdateInBackendProperty") get() = isFirebaseTokenNeedUpdateInBackend()
    val isBayer: Boolean @JvmName("isBayerProperty") get() = isBayer()
    val isNeedToForceUpgrade: Boolean @JvmName("isNeedToForceUpgradeProperty") get() = isNeedToForceUpgrade()
    var launchTime: Long
        @JvmName("launchTimeProperty") get() = getLaunchTime()
        @JvmName("setLaunchTimeProperty") set(value) = setLaunchTime(value)
    var lastCheckedTripId: String?
        @JvmName("lastCheckedTripIdProperty") get() = getLastCheckedTripId()
        @JvmName("setLastCheckedTripIdProperty") set(value) = setLastCheckedTripId(value)

    // Getter/setter forms of properties, as other Kotlin callers write them.
    fun getCacheHelper(): CacheHelper = cacheHelper
    fun getLastLoginTimeStampValue(): Long = lastLoginTimeStampValue
    fun setMidnightForceOut(midnight: Boolean) { midnightForceOut = midnight }
    fun setLastMessageFetchTimeStamp(timeStamp: Long) { lastMessageFetchTimeStamp = timeStamp }
    fun setTripBadgeCount(count: Int) { tripBadgeCount = count }
    fun getMaskActivityIntent(): Intent = maskActivityIntent
    fun setMiridexPropsValue(value: String?) { miridexPropsValue = value }
    fun getMiridexPropsValue(): String? = miridexPropsValue
    fun setAudioCueForCurrentTrip(flag: Boolean) { isAudioCueForCurrentTrip = flag }
    fun getNextCheckForErsProfileUpdateTime(): Long = nextCheckForErsProfileUpdateTime
    fun setNextCheckForErsProfileUpdateTime(time: Long) { nextCheckForErsProfileUpdateTime = time }
    fun getCurrentLocalSetting(): LocaleSetting = currentLocalSetting
    fun getCompanyCode(): String = companyCode
    fun isManualTripInProgress(): Boolean = isManualTripInProgress
    fun setSessionId(id: String) { sessionId = id }
    fun setQuickTourIndex(index: Int) { quickTourIndex = index }
    fun isTracking(): Boolean = isTracking
    fun getMoreBadgeCount(): Int = moreBadgeCount
    fun getTripBadgeCount(): Int = tripBadgeCount
    fun isIncidentReportPhotoUploadFailed(): Boolean = isIncidentReportPhotoUploadFailed
    fun setIncidentReportPhotoUploadFailed(isFailed: Boolean) { isIncidentReportPhotoUploadFailed = isFailed }
    fun setAlreadyShowedTheDragonAppUpgradeDialog(isShowed: Boolean) { alreadyShowedTheDragonAppUpgradeDialog = isShowed }
    fun getAzureRefreshTimeStamp(): Long = azureRefreshTimeStamp

    // Further property forms, as the Kotlin screens read them.
    val audioCuesState: Boolean @JvmName("audioCuesStateProperty") get() = getAudioCuesState()
    val circleList: List<Circle> @JvmName("circleListProperty") get() = getCircleList()
    val predefinedCircleList: List<Circle> @JvmName("predefinedCircleListProperty") get() = getPredefinedCircleList()
    val currentMapRegion: TripMapRegion? @JvmName("currentMapRegionProperty") get() = getCurrentMapRegion()
    val driverGroupIndex: List<DriverGroupIndex> @JvmName("driverGroupIndexProperty") get() = getDriverGroupIndex()
    val driverStatsSummery: DriverStats? @JvmName("driverStatsSummeryProperty") get() = getDriverStatsSummery()
    val earnedBadges: List<UserBadge> @JvmName("earnedBadgesProperty") get() = getEarnedBadges()
    val rewardBalance: RewardBalance? @JvmName("rewardBalanceProperty") get() = getRewardBalance()
    val rewardRules: List<RewardRule> @JvmName("rewardRulesProperty") get() = getRewardRules()
    val rewards: List<UserRewardItem>? @JvmName("rewardsProperty") get() = getRewards()
    val userTripsList: List<Trip> @JvmName("userTripsListProperty") get() = getUserTripsList()
    val userFicoScore: Int @JvmName("userFicoScoreProperty") get() = getUserFicoScore()
    var shouldShowWorkHoursActivationMessage: Boolean
        @JvmName("shouldShowWorkHoursActivationMessageProperty") get() = getShouldShowWorkHoursActivationMessage()
        @JvmName("setShouldShowWorkHoursActivationMessageProperty") set(value) = setShouldShowWorkHoursActivationMessage(value)
    val isCountrySupportedErs: Boolean @JvmName("isCountrySupportedErsProperty") get() = isCountrySupportedErs()
    val isEcoDrivingEnabled: Boolean @JvmName("isEcoDrivingEnabledProperty") get() = isEcoDrivingEnabled()
    val isNetworkAvailable: Boolean @JvmName("isNetworkAvailableProperty") get() = isNetworkAvailable()
    val isTripListEmpty: Boolean @JvmName("isTripListEmptyProperty") get() = isTripListEmpty()
    val isUserDoesNotHaveAnyRecentTrip: Boolean @JvmName("isUserDoesNotHaveAnyRecentTripProperty") get() = isUserDoesNotHaveAnyRecentTrip()
    val isUserDoesNotHaveAnyTripYet: Boolean @JvmName("isUserDoesNotHaveAnyTripYetProperty") get() = isUserDoesNotHaveAnyTripYet()

    // The DER form screen's names for the photo download and the saved-answer delete.
    fun getDerPhoto(photoId: String): GenericResponse {
        val bitmap = downloadTheFormPhoto(photoId)
        return if (bitmap != null) GenericResponse(true, HttpURLConnection.HTTP_OK, "", bitmap)
        else GenericResponse(false, HttpURLConnection.HTTP_INTERNAL_ERROR, "Failed to download the photo", null)
    }

    fun deleteDerForm(submissionId: String): GenericResponse = deleteDerSavedAnswered(submissionId)

    // The preference store the dashboard's insurance banner writes its closed state to.
    val pref: SessionPreference? = SessionPreference()

    inner class SessionPreference {
        fun saveIsOfferClose(isClose: Boolean) {
            sharedPreferencesEditor.putBoolean("is_insurance_offer_close_key", isClose).apply()
        }
    }

    var eid: String = ""
        get() = if (field.isNotEmpty()) field else sharedPreferences.getString(SHARED_PREFERENCE_USER_EID_KEY, null) ?: ""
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
    var pairSessionId: String
        get() = mPairSessionId
        set(sessionId) {
            mPairSessionId = sessionId
            val sharedPreference = PreferenceManager.getDefaultSharedPreferences(applicationContext)
            val editor = sharedPreference.edit()
            editor.putString("temp_pair_session_id", mPairSessionId)
            editor.apply()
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
        mPairSessionId = sharedPreferences.getString(PAIR_SESSION_ID_KEY, null) ?: ""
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

    @get:JvmName("moreBadgeCountProperty")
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

    @get:JvmName("tripBadgeCountProperty") @set:JvmName("setTripBadgeCountProperty")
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
            accessToken = deviceToken ?: ""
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

    var needToUpdateFirebaseToken: Boolean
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
        return requireNotNull(sharedPreferences.getString(SSO_AZURE_AUTHORITY_KEY, ""))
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

    // Holds the session state. The private constructor loads the saved preferences
    // into it and exposes the session flags through accessors.

    var currentCountryIso2: String
        get() = mCurrentCountryIso2
        set(value) {
            mCurrentCountryIso2 = value
            mLastCurrentCountryIsoTimeStamp = System.currentTimeMillis()
            // Timestamp and value are written in one edit so the stored pair stays consistent;
            // apply() persists in the background.
            PreferenceManager.getDefaultSharedPreferences(applicationContext).edit().putLong("user_current_country_code_time_stamp_key", mLastCurrentCountryIsoTimeStamp).putString("user_current_country_code_key", mCurrentCountryIso2).apply()
        }

    var rewardCountry: String
        get() = (mRewardCountry ?: "").uppercase()
        set(value) {
            mRewardCountry = value
            PreferenceManager.getDefaultSharedPreferences(applicationContext).edit().putString("current_reward_country_code_key", mRewardCountry).apply()
        }

    var rewardCountryName: String
        get() = mRewardCountryName ?: ""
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

    var debugLocation: Boolean
        get() = mDebugLocation
        set(value) {
            mDebugLocation = value
            PreferenceManager.getDefaultSharedPreferences(applicationContext).edit().putBoolean("use_debug_location_key", mDebugLocation).apply()
        }

    val lastCurrentCountryIsoTimeStamp: Long
        get() = mLastCurrentCountryIsoTimeStamp

    /**
     * Returns false if the entitlement is off, no schedule is cached, or any exception is raised.
     * A cached entry dated another day falls back to tomorrow's weekly setting.
     */
    fun isWorkHoursActivated(): Boolean {
        return try {
            if (EntitlementManager.getInstance().isWorkHoursEnabled()) {
                if (todayWorkHours != null) {
                    if (todayWorkHours?.date == DateUtil.getYearMonthDaysForToday()) {
                        todayWorkHours!!.enableWorkHour
                        //While we don't have my work hours setting synchronized yet, and we might be in the date of the last sunday.
                    } else if (tomorrowWorkHours != null && tomorrowWorkHours!!.setting != null) {
                        log.warn("For work hour for ${DateUtil.getYearMonthDaysForToday()} we are using schedule from: ${tomorrowWorkHours!!.date}")
                        tomorrowWorkHours!!.setting!!.enableWorkHour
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

    var derVin: String?
        get() = mDerVin
        set(value) {
            mDerVin = value
            // Putting a null string removes the key from SharedPreferences instead of storing an
            // empty value.
            PreferenceManager.getDefaultSharedPreferences(applicationContext).edit().putString("der_vin_number_key", mDerVin).apply()
        }

    var shouldShowRewardIntroductionMessage: Boolean
        get() = mRewardIntroductionMessageShown
        set(value) {
            mRewardIntroductionMessageShown = value
            PreferenceManager.getDefaultSharedPreferences(applicationContext).edit().putBoolean("reward_consent_introduction_shown", value).apply()
        }

    /**
     * Returns null when work hours are not activated, today's entry is disabled, or the needed
     * hours are missing. Today's own times take priority over tomorrow's weekly setting.
     */
    fun getWorkHoursSchedule(): WorkHoursDetail? {
        var workHoursDetail: WorkHoursDetail? = null
        if (getInstance().isWorkHoursActivated()) {
            if (isTodayScheduleValid()) {
                val todayWorkHour = todayWorkHours!!
                if (todayWorkHour.enableWorkHour) {
                    workHoursDetail = getWorkHoursSchedule(todayWorkHour.startHour, todayWorkHour.startMin, todayWorkHour.endHour, todayWorkHour.endMin)
                }
            } else if (tomorrowWorkHours != null && tomorrowWorkHours!!.setting != null) {
                // Tomorrow's data is used only for its weekly setting. The slot for today's
                // weekday is picked below.
                val workHours = tomorrowWorkHours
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

    var userLastLocation: UserLocation?
        get() = lastLocation
        set(value) {
            lastLocation = value
            // Gson writes a null location as the JSON text "null" rather than removing the key.
            PreferenceManager.getDefaultSharedPreferences(applicationContext).edit().putString("user_current_location", Gson().toJson(lastLocation)).apply()
        }

    /**
     * Keeps session state in memory and mirrors most of it into the default SharedPreferences. Each
     * setter updates its field before calling apply(), so the getter returns the new value at once
     * while the disk write finishes in the background.
     */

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

    @get:JvmName("nextCheckForErsProfileUpdateTimeProperty") @set:JvmName("setNextCheckForErsProfileUpdateTimeProperty")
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
        get() = workTeamManagerId ?: ""
        set(TeamManagerId) {
            this.workTeamManagerId = TeamManagerId
            val sharedPreference = PreferenceManager.getDefaultSharedPreferences(applicationContext)
            val editor = sharedPreference.edit()
            editor.putString("my_work_team_manager_id_key", workTeamManagerId)
            editor.apply()
        }

    var myReportTeamManagerId: String
        get() = reportTeamManagerId ?: ""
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

    var tripDataSource: String
        get() = tripDataSourceFromParing ?: ""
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
    @get:JvmName("currentLocalSettingProperty")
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
                if (EnvironmentManager.isSsoLoginEnabled()) {
                    response = !instance.getAzureAuthority().isNullOrEmpty()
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
    @get:JvmName("companyCodeProperty")
    var companyCode: String
        get() = ssoCompanyCode ?: ""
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

    @get:JvmName("isManualTripInProgressProperty")
    var isManualTripInProgress: Boolean
        get() = isManualTripInProg
        set(needToTrack) {
            isManualTripInProg = needToTrack
            val sharedPreference = PreferenceManager.getDefaultSharedPreferences(applicationContext)
            val editor = sharedPreference.edit()
            editor.putBoolean(NEED_START_TRACKING, isManualTripInProg)
            editor.apply()
        }

    @set:JvmName("setMidnightForceOutProperty")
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
    @set:JvmName("setSessionIdProperty")
    var sessionId: String
        get() = mTripSessionId
        set(id: String) {
            mTripSessionId = id
            val sharedPreference = PreferenceManager.getDefaultSharedPreferences(applicationContext)
            val editor = sharedPreference.edit()
            editor.putString("pairsessionid", id)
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
        get() = mDvirPreId ?: ""
        set(dvir) {
            mDvirPreId = dvir
            val sharedPreference = PreferenceManager.getDefaultSharedPreferences(applicationContext)
            val editor = sharedPreference.edit()
            editor.putString(DVIR_PRE_ID, mDvirPreId)
            editor.apply()
        }

    var vin: String
        get() = mVin ?: ""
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

    var lastCircleUserProfileUpdateTime: Long
        get() = lastUserProfileUpdateTimeStamp

        /**
         * Writes both the field and the preference; the getter reads only the field.
         */
        set(userProfileUpdateTimestamp) {
        lastUserProfileUpdateTimeStamp = userProfileUpdateTimestamp
        PreferenceManager.getDefaultSharedPreferences(applicationContext)
            .edit().putLong(LAST_USER_PROFILE_UPDATE_TIME, userProfileUpdateTimestamp).apply()
    }

    var firstUpdateOfDay: Long
        get() = firstUpdateOfDayTimeStamp
        set(updateTimeStamp) {
        firstUpdateOfDayTimeStamp = updateTimeStamp
        PreferenceManager.getDefaultSharedPreferences(applicationContext)
            .edit().putLong(FIRST_UPDATE_OF_DAY, firstUpdateOfDayTimeStamp).apply()
    }

    var lastLaunchTime: Long
        get() = lastLaunchTimeStamp
        // Kotlin callers assign it; the write goes through setLastLaunchTime.
        @JvmName("setLastLaunchTimeProperty") set(value) = setLastLaunchTime(value)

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

    /**
     * Read directly from preferences on each access; 0 when never stored.
     */
    @get:JvmName("lastLoginTimeStampValueProperty")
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

    @set:JvmName("setQuickTourIndexProperty")
    var quickTourIndex: Int
        get() = PreferenceManager.getDefaultSharedPreferences(applicationContext)
            .getInt(QUICK_TOUR_INDEX_DURING_LAUNCH, 0)
        set(index) {
            PreferenceManager.getDefaultSharedPreferences(applicationContext)
                .edit().putInt(QUICK_TOUR_INDEX_DURING_LAUNCH, index).apply()
        }

    @set:JvmName("setLastMessageFetchTimeStampProperty")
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

    @get:JvmName("azureRefreshTimeStampProperty")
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
            if (Companion.accessToken.isNullOrEmpty())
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
           if (Companion.accessToken.isNullOrEmpty())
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
        var shouldStart = (Companion.accessToken!!.isNotEmpty()
                && instance?.userId!!.isNotEmpty())
                || (Companion.accessToken!!.isNotEmpty())
        if (Companion.accessToken!!.isNotEmpty() && instance?.userId!!.isEmpty())
        {
            log.info("shouldStartDataCollectorService user id is empty:" + (instance?.userId!!.isNotEmpty()))

            EventTracker.crashlyticsLog("User Id is empty for this token")
        }

        if(Companion.accessToken!!.isNotEmpty()
            && instance?.userId!!.isEmpty()) {
            shouldStart = false
        }

        val shouldStartDCSWithFreshTripFlag : Boolean ?= shouldStart && ((EntitlementManager.getInstance().isTripBase) || (EntitlementManager.getInstance().isShiftBase && instance?.isShiftBaseTripInProgress!!))
        // This expression reduces to: accessToken non-empty, userId non-empty, and
        // shouldStartDCSWithFreshTripFlag true.
        return !(! (  (Companion.accessToken!!.isNotEmpty() && instance?.userId!!.isNotEmpty() )
                || (Companion.accessToken!!.isNotEmpty())) ||
                (Companion.accessToken!!.isNotEmpty() && instance?.userId!!.isEmpty())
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

    @get:JvmName("isTrackingProperty")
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


    /**
     * Returns the call unexecuted, so the caller decides how to run it. This throws if the gateway
     * manager was never set.
     */
    fun entitlementUpdateCall(): Call<UserEntitlements> {
        return tripUploadGatewayAccessManager!!.getUserEntitlements(accessToken, userId)
    }
    fun shouldIgnoreEntitlementCall():Boolean{
        // Entitlement calls are skipped only when both dev mode and dev entitlements are on, as
        // read from getInstance().
        return getInstance().isDev && getInstance().isDevEntitlementEnabled()
    }
    /**
     * Blocking call, so it must run off the main thread. Failures come back as a
     * NetworkResponseStatus, never as a thrown exception. The outer catch also covers
     * shouldLogout() throwing.
     */
    fun getCheckUserEntitlement(): NetworkResponseStatus {
        var response: Response<UserEntitlements>? = null
        try {
            if (!shouldLogout()) {
                try {
                    response = tripUploadGatewayAccessManager!!.getUserEntitlements(accessToken, userId).execute()

                    return if (response.isSuccessful) {
                        val entitlementResponse = response.body()
                        if (entitlementResponse != null) {
                            log.info("entitlement call was successful")
                            EntitlementManager.getInstance().updateUserEntitlementManager(entitlementResponse)
                            EntitlementManager.getInstance().setTimeStamp()
                            NetworkResponseStatus(true, "success")
                        } else {
                            log.error("Error in entitlement is null")
                            NetworkResponseStatus(false, "entitlement is null")
                        }
                    } else {
                        log.error("Error in entitlement call, ${NetworkUtil.extractErrorMessage(response.errorBody())}")
                        // A 404 still refreshes the entitlement timestamp, the same as a success
                        // does, but it is reported as a failure.
                        if (response.code() == 404) {
                            EntitlementManager.getInstance().setTimeStamp()
                            NetworkResponseStatus(false, "Error 404")
                        } else {
                            NetworkResponseStatus(false, NetworkUtil.extractErrorMessage(response.errorBody()) ?: "No error message")
                        }
                    }
                } catch (e: Exception) {
                    log.error("Error in entitlement call, $e")
                    return NetworkResponseStatus(false, e.message?:"No error message")
                }
            } else {
                log.error("Error in entitlement no access token")
                return NetworkResponseStatus(false, "no access token")
            }
        } catch (e: Exception) {
            log.error("Error in entitlement exception this should not happens, $e")
            return NetworkResponseStatus(false, e.localizedMessage?: "No error message")
        }
    }

    /**
     * Reads the "sub" claim from the token's dot-separated payload (part index 1, Base64-decoded
     * JSON). This throws if the token has fewer than two parts or the claim is missing.
     * setUserIdFromToken catches that.
     */
    private fun getUserIdFromJson(): String {
        val parts = accessToken.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        return JSONObject(String(Base64.decode(parts[1], Base64.NO_WRAP))).getString("sub")
    }
    /**
     * Returns the raw "exp" claim (not scaled to milliseconds), or 0 when the token can't be
     * parsed.
     */
    private fun userTokenExpiry(token: String): Long {
        try {
            val parts = token.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            val expire = JSONObject(String(Base64.decode(parts[1], Base64.NO_WRAP))).getLong("exp")
            return expire
        } catch (e: Exception) {
            log.error("faild to get token expiry!!")
            return 0
        }
    } 
    /**
     * Needs a nested "companyUser" object in the payload. This throws if it or "companyId" is
     * absent.
     */
    private fun getCompanyIdFromJson(): String {
        val parts = accessToken.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        return "${JSONObject(String(Base64.decode(parts[1], Base64.NO_WRAP))).getJSONObject("companyUser").getString("companyId")}"
    }
    private fun getCompanyDistributorFromJson(): String {
        val parts = accessToken.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        return "${JSONObject(String(Base64.decode(parts[1], Base64.NO_WRAP))).getJSONObject("companyUser").getString("distributor")}"
    }
    // Token expiry in milliseconds; falls back to the current time when the token can't be read
    /**
     * Kotlin callers read the expiry as the property getTokenExpiry; getGetTokenExpiry() serves the rest.
     */
    val getTokenExpiry: Long
        @JvmName("tokenExpiryValue") get() = getGetTokenExpiry()

    fun getGetTokenExpiry(): Long= try {  val parts = accessToken.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        val iat = JSONObject(String(Base64.decode(parts[1], Base64.NO_WRAP))).getLong("exp")
        // "exp" is in seconds, so 1700000000 becomes 1700000000000 ms.
        iat*1000L} catch (e: Exception){
        log.error("Token expiry has issue!! ${e.localizedMessage}")
        System.currentTimeMillis()
    }


    //cache data
    fun getDriverStatsSummery(): DriverStats? = cacheHelper.getDriverStatsSummery()

    fun getDriverStatsHistory(): DriverStats? = cacheHelper.getDriverStatsHistory()

    fun getUserTripsList() : List<Trip> = this.getFilterTrips()

    fun getDriverGroupIndex() : List<DriverGroupIndex> = cacheHelper.getDriverGroupIndex()

    fun getDriverScoreList(): Scores? = cacheHelper.getDriverScoreList()

    fun getDriverCountryStateScore() : List<DriverCountryStateScoreItem> = cacheHelper.getDriverCountryStateScoreResponse()

    fun getCourses(): List<Course> = cacheHelper.getCourseList()

    fun getCircleList(): List<Circle> = cacheHelper.getCircleList()

    fun getDriverImprovementJson() : JsonObject? = cacheHelper.getDriverImprovementForm()

    fun getOneToOneJson() : JsonObject? = cacheHelper.getOneToOneForm()

    fun getPccReviewJson() : JsonObject? = cacheHelper.getPccReview()

    fun getPredefinedCircleList(): List<Circle> = cacheHelper.getPredefinedCircle().orEmpty()

    fun getDriverSummaryEventMap() : MutableMap<String, CoachingSessionDriverIndexEventRootModel> = cacheHelper.getDriverSummaryEventMap() ?: HashMap()

    fun getDriverIndexScorecardMap() : MutableMap<String, CoachingSessionDriverIndexScorecardModel> = cacheHelper.getDriverIndexScorecardMap() ?: HashMap()

    fun getTipOfTheDay() : TipOfDay? = cacheHelper.getTipOfDay()

    fun getRewardBalance() : RewardBalance? = cacheHelper.getRewardBalance()

    fun getDriverHistogram() : List<DriverHistogramItem>? = cacheHelper.getDriverHistogram()

    fun getRewards() : List<UserRewardItem>? = cacheHelper.getUserRewards()

    fun getEarnedBadges() : List<UserBadge> = cacheHelper.getUserBadges().orEmpty()

    fun getRewardRules() : List<RewardRule> = cacheHelper.getRewardRules().orEmpty()

    /**
     * Null or empty ids return null. Circles that are neither the report-team nor the work-team
     * circle also give null.
     */
    fun getVrmCirclesManagerId(circleId:String?):String?{
        if (circleId.isNullOrEmpty()) {
            return null
        }
        var id:String? = null
        if (CircleUtil.isMyReportTeamCircle(circleId)){
            id = getInstance().myReportTeamManagerId
        }else if (CircleUtil.isMyWorkTeamCircle(circleId)){
            id = getInstance().myWorkTeamManagerId
        }
        return id
    }
    /**
     * A user counts as new only when both the cached stats and the cached trip list show no trips.
     */
    fun isUserDoesNotHaveAnyTripYet(): Boolean {
        return !isUserHaveAnyTripHistory() && isUserDoesNotHaveAnyRecentTrip()
    }

    /**
     * No cached summary, a zero trip count, or any exception gives false. A summary with a null
     * tripCount gives true.
     */
    fun isUserHaveAnyTripHistory(): Boolean {
        try {
            val driverStatsSummery = cacheHelper.getDriverStatsSummery()
            driverStatsSummery?.let{
                driverStatsSummery.tripCount?.let{
                    if (it==0) return false
                }
                return true
            }
        }catch (e :Exception){
         log.error("Failed to get trip history:"+e.localizedMessage)   
        }
        return false
    }

    fun isUserDoesNotHaveAnyRecentTrip(): Boolean {
        val filterTrips = getFilterTrips()
        return filterTrips.isEmpty()
    }

    /**
     * Keeps only CAR trips. A null or empty cache yields an empty list, never null.
     */
    private fun getFilterTrips(): List<Trip> {
        val filterTrip = ArrayList<Trip>()
        if (cacheHelper.mUserTripList != null) {
            if (cacheHelper.mUserTripList!!.size > 0) {
                for (trip in cacheHelper.mUserTripList!!) {
                    if (trip.transportationMode == TripTransportationMode.CAR) {
                        filterTrip.add(trip)
                    }
                }
            }
        }
        return filterTrip
    }
    fun checkForceUpgrade(activity: Activity) {
        // Runs the check at most once per 24 hours (86,400,000 ms). If no check time is stored, 0
        // is used, so the difference is large and the task runs.
        if(Date().time - PreferenceManager.getDefaultSharedPreferences(applicationContext).getLong(FORCE_UPGRADE_LAST_CHECK_SHAREDPREFERENCE_KEY, 0) < 1000 * 60 * 60 * 24){
            return
        }
        NetworkTask.CheckForceUpgradeTask(activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }
    fun isDev(): Boolean {
        return mIsDev
    }

    fun setDev(isDev: Boolean) {
        this.mIsDev = isDev
        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(applicationContext)
        sharedPreferences.edit().putBoolean(DEV_SHAREDPREFERENCE_KEY, isDev).apply()
    }
    fun isDevEntitlementEnabled(): Boolean {
        return devEntitlementEnabled
    }

    fun setDevEntitlement(isDev: Boolean) {
        this.devEntitlementEnabled = isDev
        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(applicationContext)
        sharedPreferences.edit().putBoolean(DEV_ENTITLEMENT_KEY, isDev).apply()
    }
    @Suppress("DEPRECATION")
    fun clearCookiesAndCache(context: Context) {
        log.info("Cleaning Cookies")
        try {
            // CookieSyncManager must be created before CookieManager is used on older platform
            // versions.
            CookieSyncManager.createInstance(context)
            val cookieManager = CookieManager.getInstance()
            // removeAllCookies(callback) exists from API 21. Older versions only have the
            // synchronous removeAllCookie().
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                cookieManager.removeAllCookies(null)
            } else {
                cookieManager.removeAllCookie()
            }
        } catch (e :Exception) {
            // Failures are logged and swallowed, so callers carry on without knowing whether
            // cookies were cleared.
            log.error("Failed to Cleaning Cookies "+e.localizedMessage)
        }
    }
    fun shouldShowWhatIsNewFeatures(): Boolean {
        val currentVersionName="2.16"
        val preferences = PreferenceManager.getDefaultSharedPreferences(applicationContext)
        val forVersion = preferences.getString(WHAT_NEW_VERSION, "")

        // The versions are compared as plain strings, character by character. The feature flag
        // must also be set.
        return currentVersionName.compareTo(forVersion!!) > 0 && hasNewFeature
    }
    fun setWhatsNewWasDisplayed() {
        // This must match the literal in shouldShowWhatIsNewFeatures, or the screen keeps showing
        // or never shows.
        val currentVersionName="2.16"
        val preferences = PreferenceManager.getDefaultSharedPreferences(applicationContext)
        val editor = preferences.edit()
        editor.putString(WHAT_NEW_VERSION, currentVersionName)
        editor.apply()
    }

    /**
     * A null location is ignored, and the previous values are kept in memory and preferences.
     */
    fun putLastLocation(lastLocation: Location?) {
        if (lastLocation != null) {
            lastTripLat = lastLocation.latitude.toString()
            lastTripLon = lastLocation.longitude.toString()
            lastTripLocationProvider = lastLocation.provider
            val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(applicationContext)
            sharedPreferences.edit().putString(LAST_TRIP_LAT, lastTripLat.toString()).apply()
            sharedPreferences.edit().putString(LAST_TRIP_LON, lastTripLon.toString()).apply()
            sharedPreferences.edit().putString(LAST_TRIP_LOCATION_PROVIDER, lastTripLocationProvider).apply()
        }
    }

    fun tripStopped(tripSessionId : String) {
        // The end marker is written before old trips are processed. Both calls throw if
        // mentorTripFilesManager was never set.
        mentorTripFilesManager!!.createEndTripMarker(tripSessionId)
        mentorTripFilesManager!!.processOldTrips()
    }
    fun resetTokenFlag(){
        val preferences = PreferenceManager.getDefaultSharedPreferences(applicationContext)
        preferences.edit().putBoolean(NEED_TO_UPDATE_FIREBASE_TOKEN, true).apply()
    }
    fun isFirebaseTokenNeedUpdateInBackend() : Boolean{
        val preferences = PreferenceManager.getDefaultSharedPreferences(applicationContext)
        // A missing key defaults to true, so the token is pushed until something stores false.
        return preferences.getBoolean(NEED_TO_UPDATE_FIREBASE_TOKEN, true)
    }
    fun getAudioCuesState() : Boolean{
        // An explicit user choice takes precedence. Otherwise the entitlement's audio-alert
        // setting is used.
        return if (SessionManager.getInstance().isUserAlreadySelectAudioCues()) isAudioCuesFlag else EntitlementManager.getInstance().isAudioAlerts()
    }

    fun isKm() : Boolean{
        // An explicit user choice takes precedence. Otherwise units are kilometres unless the
        // entitlement says miles.
        return if (getInstance().isUserAlreadySelectUnits()) mIsKm else !EntitlementManager.getInstance().isUnitMiles()
    }
    fun setKm(isKm: Boolean) {
        this.mIsKm = isKm
        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(applicationContext)
        sharedPreferences.edit().putBoolean(KM_SHAREDPREFERENCE_KEY, isKm).apply()
    }

    /**
     * A bad token clears userId to "" rather than keeping the old value. The eid and company code
     * are still derived afterwards, each with its own handling.
     */
    fun setUserIdFromToken() {
        try {
            userId = getUserIdFromJson()
        } catch (e: Exception) {
            log.error("setUserIdFromToken error $e")
            userId = ""
        }
        setEidFromToken()
        setCompanyNameFromToken()
    }
    private fun setEidFromToken() {
        try {
            val parts = accessToken.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            // Needs a nested "vrmUser.employeeNumber". On failure eid becomes "".
            eid = JSONObject(String(Base64.decode(parts[1], Base64.NO_WRAP))).getJSONObject("vrmUser").getString("employeeNumber")
        } catch (e: Exception) {
            log.error("setEidFromToken error $e")
            eid = ""
        }
    }

    /**
     * Most methods go through getInstance() rather than this, so flags, session and trip state are
     * read and written on the shared instance, whichever object the call is made on.
     */

    // Reads the company name from the payload part of the JWT access token
    private fun setCompanyNameFromToken() {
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
        getInstance().lastFailedLoginTimeStamp = currentTimeStamp
        getInstance().numberOfFailedLogin = 0
    }

    fun increaseFailedLoginCounter(currentTimeStamp: Long) {
        getInstance().lastFailedLoginTimeStamp = currentTimeStamp
        getInstance().numberOfFailedLogin = getInstance().numberOfFailedLogin + 1
    }

    /**
     * Pair type, session id and VIN are stored before the service and collector start.
     */
    @Throws(GPSListener.NoGPSDeviceException::class)
    fun startManualTripWithNoParing(sessionId: String, vin: String) {
        log.info("Start a manual trip with session id:$sessionId and vin:$vin")
        getInstance().pairType = "PHONE"
        getInstance().sessionId = sessionId
        getInstance().vin = vin
        getInstance().startDataCollectorService()
        getInstance().startDataCollector(getInstance().userId ?: "")
    }

    fun startManualTripWithNoVin() {
        log.info("Start a manual trip with session id:" + getInstance().sessionId + ", TimeStamp:" + System.currentTimeMillis())
        getInstance().pairType = "PHONE"
        getInstance().startDataCollectorService()
        getInstance().startDataCollector(getInstance().userId ?: "")
        registerMidnightScheduleUpdate()
        getInstance().lastLoginTimeStampValue = System.currentTimeMillis()
    }

    fun stopManualTripAndStartTripWithGettingSessionId() {

        // The running manual trip is ended with MIDNIGHT_LOGOUT only if one is in progress. Old
        // trips are processed either way before the new trip starts.
        if (getInstance().isManualTripInProgress) {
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
        NetworkTask.StartTripSessionWithHandlingNetworkFailTaskNoProgressbar(TripSessionStartListener()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    fun stopManualTripWithNoDvcr() {
        log.info("End the manual trip with session id:" + getInstance().sessionId)
        getInstance().stopTrip(DataCollectorDataUtil.EndTrigger.MANUAL_END)
        // The session id is reset to an empty string, not null, only after stopTrip has run.
        getInstance().sessionId = ""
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

    /**
     * Kotlin callers read the count as a property; Java and the rest call getNumberOfTripsInProgress().
     */
    val numberOfTripsInProgress: Int
        @JvmName("numberOfTripsInProgressValue") get() = getNumberOfTripsInProgress()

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
            if(EntitlementManager.getInstance().shouldRemindEndTripBeforeMidnight() && getInstance().isTracking) {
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
                editor.putBoolean("scoring_user_default_key", !EnvironmentManager.isDvcrEnableForThisProduct)
                editor.putBoolean("dvcr_user_default_key", EnvironmentManager.isDvcrEnableForThisProduct)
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
            if (SSOLoginActivity.getEcolabCompanyCode().contains(getInstance().companyCode) && !EntitlementManager.getInstance().isEcoDrivingEnable()) {
                false
            } else eligibleFroEco
        } catch (e: Exception) {
            false
        }
    }

    fun isUserScoringJustABC(): Boolean {
        return  Companion.getInstance().companyCode == "15130"
    }

    fun isBayer(): Boolean {
        return SSOLoginActivity.getBayerExtraAccidentList().contains(Companion.getInstance().companyCode)
    }

    private fun versionNeedToHandleUpgradeToV4(): String {
        // The first matching flag wins, so a build with several flags set gets the earliest
        // branch. No matching flag gives "0.0".
        return when {
            EnvironmentManager.isChinaApp() -> "1.00"
            EnvironmentManager.isFleet() -> "2.58"
            EnvironmentManager.isAmazon()-> "2.10"
            EnvironmentManager.isConsumer() -> "2.16"
            EnvironmentManager.isMunich() -> "2.11"
            EnvironmentManager.isTsp() -> "1.03"
            else -> "0.0"
        }
    }

    private fun resetTripRelatedCache() {
        // Zeroing these times and clearing the cache drops every trip-related value kept since the
        // last fetch.
        lastScoreUpdateTime = 0L
        lastModuleUpdateTime = 0L
        lastCircleUserProfileUpdateTime = 0L
        CachePolicyManager.getInstance().clearCache()
    }

    private fun updateLastAppVersion() {
        setLastAppVersion(EdMentorApp.getInstance()?.getVersionName())
    }

    private fun initializeLocalSetting(): LocaleSetting {
        // A missing, empty or unparsable stored value falls back to a default LocaleSetting.
        val localSetting = PreferenceManager.getDefaultSharedPreferences(applicationContext).getString(USER_LOCAL_SETTING_KEY, "")
        if (localSetting.isNullOrEmpty())
            return LocaleSetting()
        else {
            return try {
                Gson().fromJson(localSetting, LocaleSetting::class.java)
            } catch (ex: Exception) {
                log.error("Failed to parse the local setting $localSetting ")
                LocaleSetting()
            }
        }
    }

    private fun refreshRequestHeaders(companyCode: String) {
        log.info("Start Refresh Request Headers")
        val deviceName = getDeviceName()
        val timestamp = System.currentTimeMillis().toString()
        val osVersion = Build.VERSION.SDK_INT.toString()

        val applicationContext: EdMentorApp? = EdMentorApp.getInstance()
        val versionName = applicationContext?.getVersionName()
        requestHeaders["client_info"] = "app, mentor_android"
        requestHeaders["ED_OS_PLATFORM"] = "Android"
        requestHeaders["ED_OS_VERSION"] = osVersion
        requestHeaders["ED_DEVICE"] = deviceName
        requestHeaders["ED_APP"] = Constants.getProductName()
        requestHeaders["ED_PRODUCT"] = "com.zenlara.mentor.amazon"
        requestHeaders["ED_APP_VERSION"] = versionName
        // The timestamp is taken once per refresh, so every request sends the same ED_REF_ID until
        // this method runs again.
        requestHeaders["ED_REF_ID"] = timestamp
        requestHeaders["ED_LOCALE"] = Locale.getDefault().toString()
        requestHeaders["ED_COMPANY"] = companyCode

        val factory = GsonConverterFactory.create()
        val logging = HttpLoggingInterceptor()
        logging.level = HttpLoggingInterceptor.Level.BODY
        val builderHttpClientRetrofit = OkHttpClient.Builder()
            .addInterceptor(object : Interceptor {
                @Throws(IOException::class)
                override fun intercept(chain: Interceptor.Chain): okhttp3.Response {
                    val original = chain.request()

                    // Request customization: add request headers
                    val requestBuilder = original.newBuilder()
                    // Headers are read from requestHeaders on every request, so later changes to
                    // the map reach clients that are already built. Null values are skipped
                    // because OkHttp's header() takes only non-null strings, and versionName may
                    // be null.
                    for ((key, value) in requestHeaders) {
                        if (value !=null)
                        requestBuilder.header(key, value)
                    }
                    val request = requestBuilder.build()
                    return chain.proceed(request)
                }
            })
        // OkHttp runs application interceptors in the order they are added, so this interceptor
        // sees the request with the custom headers already set.
        if (EnvironmentManager.isDefender()) {
            builderHttpClientRetrofit.addInterceptor(OpenIdInterceptor())
        }

        builderHttpClientRetrofit.connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .writeTimeout(10, TimeUnit.SECONDS)
        // The logging interceptor is added last, so the logged request includes the headers added
        // by the earlier interceptors.
        if(EnvironmentManager.isDebugOrStagingEnvironment()&&EnvironmentManager.enableNetworkLogs)
        {
            builderHttpClientRetrofit.addInterceptor(logging)
        }
        val httpClientRetrofit = builderHttpClientRetrofit.build()
        // Long Task Retrofit Client
        val longTaskHttpRetrofit = httpClientRetrofit.newBuilder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(45, TimeUnit.SECONDS)
            .writeTimeout(45, TimeUnit.SECONDS).build()

        val fleetApiRetrofitBuilder = Retrofit.Builder()
            .baseUrl(EnvironmentManager.apiUrl)
            .client(httpClientRetrofit)
            .addConverterFactory(factory)
        val fleetApiRetrofit = fleetApiRetrofitBuilder.build()

        //Setup Here map Retrofit
        val hereMapRetrofitBuilder = Retrofit.Builder()
            .baseUrl("https://geocode.search.hereapi.com/v1/")
            .client(httpClientRetrofit)
            .addConverterFactory(factory)
        val hereMapRetrofit = hereMapRetrofitBuilder.build()

        //Setup Here map Retrofit
        val hereMapRestRetrofitBuilder = Retrofit.Builder()
            .baseUrl("https://revgeocode.search.hereapi.com/v1/")
            .client(httpClientRetrofit)
            .addConverterFactory(factory)
        val hereMapRestRetrofit = hereMapRestRetrofitBuilder.build()

        //Setup Telematics Retrofit
        val telematicsApiRetrofit = Retrofit.Builder()
            .baseUrl(EnvironmentManager.apiUrl + "telematics/api/")
            .client(httpClientRetrofit)
            .addConverterFactory(factory).build()
        val mentorChallengesApiRetrofit = Retrofit.Builder()
            .baseUrl(EnvironmentManager.apiUrl + "mentor-playlist2/api/")
            .client(httpClientRetrofit)
            .addConverterFactory(factory).build()

        val mentorRewardsApiRetrofit = Retrofit.Builder()
            .baseUrl(EnvironmentManager.apiUrl + "mentor-features-v2/api/")
            .client(httpClientRetrofit)
            .addConverterFactory(factory).build()
        val mentorLongTaskApiRetrofit = Retrofit.Builder()
            .baseUrl(EnvironmentManager.apiUrl)
            .client(longTaskHttpRetrofit)
            .addConverterFactory(factory).build()
        val circleRetrofit = Retrofit.Builder()
            .baseUrl(EnvironmentManager.apiUrl + "mentor-circle/api/")
            .client(httpClientRetrofit)
            .addConverterFactory(factory).build()

        authGatewayManager = fleetApiRetrofit.create(AuthGatewayManager::class.java)
        // These managers, and coachingAccessManager below, use the 45 s client. The rest use the
        // 10 s client.
        longTaskGatewayAccessManager = mentorLongTaskApiRetrofit.create(GatewayAccessManager::class.java)
        dvcrGatewayAccessManager = mentorLongTaskApiRetrofit.create(GatewayAccessManager::class.java)
        tripUploadGatewayAccessManager = mentorLongTaskApiRetrofit.create(GatewayAccessManager::class.java)
        gatewayAccessManager = fleetApiRetrofit.create(GatewayAccessManager::class.java)
        crashReportGateWay = fleetApiRetrofit.create(GatewayAccessManager::class.java)
        tripTagUpdateAccessManager = fleetApiRetrofit.create(GatewayAccessManager::class.java)
        coachingAccessManager = mentorLongTaskApiRetrofit.create(CoachingGatewayAccessManager::class.java)
        roadContextAccessManager = fleetApiRetrofit.create(HereMapContextAccessManager::class.java)
        hereMapRestAccessManager = hereMapRestRetrofit.create(HereMapContextAccessManager::class.java)
        roadContextAccessManager = hereMapRetrofit.create(HereMapContextAccessManager::class.java)
        telematicsAccessManager = telematicsApiRetrofit.create(GatewayAccessManager::class.java)
        defenderModuleAccessManager = mentorChallengesApiRetrofit.create(GatewayAccessManager::class.java)
        rewardsAccessManager = mentorRewardsApiRetrofit.create(GatewayAccessManager::class.java)
        circleAccessManager = circleRetrofit.create(GatewayAccessManager::class.java)

        mentorTripFilesManager = MentorTripFilesManager()
    }

    fun startDashSchedule() {
        timerForDashboard = Timer()

        // Schedules a one-shot task three hours out: 1000 * 3600 is the Int 3,600,000, and
        // multiplying by 3L gives the Long 10,800,000 ms. Each call creates a new Timer in
        // timerForDashboard.
        timerForDashboard!!.schedule(object : TimerTask() {
            override fun run() {
                // Copies whatever background holds when the task fires, not its value at
                // scheduling time.
                setNeedToLaunchDashboard(background)
            }
        }, 1000 * 3600 * 3.toLong())
    }

    fun stopDashSchedule() {
        timerForDashboard?.cancel()
    }

    fun getCachedTripDetail(tripId: String): Trip? {
        return cacheHelper.getTripDetails(tripId)
    }

    /**
     * Returns the first trip whose id matches, and null when the cached list is null or has no
     * match.
     */
    fun getTripResponseFromList(tripId: String): Trip? {
        val mUserTripList = cacheHelper.mUserTripList
        if (mUserTripList != null)
        for (trip in mUserTripList) {
            if (trip.tripId.equals(tripId))
                return trip
        }
        return null
    }

    fun startDataCollectorService(context: Context) {
        val serviceIntent = Intent(context, DataCollectorService::class.java)
        // From API 26 a background start needs startForegroundService, and the service must then
        // call startForeground promptly or the system stops it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(serviceIntent)
        } else {
            context.startService(serviceIntent)
        }
    }

    /**
     * Uses the shared intent from dataServiceIntent instead of building a new one for each call.
     */
    fun startDataCollectorService() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            EdMentorApp.context!!.startForegroundService(dataServiceIntent)
        } else {
            EdMentorApp.context!!.startService(dataServiceIntent)
        }
    }

    fun startMiridexSdKManualCarMode() {
        try
        {
            if(EntitlementManager.getInstance().isSosEnabled) {

                if(MiridexManager().isMiridexManagerEnabledAndReady== true&&MiridexManager().isStarted==false)
                    MiridexManager().startManualCarMode()
                else
                {
                    log.warn("Miridex is not enabled yet!!")
                }
            }
        }
        catch (ex : Exception)
        {
            log.error("Couldn't start the miridex trip", ex)
        }
    }
    /**
     * Runs only with a non-empty access token and SOS entitlement. Any exception is logged and
     * swallowed. Unlike the overload below, this one also clears the first ERS notification flag.
     */
    fun startMiridexManagerIfNeedIt(context: Context) {
        try {
            if (accessToken.isNotEmpty() && EntitlementManager.getInstance().isSosEnabled) {
                log.info("Start Miridex SDK if it needed!")

                if (shouldStartMiridexSdk()) {
                    MiridexManager().initializeMiridex(context)
                    instance.shouldShowFirstErsNotification = false
                } else
                    log.debug("We didn't start miridex because already init :" + !MiridexManager.isMiridexInitialized() + " , data:"+MiridexStorage().isUserEmergencyInfoExist())
            }
        } catch (e: Exception) {
            log.error("Failed to initialize Miridex!!", e)
        }
    }


    fun startMiridexManagerIfNeedIt() {
        try {
            if (accessToken.isNotEmpty() && EntitlementManager.getInstance().isSosEnabled) {
                if (shouldStartMiridexSdk()) {
                    MiridexManager().initializeMiridex(EdMentorApp.context!!)
                } else
                    log.debug("We didn't start miridex because already init :" + !MiridexManager.isMiridexInitialized() + " , data:"+MiridexStorage().isUserEmergencyInfoExist())
            }
        } catch (e: Exception) {
            log.error("Failed to initialize Miridex!!", e)
        }
    }


    /**
     * All three must hold: not yet initialised, emergency info stored, and every permission
     * granted.
     */
    private fun shouldStartMiridexSdk() = ( !MiridexManager.isMiridexInitialized() && MiridexStorage().isUserEmergencyInfoExist()  && MiridexManager().isMiridexHasAllThePermissions())


    private val dataServiceIntent: Intent
        get() {
            // Built once and reused. addFlags ORs the flag in, so adding it on every access leaves
            // the intent unchanged.
            if (mDataServiceIntent == null) {
                mDataServiceIntent = Intent(EdMentorApp.context, DataCollectorService::class.java)
            }
            mDataServiceIntent!!.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            return mDataServiceIntent!!
        }

    fun cleanupOldTripsInStart() {
        // An empty sessionId is passed on as null.
        if (instance.sessionId.isNotEmpty())
            mentorTripFilesManager!!.cleanupOldTrips(instance.sessionId)
        else
            mentorTripFilesManager!!.cleanupOldTrips(null)
    }
    /**
     * The order matters: the forced-out flag is set before the trip is stopped, and old trips are
     * processed before the session is cleared.
     */
    fun endTripAndLogout() {
        log.info("midnight logout- Start logout")
        instance.midnightForceOut= true
        if (instance.isTracking == true) {
            log.info("midnight logout- Stop last trip")
            instance.stopTrip(DataCollectorDataUtil.EndTrigger.MIDNIGHT_LOGOUT)
        }
        instance.processOldTrips()

        log.info("midnight logout- Stating logout process")
        // If trips are still in progress, clearing waits 10,000 ms. Handler() binds to the calling
        // thread's Looper, so this must be called on a thread that has one.
        if (instance.numberOfTripsInProgress>0) {
            Handler().postDelayed({
                log.info("midnight logout- Stating Cleaning Data with delay")
                instance.clearSession()
            }, 10000)
        }
        else {
            log.info("midnight logout- Stating Cleaning Data")
            instance.clearSession()
        }
    }

    fun isEcolabRedeemSystem(redeem: Redeem?): Boolean {
        if(redeem?.type!=null)
        {
            // Locale.ROOT keeps the upper-casing independent of the device language, so "ecolab"
            // in any letter case matches. A null redeem or type gives false.
            val type : String = redeem.type!!.uppercase(Locale.ROOT)
            if(type == "ECOLAB")
            {
                return true;
            }
        }
        return false
    }

    /**
     * Being logged out, having no network and any non-success HTTP reply all return 401 here. An
     * exception returns -2 with its message. execute() blocks, so this must not run on the main
     * thread.
     */
    fun getUserRewardBalance() : GenericResponse {
        if (shouldLogout() || !isNetworkAvailable())
            return GenericResponse(false, HttpURLConnection.HTTP_UNAUTHORIZED, "", null)
        try {
            val rewardBalanceResponse = if (EnvironmentManager.isDefender()) rewardsAccessManager!!.getUserRewardBalance(accessToken, userId).execute() else gatewayAccessManager!!.getFleetUserRewardBalance(accessToken, userId, ).execute()
            if (rewardBalanceResponse.isSuccessful)
                return  GenericResponse(true, HttpURLConnection.HTTP_OK, "", rewardBalanceResponse.body())
            else {
                log.error("Failed to update Reward Balance!!")
                return  GenericResponse(false, HttpURLConnection.HTTP_UNAUTHORIZED, "", null)
            }
        } catch (ex: Exception) {
            log.error("Failed to update Reward Balance!!, " + ex.localizedMessage)
            return  GenericResponse(false, -2, ex.localizedMessage, null)
        }
    }

    /**
     * Result codes: 401 when logged out, -1 when offline, -2 on an exception, and otherwise the
     * HTTP code with the extracted error message.
     */
    fun redeemRewardPoints(points :Int): GenericResponse {
        if (shouldLogout())
            return GenericResponse(false, HttpURLConnection.HTTP_UNAUTHORIZED, "", null)
        if (!isNetworkAvailable())
            return GenericResponse(false, -1, "", null)
        try {
            // Defender always redeems with "US". Other builds use rewardCountry and fall back to
            // "US" when it is empty.
            val request : Call<*> = if (EnvironmentManager.isDefender()) rewardsAccessManager!!.redeemRewards(accessToken, userId, RedeemRewardsBody(points, "US")) else {
                val countryId = if (rewardCountry.isNotEmpty()) rewardCountry else "US"
                gatewayAccessManager!!.redeemFleetRewards(accessToken, userId, RedeemRewardsBody(points, countryId))
            }
            val response = request.execute()

            if (response.isSuccessful) {
                // Only the non-Defender reply is cast, written to the cache and unwrapped to
                // rewardRedeem. Defender returns the raw body.
                if (!EnvironmentManager.isDefender()) {
                    val redeemResponse = response.body() as RedeemRewardResponse?
                    instance.cacheHelper.setUserRewardBalance(redeemResponse?.rewardBalance)
                    instance.cacheHelper.addRedeemResult(redeemResponse?.rewardRedeem)
                    return GenericResponse(true, HttpURLConnection.HTTP_OK, "", redeemResponse?.rewardRedeem)
                }
                return GenericResponse(true, HttpURLConnection.HTTP_OK, "", response.body())
            } else {
                val errorMessage = NetworkUtil.extractErrorMessage(response.errorBody())
                log.error("failed to get Redeem Reward, response:" + response.code() + " , message:" + errorMessage)
                return GenericResponse(false, response.code(), errorMessage, null)
            }
        } catch (ex: Exception) {
            log.error("failed to get Redeem Reward from sever: " + ex.localizedMessage)
            return  GenericResponse(false, -2, ex.localizedMessage, null)
        }
    }

    /**
     * Result codes shared by these fetchers: -1 means the call was skipped because the session
     * must log out or there is no network, -2 means the request threw, and any other code is the
     * HTTP status. Callers can tell the three cases apart by code alone.
     */
    fun getUserEcoProfile() : GenericResponse {
        if (shouldLogout() || !isNetworkAvailable()) {
            return GenericResponse(false, -1, "", null)
        }

        try{
            val responseEcoProfile: Response<EcoScoreSummary> =
                gatewayAccessManager!!.getUserEcoSummary(accessToken, userId).execute()
            return if (responseEcoProfile.isSuccessful) {
                val body = responseEcoProfile.body()
                GenericResponse(true, HttpURLConnection.HTTP_OK, "Successful", body)
            } else {
                log.error("Failed to update User Eco Score Profile!!")
                GenericResponse(false, responseEcoProfile.code(), "Failed", null)
            }
        } catch (e: Exception){
            log.error("Failed to update User Eco Score Profile!!")
            return GenericResponse(false, -2, e.localizedMessage, null)
        }
    }

    fun getUserRewards() : GenericResponse {
        if (shouldLogout() || !isNetworkAvailable()) {
            return GenericResponse(false, -1, "", null)
        }

        return try{
            // Defender builds read rewards from the rewards gateway, and all other builds use the
            // fleet endpoint on the main gateway.
            val responseRewards: Response<List<UserRewardItem>> = if(EnvironmentManager.isDefender())
                rewardsAccessManager!!.getUserRewards(accessToken, userId).execute()
            else gatewayAccessManager!!.getFleetUserRewards(
                accessToken, userId).execute()

            if (responseRewards.isSuccessful) {
                val body = responseRewards.body()
                GenericResponse(true, HttpURLConnection.HTTP_OK, "Successful", body)
            } else {
                log.error("Failed to update User Reward!!")
                GenericResponse(false, responseRewards.code(), "Failed", null)
            }
        } catch (e: Exception){
            log.error("Failed to update User Reward!!")
            GenericResponse(false, -2, e.localizedMessage, null)
        }
    }

    fun getRewardsRules() : GenericResponse {
        if (shouldLogout() || !isNetworkAvailable()) {
            return GenericResponse(false, -1, "", null)
        }

        return try{
            val response: Response<RewardRuleResponse> = if (EnvironmentManager.isDefender()){
                val locale = Locale.getDefault().toString()
                // The Defender build always sends "US" as the country. Only the fleet branch reads
                // the stored reward country.
                rewardsAccessManager!!.getRewardRules(accessToken, locale, "US").execute()
            } else {
                val locale = Locale.getDefault().toString()
                // An empty stored reward country falls back to "US".
                val country = if(rewardCountry.isEmpty()) "US" else rewardCountry
                gatewayAccessManager!!.getFleetRewardRules(accessToken, locale, companyDistributor,
                    companyId, country).execute()
            }
            if (response.isSuccessful) {
                GenericResponse(true, HttpURLConnection.HTTP_OK, "Successful", response.body())
            } else {
                log.error("Failed to update Reward Rules!!")
                GenericResponse(false, response.code(), "Failed", null)
            }
        } catch (e: Exception){
            log.error("Failed to update Reward Rules!!, ${e.localizedMessage}")
            GenericResponse(false, -2, e.localizedMessage, null)
        }
    }

    fun getRedeemCountriesList() : GenericResponse {
        if (shouldLogout() || !isNetworkAvailable()) {
            return GenericResponse(false, -1, "", null)
        }

        return try{
            val locale = Locale.getDefault().toString()
            val response: Response<List<Redeem>> = gatewayAccessManager!!
                .getFleetCountriesRedeemList(accessToken, locale, companyDistributor, companyId)
                .execute()
            if (response.isSuccessful) {
                GenericResponse(true, HttpURLConnection.HTTP_OK, "Successful", response.body())
            } else {
                log.error("Failed to Redeem Countries List!!")
                GenericResponse(false, response.code(), "Failed", null)
            }
        } catch (e: Exception){
            log.error("Failed to Redeem Countries List!!, ${e.localizedMessage}")
            GenericResponse(false, -2, e.localizedMessage, null)
        }
    }

    fun getUserBadges() : GenericResponse {
        if (shouldLogout() || !isNetworkAvailable()) {
            return GenericResponse(false, -1, "", null)
        }

        return try {
            val responseRewards: Response<List<UserBadge>> = if(EnvironmentManager.isDefender())
                rewardsAccessManager!!.getUserBadges(accessToken, userId).execute()
            else
                gatewayAccessManager!!.getFleetUserBadges(accessToken, userId).execute()
            if (responseRewards.isSuccessful) {
                val body = responseRewards.body()
                GenericResponse(true, HttpURLConnection.HTTP_OK, "Successful", body)
            } else {
                log.error("Failed to update User Badges!!")
                GenericResponse(false, responseRewards.code(), "Failed", null)
            }
        } catch (e: Exception){
            log.error("Failed to update User Badges!!")
            GenericResponse(false, -2, e.localizedMessage, null)
        }
    }

    fun getRedeemDetail(redeemId: Int) : GenericResponse {
        if (shouldLogout() || !isNetworkAvailable()) {
            return GenericResponse(false, -1, "", null)
        }

        return try{

            val response: Response<UserRewardItem> = gatewayAccessManager!!
                .getFleetRedeemDetail(accessToken, userId, redeemId)
                .execute()
            if (response.isSuccessful) {
                val result = response.body()
                // The result is cached before it is returned, so the cache holds the latest detail
                // fetched.
                getInstance().cacheHelper.addRedeemResult(result)
                GenericResponse(true, HttpURLConnection.HTTP_OK, "Successful", result)
            } else {
                log.error("Failed to Redeem Detail!!")
                GenericResponse(false, response.code(), "Failed", null)
            }
        } catch (e: Exception){
            log.error("Failed Redeem Detail!!, ${e.localizedMessage}")
            GenericResponse(false, -2, e.localizedMessage, null)
        }
    }

    @Throws(GPSListener.NoGPSDeviceException::class)
    fun startDataCollector(userId: String) {
        // Returning early keeps a running trip from being set up a second time with a new config.
        if (isTracking) {
            log.info("DataCollector - Trip already in progress. startDataCollector exits")
            return
        }
        // Leftover trip files are cleaned up before the new setup, so they are not mixed with the
        // trip about to start.
        cleanupOldTripsInStart()

        log.info("DataCollector - Starting Data Collector!!!")
        // Missing permissions are only logged and do not stop the start.
        if (EdMentorApp.listOfMissingPermissionForDataCollector().isNotEmpty()) {
            // This are the list of Permission which are missing from data collector
            for (perm in EdMentorApp.listOfMissingPermissionForDataCollector()) {
                log.error("DataCollector - StartDataCollector this permission:$perm is missing")
            }
        }

        // Initialize the config before starting Data Collector
        val config = if (EnvironmentManager.isAmazon()) {
            // For Amazon, pair type "PHONE" selects the no-Geotab config, and every other pair
            // type selects the Geotab config.
            if (pairType == "PHONE") {
                log.info("DataCollector - loading DataCollector configuration for Amazon non-Geotab vehicle")
                MentorDataCollectorHelper
                    .loadConfigFromFile("data_collector_config/amazon_no_geotab.config")
            } else {
                log.info("DataCollector - loading DataCollector configuration for Amazon Geotab vehicle")
                MentorDataCollectorHelper
                    .loadConfigFromFile("data_collector_config/amazon_geotab.config")
            }

        } else {
            // The Geotab entitlement or the DDP app selects the TSP configs. Otherwise the fleet
            // configs are used, and in both cases the shift-based entitlement picks shift or trip.
            if (EntitlementManager.getInstance().isGeotabEnabled() || EnvironmentManager.isDdpApp()){
                if (EntitlementManager.getInstance().isShiftBase()) {
                    log.info("DataCollector - loading DataCollector configuration for Geotab Enabled or DDP Shift base vehicle")
                    MentorDataCollectorHelper
                        .loadConfigFromFile("data_collector_config/tsp_shift.config")
                } else {
                    log.info("DataCollector - loading DataCollector configuration for TSP Trip base")
                    MentorDataCollectorHelper
                        .loadConfigFromFile("data_collector_config/tsp_trip.config")
                }
            } else if (EntitlementManager.getInstance().isShiftBase()) {
                log.info("DataCollector - loading DataCollector configuration for Fleet Shift Base")
                MentorDataCollectorHelper
                    .loadConfigFromFile("data_collector_config/fleet_shift.config")
            } else {
                log.info("DataCollector - loading DataCollector configuration for Fleet Trip Base")
                MentorDataCollectorHelper
                    .loadConfigFromFile("data_collector_config/fleet_trip.config")
            }
        }

        MentorDataCollectorHelper.setup(applicationContext, userId, config)
        // Only shift-based users start collecting here, using the session id as the pair id.
        // Trip-based users get only the setup above and no trip is started in this method.
        if (EntitlementManager.getInstance().isShiftBase()) {
            if (sessionId.isNotEmpty()) {
                log.info("DataCollector - starting DataCollector for Trip Session id:" + sessionId)
                MentorDataCollectorHelper.startWithPairId(sessionId)
                isManualTripInProgress = true
                LocalBroadcastManager.getInstance(applicationContext)
                    .sendBroadcast(Intent("DATA_COLLECTOR_STARTED"))
            } else {
                // With an empty session id the collector stays set up but idle, no
                // DATA_COLLECTOR_STARTED broadcast is sent, and the manual-trip flag is left
                // unchanged.
                log.error("DataCollector - initialized but no trip started. Reason: SessionId")
            }
        }
    }

    fun shouldShowEndTripAlert(): Boolean {
        return getInstance().isTracking
                && EntitlementManager.getInstance().shouldRemindEndTripBeforeMidnight()
                && hasPassedTimeForShowingEndRouteNotification()
    }

    // Each click on the end route notification moves the reminder one hour further before midnight
    private fun hasPassedTimeForShowingEndRouteNotification(): Boolean {
        // Worked example: with 2 clicks, 2 × 3,600,000 ms = 7,200,000 ms is subtracted, so this
        // turns true from two hours before the coming midnight. The L suffix keeps the
        // multiplication in Long.
        return DateUtil.getComingMidnight() -
                getInstance().numberOfClicksOnEndRouteNotification * 3600000L < System.currentTimeMillis()
    }

    fun getRandomSessionId(): String {
        // A UUID string is 36 characters with 4 hyphens, so stripping whitespace, hyphens and
        // parentheses leaves 32 lowercase hex characters.
        val sessionId = Regex("[\\s\\-()]").replace(UUID.randomUUID().toString(), "").lowercase()
        if (EntitlementManager.getInstance().isShiftBase()) {
            log.warn("A random Trip Session Id is generated: [$sessionId]")
        }
        return sessionId
    }

    fun stopTrip(endTrigger: DataCollectorDataUtil.EndTrigger) {
        log.info("Stop trip: $endTrigger")
        MentorDataCollectorHelper.manualStop(endTrigger)
        // Only these three triggers clear the manual-trip flag. Any other end trigger stops the
        // trip but leaves the flag as it was.
        if (endTrigger === DataCollectorDataUtil.EndTrigger.MANUAL_END
            || endTrigger === DataCollectorDataUtil.EndTrigger.LOG_OUT
            || endTrigger === DataCollectorDataUtil.EndTrigger.MIDNIGHT_LOGOUT) {
            isManualTripInProgress = false
        }
    }

    fun manualEndShiftBaseTripOnMidnightForUserWithNoMidnightLogout(){
        // Order matters here. The login timestamp is reset and the trip is stopped before the
        // service is stopped and old trips are cleaned up, and the ids are cleared only after
        // that.
        getInstance().lastLoginTimeStampValue = System.currentTimeMillis()
        log.info("Shutting down data collector for TSP users!")
        getInstance().stopTrip(DataCollectorDataUtil.EndTrigger.MANUAL_END)
        isManualTripInProgress = false
        stopDataCollectorService()
        cleanupOldTripsInStart()
        getInstance().dvirPreId = ""
        getInstance().sessionId = ""
        MentorNotification.hidePowerDisableNotification()
        MentorNotification.hideGpsDisableNotification()
        MentorNotification.hideAudioCueNotificationForCurrentTrip()
        MentorNotification.hideMessageNotification()
        MentorNotification.clearAllNotification()
        log.info("Shutting down data collector for TSP done, PreId:$mDvirPreId, and Manual Trip:$isManualTripInProg")
    }

    fun shutDownDataCollector() {
        log.info("Shutting down data collector!")
        // The manual-trip flag is cleared before shutdown. The trip files are deleted only after
        // the collector has been shut down with LOG_OUT.
        isManualTripInProgress = false
        MentorDataCollectorHelper.shutDown(DataCollectorDataUtil.EndTrigger.LOG_OUT)
        MentorDataCollectorHelper.deleteTripsFiles()
        stopDataCollectorService()
        MentorNotification.hidePowerDisableNotification()
        MentorNotification.hideGpsDisableNotification()
        MentorNotification.hideAudioCueNotificationForCurrentTrip()
    }

    fun stopDataCollectorService() {
        log.info("Stopping DataCollectorService")
        applicationContext.stopService(dataServiceIntent)
    }

    fun processOldTrips() {
        log.info("process Old Trips")
        mentorTripFilesManager!!.processOldTrips()
    }

    @Throws(IOException::class)
    fun sendCrashReportBody(report: IncidentReportModel): NetworkResponseStatus {
        // Unlike the fetchers, there is no network check here. An IOException from execute()
        // propagates to the caller, and only runtime and incident-report exceptions become a
        // failed status.
        if (shouldLogout()) {
            return NetworkResponseStatus(false, "Login Error")
        }

        return try {
            val response: Response<IncidentReportModel> =
                crashReportGateWay!!
                    .uploadCrashReport(accessToken, userId, report.body)
                    .execute()

            if (response.isSuccessful) {
                val finalReport = response.body()
                // A successful response with no body is reported as a failure with the message
                // "Null".
                finalReport?.let {
                    NetworkResponseStatus(true, it.uniqueId)
                } ?: NetworkResponseStatus(false,"Null")
            } else {
                val errMsg = NetworkUtil.extractErrorMessage(response.errorBody())
                NetworkResponseStatus(false,errMsg)
            }
        } catch (e: IncidentReportException) {
            NetworkResponseStatus(false, e.localizedMessage.orEmpty())
        } catch (e: RuntimeException) {
            NetworkResponseStatus(false, e.localizedMessage.orEmpty())
        }

    }

    /**
     * The Call is returned without being executed, so the caller runs it. The result is null when
     * the session must log out.
     */
    fun sendCrashReportPhoto( uniqueId: String, body: RequestBody): Call<ResponseBody>? {
        return if (shouldLogout()) {
            null
        } else crashReportGateWay!!
            .uploadCrashReportPhoto(accessToken, userId, uniqueId, body)
    }

    @Throws(IOException::class)
    fun sendEventFeedback(body: DisputeFeedbackBody): Boolean {
        if (shouldLogout()) {
            return false
        }

        var isSuccess = false

        try {
            // When the logs compress, the zip is attached as the "logfile" part. Otherwise the
            // feedback is sent without a file and carries a note instead.
            if (compressLogs()) {
                val reqFile = RequestBody.create(
                    "multipart/form-data".toMediaTypeOrNull(),
                    File(DataCollectorLogger.getLoggerZipFileName())
                )

                val part = MultipartBody.Part.createFormData("logfile", "mentor-log.zip", reqFile)

                val response = if (EnvironmentManager.isDefender()) {
                    gatewayAccessManager!!.updateDisputeFeedbackWithFile(accessToken, part, body)
                        .execute()
                } else {
                    gatewayAccessManager!!.updateDisputeFeedbackWithFile(accessToken, part, body)
                        .execute()
                }
                isSuccess = response.isSuccessful
            } else {
                // The note is appended to the caller's body object in place. A body with no data
                // is sent without the note.
                body.data?.let { data -> data.comment += "\n${NO_LOGS_MSG}" }
                isSuccess = gatewayAccessManager!!.updateFeedback(accessToken, body)
                    .execute().isSuccessful
            }
        } catch (e: RuntimeException) {
            log.error("sendDisputeFeedback Failed", e)
            return false
        } finally {
            // This runs on success, on failure and on thrown exceptions, so the zip is deleted
            // even when an IOException propagates.
            val logsFrom1HourAgo = File(DataCollectorLogger.getLoggerZipFileName())
            if (logsFrom1HourAgo.exists()) {
                logsFrom1HourAgo.delete()
            }
        }

        return isSuccess
    }

    /**
     * Class to manage the connections and the api calls related to system and user profile
     */

  @Throws(IOException::class)
  public fun sendFeedback(body: FeedbackBody): Boolean {
    var result = true
    if (shouldLogout()) {
      return false
    }

    try {
      var isLogAvailable = false
      //read the logs if available
      isLogAvailable = compressLogs()
      val response: Response<ResponseBody>
      if (isLogAvailable) {
        val requestFile =
          RequestBody.create("multipart/form-data".toMediaTypeOrNull(), File(DataCollectorLogger.getLoggerZipFileName()))
        val logFilePart = MultipartBody.Part.createFormData("logfile", "mentor-log.zip", requestFile)
        //send the feedback with the logs
        response = longTaskGatewayAccessManager!!.updateFeedbackWithFile(accessToken, logFilePart, body).execute()
        result = response.isSuccessful
      } else {
        //send the feedback without logs if the path is not found
        //and note in the comment that no logs were sent
        if (body.data != null) {
          // If the comment is null, string concatenation yields "null" followed by the note.
          body.data!!
            .setComment(body.data!!.getComment() + "\n" + NO_LOGS_MSG)
        }

        response = gatewayAccessManager!!.updateFeedback(accessToken, body).execute()
        if (response.isSuccessful) {
          result = true
        } else {
          result = false
          log.error("sendFeedback Failed ${NetworkUtil.extractErrorMessage(response.errorBody())}")
        }
      }
    } catch (e: RuntimeException) {
      result = false
      log.error("sendFeedback Failed", e)
    } finally {
      log.info("sendFeedback, cleaning up the zip files")
      val toSend = File(DataCollectorLogger.getLoggerZipFileName())
      if (toSend.exists()) {
        toSend.delete()
      }
    }
    return result
  }

  private fun compressLogs(): Boolean {
    var isAvailable = false
    // listFiles returns null when the log directory is missing or not a directory. In that case
    // nothing is copied and false is returned.
    val listOfAllFiles = File(DataCollectorLogger.getPathName()).listFiles()
    if (!(listOfAllFiles.isNullOrEmpty())) {
      try {
        //copy the log folder to the feedback directory and zip it from there
        FileUtils.copyFolder(
          DataCollectorLogger.getPathName(),
          DataCollectorLogger.getFeedBackDirectory()
        )
        Compress().zipAll(DataCollectorLogger.getUserFeedbackLogsDirectory(), DataCollectorLogger.getLoggerZipFileName())
        isAvailable = true
      } catch (e: java.lang.RuntimeException) {
        isAvailable = false
      } finally {
        //ensure deleting the log folder no matter what exception will happen
        FileUtils.deleteDirectoryAndFileRecursively(File(DataCollectorLogger.getUserFeedbackLogsDirectory()))
      }
    }
    return isAvailable
  }

  public fun createFeedBackBody(
    comments: String?,
    tripSessionId: String?
  ): FeedbackBody {
    val feedbackData = FeedbackData()
    feedbackData.setComment(comments)

    val body = FeedbackBody()
    body.version = EdMentorApp.getInstance()!!.getVersionName()
    body.os = Constants.getOS()
    body.os_version = Build.VERSION.RELEASE
    body.type = Constants.FeedbackType.TRIP_DEBUG.toString()
    body.data = feedbackData
    body.trip_id = tripSessionId

    try {
      body.gps_enabled = SystemUtil.isGpsOn()
      body.gps_allowed = EdMentorApp.hasLocationPermissions()
      body.battery_optimization = (SystemUtil.isBatteryOptimized(EdMentorApp.getContext()))
      body.network_time = (SystemUtil.isAutoTimeSet(EdMentorApp.getContext()))
      body.deviceBrand = Util.getDeviceBrand()
      body.deviceSoftwareInfo = Util.getDeviceSoftwareInfo()
      body.permissionState = Util.getPermissionStatus()
      body.notificationPermission = (MentorNotification.getMissingForegroundServiceNotificationPermission())
    } catch (ex: java.lang.Exception) {
    }
    try {
      body.user_id = (SessionManager.getInstance().userId ?: "")
    } catch (e: Exception) {
      log.error("Failed to parse the user id", e)
      // "N/A" is sent when the instance or user id lookup throws.
      body.user_id = "N/A"
    }
    return body
  }

  public fun sendFailTripFeedback(
    body: FeedbackBody,
    failedTripZipFile: String
  ) {
    if (shouldLogout()) {
      log.error("User already logged out")
      return
    }
    try {
      var requestFile: RequestBody
      val toSend = File(failedTripZipFile)
      // A missing zip file means nothing is sent and nothing is logged. The upload result is only
      // logged, never returned.
      if (toSend.exists()) {
        log.error("Failed trips feedback: uploading file:" + toSend.name)
        requestFile = RequestBody.create(
          "multipart/form-data".toMediaTypeOrNull(), toSend
        )
        val logFilePart = MultipartBody.Part.createFormData("logfile", toSend.name, requestFile)
        val response = longTaskGatewayAccessManager!!.updateFeedbackWithFileToDev(accessToken, logFilePart, body).execute()
        log.info("Failed trips feedback: result:" + response.isSuccessful + " uploaded for " + failedTripZipFile)
      }
    } catch (e: RuntimeException) {
      log.error("Failed trips feedback: upload failed", e)
    } catch (e: Exception) {
      log.error("Failed trips feedback: upload failed General exception", e)
    }
  }

  /**
   * uploadTripFile and endTrip synchronize on the same instance, so an upload and an end-trip call
   * never run at the same time.
   */
  @Synchronized
  public fun uploadTripFile(tripFile: File, tripSessionId: String): CallResponse {
    if (shouldLogout()) {
      log.error("User already logged out")
      return CallResponse(false, HttpURLConnection.HTTP_UNAUTHORIZED, "Logout")
    }
    log.info("Uploading File: " + tripFile.name)
    val requestFile = RequestBody.create("multipart/form-data".toMediaTypeOrNull(), tripFile)
    val body = MultipartBody.Part.createFormData("uploadedfile", tripFile.name, requestFile)
    var response: Response<ResponseBody>
    try {
      // Defender environments send to the telematics gateway. All others use the trip upload
      // gateway.
      if (EnvironmentManager.isDefender()) {
        response = telematicsAccessManager!!.uploadTripSegmentData(accessToken, body, userId, tripSessionId)
          .execute()
      } else {
        response = tripUploadGatewayAccessManager!!.uploadTripSegmentData(
          accessToken, body, userId,
          tripSessionId
        ).execute()
      }
      if (response.isSuccessful) {
        log.info("uploading the trip segment: " + tripSessionId)
        return CallResponse(true, response.code(), response.message())
      } else {
        // A 401 marks the token expired, which makes the next login compare old and new user ids.
        if (response.code() == 401) {
          SessionManager.getInstance().isAccessTokenExpired = true
        }
        return CallResponse(false, response.code(), response.message())
      }
    } catch (e: java.lang.Exception) {
      log.error("Failed to upload the trip files", e)
      // Every exception is reported as 408 with its message, so callers cannot tell a real timeout
      // from other failures.
      return CallResponse(false, HttpURLConnection.HTTP_CLIENT_TIMEOUT, e.localizedMessage)
    }
  }

  @Synchronized
  public fun endTrip(tripSessionId: String): CallResponse {
    if (shouldLogout()) {
      log.info("accessToken is null. Can't send end trip: " + tripSessionId)
      return CallResponse(false, HttpURLConnection.HTTP_UNAUTHORIZED, "Logout")
    }
    try {
      var response: Response<ResponseBody>
      if (EnvironmentManager.isDefender()) {
        response = telematicsAccessManager!!.endTrip(
          accessToken, userId, tripSessionId,
          TimeBody(System.currentTimeMillis())
        ).execute()
      } else {
        response = tripUploadGatewayAccessManager!!.endTrip(
          accessToken, userId, tripSessionId,
          TimeBody(System.currentTimeMillis())
        ).execute()
      }
      if (response.isSuccessful) {
        log.info("Trip end successful for " + tripSessionId)
        // The badge count is increased only after a successful end-trip response.
        SessionManager.getInstance()!!.tripBadgeCount = SessionManager.getInstance()!!.tripBadgeCount + 1
        log.info("Number of Uploading trip end file is: " + SessionManager.getInstance()!!.tripBadgeCount)

        EventTracker.trackFirebaseEvent("End_Trip_Success")

        if (SessionManager.getInstance()!!.isMidnightForceOut) {
          EventTracker.trackFirebaseEvent("Forced_End_Trip_Success")
        }
        //when the trip ends, refresh the trip related cache
        CachePolicyManager.getInstance().refreshTripRelatedCache(false)

        // This runs on success, on an error response and on an exception alike.
        handleTokenExpiryNotificationInAppRestart()
        if (EntitlementManager.getInstance().isWorkHoursEnabled()) {
          //once the trip end is uploaded, register the midnight schedule update
          SessionManager.getInstance()!!.registerMidnightScheduleUpdate()
        }
        return CallResponse(true, response.code(), response.message())
      } else {
        if (SessionManager.getInstance()!!.isMidnightForceOut) {
          EventTracker.trackFirebaseEvent("Forced_End_Trip_Fail")
        }
        SessionManager.getInstance()!!.handleRetrofitErrors(
          response.raw(),
          response.code()
        )

        handleTokenExpiryNotificationInAppRestart()
        return CallResponse(false, response.code(), response.message())
      }
    } catch (e: java.lang.Exception) {
      log.error("Failed to upload the end trip file", e)
      handleTokenExpiryNotificationInAppRestart()
      return CallResponse(false, HttpURLConnection.HTTP_CLIENT_TIMEOUT, e.localizedMessage)
    }
  }


  /************************** Login Services start here ******************************************/
  /**
   * Function to call the api to do authentication with email or phone number
   */

  @Throws(java.lang.Exception::class)
  public fun authorizeWithEmailOrPhone(
    emailOrPhone: String,
    password: String, isEmail: Boolean
  ): Call<AuthResponse> {
    // Each login attempt clears any pending logout state.
    startingLogout = false
    // The first matching environment check wins, so order matters if more than one is true.
    // "Mentor_Business" is the fallback.
    val brand = if (EnvironmentManager.isChinaApp())
      "Mentor_China"
    else if (EnvironmentManager.isTsp()) {
      "Mentor_TSP"
    } else if (EnvironmentManager.isAmazon()) {
      "Mentor_AMZL"
    } else if (EnvironmentManager.isMunich()) {
      "Mentor_MunichRE"
    } else if (EnvironmentManager.isConsumer()) {
      "Mentor_Consumer"
    } else if (EnvironmentManager.isDdpApp()) {
      "Mentor_DDP"
    } else {
      "Mentor_Business"
    }

    //keep the value of the previous user Id for comparison
    if (!accessToken!!.isEmpty()) {
      // The previous user id is captured before the new login replaces the token.
      // handleSuccessfulLoginAndCheckForPreviousTokenExpire compares it with the new user id.
      // accessToken must be non-null here, or "!!" throws.
      oldUserId = getUserIdFromJson()
    }

    val response = if (isEmail) {
      authGatewayManager!!.authorizeEmail(EmailLoginRequest(emailOrPhone, password, brand))
    } else {
      // PhoneLoginBody takes the password first and the phone second, the reverse of
      // EmailLoginRequest.
      authGatewayManager!!.authorizePhone(PhoneLoginBody(password, emailOrPhone, brand))
    }
    return response
  }


  /**
   * Setting the access code
   */
  public fun setAccessToken(authResponse: AuthResponse?) {
    var accessToken: String = authResponse?.getToken() ?: ""
    // The stored token always carries the "Bearer " prefix, even when the response has no token,
    // so SessionManager.accessToken is then "Bearer " and not empty. Emptiness checks on it
    // elsewhere will not detect a missing token.
    SessionManager.accessToken = "Bearer $accessToken"

    // Expiry is judged from the raw token without the prefix, so an absent token marks the session
    // expired.
    SessionManager.getInstance().isAccessTokenExpired = accessToken.isEmpty()
    SessionManager.getInstance().midnightForceOut = false
    //parse the user id from the new token
    setUserIdFromToken()
  }

  /**
   * Setting the access code ForKeyCloak
   */
  public fun setAccessTokenForKeyCloak(response: TokenResponse) {
    val accessToken = response.accessToken ?: ""
    SessionManager.accessToken = "Bearer $accessToken"
    // The KeyCloak token is persisted immediately. setAccessToken does not persist.
    saveToken(applicationContext, SessionManager.accessToken)

    SessionManager.getInstance().isAccessTokenExpired = accessToken.isEmpty()
    SessionManager.getInstance().midnightForceOut = false
    // An empty refresh token is stored when the response has none.
    SessionManager.getInstance().setKeyCloakRefreshToken(response.refreshToken ?: "")
    //parse the user id from the new token
    setUserIdFromToken()
  }

  /**
   * This method resets the oAuth access token and user id
   * to default values
   */
  public fun resetAccessToken() {
    // The token is reset to "" without the prefix, so isEmpty checks are true after a reset,
    // unlike after setAccessToken with an empty token.
    SessionManager.accessToken = ""
    SessionManager.getInstance().userId = ""
    SessionManager.getInstance().companyCode = ""
  }

  @Throws(java.lang.Exception::class)
  /**
   * This method will be used to handle the successful logging
   * 1- check if the consumer enable the sos or not, if not -> return success. else if enabled
   * 2- check the consumer consent again
   * 3- check the consumer ers profile consent
   * 4- fetch the ers profile
   */
  public fun handlingSuccessfulLogging(): Boolean {
    // When privacy consent checking or SOS is enabled, a non-empty token requires the user
    // information call to succeed before login completes.
    if ((EnvironmentManager.shouldCheckForUserPrivacyConsent || EntitlementManager.getInstance().isSosEnabled())
      && !accessToken!!.isEmpty() && !SessionManager.getInstance().getUserInformation().isSuccessful()
    ) {
      return false
    }

    // getPrivacyConsent returns true when the check is disabled and false if reading it throws.
    if (EnvironmentManager.shouldCheckForUserPrivacyConsent && !getPrivacyConsent()) {
      return false
    }

    // Token saving and the user comparison come first. The ERS profile fetch comes last, and its
    // failures are swallowed, so they never change the true result.
    SessionManager.getInstance().handleSuccessfulLoginAndCheckForPreviousTokenExpire()
    SessionManager.getInstance().lastLoginTimeStampValue = System.currentTimeMillis()
    SessionManager.getInstance().isFirstTimeLogging = true
    getErsProfile()
    return true
  }

  /*
  * This method will be used to remove the logging reminder and cancel the alarm of the logging reminder
  * */
  public fun removeLoggingReminder() {
    // The reminder notification and alarm are touched only when login reminders are enabled.
    if (EntitlementManager.getInstance().shouldRemindLogin()) {
      MentorNotification.hideLoggingNotification()
      SessionManager.getInstance().cancelLoggingReminderAlarm()
    } else {
      log.info(
        "removeLoggingReminder is no need to remove anything: " + EntitlementManager.getInstance().shouldRemindLogin()
      )
    }
  }

  private fun getPrivacyConsent(): Boolean {
    var result = true
    try {
      if (EnvironmentManager.shouldCheckForUserPrivacyConsent) {
        result = SessionManager.getInstance().getUserPrivacyConsentStatus().isSuccessful()
      }
    } catch (e: java.lang.Exception) {
      NetworkTask.log.error("Failed to read the user consent for SOS")
      result = false
    }
    return result
  }

  private fun getErsProfile() {
    try {
      if (EntitlementManager.getInstance().isSosEnabled() && !accessToken!!.isEmpty()) {
        SessionManager.getInstance().getUserErsConsentStatus()
        if (SessionManager.getInstance().userGaveConsentForSos) {
          SessionManager.getInstance().getUserErsProfile()
        }
      }
    } catch (e: java.lang.Exception) {
      NetworkTask.log.error("Failed to read the user consent for SOS")
    }
  }


  @Throws(java.lang.Exception::class)
  public fun handleSuccessfulLoginAndCheckForPreviousTokenExpire() {
    log.info("Start checking that it the previous token was expired")
    // Email and phone logins persist the token here, with its "Bearer " prefix. The KeyCloak path
    // saves it already in setAccessTokenForKeyCloak.
    saveToken(applicationContext, SessionManager.accessToken)
    SessionManager.getInstance().midnightForceOut = false
    userId = getUserIdFromJson()
    if (SessionManager.getInstance().isAccessTokenExpired) {
      // This comparison only runs when the token had expired. For the same user, queued trips
      // resume. For a different user, all stored trip data is deleted, so the previous user's
      // trips are never uploaded with the new user's token.
      if (oldUserId == userId) {
        log.info("Token was expired and the same user logged in")
        SessionManager.getInstance().isAccessTokenExpired = false
        mentorTripFilesManager?.startProcessingTheQueue()
        cleanupOldTripsInStart()
      } else {
        log.info("Token was expired and a new user logged in")
        SessionManager.getInstance().isAccessTokenExpired = false
        mentorTripFilesManager?.deleteAllTripsData()
      }
    } else {
      log.info("The previous token wasn't expired")
    }
  }

  /**
   * The Call is returned unexecuted. The result is null if building it throws, for example when
   * the gateway manager is null.
   */
  public fun resetPassword(email: String): Call<ResponseBody>? {
    try {
      return authGatewayManager!!.resetPassword(PasswordResetBody(email))
    } catch (e: Exception) {
      log.error("Error ", e)
      return null
    }
  }

  /**
   * Same contract as resetPassword: an unexecuted Call, or null on an exception.
   */
  fun setupUserEmailPinAccount(userEmailPinAccountSetupBody: EmailPinAccountSetupBody): Call<EmailPinAccountSetupResponse>? {
    try {
      return authGatewayManager!!.setupUserEmailAccount(userEmailPinAccountSetupBody)
    } catch (e: Exception) {
      log.error("Failed to setup user email and pin", e)
      return null
    }
  }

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
                                "1" -> this.circleMessageEnabled = it.optin
                                else -> this.tripMessageEnabled = it.optin
                            }
                        }
                    }
                    false -> {}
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
        isAccessTokenExpired = false
        currentInstance = null
        log.info("Done logging out")
    }

    private fun cleanCacheAndSharedPreferenceInLogout() {
        log.info("Start cleaning cache ...")
        // remove offline cache
        deleteOfflineCache()
        CachePolicyManager.getInstance().clearCache()

        // Read before the wipe below, because clear() would otherwise lose it.
        val quickTourIndex = this.quickTourIndex
        // clean shared preference
        PreferenceManager.getDefaultSharedPreferences(applicationContext).edit().clear().commit()
        UserProfileManager.getInstance().clear()

        // write exempt data into shared preference again
        with(PreferenceManager.getDefaultSharedPreferences(applicationContext).edit()) {
            putBoolean(DEV_SHAREDPREFERENCE_KEY, mIsDev)
            putBoolean(KM_SHAREDPREFERENCE_KEY, mIsKm)
            putString(LAST_APP_VERSION, lastVersion)
            putInt(QUICK_TOUR_INDEX_DURING_LAUNCH, quickTourIndex)
            putBoolean(AUDIOCUE_FLAG_SHAREDPREFERENCE_KEY, isAudioCuesFlag)
            // The what's-new version is always reset to this fixed value, not to a stored one.
            putString(WHAT_NEW_VERSION, "2.16")
            putBoolean("med_night_force_logout_name", isMidnightForceOut)
            putBoolean("should_show_disclouser_dialog", shouldShowDisclosureDialogFlag)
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
                        list.add(element)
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
            if(response != null && response.scores != null) {
                for (score in response.scores!!) {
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
        return cacheHelper.getUserProfiles().orEmpty()
    }

    fun isCircleUserImageExpired(userId: String): Boolean {
       return cacheHelper.isCircleUserImageExpired(userId)
    }

    fun getCacheImage(userId: String): Bitmap? {
        return cacheHelper.getCacheImage(userId)
    }

    fun getTwelveMonthFicoScore(userId : String): List<CoachingSessionFicoScoreHistoryModel> {
        return cacheHelper.getTwelveMonthFicoScoreList(userId).orEmpty()
    }

    fun getTwelveMonthDriverIndexScore(eid : String): List<CoachingSessionDriverIndexModel> {
        return cacheHelper.getTwelveMonthDriverIndexScoreList(eid).orEmpty()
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
        return cacheHelper.getCircleActivities(circleId, userId).orEmpty()
    }

    // read cached group messages of a circle
    fun getGroupMessages(circleId: String): List<CircleMessage> {
        return cacheHelper.getGroupMessages(circleId).orEmpty()
    }

    fun getDirectMessages(circleId: String, userId: String): List<CircleMessage> {
        return cacheHelper.getDirectMessages(circleId, userId).orEmpty()
    }

    fun addCircleMessage(msg: CircleMessage, listener: BackgroundTaskListener) {
        // Wraps a single message so it goes through the same batch write path.
        addCircleMessages(ArrayList<CircleMessage>().apply {
            add(msg)
        }, listener)
    }

    fun addCircleMessages(msgs: List<CircleMessage>, listener: BackgroundTaskListener) {
        cacheHelper.setCircleMessages(msgs.toMutableList(), listener)
    }

    fun getUnreadActivityCountMap(): Map<String, Int> {
        return cacheHelper.getUnreadActivityCount().orEmpty()
    }

    fun setUnreadActivityCount(countMap: Map<String, Int>) {
        cacheHelper.setUnreadActivityCount(countMap.toMutableMap())
    }

    fun resetUnreadActivityCount(circleId: String) {
        // Resets one circle's count to zero, leaving other circles' counts as they are.
        cacheHelper.setUnreadActivityCount(circleId, 0)
    }

    fun getUnreadGroupMessageCountMap(): Map<String, Int> {
        return cacheHelper.getUnreadGroupMessageCount().orEmpty()
    }

    fun setUnreadGroupMessageCount(countMap: Map<String, Int>) {
        cacheHelper.setUnreadGroupMessageCount(countMap.toMutableMap())
    }

    fun resetUnreadGroupMessageCount(circleId: String) {
        cacheHelper.setUnreadGroupMessageCount(circleId, 0)
    }

    fun getUnreadMessageCountMap(): Map<String, CircleDirectMessageCountMap> {
        return cacheHelper.getUnreadMessageCount().orEmpty()
    }

    fun setUnreadMessageCount(countMap: Map<String, CircleDirectMessageCountMap>) {
        cacheHelper.setUnreadMessageCount(countMap.toMutableMap())
    }

    fun resetUnreadMessageCount(circleId: String, userId: String) {
        // Zeroes the direct-message count for one user within one circle.
        cacheHelper.setUnreadMessageCount(circleId, userId, 0)
    }

    fun resetCircleMemberModuleSummary(){
        cacheHelper.resetCircleMemberModuleSummary()
    }

    /**
     * Instances exist only through the private constructor and Companion.getInstance(). Each network
     * method first checks shouldLogout() and network availability and returns false, null or a
     * fallback without sending a request.
     */

    @Throws(IOException::class)
    fun getCircleUserEcoScore(circleId: String, circleUserId: String): Boolean {
        if (shouldLogout() || !NetworkUtil.isNetworkAvailable()) {
            log.info("No network for updating the circle user Eco score!")
            return false
        }
        // execute() sits outside the try, so an IOException from the request reaches the caller;
        // only response handling is guarded.
        val response = gatewayAccessManager!!.getCircleUserEcoScore(accessToken, circleId, circleUserId).execute()
        try {
            if (response.isSuccessful) {
                // A null or empty body clears the cached scores for the circle by passing null,
                // not an empty list.
                if (response.body() == null || response.body()!!.isEmpty()) {
                    Companion.getInstance().cacheHelper.updateCircleUserEcoScore(circleId, null)
                } else {
                    Companion.getInstance().cacheHelper.updateCircleUserEcoScore(circleId, response.body())
                }
                return true
            } else {
                log.warn("Failed to update the user " + circleUserId + ", Eco Score: " + response.code())
            }
        } catch (e: Exception) {
            log.warn("Failed to update the user " + circleUserId + ", error:" + e.localizedMessage)
        }
        return false
    }

    /**
     * Returns the Call unexecuted for the caller to run, or null when logged out or offline.
     */
    fun loadCircleDetailCall(circleId: String): Call<Circle>? {
        return if (shouldLogout() || !isNetworkAvailable()) {
            null
        } else gatewayAccessManager!!.getCircleDetail(accessToken, circleId)
    }

    fun loadCircleDetail(circleId: String): Boolean {
        if (shouldLogout() || !isNetworkAvailable()) {
            return false
        }
        try {
            val circleDetailResponse = gatewayAccessManager!!.getCircleDetail(accessToken, circleId).execute()
            if (circleDetailResponse.isSuccessful) {
                val circle = circleDetailResponse.body()
                if (circle != null) {
                    val profiles: MutableList<CircleUserProfile> = ArrayList()
                    if ((circle.users != null) && !circle.users!!.isEmpty()) {
                        for (user in circle.users!!) {
                            if (user.profile != null) {
                                // A member with a profile but a null userId throws here; the catch
                                // below then drops the whole load and returns false, so nothing is
                                // cached for this circle.
                                profiles.add(CircleUserProfile(user.profile!!, user.userId!!))
                            }
                        }
                    }
                    // setUserProfile is called only when at least one member carries a profile.
                    if (!profiles.isEmpty()) {
                        cacheHelper.setUserProfile(profiles, null)
                    }
                    // lastCheck is stamped before caching so the cached circle records when it was
                    // fetched.
                    circle.lastCheck = System.currentTimeMillis()
                    cacheHelper.setCircleDetail(circleId, circle)
                    return true
                } else {
                    log.error("load_circle_detail, detail was null for circle:$circleId")
                }
            } else {
                // Error handling runs before the error body is read for the log message.
                Companion.getInstance().handleRetrofitErrors(circleDetailResponse.raw(), circleDetailResponse.code())
                log.error("load_circle_detail, failed to load circle detail error: " + NetworkUtil.extractErrorMessage(circleDetailResponse.errorBody()))
            }
        } catch (e: Exception) {
            log.error("load_circle_detail, load circle detail error: " + e.localizedMessage)
        }
        return false
    }

    fun loadPreCircleDetail(circleId: String) {
        log.info("Start load pre-circles")
        if (shouldLogout() || !isNetworkAvailable()) {
            return
        }
        try {
            val predefinedCircleResponse = Companion.getInstance().coachingAccessManager!!.getPredefinedCircle(accessToken).execute()
            if (predefinedCircleResponse.isSuccessful) {
                val circles = predefinedCircleResponse.body()
                val basicCircles = ArrayList<Circle>()
                if (circles != null && !circles.isEmpty()) {
                    for (c in circles) {
                        // Only id, users, topUserId and usersCount are copied; every other field
                        // keeps these empty placeholders in the cached list.
                        val basicCircle = Circle("", "", "", "", "", "", listOf(), 0, "")
                        basicCircle.id = c.id
                        basicCircle.users = c.users
                        basicCircle.topUserId = c.topUserId
                        basicCircle.usersCount = c.usersCount
                        val profiles: MutableList<CircleUserProfile> = ArrayList()
                        if ((basicCircle.users != null) && !basicCircle.users!!.isEmpty()) {
                            for (user in basicCircle.users!!) {
                                // For each manager the id is recorded by team type; with several
                                // managers in one circle, the last one wins. A null userId is
                                // stored as an empty string.
                                if (user.isManager) {
                                    // A null circle id throws, ending the loop; profiles cached
                                    // for earlier circles remain, but the predefined list and
                                    // timestamp are not written.
                                    if (CircleUtil.isMyReportTeamCircle(c.id!!)) {
                                        Companion.getInstance().myReportTeamManagerId = user.userId ?: ""
                                    } else if (CircleUtil.isMyWorkTeamCircle(c.id!!)) {
                                        Companion.getInstance().myWorkTeamManagerId = user.userId ?: ""
                                    }
                                }
                                if (user.profile != null) {
                                    profiles.add(CircleUserProfile(user.profile!!, user.userId!!))
                                }
                            }
                        }
                        if (!profiles.isEmpty()) {
                            cacheHelper.setUserProfile(profiles, null)
                        }
                        basicCircle.lastCheck = System.currentTimeMillis()
                        basicCircles.add(basicCircle)
                    }
                    // The list is cached and the coaching timestamp set only after every circle is
                    // processed.
                    cacheHelper.setPredefinedCircleList(basicCircles)
                    Companion.getInstance().lastCoachingUpdateTimeStamp = Date().time
                    // Runs after the manager ids are set above, and only when a report-team circle
                    // exists.
                    if (CircleUtil.isMyReportTeamExist()) {
                        getDriverIndexScorecard()
                        log.info("Driver Index Scorecard updated")
                    }
                } else {
                    log.warn("Predefined circle is empty or null")
                }
            } else {
                Companion.getInstance().handleRetrofitErrors(predefinedCircleResponse.raw(), predefinedCircleResponse.code())
                log.warn("Failed to get the predefined circle")
            }
        } catch (e: Exception) {
            log.error("load_pre_circle_detail, load pre circle detail error: " + e.localizedMessage)
        }
    }

    fun loadCircleUserDetail(circleId: String, userId: String): Call<CircleUser>? {
        return if (shouldLogout() || !isNetworkAvailable()) {
            null
        } else gatewayAccessManager!!.getCircleUserDetail(accessToken, circleId, userId)
    }

    @Throws(IOException::class)
    fun loadCircleUsersProfile(userIds: String) {
        if (shouldLogout() || !isNetworkAvailable()) {
            return
        }
        // The request runs outside any try, so an IOException reaches the caller; an unsuccessful
        // response is silently ignored.
        val profileResponse = gatewayAccessManager!!.getUserProfiles(accessToken, userIds).execute()
        if (profileResponse.isSuccessful) {
            val profiles = profileResponse.body()
            if (profiles != null) {
                cacheHelper.setUserProfile(profiles.toMutableList(), null)
            }
        }
    }

    /**
     * Returns an unexecuted Call that the caller must run, or null on logout, no network or an
     * error building the body. Each trip id gets the same drive mode.
     */
    fun updateTripTag(tripIds: List<String>, driveMode: TripDriveMode): Call<ResponseBody>? {
        if (shouldLogout() || !isNetworkAvailable()) {
            return null
        }
        try {
            val tripUpdateList: MutableList<TripUpdate> = ArrayList()
            for (tripId in tripIds) {
                val tripUpdate = TripUpdate()
                tripUpdate.tripId = tripId
                tripUpdate.driveMode = driveMode
                tripUpdateList.add(tripUpdate)
            }
            log.info("update drive mode: $driveMode")
            // Defender builds use the telematics gateway; the others use the trip tag gateway.
            // Both take the user id from the shared instance.
            return if (EnvironmentManager.isDefender()) {
                telematicsAccessManager!!.updateTripsTag(accessToken, Companion.getInstance().userId,
                        JsonDataUtil.getJsonObject(tripUpdateList)
                )
            } else {
                tripTagUpdateAccessManager!!.updateTripsTag(accessToken, Companion.getInstance().userId,
                        JsonDataUtil.getJsonObject(tripUpdateList)
                )
            }
        } catch (e: Exception) {
            log.error("update_drive_mode_error, ${e.message}")
        }
        return null
    }

    /**
     * Always returns an id: any logout, network, server or parse failure falls back to
     * randomSessionId. Unlike getStartTripSessionWithHandlingFailCall, the result is not stored
     * with setSessionId.
     */
    fun getTripSessionForNonDvcr(): String {
        var sessionID: String
        if (shouldLogout() || !isNetworkAvailable()) {
            sessionID = Companion.getInstance().getRandomSessionId()
        } else {
            try {
                val createSessionResponse = getStartTripSessionResponse(getStartTripSessionBody())
                if (createSessionResponse.isSuccessful) {
                    val sessionResponse = createSessionResponse.body()
                    // A null or empty sessionId from the server counts as missing and takes the
                    // random fallback.
                    sessionID = if ((sessionResponse != null) && !(sessionResponse.sessionId?.isEmpty() ?: true)) {
                        sessionResponse.sessionId!!
                    } else {
                        log.error("failed to read session id from sever. sessionResponse was null ")
                        Companion.getInstance().getRandomSessionId()
                    }
                } else {
                    log.error("failed to read session id from sever")
                    Companion.getInstance().handleRetrofitErrors(createSessionResponse.raw(), createSessionResponse.code())
                    sessionID = Companion.getInstance().getRandomSessionId()
                }
            } catch (e: Exception) {
                log.error("failed to read session id from sever, " + e.localizedMessage)
                sessionID = Companion.getInstance().getRandomSessionId()
            }
        }
        return sessionID
    }

    /**
     * Every path stores an id through setSessionId before the stored sessionId is read back, so a
     * failed call leaves randomSessionId as the current session.
     */
    fun getStartTripSessionWithHandlingFailCall(): String? {
        if (shouldLogout() || !isNetworkAvailable()) {
            log.warn("StartTripSession: assign a random session, no network: " + isNetworkAvailable())
            Companion.getInstance().sessionId = Companion.getInstance().getRandomSessionId()
        } else {
            try {
                val createSessionResponse = getStartTripSessionResponse(getStartTripSessionBody())
                if (createSessionResponse.isSuccessful) {
                    val sessionResponse = createSessionResponse.body()
                    if ((sessionResponse == null) || sessionResponse.sessionId?.isEmpty() ?: true) {
                        log.warn("StartTripSession: assign a random session, sessionResponse is null or id is missing")
                        Companion.getInstance().sessionId = Companion.getInstance().getRandomSessionId()
                    } else {
                        Companion.getInstance().sessionId = sessionResponse.sessionId!!
                    }
                } else {
                    log.warn("StartTripSession: assign a random session, api call failed: " + createSessionResponse.code())
                    Companion.getInstance().sessionId = Companion.getInstance().getRandomSessionId()
                }
            } catch (e: Exception) {
                log.error("StartTripSession: failed to read session id from sever, " + e.localizedMessage)
                Companion.getInstance().sessionId = Companion.getInstance().getRandomSessionId()
            }
        }
        return Companion.getInstance().sessionId
    }

    /**
     * Failure codes: 401 when logout is pending, -1 for no network, -2 for a failed call, a
     * missing or empty id, or an exception. The session id is stored only on success, and
     * handleRetrofitErrors is not called here.
     */
    val startTripSession: GenericResponse
        get() {
            return if (shouldLogout() || !isNetworkAvailable()) {
                GenericResponse(false, if (shouldLogout()) HttpURLConnection.HTTP_UNAUTHORIZED else -1, "", null)
            } else {
                try {
                    val createSessionResponse = getStartTripSessionResponse(getStartTripSessionBody())
                    if (createSessionResponse.isSuccessful) {
                        val sessionResponse = createSessionResponse.body()
                        if ((sessionResponse == null) || sessionResponse.sessionId?.isEmpty() ?: true) {
                            log.error("failed to get trip session id, it was null or empty!!")
                            GenericResponse(false, -2, "", null)
                        } else {
                            Companion.getInstance().sessionId = sessionResponse.sessionId!!
                            GenericResponse(true, HttpURLConnection.HTTP_OK, Companion.getInstance().sessionId, createSessionResponse)
                        }
                    } else {
                        log.error("failed to get trip session id, response:" + createSessionResponse.code())
                        GenericResponse(false, -2, "", null)
                    }
                } catch (e: Exception) {
                    log.error("failed to get trip session id from sever: " + e.localizedMessage)
                    GenericResponse(false, -2, e.localizedMessage, null)
                }
            }
        }
    /**
     * Only network availability is checked here, not shouldLogout(), so an end-of-trip call is
     * still attempted while a logout is pending. Codes returned: -1 no network, 200 success, 409
     * reported as success with the server message, 401 also sets accessTokenExpired, -2 any other
     * failure.
     */
    val endTripSession: GenericResponse
        get() {
            if (!isNetworkAvailable()) {
                return GenericResponse(false, -1, MentorValues.getString(R.string.no_network), null)
            }
            // The end time is the device clock at the moment of this call, not the trip's last
            // sample.
            val endTripSessionBody = EndTripSessionBody(System.currentTimeMillis())
            try {
                val sessionId: String?
                sessionId = if (EntitlementManager.getInstance().shouldCallParingApi()) {
                    Companion.getInstance().pairSessionId
                } else {
                    Companion.getInstance().sessionId
                }
                // Ending a trip outside Defender goes through tripUploadGatewayAccessManager,
                // while starting one goes through gatewayAccessManager (see
                // getStartTripSessionResponse).
                val endTripSessionResponse = if (EnvironmentManager.isDefender()) {
                    telematicsAccessManager!!.getEndTripSession(accessToken, userId, endTripSessionBody, sessionId).execute()
                } else {
                    tripUploadGatewayAccessManager!!.getEndTripSession(accessToken, userId, endTripSessionBody, sessionId).execute()
                }
                if (endTripSessionResponse.isSuccessful) {
                    val sessionResponse = endTripSessionResponse.body()
                    return if ((sessionResponse == null) || sessionResponse.sessionId?.isEmpty() ?: true) {
                        log.error("Failed to get the end trip session id , session id is null")
                        return GenericResponse(false, -2, endTripSessionResponse.message(), null)
                    } else GenericResponse(true, HttpURLConnection.HTTP_OK, sessionResponse.sessionId, endTripSessionResponse)
                } else {
                    log.error("End Trip Session: " + endTripSessionResponse.code())
                    return if (endTripSessionResponse.code() == HttpURLConnection.HTTP_CONFLICT) {
                        GenericResponse(true, HttpURLConnection.HTTP_CONFLICT, NetworkUtil.extractErrorMessage(endTripSessionResponse.errorBody()), null)
                    } else if (endTripSessionResponse.code() == 401) {
                        Companion.getInstance().isAccessTokenExpired = true
                        GenericResponse(false, 401, NetworkUtil.extractErrorMessage(endTripSessionResponse.errorBody()), null)
                    } else {
                        GenericResponse(false, -2, NetworkUtil.extractErrorMessage(endTripSessionResponse.errorBody()), null)
                    }
                }
            } catch (e: Exception) {
                log.error("Failed to get the end trip session id ," + e.localizedMessage)
                return GenericResponse(false, -2, e.localizedMessage, null)
            }
        }

    /**
     * Returns null on logout, no network, a failed call or an exception. Only a null id is
     * rejected here, so an empty id from the server is stored and returned.
     */
    val shiftBaseStartTripSession: String?
        get() {
            var sessionID: String? = null
            if (shouldLogout() || !isNetworkAvailable()) {
                log.error("failed to get trip session id no network " + isNetworkAvailable())
            } else {
                try {
                    val createSessionResponse = getStartTripSessionResponse(getStartTripSessionBody())
                    if (createSessionResponse.isSuccessful) {
                        val sessionResponse = createSessionResponse.body()
                        if (sessionResponse?.sessionId != null) {
                            Companion.getInstance().sessionId = sessionResponse.sessionId!!
                            sessionID = sessionResponse.sessionId
                        } else {
                            log.error("failed to get trip session id, it was null or empty!!")
                        }
                    } else {
                        log.error("failed to get trip session id, error code: " + createSessionResponse.code())
                    }
                } catch (e: Exception) {
                    log.error("failed to get trip session id from sever: " + e.localizedMessage)
                }
            }
            return sessionID
        }

    /**
     * Single place choosing the start-session endpoint. Callers catch the IOException and turn it
     * into their own fallback.
     */
    @Throws(IOException::class)
    private fun getStartTripSessionResponse(sessionBody: TripSessionBody): Response<SessionResponse> {
        log.info("----->  Get the trip Session ID for:$sessionBody")
        return if (EnvironmentManager.isDefender()) {
            telematicsAccessManager!!.getStartTripSession(accessToken, userId, sessionBody).execute()
        } else {
            gatewayAccessManager!!.getStartTripSession(accessToken, userId, sessionBody).execute()
        }
    }

    // Calls that send trip disputes, profile, locale, circle, device-event and device-token
    // updates to the server, plus the helpers for them.

    /**
     * Builds the body sent when a trip session starts. It is stamped with the current wall-clock
     * time in milliseconds.
     */
    private fun getStartTripSessionBody(): TripSessionBody {
        // Only pairType "PHONE" maps to TSP.NOT_APPLICABLE. Every other value, including empty, is
        // sent as GEOTAB.
        val tspType = if (instance.pairType == "PHONE") TSP.NOT_APPLICABLE.name else TSP.GEOTAB.name
        val tripBase = EntitlementManager.getInstance().isTripBase
        // An empty pairSessionId is sent as null rather than "", and a warning is logged.
        val pairSessionId: String? = if (instance.pairSessionId.isEmpty()) {
            log.warn("Pair Session Id is missing")
            null
        } else {
            instance.pairSessionId
        }
        // The DVCR flag is true only when DVCR is enabled and the floating DVCR button is not
        // shown.
        val body = TripSessionBody(
                Constants.productName,
                tripBase,
                System.currentTimeMillis(),
                tspType,
                EntitlementManager.getInstance().isDvcrEnabled
                        && !EntitlementManager.getInstance().shouldShowFloatingDvcrButton(),
                pairSessionId,
                instance.vin)
        log.info("Start trip session body: $body")
        return body
    }

    fun updateTripDispute(driverId: String, trip: Trip) {
        // Returns without any request or cache change when logout is pending or there is no
        // network. Callers get no signal.
        if (shouldLogout() || !isNetworkAvailable()) {
            return
        }
        try {
            log.info("trip id disputed: " + trip.tripId)
            val tripTags: MutableList<TripUpdate> = ArrayList()
            val update = TripUpdate()
            update.tripId = trip.tripId
            update.disputed = true
            tripTags.add(update)

            val response =
                if (EnvironmentManager.isDefender())
                    telematicsAccessManager!!.updateTripsTag(accessToken, driverId, JsonDataUtil.getJsonObject(tripTags)).execute()
                else
                    gatewayAccessManager!!.updateTripsTag(accessToken, driverId, JsonDataUtil.getJsonObject(tripTags)).execute()
            if (response.isSuccessful) {
                val tripList: MutableList<Trip> = ArrayList()
                // Copies the cached list in its original order, marking only the matching trip as
                // disputed. The cache changes only after the server accepted the update. A null
                // cached list throws here, and the catch below logs it.
                for (t in cacheHelper.mUserTripList!!) {
                    if (t.tripId != trip.tripId) tripList.add(t) else {
                        t.isDisputed = true
                        tripList.add(t)
                    }
                }
                cacheHelper.setUserTripList(tripList)
            } else {
                instance.handleRetrofitErrors(response.raw(), response.code())
                log.error("Failed to update trip dispute code:" + response.code() + " , reason:" + NetworkUtil.extractErrorMessageJson(response.errorBody()))
            }
        } catch (ex: Exception) {
            log.error("dispute_speed_error, " + ex.localizedMessage)
        }
    }

    /**
     * Returns true only on a successful response. Pending logout, no network, an error code and an
     * exception all return false.
     */
    fun updateUserProfile(userProfile: UserProfile, userId: String): Boolean {
        if (shouldLogout()) {
            return false
        } else if (isNetworkAvailable()) {
            try {
                val response = instance.gatewayAccessManager!!.updateUserProfile(accessToken, userProfile, userId)
                        .execute()
                return if (response.isSuccessful) true else {
                    val error = response.raw();
                    log.error("Update profile failed, $error")
                    instance.handleRetrofitErrors(error, response.code())
                    false
                }

            } catch (ex: Exception) {
                log.error("update_user_profile_error, " + ex.message)
                return false
            }
        }
        return false
    }

    fun updateLocaleProfile(localeSetting: LocaleSetting, userId: String): Boolean {
        if (shouldLogout()) {
            return false
        } else if (EnvironmentManager.shouldUpdateUserProfile && isNetworkAvailable()) {
            try {
                val response = instance.gatewayAccessManager!!.updateLocale(accessToken, userId, localeSetting)
                        .execute()
                return if (response.isSuccessful) true else {
                    val error = response.raw()
                    instance.handleRetrofitErrors(error, response.code())
                    false
                }
            } catch (ex: Exception) {
                // Exceptions here are logged at info level and end in the false return below.
                log.info("update_locale_profile_error, " + ex.message)
            }
        }
        return false
    }

    fun createCircle(name: String): GenericResponse {
        return if (shouldLogout()) {
            GenericResponse(false, HttpURLConnection.HTTP_UNAUTHORIZED, "User should logging", null)
        } else if (isNetworkAvailable()) {
            try {
                val result = instance.gatewayAccessManager!!.createCircle(accessToken, name, "").execute()
                if (result.isSuccessful) {
                    val newCircle = result.body()
                    // A successful response with no body is still reported as a failure, with code
                    // 500 and message "null".
                    return if (newCircle != null) {
                        GenericResponse(true, HttpURLConnection.HTTP_OK, "", newCircle)
                    } else {
                        GenericResponse(false, HttpURLConnection.HTTP_INTERNAL_ERROR, "null", null)
                    }
                } else {
                    val error = result.raw()
                    instance.handleRetrofitErrors(error, result.code())
                    GenericResponse(false, HttpURLConnection.HTTP_INTERNAL_ERROR, NetworkUtil.extractErrorMessage(result.errorBody()), null)
                }
            } catch (ex: Exception) {
                log.info("create_circle, " + ex.message)
                GenericResponse(false, HttpURLConnection.HTTP_INTERNAL_ERROR, ex.message, null)
            }
        } else {
            // Offline is reported with code -1 here, while joinCircle uses 504 for the same case.
            GenericResponse(false, -1, MentorValues.getString(R.string.no_network), null)
        }
    }

    fun joinCircle(code: String): GenericResponse {
        return if (shouldLogout()) {
            GenericResponse(
                    false,
                    HttpURLConnection.HTTP_UNAUTHORIZED,
                    MentorValues.getString(R.string.you_have_been_logged_out),
                    null)
        } else if (isNetworkAvailable()) {
            try {
                val response = instance.gatewayAccessManager!!.joinCircle(accessToken, code).execute()
                if (response.isSuccessful) GenericResponse(true, HttpURLConnection.HTTP_OK, "success", response.body())
                else {
                    val error = response.raw()
                    instance.handleRetrofitErrors(error, response.code())
                    // handleRetrofitErrors has already run for every failure code. 409 is shown as
                    // "already a member". Any other code is reported as an invalid invite code,
                    // with the code kept.
                    return if (response.code() == HttpURLConnection.HTTP_CONFLICT)
                        GenericResponse(
                                false,
                                HttpURLConnection.HTTP_CONFLICT,
                                MentorValues.getString(R.string.already_member_of_circle_message),
                                null)
                    else
                        GenericResponse(
                                false,
                                response.code(),
                                MentorValues.getString(R.string.invalid_circle_invite_code),
                                null)
                }
            } catch (ex: Exception) {
                log.error("join_circle, " + ex.message)
                GenericResponse(
                        false,
                        HttpURLConnection.HTTP_INTERNAL_ERROR,
                        MentorValues.getString(R.string.internal_error),
                        null)
            }
        } else {
           GenericResponse(
                    false,
                    HttpURLConnection.HTTP_GATEWAY_TIMEOUT,
                    MentorValues.getString(R.string.no_network),
                    null)
        }
    }

    /**
     * False covers pending logout, no network, an error response and an exception. Only a
     * successful response returns true.
     */
    fun leaveCircle(circleId: String, userId: String): Boolean {
        if (shouldLogout()) {
            return false
        }
        if (isNetworkAvailable()) {
            try {
                val response = instance.gatewayAccessManager!!.leaveCircle(accessToken, circleId, userId).execute()
                return if (response.isSuccessful) true
                else {
                    val error = response.raw()
                    instance.handleRetrofitErrors(error, response.code())
                    false
                }
            } catch (ex: Exception) {
                log.error("leave_circle, " + ex.message)
                return false
            }
        } else {
            return false
        }
    }


    fun updateCircleName(circleId: String, circleName: String): CircleInfo? {
        if (shouldLogout()) {
            return null
        }

        if (isNetworkAvailable()) {
            try {
                val response = instance.gatewayAccessManager!!.updateCircleName(accessToken, circleId, circleName).execute()
                if (response.isSuccessful) {
                    val newCircle = response.body()
                    // A successful response with a null body falls through to return null. Callers
                    // see the same result as for an error, an exception or no network.
                    if (newCircle != null) {
                        return newCircle
                    }
                } else {
                    val error = response.raw()
                    instance.handleRetrofitErrors(error, response.code())
                }
            } catch (ex: Exception) {
                log.error("update_circle, " + ex.message)
            }
        }
        return null
    }

    fun updateCircleSetting(circleId: String, sharing: Int): CircleUserInfo? {
        if (shouldLogout()) {
            return null
        } else if (isNetworkAvailable()) {
            try {
                val response = instance.gatewayAccessManager!!
                        .updateSetting(accessToken, circleId, userId, sharing).execute()
                return if (response.isSuccessful) response.body() else {
                    val error = response.raw()
                    instance.handleRetrofitErrors(error, response.code())
                    null
                }
            } catch (ex: Exception) {
                log.error("update_circle_sharing, " + ex.message)
            }
        }
        return null
    }

    fun updateWorkCircleSetting(shareToMyColleague: Int, shareToMyReport: Int): CircleUserInfo? {
        if (shouldLogout()) return null
        else if (isNetworkAvailable()) {
            try {
                // -1 means the setting is left unchanged
                if (shareToMyColleague != -1) {
                    val response = instance.gatewayAccessManager!!
                            .updateWorkTeamSetting(accessToken, userId, shareToMyColleague).execute()
                    return if (response.isSuccessful) {
                        log.info("updated work circle setting is " + response.body()?.share_to_my_report)
                        response.body()
                    } else {
                        val error = response.raw()
                        instance.handleRetrofitErrors(error, response.code())
                        null
                    }
                } else if (shareToMyReport != -1) {
                    val response = instance.gatewayAccessManager!!
                            .updateReportTeamSetting(accessToken, userId, shareToMyReport).execute()
                    return if (response.isSuccessful) {
                        log.info("updated work circle setting is " + response.body()?.share_to_my_report)
                        response.body()
                    } else {
                        val error = response.raw()
                        instance.handleRetrofitErrors(error, response.code())
                        null
                    }
                }
            } catch (ex: Exception) {
                log.error("update_circle_sharing, " + ex.message)
            }
        }
        return null
    }

    fun uploadDeviceEvent(eventType: String, eventTime: String): Boolean {
        if (shouldLogout()) {
            return false
        } else if (isNetworkAvailable()) {
            try {
                val response: Response<ResponseBody> = instance.gatewayAccessManager!!
                        .sendDeviceEvent(accessToken, userId, eventType, eventTime).execute()
                return if (response.isSuccessful) {
                    true
                } else {
                    val error = response.raw()
                    instance.handleRetrofitErrors(error, response.code())
                    false
                }
            } catch (ex: Exception) {
                return false
            }

        }
        return true
    }

    fun deleteDeviceToken(): Boolean {
        // This call has no shouldLogout() check, unlike the other calls here.
        if (isNetworkAvailable()) {
            try {
                val response: Response<ResponseBody> = instance.gatewayAccessManager!!.deleteDeviceToken(
                        accessToken,
                        instance.userId,
                        getFirebaseToken())
                        .execute()
                return if (response.isSuccessful) {
                    // Only after the server deleted the token is the stored token cleared and
                    // NEED_TO_UPDATE_FIREBASE_TOKEN set to true. On failure both stay as they
                    // were.
                    PreferenceManager.getDefaultSharedPreferences(EdMentorApp.context!!).edit().putString(SessionManager.DEVICE_TOKEN, "").putBoolean(NEED_TO_UPDATE_FIREBASE_TOKEN, true).apply()
                    true
                } else {
                    val error = response.raw()
                    instance.handleRetrofitErrors(error, response.code())
                    false
                }
            } catch (ex: Exception) {
                log.error("delete_device_token, " + ex.message, ex)
            }
        }
        return false
    }

    private fun getFirebaseToken(): String {
        val context = applicationContext
        // getString may return null, so a missing token becomes "".
        return PreferenceManager.getDefaultSharedPreferences(context).getString(SessionManager.DEVICE_TOKEN, "") ?: ""
    }

    fun updateDeviceToken(deviceToken: String): Boolean {
        if (shouldLogout()) {
            return false
        } else if (isNetworkAvailable()) {
            try {
                val tokenModel = DeviceTokenModel()
                tokenModel.deviceToken = deviceToken
                val response: Response<ResponseBody> = instance.gatewayAccessManager!!.uploadDeviceToken(
                        accessToken, tokenModel, userId).execute()
                return if (response.isSuccessful) {
                    true
                } else {
                    val error = response.raw()
                    instance.handleRetrofitErrors(error, response.code())
                    false
                }
            } catch (ex: Exception) {
                log.error("update_device_token, " + ex.message)
            }
        }
        return false
    }

    private fun addImageTimeStamp(userId: String) {
        cacheHelper.addImageTimeStamp(userId)
    }

    fun loadUserImageDirect(userId: String) {
        // With logout pending, the timestamp is still recorded even though no image is fetched.
        if (shouldLogout()) {
            instance.addImageTimeStamp(userId)
            return
        }
        if (isNetworkAvailable()) {
            try {
                // Images come from tripUploadGatewayAccessManager, not gatewayAccessManager.
                val response = instance.tripUploadGatewayAccessManager!!
                        .getUserImage(accessToken, userId).execute()
                if (response.isSuccessful) {
                    val imageInfo = response.body()
                    if (imageInfo != null) {
                        // data is a data URI; the Base64 payload follows the comma
                        val strImage = imageInfo.data?.split(",")
                        // Throws when the data has no comma (split returns one element) or when
                        // data is null; the catch below logs it and nothing is cached. For
                        // "data:image/png;base64,AAAA" the split gives ["data:image/png;base64",
                        // "AAAA"] and only "AAAA" is decoded.
                        val image = Base64.decode(strImage!![1], Base64.DEFAULT)
                        cacheHelper.addUserImage(userId, image)
                        instance.addImageTimeStamp(userId)
                    }
                } else if (response.code() != HttpURLConnection.HTTP_NOT_FOUND) {
                    instance.handleRetrofitErrors(response.raw(), response.code())
                }
            } catch (e: Exception) {
                // Logging is wrapped again so that a failure while building the message cannot
                // escape this method.
                try {
                    log.error("load User Image error $e")
                } catch (ee: Exception) {
                    log.error("Error in downloading User Image, this exception should not happens, $ee")
                }
            }

        } else {
            log.warn("Error in downloading User Image no network")
        }
    }

    fun downloadTheFormPhoto(documentId:String):Bitmap?{
        if (shouldLogout()) {
            return null
        }
        if (isNetworkAvailable()) { try {
                // Photo and user image downloads go through the trip-upload gateway; the other
                // calls use gatewayAccessManager.
                val tripUploadGateway = getInstance().tripUploadGatewayAccessManager
                val response = tripUploadGateway!!.getSubmitPhoto(accessToken, documentId)
                    .execute()
                if (response.isSuccessful && response.body() != null) {
                    // the data is a data URI, the image bytes follow the first comma
                    val encoded = (response.body()?.data)?.split(",")
                    // If the data has no comma, or its data is null, this throws; the catch below
                    // turns that into a null return. BitmapFactory also returns null when the
                    // bytes are not a decodable image.
                    val imageByteArray = Base64.decode(encoded!![1], Base64.DEFAULT)
                    return BitmapFactory.decodeByteArray(imageByteArray, 0, imageByteArray.size)
                }
            } catch (e: Exception) {
                try {
                    log.error("load User Image error " + e)
                } catch (ignore: Exception) {
                    log.error("Error in downloading User Image, this exception should not happens, " + ignore)
                }
            }
        } else {
            log.warn("Error in downloading User Image no network")
        }
        return null
    }
    /**
     * The Call is returned unexecuted, and the caller must run it. There is no network check, and
     * null is returned when shouldLogout is true.
     */
    fun loadUserImage(userId: String): Call<ImageBody>? {
        if (!shouldLogout()) {
            val tripUploadGateway = getInstance().tripUploadGatewayAccessManager
            return tripUploadGateway!!.getUserImage(accessToken, userId)
        }
        return null
    }

    fun uploadImage(body:ImageBody): Boolean{
        if (shouldLogout()) return false
        // This becomes true only on a successful response. Failure responses go to
        // handleRetrofitErrors, and exceptions leave it false.
        var isSet = false
        if (isNetworkAvailable()) {
            try {
                val gateway = getInstance().gatewayAccessManager
                val response = gateway!!.setUserImage(accessToken, userId, body).execute()
                if (response.isSuccessful)
                    isSet = true
                else
                    getInstance().handleRetrofitErrors(response.raw(), response.code())

            } catch (ignore: Exception) {
            }
        }
        return isSet
    }


    fun sendCircleMsg(msgBody: CircleMessage): MessageResponse? {
        if (shouldLogout()) return null
        var message: MessageResponse? = null
        if (isNetworkAvailable()) {
            try {
                val gateway = getInstance().gatewayAccessManager
                val response = gateway!!.sendCircleMessage(
                    accessToken, userId, msgBody
                ).execute()

                if (response.isSuccessful) {
                    // A successful response with an empty body also yields null, the same as a
                    // failure.
                    message = response.body()

                } else
                    getInstance().handleRetrofitErrors(response.raw(), response.code())

            } catch (e: Exception) {
                log.error("send message error: " + e.message)
            }
        }
        return message
    }


    /**
     * Never throws, because every exception is mapped to a GenericResponse. The code is 401 for a
     * logout state or an "authentication error" message, 400 for an HTTP failure or a
     * BusinessLogicException whatever the real status, and -1 for a missing session id or any
     * other error.
     */
    fun pairingVehicle(qrCodeOrLicense: String, isBarCodeType: Boolean): GenericResponse {
        if (shouldLogout()) {
            log.warn("pair vehicle, token was empty !!??")
            return GenericResponse(false, HttpURLConnection.HTTP_UNAUTHORIZED, "token was empty, or expired", null)
        }

        var genericResponse: GenericResponse
        try {
            // This is the current epoch time in milliseconds, sent as a decimal string in the
            // pairing body.
            val milliSec = System.currentTimeMillis().toString()
            val response = if (isBarCodeType)
                gatewayAccessManager!!.pairingWithBarCode(
                    accessToken,
                    PairBodyBarCode(userId ?: "", qrCodeOrLicense, Constants.productName, milliSec)
                ).execute()
            else
                gatewayAccessManager!!.pairingWithLicense(
                    accessToken,
                    PairBodyLicense(userId ?: "", qrCodeOrLicense, Constants.productName, milliSec)
                ).execute()

            if (response.isSuccessful) {
                val pairResponse = response.body()
                if (pairResponse?.sessionId != null) {
                    // A separate try keeps a failure while saving the vehicle category from
                    // turning a successful pairing into an error result.
                    try {
                        if (EnvironmentManager.shouldSaveVehicleType() && pairResponse.type == "GEOTAB")
                            // This runs only for GEOTAB pairings when the environment asks for it.
                            // A null category is stored as an empty string.
                            getInstance().vehicleCategory = pairResponse.vehicleCategory ?: ""
                    } catch (exception: Exception) {
                        log.error("Failed to save the vehicle type, " + exception.localizedMessage)
                    }
                    genericResponse = GenericResponse(true, HttpURLConnection.HTTP_OK, "", pairResponse)
                    log.info("vehicle pairing - Pairing was successful")
                } else {
                    log.error("vehicle pairing -  error Pair vehicle is null: $pairResponse ")
                    genericResponse = GenericResponse(false, -1, "Pair session id is null", null)
                }
            } else {
                log.error("vehicle pairing - Error Code: " + response.code() + " message: " + response.errorBody())
                getInstance().handleRetrofitErrors(response.raw(), response.code())
                genericResponse = GenericResponse(false, HttpURLConnection.HTTP_BAD_REQUEST, NetworkUtil.extractErrorMessage(response.errorBody()), null)
            }
        } catch (exception: BusinessLogicException) {
            log.error("vehicle pairing - Pair vehicle error ParingException:" + exception.message + " ")
            genericResponse = GenericResponse(false, HttpURLConnection.HTTP_BAD_REQUEST, exception.message, null)
        } catch (runtimeE: RuntimeException) {
            log.error("vehicle pairing - Pair vehicle error:" + runtimeE.message)
            // A 401 is chosen only when the message equals this text exactly; any other runtime
            // message gives -1.
            genericResponse = if ("authentication error" == runtimeE.message)
                GenericResponse(false, HttpURLConnection.HTTP_UNAUTHORIZED, runtimeE.message, null)
            else
                GenericResponse(false, -1, runtimeE.message, null)
        } catch (e: Exception) {
            genericResponse = GenericResponse(false, -1, e.message, null)
        }

        return genericResponse
    }

    /**
     * There is no logout or network check here. IOException from execute reaches the caller, and
     * user information is cached only when the body is present.
     */
    @Throws(IOException::class)
    fun getUserInformation(): GenericResponse {
        val genericResponse: GenericResponse
        val accessManager = getInstance().gatewayAccessManager
        val response = accessManager!!.getUserInformation(accessToken)
            .execute()
        if (response.isSuccessful) {
            val info = response.body()
            if (info != null) {
                getInstance().cacheHelper.setUserInformation(info)
                genericResponse = GenericResponse(true, HttpURLConnection.HTTP_OK, "", null)
            } else {
                log.warn("Finish updateUserInformation, user information was null")
                // A 204 marks a successful call that carried no user information.
                genericResponse = GenericResponse(false, HttpURLConnection.HTTP_NO_CONTENT, "user information was null", null)
            }

        } else {
            val error = NetworkUtil.extractErrorMessageJson(response.errorBody())
            getInstance().handleRetrofitErrors(response.raw(), response.code())
            log.error("Failed updateUserInformation cache refresh, " + response.code() + " , error message:" + error)
            genericResponse = GenericResponse(false, response.code(), error, null)
        }

        return genericResponse
    }

    /**
     * Every failure path stores false for privacy consent, so a stale acceptance is not kept. PN
     * content is fetched after any server reply, but not when there is no network.
     */
    private fun getUserPrivacyConsentStatus(): GenericResponse {
        var genericResponse: GenericResponse
        try {
            if (NetworkUtil.isNetworkAvailable()) {
                val employeeNumber = userEmployeeNumber
                val companyCode = userCompanyCode

                // If the gateway manager is null, the safe-call chain yields null and the !!
                // throws. The catch then maps that to a 500 result.
                val response = (gatewayAccessManager
                    ?.getUserMentorConsentStatus(accessToken, companyCode, employeeNumber)
                    ?.execute())!!
                var responseModel: PrivacyStatusModel? = null
                // Acceptance holds only when the model is present and its outstanding list is null
                // or empty; any outstanding item means the user must still consent.
                var isAccept = true
                if (response.isSuccessful) {
                    if (response.body() != null) {
                        responseModel = response.body()
                        isAccept = if (responseModel == null){
                            log.error("Consent Status is null!!, contact VRM team")
                            false
                        }
                        else if (!responseModel.outstanding.isNullOrEmpty()){
                            // The inner try keeps a failure while logging from changing the
                            // outcome, which stays false.
                            try { log.info("Consent Status, the user needs to complete consents: " +
                                    responseModel.outstanding!!.joinToString(" "))
                            }
                            catch (IgnoredException: Exception){
                                log.error("Error: ${IgnoredException.localizedMessage}")
                            }
                            false
                        } else
                            true

                        getInstance().userAcceptPrivacyConsent = isAccept
                        getUserConsentContent(ConsentApiType.PN)
                        genericResponse = GenericResponse(
                            true,
                            HttpURLConnection.HTTP_OK,
                            "",
                            isAccept
                        )
                    } else {
                        log.warn("response is empty: " + response.body())
                        getInstance().userAcceptPrivacyConsent = false
                        getUserConsentContent(ConsentApiType.PN)
                        // An empty body is still reported as success, with null data and the
                        // server's own status code.
                        genericResponse = GenericResponse(true, response.code(), "response is empty", null)
                    }
                } else {
                    val error = NetworkUtil.extractErrorMessage(response.errorBody())
                    log.error("Failed to check the user consent error: $error")
                    getInstance().userAcceptPrivacyConsent = false
                    getUserConsentContent(ConsentApiType.PN)
                    genericResponse = GenericResponse(false, response.code(), error, null)
                }

            } else {
                log.warn("Failed to check the user consent no network")
                getInstance().userAcceptPrivacyConsent = false
                genericResponse = GenericResponse(false, -1, "No network", null)
            }
        } catch (e: Exception) {
            log.error("Failed to check the user consent " + e.localizedMessage)
            getInstance().userAcceptPrivacyConsent = false
            genericResponse = GenericResponse(false, HttpURLConnection.HTTP_INTERNAL_ERROR, e.localizedMessage, null)
        }
        return genericResponse
    }
    /**
     * Returns true only when the content arrived and was stored. The no-network path returns false
     * without logging.
     */
    fun getUserConsentContent(subject:ConsentApiType):Boolean{
        try {

            if (NetworkUtil.isNetworkAvailable()) {
                val companyCode = userCompanyCode
                // Locale.toString gives forms such as "en_US", or just "en" when no country is
                // set.
                val locale = Locale.getDefault().toString()

                val response = (gatewayAccessManager
                    ?.getConsentContent(accessToken, companyCode, subject.name, locale)
                    ?.execute())!!
                if(response.isSuccessful && response.body() != null){
                    log.debug("Update user ${subject.name} consent content!")
                    // The first argument is true only for PN, which tells the store which consent
                    // the content belongs to.
                    storeConsentContent(subject == ConsentApiType.PN, response.body()!!)
                    return true
                }
                else
                    log.error("Failed to Update user ${subject.name} consent content!")
            }
        }
        catch (error: Exception) {
            log.error("Failed to get user privacy consent content!, ${error.localizedMessage}")
        }
        return false
    }
    fun setUserConsentCall(subject:ConsentApiType,formId:Int): Boolean{
        try {
            if (NetworkUtil.isNetworkAvailable()) {
                val employeeNumber = userEmployeeNumber
                val companyCode = userCompanyCode

                val response = (gatewayAccessManager
                    ?.acceptUserConsent(accessToken, companyCode, employeeNumber,subject.name, formId)
                    ?.execute())!!

                if(response.isSuccessful && response.body() != null){
                    // The outcome is matched case-insensitively, so "Agree" or "AGREE" count as
                    // acceptance and any other word as refusal. A null outcome throws here, the
                    // catch returns false, and neither stored flag is updated.
                    val answer = response.body()?.outcome!!.lowercase()
                    val isAccept = answer == "agree"

                    // A PN answer updates the privacy flag; every other subject updates the ERS
                    // flag.
                    if (subject == ConsentApiType.PN)
                        getInstance().userAcceptPrivacyConsent = isAccept
                    else
                        getInstance().userAcceptErsConsent = isAccept
                    return isAccept
                }
                else
                    log.error("Failed to Update  ${subject.name} consent, error:${response.code()}")
            }
        }
        catch (error: Exception) {
            log.error("Failed to update consent, ${error.localizedMessage}")
        }
        return false
    }
    /**
     * As with privacy consent, every failure path stores false for ERS consent before returning.
     */
    fun getUserErsConsentStatus(): GenericResponse {
        var genericResponse: GenericResponse
        try {
            if (NetworkUtil.isNetworkAvailable()) {
                val employeeNumber = userEmployeeNumber
                val companyCode = userCompanyCode

                val response = (gatewayAccessManager
                    ?.getUserUserErsConsentStatus(accessToken, companyCode, employeeNumber)
                    ?.execute())!!
                if (response.isSuccessful) {
                    val isAccept = checkIfUserProvideConsent(response.body(), ConsentApiType.ERS)
                    getInstance().userAcceptErsConsent = isAccept
                    genericResponse = GenericResponse(
                        true,
                        HttpURLConnection.HTTP_OK,
                        "",
                        isAccept
                    )
                } else {
                    getInstance().userAcceptErsConsent = false
                    val error = NetworkUtil.extractErrorMessage(response.errorBody())
                    log.error("Failed to check the user consent error: $error")
                    genericResponse = GenericResponse(false, response.code(), error, null)
                }

            } else {
                getInstance().userAcceptErsConsent = false
                log.warn("Failed to check the user consent no network")
                genericResponse = GenericResponse(false, -1, "No network", null)
            }
        } catch (e: Exception) {
            getInstance().userAcceptErsConsent = false
            log.error("Failed to check the user consent " + e.localizedMessage)
            genericResponse = GenericResponse(false, HttpURLConnection.HTTP_INTERNAL_ERROR, e.localizedMessage, null)
        }
        return genericResponse
    }


    /**
     * This mutates the caller's WorkHoursBody by overwriting its company and time zone before
     * sending.
     */
    fun setUserWorkHours(workHours: WorkHoursBody): GenericResponse {
        var genericResponse: GenericResponse
       try {
            if (NetworkUtil.isNetworkAvailable()) {
                workHours.userCompany = userCompanyCode
                workHours.startDateTimezone = DateUtil.getTimeZoneId()
                val response = (gatewayAccessManager?.updateWorkHoursSchedule(
                    accessToken, userId, workHours
                )?.execute())!!

                if (response.isSuccessful) {
                    genericResponse = GenericResponse(true, HttpURLConnection.HTTP_OK, "", response.body())
                } else {
                    val error = NetworkUtil.extractErrorMessageJson(response.errorBody())

                    log.error("setUserWorkHours - Failed to check the user consent error: $error")
                    genericResponse = GenericResponse(false, response.code(), error, null)
                }

            } else {
                log.warn("setUserWorkHours - Failed to check the user consent no network")
                // These results follow a shared convention: -1 means no network and 500 means a
                // local exception; otherwise the server's status code is kept.
                genericResponse = GenericResponse(false, -1, "No network", null)
            }
        } catch (e: Exception) {
            log.error("setUserWorkHours - Failed to check the user consent " + e.localizedMessage)
            genericResponse = GenericResponse(false, HttpURLConnection.HTTP_INTERNAL_ERROR, e.localizedMessage, null)
        }
        return genericResponse
    }


    /**
     * A new GicBody is built on each call, carrying the device time zone id and the given VIN.
     */
    fun getGicSession(vinNumber: String): GenericResponse {
        var genericResponse: GenericResponse
        try {
            if (NetworkUtil.isNetworkAvailable()) {
                val body = GicBody()
                body.timeZone = DateUtil.getTimeZoneId()
                body.vin = vinNumber
                val response = (gatewayAccessManager
                    ?.getGicSession(accessToken,body)
                    ?.execute())!!

                if (response.isSuccessful) {
                    genericResponse = GenericResponse(true, HttpURLConnection.HTTP_OK, "", response.body())
                } else {
                    val error = NetworkUtil.extractErrorMessageJson(response.errorBody())
                    log.error("getGicSession - Failed for [$vinNumber], error: $error")
                    genericResponse = GenericResponse(false, response.code(), error, null)
                }

            } else {
                log.warn("getGicSession - Failed no network")
                genericResponse = GenericResponse(false, -1, "No network", null)
            }
        } catch (e: Exception) {
            log.error("getGicSession - Failed for [$vinNumber]  because of " + e.localizedMessage)
            genericResponse = GenericResponse(false, HttpURLConnection.HTTP_INTERNAL_ERROR, e.localizedMessage, null)
        }
        return genericResponse
    }
    fun getGicSessionStats(imageCaptureId: String): GenericResponse {
        var genericResponse: GenericResponse
        try {
            if (NetworkUtil.isNetworkAvailable()) {
                val response = (gatewayAccessManager
                    ?.getGicSessionStatus(accessToken,imageCaptureId)
                    ?.execute())!!

                if (response.isSuccessful) {
                    genericResponse = GenericResponse(true, HttpURLConnection.HTTP_OK, "", response.body())
                } else {
                    val error = NetworkUtil.extractErrorMessageJson(response.errorBody())
                    log.error("getGicSession - Failed to update status of GIC : $error")
                    genericResponse = GenericResponse(false, response.code(), error, null)
                }

            } else {
                log.warn("getGicSession - Failed to update status of GIC no network")
                genericResponse = GenericResponse(false, -1, "No network", null)
            }
        } catch (e: Exception) {
            log.error("getGicSession - Failed to update status of GIC error " + e.localizedMessage)
            genericResponse = GenericResponse(false, HttpURLConnection.HTTP_INTERNAL_ERROR, e.localizedMessage, null)
        }
        return genericResponse
    }

    /**
     * Most GenericResponse calls here report success with 200, the server code on HTTP failure, -1
     * when offline and HTTP_INTERNAL_ERROR on exceptions, unless a method notes otherwise.
     */

    /**
     * execute() is synchronous, so this blocks the calling thread. An exception of any kind,
     * including a null gatewayAccessManager reaching the !!, becomes HTTP_INTERNAL_ERROR.
     */
    fun getUserWorkHours(isToday: Boolean = true): GenericResponse {
        try {
            if (NetworkUtil.isNetworkAvailable()) {
                val date = if (isToday) {
                    DateUtil.getYearMonthDaysForToday()
                } else {
                    DateUtil.getYearMonthDaysForTomorrow()
                }
                val response = gatewayAccessManager?.getWorkHoursSchedule(accessToken, userId, date)
                val executeResponse: Response<WorkHoursData?> =
                    response!!.execute()
                return if (executeResponse.isSuccessful) {

                    // The body is cached in todayWorkHours or tomorrowWorkHours by isToday; a null
                    // body still overwrites the cached value.
                    if (isToday) {
                        todayWorkHours = executeResponse.body()
                    } else {
                        // Only the tomorrow fetch resets its update timestamp, and it does so
                        // before storing the new value.
                        Companion.instance.resetTomorrowWorkHoursUpdateTimestamp()
                        tomorrowWorkHours = executeResponse.body()
                    }

                    GenericResponse(
                        true,
                        HttpURLConnection.HTTP_OK,
                        "",
                        executeResponse.body()
                    )
                } else {
                    val errorMsg =
                        NetworkUtil.extractErrorMessageJson(executeResponse.errorBody())
                    log.error("Failed to check the user consent error: $errorMsg")
                    GenericResponse(
                        false,
                        executeResponse.code(),
                        errorMsg,
                        null
                    )
                }
            } else {
                log.warn("Failed to check the user consent no network")
                return GenericResponse(false, -1, "No network", null)
            }
        } catch (ex: Exception) {
            log.error("Failed to check the user consent " + ex.localizedMessage)
            return GenericResponse(
                false, HttpURLConnection.HTTP_INTERNAL_ERROR, ex.localizedMessage,
                null
            )
        }
    }

    /**
     * The request is sent even when no user info is cached, in which case company code and
     * employee number are both "".
     */
    fun resultErsPinCode(): GenericResponse {
        try {
            if (NetworkUtil.isNetworkAvailable()) {
                val empId = userEmployeeNumber
                val compCode = userCompanyCode
                val response = gatewayAccessManager?.resetErsPin(
                    accessToken,
                    compCode, empId
                )
                val executeResponse: Response<ResponseBody?> =
                    response!!.execute()
                return if (executeResponse.isSuccessful) {
                    GenericResponse(
                        true,
                        HttpURLConnection.HTTP_OK,
                        "",
                        executeResponse.body()
                    )
                } else {
                    val errorMsg =
                        NetworkUtil.extractErrorMessageJson(executeResponse.errorBody())
                    log.error("Failed to check the user consent error: $errorMsg")
                    GenericResponse(
                        false,
                        executeResponse.code(),
                        errorMsg,
                        null
                    )
                }
            } else {
                log.warn("Failed to check the user consent no network")
                return GenericResponse(false, -1, "No network", null)
            }
        } catch (ex: Exception) {
            log.error("Failed to check the user consent " + ex.localizedMessage)
            return GenericResponse(
                false, HttpURLConnection.HTTP_INTERNAL_ERROR, ex.localizedMessage,
                null
            )
        }
    }



    fun getUserErsProfile(): GenericResponse? {
        try {
            if (NetworkUtil.isNetworkAvailable()) {
                val empId = userEmployeeNumber
                val compCode = userCompanyCode
                val response = gatewayAccessManager?.getUserErsProfile(
                    accessToken,
                    compCode,empId)
                val executeResponse: Response<ErsResponse?> =
                    response!!.execute()
                return if (executeResponse.isSuccessful) {
                    try {
                        // The cast throws on a null body; that is caught below, so the call still
                        // reports success with a null payload.
                        val userInfo = executeResponse.body() as ErsResponse
                        log.debug("User info is " + userInfo)
                        // Storage failures are logged and swallowed, so the caller sees success
                        // even when local data was not updated.
                        MiridexStorage().updateDataFromBackend(userInfo)
                    } catch (e: Exception) {
                        log.error("Failed to update Data: " + e.localizedMessage)
                    }
                    GenericResponse(
                        true,
                        HttpURLConnection.HTTP_OK,
                        "",
                        executeResponse.body()
                    )
                } else {
                    // This uses extractErrorMessage, not the JSON variant used by the work-hours
                    // and PIN calls.
                    val errorMsg =
                        NetworkUtil.extractErrorMessage(executeResponse.errorBody())
                    log.error("Failed to check the user consent error: $errorMsg")
                    GenericResponse(
                        false,
                        executeResponse.code(),
                        errorMsg,
                        null
                    )
                }
            } else {
                log.warn("Failed to check the user consent no network")
                return GenericResponse(false, -1, "No network", null)
            }
        } catch (ex: Exception) {
            log.error("Failed to check the user consent " + ex.localizedMessage)
            return GenericResponse(
                false, HttpURLConnection.HTTP_INTERNAL_ERROR, ex.localizedMessage,
                null
            )
        }
    }

    /**
     * The cache is written before Miridex is updated; if the Miridex step throws, the cached value
     * stays changed and the error is only logged. Null input is logged and nothing changes.
     */
    fun updateLocalDataBaseAndMiridex(newUserInfo: BoschUserInformationModel?) {
        try {
            if (newUserInfo != null) {
                //save in local data base
                instance.cacheHelper.boschUserInformation = newUserInfo
                //save user information in miridex
                MiridexManager().updateUserEmergencyInfo()
            } else {
                log.error("Failed to update the user data, Data is null!!")
            }
        } catch (e: Exception) {
            log.error("Failed to update the user data, " + e.localizedMessage)
        }
    }

    fun updateUserErsProfile(userProfile: String): GenericResponse? {
        try {
            if (NetworkUtil.isNetworkAvailable()) {
                val empId = userEmployeeNumber
                val compCode = userCompanyCode
                // The profile string is sent verbatim as the JSON body; success returns no
                // payload.
                val formData = RequestBody.create("application/json".toMediaTypeOrNull(), userProfile)
                val response = gatewayAccessManager?.updateUserErsProfile(
                    accessToken,
                    compCode, empId,
                    formData
                )
                val executeResponse: Response<ResponseBody?> =
                    response!!.execute()
                return if (executeResponse.isSuccessful) {
                    GenericResponse(
                        true,
                        HttpURLConnection.HTTP_OK,
                        "",
                        null
                    )
                } else {
                    val errorMsg =
                        NetworkUtil.extractErrorMessage(executeResponse.errorBody())
                    log.error("Failed to check the user profile error: $errorMsg")
                    GenericResponse(
                        false,
                        executeResponse.code(),
                        errorMsg,
                        null
                    )
                }
            } else {
                log.warn("Failed to check the user consent no network")
                return GenericResponse(false, -1, "No network", null)
            }
        } catch (ex: Exception) {
            log.error("Failed to check the user consent " + ex.localizedMessage)
            return GenericResponse(
                false, HttpURLConnection.HTTP_INTERNAL_ERROR, ex.localizedMessage,
                null
            )
        }
    }

    /**
     * Exactly one record is accepted; null, empty or several records all mean no consent.
     */
    private fun checkIfUserProvideConsent(
        response: List<ConsentStatus>?,
        consentType: ConsentApiType?
    ): Boolean {
        return if (response == null) {
            log.error("Missing user Consent record!!")
            false
        } else if (response.isEmpty() || response.size > 1) {
            log.error("Invalid user Consent record!! size:" + response.size)
            false
        } else {
            val consentRecord = response[0]
            var hasConsent = false
            when (consentType) {
                // PN checks only the outcome; course and status are ignored. A null outcome gives
                // false, since null.equals("agree") is false in Kotlin.
                ConsentApiType.PN -> hasConsent = consentRecord.outcome?.lowercase()
                    .equals("agree")
                // ERS needs status "current" and outcome "agree", both compared
                // case-insensitively, and course exactly "ERS", compared case-sensitively.
                ConsentApiType.ERS -> {
                    val courseStatus = consentRecord.courseStatus?.lowercase()
                    //check if the user is enrolled to the course
                    if (courseStatus == "current") {
                        if (consentRecord.course == "ERS") {
                            if (consentRecord.outcome?.lowercase().equals("agree")) {
                                hasConsent = true
                            }
                        }
                    }
                }
                else -> {
                    // Any other type, including a null consentType, is checked against course "MC"
                    // with the same status and outcome rules.
                    val courseStatus = consentRecord.courseStatus?.lowercase()
                    //check if the user is enrolled to the course
                    if (courseStatus == "current") {
                        if (consentRecord.course == "MC") {
                            if (consentRecord.outcome?.lowercase().equals("agree")) {
                                hasConsent = true
                            }
                        }
                    }
                }
            }
            log.info("Consent result:$hasConsent")
            hasConsent
        }
    }

    /**
     * Empty string when no user info is cached or the field is null; callers pass it to the
     * gateway as is.
     */
    val userCompanyCode: String
        get() {
            val userInfo = cacheHelper.userInformation
            if (userInfo != null) {
                val compCode = userInfo.companyCode
                if (compCode != null) {
                    return compCode
                }
            }
            return ""
        }

    /**
     * Same fallback to "" as userCompanyCode.
     */
    val userEmployeeNumber: String
        get() {
            val userInfo = cacheHelper.userInformation
            if (userInfo != null) {
                val empId = userInfo.employeeNumber
                if (empId != null) {
                    return empId
                }
            }
            return ""
        }

    /**
     * The ERS driving mask is used only when the app is in the background, SOS is enabled and
     * Miridex is initialized; every other case gets MaskActivity.
     */
    @get:JvmName("maskActivityIntentProperty")
    val maskActivityIntent: Intent
        get() {
            log.info("Getting the mask activity!!, app is in background:$background")
            return if (background) {
                if (EntitlementManager.getInstance().isSosEnabled && MiridexManager.isMiridexInitialized
                ) {
                    Intent(EdMentorApp.getContext(), ErsMaskUserDrivingActivity::class.java)
                } else {
                    Intent(EdMentorApp.getContext(), MaskActivity::class.java)
                }
            } else {
                Intent(EdMentorApp.getContext(), MaskActivity::class.java)
            }
        }

    /**
     * Nothing here is caught: an IOException from execute() propagates, and a null
     * gatewayAccessManager throws at the !!.
     */
    @Throws(IOException::class)
    fun getVehicleInformation() {
        val vehicleCall = gatewayAccessManager
            ?.getVehicleInformation(accessToken, vin)
        val vehicleResponse = vehicleCall
            ?.execute()!!

        if (vehicleResponse.isSuccessful) {
            val vehicle = vehicleResponse.body()
            if (vehicle != null) {
                // An existing category is kept and only filled in when empty, while type is always
                // overwritten by the response.
                if (instance.vehicleCategory.isNullOrEmpty()) {
                    instance.vehicleCategory = vehicle.category
                }
                instance.vehicleType = vehicle.type
            } else {
                // With an empty body, existing non-empty values are kept; only null or empty ones
                // become "".
                if (instance.vehicleCategory.isNullOrEmpty()) {
                    instance.vehicleCategory = ""
                }
                if (instance.vehicleType.isNullOrEmpty()) {
                    instance.vehicleType = ""
                }
                log.warn("Failed to get the vehicle information")
            }
        } else {
            // On an HTTP error both values are cleared, even ones set earlier.
            instance.handleRetrofitErrors(vehicleResponse.raw(), vehicleResponse.code())
            instance.vehicleCategory = ""
            instance.vehicleType = ""
            log.warn("Failed to get the vehicle information")
        }
    }

    /**
     * Unlike getVehicleInformation this overwrites category unconditionally, and the success
     * response carries the VIN in its message field. Any HTTP error is reported as 400 whatever
     * the real code; -1 here means an exception, not a lost network.
     */
    fun getAuditHistory(vinNumber: String): GenericResponse? {
        return try {
            val vehicleCall: Call<VehicleHistory> =
                gatewayAccessManager!!.getVehicleAuditHistory(accessToken, vinNumber)
            val vehicleResponse = vehicleCall.execute()
            if (vehicleResponse.isSuccessful) {
                val vehicle = vehicleResponse.body()
                log.info("checking vin history done, vehicleCategory:" + vehicle?.category + ", vehicleType:" + vehicle?.type)
                instance.vehicleCategory = vehicle?.category ?: ""
                instance.vehicleType = vehicle?.type ?: ""
                GenericResponse(true, HttpURLConnection.HTTP_OK, vinNumber, vehicle)
            } else {
                instance.handleRetrofitErrors(vehicleResponse.raw(), vehicleResponse.code())
                val message = NetworkUtil.extractErrorMessage(vehicleResponse.errorBody())
                log.info("checking vin history - vehicle history error BusinessLogicException:" + message)
                GenericResponse(false, HttpURLConnection.HTTP_BAD_REQUEST, message, null)
            }
        } catch (e: BusinessLogicException) {
            log.info("checking vin history - vehicle history error BusinessLogicException:" + e.localizedMessage + " ")
            GenericResponse(false, HttpURLConnection.HTTP_BAD_REQUEST, e.message, null)
        } catch (e: Exception) {
            log.info("checking vin history - vehicle history error:" + e.message)
            GenericResponse(false, -1, e.message, null)
        }
    }
    /**
     * Returns null when logout is required, on any non-success other than 409, and on exceptions
     * from the upload, so callers cannot tell these cases apart.
     */
    fun sendDamageReport(mBody: DVIRReportBody): DVIRReportResponse? {
        log.info("Sending " + mBody.getType() + " DVCR report!")

        if (shouldLogout()) {
            return null
        }

        // The time is set before the body is serialized into the "report" part below, so the JSON
        // carries it; setting it afterwards would send the report without the new time.
        mBody.setReportTime(System.currentTimeMillis())

        val builder = MultipartBody.Builder()
            .setType(MultipartBody.FORM)

        builder.addFormDataPart("report", Util.getJSONString(mBody))

        // This loop runs outside the try below, so a null category list or category name throws to
        // the caller instead of returning null.
        for (category in mBody.getCategories()!!) {
            if (category.getHasDamage() && !category.getPhotoUrl().isNullOrEmpty()) {

                // The photo is looked up by the standardized category name under reportPath, not
                // by getPhotoUrl(); the URL only decides whether a part is attempted.
                val fileName = Util.getStandardPhotoName(category.getName()!!) + ".jpg"
                val filePath = EdMentorApp.getInstance()!!.reportPath + "/" + fileName
                val file = File(filePath)

                // A missing or unreadable photo is skipped with a warning, and the report is still
                // sent without it.
                if (file.exists() && file.canRead()) {
                    builder.addFormDataPart(
                        category.getName()!!,
                        fileName,
                        RequestBody.create("image/*".toMediaTypeOrNull(), file)
                    )
                } else {
                    log.warn("Attention, can not find or read the image!!")
                }
            }
        }

        try {
            // no session id when the floating DVCR button is shown
            val sId = if (EntitlementManager.getInstance().shouldShowFloatingDvcrButton()) "" else sessionId
            val response = dvcrGatewayAccessManager!!.uploadDVIR(accessToken, sId, builder.build()).execute()

            return if (response.isSuccessful) {
                val pre = response.body()
                pre?.let {
                    val id = it.pre_id.toString()
                    // Only PRE reports update dvirPreId; other types log the stored id unchanged.
                    if(mBody.getType().equals(ReportType.PRE.name)) {
                        log.info("Pre Report updating  Pre-id:$id")
                        instance.dvirPreId = id
                    }
                    log.info("Report Sent:  " + mBody.getType() + " DVCR report. Pre id:" + instance.dvirPreId)
                }?: log.warn("Pre Report updating  response is null")
                pre
            } else {
                log.warn("Pre Report updating  response code " + response.code())
                when(response.code()) {
                    HttpURLConnection.HTTP_UNAUTHORIZED -> { // access token expired
                        // The flag is set on the instance and the call still returns null like
                        // other failures.
                        instance.isAccessTokenExpired = true
                        null
                    }
                    // A 409 error body is parsed as a DVIRReportResponse and returned like a
                    // success; if parsing fails the result is null.
                    HttpURLConnection.HTTP_CONFLICT -> {
                        try {
                            val errorMsg = NetworkUtil.extractErrorMessageJson(response.errorBody())
                            Gson().fromJson(errorMsg, DVIRReportResponse::class.java)
                        } catch (e: Exception) {
                            null
                        }
                    }
                    else -> null
                }
            }
        }catch (e: Exception){
            log.warn("Pre Report updating  response is "+e.localizedMessage)
        }

        return null
    }
    /**
     * Clears both the in-memory flag and the stored preference; apply() writes asynchronously.
     * FIRST_TIME_LOGIN_WITH_NO_TRIP is lateinit and must be assigned before this runs.
     */
    fun resetIsFirstTimeLoggingWithNoTrip() {
        instance.isFirstTimeLoggingWithNoTrip = false
        val preferences = PreferenceManager.getDefaultSharedPreferences(applicationContext)
        preferences.edit().putBoolean(FIRST_TIME_LOGIN_WITH_NO_TRIP, false).apply()
    }


    /**
     * Returns null when logout is required, when offline, when no location is available, or when
     * any step throws. Coordinates go out as Double.toString text, e.g. 51.5 becomes "51.5", and
     * the HERE app id and token come from manifest meta-data.
     */
    fun getRoadContextData(): Weather? = if (shouldLogout() || !isNetworkAvailable()) {
        null
    } else try {
        val backGroundLocation = MentorDataCollectorHelper.getLocation()
        val hereMapAppId = SystemUtil.getFromMetaData("com.here.android.maps.appid")
        val hereMapAppToken = SystemUtil.getFromMetaData("com.here.android.maps.apptoken")
        if (backGroundLocation != null) {
            val lat = backGroundLocation.latitude.toString()
            val lng = backGroundLocation.longitude.toString()

            roadContextAccessManager?.getWeatherData(lat, lng, hereMapAppId, hereMapAppToken)
        } else {
            log.warn("Location is not available")
            null
        }
    } catch (e: Exception) {
        log.error("Failed to road context ", e)
        null
    }


    /**
     * Uses the caller's token instead of manifest meta-data. body() is null for non-success
     * responses, so HTTP errors also return null.
     */
    // Its caller reads the result as non-null, so no result throws there.
    fun getRoadContextData(token: String, address: String): HereMapAddressModel =
         (if (shouldLogout() || !isNetworkAvailable()) {
        null
    } else try {
        val response = roadContextAccessManager?.getUserGeocodeLocation(token, address)
        response!!.execute().body()
    } catch (e: Exception) {
        log.error("Failed to road context ", e)
        null
    })!!

    // Reverse-geocodes the last known location and checks whether the emergency
    // response service covers that country. Any failure is treated as supported.
    fun isCountrySupportedErs(): Boolean {
        // Logged-out or offline users get the SOS button enabled, and no lookup is made.
        if (shouldLogout() || !isNetworkAvailable()) {
            shouldSosButtonDisableBecauseOutOfCoverage = false
            return true
        }

        if (!getInstance().shouldCheckErsOutOfSupportRegion()) {
            shouldSosButtonDisableBecauseOutOfCoverage = false
            return true
        }

        try {
            // execute() is a blocking Retrofit call, so this method must run off the main thread.
            // If hereMapRestAccessManager is null, the !! throws, the catch below handles it, and
            // the result is "supported".
            val result = hereMapRestAccessManager!!.getAddressFromLocation("YOUR_HERE_MAPS_API_KEY", userLastLocation.toString())!!.execute()

            if (!result.isSuccessful) {
                log.error("isCountrySupportedErs, Failed to call, ${result.code()}")
            } else {
                val response = result.body()
                // The null-safe call also covers a null body. When items is null or empty, ||
                // stops before items!! runs, so that dereference only happens on a non-empty list.
                if (response?.items.isNullOrEmpty() || response?.items!![0].address == null) {
                    log.error("isCountrySupportedErs, Failed to get Current User Country, result:$response")
                } else {
                    if (getInstance().isDev) {
                        log.info("isCountrySupportedErs, Result:$response")
                    }

                    val address: HereMapAddress = response.items!![0].address!!
                    if (address.countryCode != null) {
                        // The timestamp is recorded once a raw country code is read, even if the
                        // ISO2 lookup on the next line fails.
                        lastErsCoverageCountryUpdateTimestamp = System.currentTimeMillis()
                        val countryIso2Code: String? = CountriesUtil().getCountryIso2(address.countryCode!!)
                        // Only a resolved ISO2 code updates currentCountryIso2 and the SOS flag.
                        // Every other path falls through to "supported".
                        if (countryIso2Code != null) {
                            getInstance().currentCountryIso2 = countryIso2Code

                            val isCountrySupported: Boolean = MiridexManager().isCountrySupported(countryIso2Code)
                            shouldSosButtonDisableBecauseOutOfCoverage = !isCountrySupported
                            return isCountrySupported

                        } else {
                            log.error("isCountrySupportedErs, countryIso2Code, country code was null!!")
                        }

                    } else {
                        log.error("isCountrySupportedErs, failed to get the Current User Country, country code was null!!")
                    }
                }
            }
        } catch(e: Exception) {
            log.error("isCountrySupportedErs, Failed to get the User Current Country ${e.localizedMessage}")
            return true
        }

        shouldSosButtonDisableBecauseOutOfCoverage = false
        return true
    }

    fun startTripOrResume(startTrigger: DataCollectorDataUtil.StartTrigger) {
        try {
            if (DataCollector.getInstance() != null) {
                // The work is posted to the main thread, so this method returns before the trip
                // starts. An exception thrown inside the posted block is not caught by this try.
                // The instance is fetched again inside the block because it is read later, on
                // another thread.
                ContextCompat.getMainExecutor(EdMentorApp.context!!).execute {
                    log.info("Trip start by tag!")
                    DataCollector.getInstance()?.enableAutoStartOrResume(startTrigger)
                }
            }
        } catch (e: Exception) {
            log.warn("Ignoring an event ${e.localizedMessage}")
        }
    }

    fun getTripStartTime(): Long {
        return try {
            // If the collector is missing or throws, the current time is returned, so callers
            // always get a usable epoch-millis value.
            DataCollector.getInstance().tripFileStartTime

        } catch (e: Exception) {
            log.warn("no trip stat time! ${e.localizedMessage}")
            System.currentTimeMillis()
        }
    }

    fun addAccelerationData(dataArray: Array<VectorSignalRecord>) {
        try {
            // Samples are dropped silently unless a trip is being tracked.
            if (DataCollector.getInstance() != null && DataCollector.getInstance().isTracking()) {
                DataCollector.getInstance()?.addAccelerationData(dataArray)
            }
        } catch (e: Exception) {
            log.warn("Ignoring an event ${e.localizedMessage}")
        }
    }

    fun addEventBody(eventRecord: BaseRecordWithStartOffset) {
        try {
            if (DataCollector.getInstance() != null && DataCollector.getInstance().isTracking()) {
                // The body is stamped with the time it arrives here, not a time taken from the
                // record.
                DataCollector.getInstance()?.addBody(eventRecord, System.currentTimeMillis())

            } else {
                log.debug("Ignoring an event " + eventRecord.recordType.name)
            }

        } catch (e: Exception) {
            log.warn("Ignoring an event ${e.localizedMessage}")
        }
    }

    /**
     * Result codes used by all the fetch methods: 200 means success, and 401 is passed through.
     * Any other HTTP failure, or a BusinessLogicException, becomes 400. -1 means no network, -2
     * means logout is needed, -3 means any other exception, and -4 means not a manager (scorecard
     * only).
     */
    fun getDerFormStructure(version: String): GenericResponse {
        return if (!shouldLogout() && isNetworkAvailable()) {
            try {
                val response = gatewayAccessManager!!.getDerFormStructure(accessToken, "DER", version, "mobile").execute()

                if (response.isSuccessful) {
                    val json = response.body()
                    if (json != null) {
                        // The JSON is parsed before it is cached. A malformed body throws here,
                        // leaves the cached template unchanged, and returns -3.
                        val formModel = Gson().fromJson(json, FormRootModel::class.java)
                        cacheHelper.setDerFormTemplate(json)

                        // The data is formModel.formStructure, which may be null if the JSON lacks
                        // that field, even though success is true.
                        GenericResponse(true, HttpURLConnection.HTTP_OK, "", formModel.formStructure)

                    } else {
                        GenericResponse(false, HttpURLConnection.HTTP_BAD_REQUEST, "", "Null JSON")
                    }
                } else {
                    log.error("get DER Form Structure failed because of " + response.code())
                    // Only 401 keeps its own code. Every other non-2xx status is reported as 400,
                    // with the server's error message.
                    if (response.code() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                        GenericResponse(false, HttpURLConnection.HTTP_UNAUTHORIZED, NetworkUtil.extractErrorMessage(response.errorBody()), null)
                    } else {
                        GenericResponse(false, HttpURLConnection.HTTP_BAD_REQUEST, NetworkUtil.extractErrorMessage(response.errorBody()), null)
                    }
                }

            } catch (e: BusinessLogicException) {
                log.error("get DER Form Structure - business logic exception " + e.localizedMessage)
                GenericResponse(false, HttpURLConnection.HTTP_BAD_REQUEST, e.message, null)

            } catch (e: Exception) {
                log.error("get DER Form Structure - runtime exception :" + e.message)
                GenericResponse(false, -3, e.message, null)
            }

        } else if (shouldLogout()) {
            log.error("get DER Form Structure" + " - should logout")
            GenericResponse(false, -2, "should log out", null)

        } else {
            log.error("get DER Form Structure" + " - no internet")
            GenericResponse(false, -1, "no internet", null)
        }
    }

    fun getStructure(type:String, version: String): GenericResponse {
        return if (!shouldLogout() && isNetworkAvailable()) {
            try {
                val response = gatewayAccessManager!!.getStructure(accessToken, type, version, "mobile").execute()

                if (response.isSuccessful) {
                    val json = response.body()
                    if (json != null) {
                        // As with the DER form, parsing comes first, so a body that fails to parse
                        // is never cached.
                        val formModel = Gson().fromJson(json, CoachingSessionRootModel::class.java)
                        // Types other than these three are parsed and returned but not cached.
                        when (type) {
                            "OneToOne" -> cacheHelper.setOneToOneForm(json)
                            "DriverImprovementReview" -> cacheHelper.setDriverImprovementForm(json)
                            "PccReview" -> cacheHelper.setPccReviewForm(json)
                        }
                        GenericResponse(true, HttpURLConnection.HTTP_OK, "", formModel.form_structure)

                    } else {
                        GenericResponse(false, HttpURLConnection.HTTP_BAD_REQUEST, "", "Null JSON")
                    }
                } else {
                    log.error("get structure failed because of " + response.code())
                    if (response.code() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                        GenericResponse(false, HttpURLConnection.HTTP_UNAUTHORIZED, NetworkUtil.extractErrorMessage(response.errorBody()), null)
                    } else {
                        GenericResponse(false, HttpURLConnection.HTTP_BAD_REQUEST, NetworkUtil.extractErrorMessage(response.errorBody()), null)
                    }
                }

            } catch (e: BusinessLogicException) {
                log.error("get structure - business logic exception " + e.localizedMessage)
                GenericResponse(false, HttpURLConnection.HTTP_BAD_REQUEST, e.message, null)

            } catch (e: Exception) {
                log.error("get structure - runtime exception :" + e.message)
                GenericResponse(false, -3, e.message, null)
            }

        } else if (shouldLogout()) {
            log.error("get structure" + " - should logout")
            GenericResponse(false, -2, "should log out", null)

        } else {
            log.error("get structure" + " - no internet")
            GenericResponse(false, -1, "no internet", null)
        }
    }

    fun getTwelveMonthDriverIndex(eid: String): GenericResponse {
        return if (!shouldLogout() && isNetworkAvailable()) {
            try {
                val response = gatewayAccessManager!!.getPastTwelveDriverIndex(accessToken, eid).execute()

                if (response.isSuccessful) {
                    val model = response.body()

                    // A 2xx response with an empty body still counts as success. A null index list
                    // is cached for eid and returned as the data.
                    log.info("get twelve month driver index" + " response is null?" + (model == null))
                    cacheHelper.setTwelveMonthDriverIndexScoreMap(eid, model?.indexList)

                    GenericResponse(true, HttpURLConnection.HTTP_OK, "", model?.indexList)

                } else {
                    log.error("get twelve month driver index failed because of " + response.code())
                    if (response.code() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                        GenericResponse(false, HttpURLConnection.HTTP_UNAUTHORIZED, NetworkUtil.extractErrorMessage(response.errorBody()), null)
                    } else {
                        GenericResponse(false, HttpURLConnection.HTTP_BAD_REQUEST, NetworkUtil.extractErrorMessage(response.errorBody()), null)
                    }
                }

            } catch (e: BusinessLogicException) {
                log.error("get twelve month driver index - business logic exception " + e.localizedMessage)
                GenericResponse(false, HttpURLConnection.HTTP_BAD_REQUEST, e.message, null)

            } catch (e: Exception) {
                log.error("get twelve month driver index - runtime exception :" + e.message)
                GenericResponse(false, -3, e.message, null)
            }

        } else if (shouldLogout()) {
            log.error("get twelve month driver index" + " - should logout")
            GenericResponse(false, -2, "should log out", null)

        } else {
            log.error("get twelve month driver index" + " - no internet")
            GenericResponse(false, -1, "no internet", null)
        }
    }

    fun getTwelveMonthFicoSafeDrivingScore(userId: String): GenericResponse {
        return if (!shouldLogout() && isNetworkAvailable()) {
            try {
                val response = gatewayAccessManager!!.getTwelveMonthFicoDrivingSafeScore(accessToken, "MY_REPORTS", userId).execute()

                if (response.isSuccessful) {
                    val model = response.body()
                    log.info("get twelve month Fico safe driving score" + " response is null?" + (model == null))
                    // The model may be null here. It is still cached under userId and returned
                    // with success true.
                    cacheHelper.setTwelveMonthFicoScoreMap(userId, model)
                    GenericResponse(true, HttpURLConnection.HTTP_OK, "", model)

                } else {
                    log.error("get twelve month Fico safe driving score failed because of " + response.code())
                    if (response.code() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                        GenericResponse(false, HttpURLConnection.HTTP_UNAUTHORIZED, NetworkUtil.extractErrorMessage(response.errorBody()), null)
                    } else {
                        GenericResponse(false, HttpURLConnection.HTTP_BAD_REQUEST, NetworkUtil.extractErrorMessage(response.errorBody()), null)
                    }
                }
            } catch (e: BusinessLogicException) {
                log.error("get twelve month Fico safe driving score - business logic exception " + e.localizedMessage)
                GenericResponse(false, HttpURLConnection.HTTP_BAD_REQUEST, e.message, null)

            } catch (e: RuntimeException) {
                log.error("get twelve month Fico safe driving score - runtime exception :" + e.message)
                GenericResponse(false, -3, e.message, null)
            }

        } else if (shouldLogout()) {
            log.error("get twelve month Fico safe driving score" + " - should logout")
            GenericResponse(false, -2, "should log out", null)

        } else {
            log.error("get twelve month Fico safe driving score" + " - no internet")
            GenericResponse(false, -1, "no internet", null)
        }
    }

    fun getDriverIndexScorecard(): GenericResponse? {
        // A user who is logged in and online but has no report team gets -4, and no request is
        // made.
        return if (!shouldLogout() && isNetworkAvailable() && CircleUtil.isMyReportTeamExist()) {
            try {
                val response = coachingAccessManager!!.getDriverIndexScorecard(accessToken)!!.execute()
                if (response.isSuccessful) {
                    val model = response.body()
                    if (model != null) {
                        cacheHelper.setDriverIndexScorecardModelMap(model.coachingSessionDriverIndexScorecardModels)
                        GenericResponse(true, HttpURLConnection.HTTP_OK, "", model.coachingSessionDriverIndexScorecardModels)

                    } else {
                        GenericResponse(false, HttpURLConnection.HTTP_BAD_REQUEST, "Model Null", null)
                    }
                } else {
                    log.error("get driver index scorecard failed because of " + response.code())
                    if (response.code() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                        GenericResponse(false, HttpURLConnection.HTTP_UNAUTHORIZED, NetworkUtil.extractErrorMessage(response.errorBody()), null)
                    } else {
                        GenericResponse(false, HttpURLConnection.HTTP_BAD_REQUEST, NetworkUtil.extractErrorMessage(response.errorBody()), null)
                    }
                }

            } catch (e: BusinessLogicException) {
                log.error("get driver index scorecard - business logic exception " + e.localizedMessage)
                GenericResponse(false, HttpURLConnection.HTTP_BAD_REQUEST, e.message, null)

            } catch (e: Exception) {
                log.error("get driver index scorecard - runtime exception :" + e.message)
                GenericResponse(false, -3, e.message, null)
            }

        } else if (shouldLogout()) {
            log.error("get driver index scorecard" + " - should logout")
            GenericResponse(false, -2, "should log out", null)

        } else if (!isNetworkAvailable()) {
            log.error("get driver index scorecard" + " - no internet")
            GenericResponse(false, -1, "no internet", null)

        } else {
            log.error("get driver index scorecard" + " - not manager")
            GenericResponse(false, -4, "noT manager", null)
        }
    }

    fun getDriverIndexActiveEventSummary(eid: String): GenericResponse {
        return if (!shouldLogout() && isNetworkAvailable()) {
            try {
                val response = coachingAccessManager!!.getActiveEventSummary(accessToken, eid)!!.execute()
                if (response.isSuccessful) {
                    val model = response.body()

                    if (model != null) {
                        // lastUpdate is epoch millis taken at fetch time, stored with the cached
                        // summary so its age can be judged later.
                        var newDriverIndexModel = CoachingSessionDriverIndexEventRootModel()
                        newDriverIndexModel.driverIndexActiveEventModels = model
                        newDriverIndexModel.lastUpdate = Date().time
                        // The cache is written only for a non-null body. A null body returns 400
                        // and leaves the earlier cached summary for eid in place.
                        cacheHelper.setDriverSummaryEventRootModel(eid, newDriverIndexModel)
                        GenericResponse(true, HttpURLConnection.HTTP_OK, "", model)

                    } else {
                        log.error("driver index active summary" + " - business logic exception model is null")
                        GenericResponse(false, HttpURLConnection.HTTP_BAD_REQUEST, "model is null", null)
                    }

                } else {
                    log.error("driver index active summary failed because of " + response.code())
                    if (response.code() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                        GenericResponse(false, HttpURLConnection.HTTP_UNAUTHORIZED, NetworkUtil.extractErrorMessage(response.errorBody()), null)
                    } else {
                        GenericResponse(false, HttpURLConnection.HTTP_BAD_REQUEST, NetworkUtil.extractErrorMessage(response.errorBody()), null)
                    }
                }

            } catch (e: BusinessLogicException) {
                log.error("driver index active summary - business logic exception " + e.localizedMessage)
                GenericResponse(false, HttpURLConnection.HTTP_BAD_REQUEST, e.message, null)

            } catch (e: Exception) {
                log.error("driver index active summary - runtime exception :" + e.message)
                GenericResponse(false, -3, e.message, null)
            }

        } else if (shouldLogout()) {
            log.error("driver index active summary" + " - should logout")
            GenericResponse(false, -2, "should log out", null)

        } else {
            log.error("driver index active summary" + " - no internet")
            GenericResponse(false, -1, "no internet", null)
        }
    }

    /**
     * Every method reports its outcome as a GenericResponse instead of throwing for expected failures.
     * The gateway methods use these codes: 200 for success, 401 passed through, 400 for other HTTP
     * failures, business exceptions or a null body, -1 for no network, -2 for should log out, and -3
     * for runtime exceptions. The photo, delete and SMS methods pass the raw HTTP code through
     * instead.
     */

    /**
     * The eid parameter shadows the eid field, so the request body uses the caller's value.
     */
    fun getCoachingIntervention(eid: String): GenericResponse {
        var response: GenericResponse? = null
        // some condition satisfy next execution else skip this and return new response
        if (!shouldLogout()) {
            // network available then only try to call webservice
            if (isNetworkAvailable()) {

                try {
                    // getting coaching intervention response from webservice
                    val coachingInterventionBody = CoachingInterventionBody(eid)
                    // Only BusinessLogicException and RuntimeException are caught below. An
                    // IOException from execute() is neither, so it reaches the caller.
                    var callResponse = gatewayAccessManager!!.getCoachingInterventionHistory(accessToken, coachingInterventionBody).execute()
                    /** result after getting response from webservice is successful ,
                     * getting coaching intervention list  */
                    if (callResponse.isSuccessful) {
                        //extracting value from body
                        val model: CoachingInterventionListModel? = callResponse.body()
                        // Success carries the intervention list, not the whole model. A successful
                        // HTTP call with an empty body still ends up as 400.
                        model?.let {
                            response = GenericResponse(true, HttpURLConnection.HTTP_OK,
                                    "", model.interventionModelList)
                        } ?: let {
                            response = GenericResponse(false, HttpURLConnection.HTTP_BAD_REQUEST,
                                    "Null model", null)
                        }
                    } else {
                        Companion.log.error("get coaching intervention failed because of " + callResponse.code())
                        var responseCode = callResponse.code()
                        // Only 401 keeps its code so callers can tell an authentication failure
                        // apart. Every other HTTP failure is flattened to 400.
                        response = when (responseCode) {
                            HttpURLConnection.HTTP_UNAUTHORIZED -> {
                                GenericResponse(false, HttpURLConnection.HTTP_UNAUTHORIZED, NetworkUtil.extractErrorMessage(callResponse.errorBody()), null)
                            }
                            else -> {
                                GenericResponse(false, HttpURLConnection.HTTP_BAD_REQUEST, NetworkUtil.extractErrorMessage(callResponse.errorBody()), null)
                            }
                        }
                    }
                } catch (e: BusinessLogicException) {
                    Companion.log.error("get coaching intervention - business logic exception " + e.localizedMessage)
                    response = GenericResponse(false, HttpURLConnection.HTTP_BAD_REQUEST, e.message, null)
                } catch (e: RuntimeException) {
                    Companion.log.error("get coaching intervention - runtime exception :" + e.message)
                    response = GenericResponse(false, -3, e.message, null)
                }

            } else {
                Companion.log.error("get coaching intervention" + " - no internet")
                response = GenericResponse(false, -1, "no internet", null)
            }
        } else {
            Companion.log.error("get coaching intervention" + " - should logout")
            response = GenericResponse(false, -2, "should log out", null)
        }
        // Every branch above assigns response, so this !! does not throw.
        return response!!
    }

    fun getPreviousCoachingForm(type: String, eid: String, submissionId: String): GenericResponse {
        var response: GenericResponse? = null
        // some condition satisfy next execution else skip this and return new response
        if (!shouldLogout()) {
            // network available then only try to call webservice
            if (isNetworkAvailable()) {
                try {
                    // As in getCoachingIntervention, an IOException from execute() is not caught
                    // here.
                    var responseApl = gatewayAccessManager!!.getPreviousForm(accessToken, type, eid,
                            submissionId).execute()
                    // getting coaching form response from webservice
                    if (responseApl.isSuccessful) {
                        //response successful
                        //extracting value from body
                        val model: CoachingSessionPreviousFormModel? = responseApl.body()
                        model?.let {
                            response = GenericResponse(true, HttpURLConnection.HTTP_OK, "", model)
                        } ?: let {
                            Companion.log.error("get previous coaching form" + " - business logic exception null model")
                            response = GenericResponse(true, HttpURLConnection.HTTP_BAD_REQUEST, "Model null", null)
                        }
                    } else {
                        Companion.log.error("get previous coaching form failed because of " + responseApl.code())
                        var responseCode = responseApl.code()
                        response = when (responseCode) {
                            HttpURLConnection.HTTP_UNAUTHORIZED -> {
                                GenericResponse(
                                        false, HttpURLConnection.HTTP_UNAUTHORIZED,
                                        NetworkUtil.extractErrorMessage(
                                                responseApl.errorBody()
                                        ),
                                        null
                                )
                            }
                            else -> {
                                GenericResponse(
                                        false, HttpURLConnection.HTTP_BAD_REQUEST,
                                        NetworkUtil.extractErrorMessage(
                                                responseApl.errorBody()
                                        ),
                                        null
                                )
                            }
                        }
                    }
                } catch (e: BusinessLogicException) {
                    Companion.log.error("get previous coaching form - business logic exception " + e.localizedMessage)
                    response = GenericResponse(false, HttpURLConnection.HTTP_BAD_REQUEST,
                            e.message, null)
                } catch (e: RuntimeException) {
                    Companion.log.error("get previous coaching form - runtime exception :" + e.message)
                    response = GenericResponse(false, -3,
                            e.message, null)
                }
            } else {
                Companion.log.error("get previous coaching form" + " - no internet")
                response = GenericResponse(false, -1, "no internet", null)
            }
        } else {
            Companion.log.error("get previous coaching form" + " - should logout")
            response = GenericResponse(false, -2,
                    "should log out", null)
        }
        return response!!
    }

    /**
     * Only BusinessLogicException and RuntimeException are caught, so an IOException from
     * execute() propagates as declared here.
     */
    @Throws(IOException::class)
    fun saveDerFormOnBackend(submissionId: String?, answers: FormSavedDataModel,
                             isFormSubmitted: Boolean): GenericResponse {
        var response: GenericResponse? = null
        // some condition satisfy next execution else skip this and return new response
        if (!shouldLogout()) {
            // network available then only try to call webservices
            if (isNetworkAvailable()) {
                try {
                    // A fresh model is sent instead of answers. formComplete is always false on
                    // this path, and only formData and submissionId are taken from the caller.
                    val model = FormSavedDataModel()
                    model.formSubmitted = isFormSubmitted
                    model.formComplete = false
                    model.formData = answers.formData
                    // submissionId may be null, in which case the model is sent without one.
                    model.submissionId = submissionId
                    // Uses the eid field, not a parameter.
                    val responseDerForm = gatewayAccessManager!!.saveDerFormAnswer(accessToken, eid, model).execute()
                    // getting der form response from webservice
                    if (responseDerForm.isSuccessful) {
                        //response successful
                        //extracting value from body
                        val submissionResponse: SubmissionResponse? = responseDerForm.body()
                        submissionResponse?.let {
                            // The caller's answers object is updated with the server's
                            // submissionId before a copy is cached, so later saves from the same
                            // object carry the id.
                            answers.submissionId = it.submissionId
                            getInstance().cacheHelper.setDerSavedAnswer(FormSavedDataModel.copy(answers))
                            response = GenericResponse(true, HttpURLConnection.HTTP_OK, "", it.submissionId)
                        } ?: let {
                            // A successful call with no body reports 400 with a null message and
                            // no data.
                            Companion.log.error("save Der Data in Backend" + " - business logic exception" +
                                    " null")
                            response = GenericResponse(false, HttpURLConnection.HTTP_BAD_REQUEST, null, null)
                        }
                    } else {
                        Companion.log.error("save Der Data in Backend failed because of "
                                + responseDerForm.code() +
                                ", and body:" +
                                model)
                        var responseCode = responseDerForm.code()
                        response = when (responseCode) {
                            HttpURLConnection.HTTP_UNAUTHORIZED -> {
                                GenericResponse(false, HttpURLConnection.HTTP_UNAUTHORIZED,
                                        NetworkUtil.extractErrorMessage(
                                                responseDerForm.errorBody()
                                        ), null)
                            }
                            else -> {
                                GenericResponse(false, HttpURLConnection.HTTP_BAD_REQUEST,
                                        NetworkUtil.extractErrorMessage(
                                                responseDerForm.errorBody()
                                        ), null)
                            }
                        }
                    }
                } catch (e: BusinessLogicException) {
                    Companion.log.error("save Der Data in Backend - business logic exception " +
                            e.localizedMessage, e)
                    response = GenericResponse(false, HttpURLConnection.HTTP_BAD_REQUEST, e.message, null)
                } catch (e: RuntimeException) {
                    Companion.log.error("save Der Data in Backend - runtime exception :" + e.message, e)
                    response = GenericResponse(false, -3, e.message, null)
                }
            } else {
                Companion.log.error("save Der Data in Backend" + " - no internet")
                response = GenericResponse(false, -1, "no internet", null)
            }
        } else {
            Companion.log.error("save Der Data in Backend" + " - should logout")
            response = GenericResponse(false, -2, "should log out", null)
        }
        return response!!
    }

    /**
     * Returns 200 with the saved answers, or the usual failure codes. An IOException from
     * execute() propagates to the caller.
     */
    @Throws(IOException::class)
    fun getSavedDerFormAnswer(): GenericResponse {
        var response: GenericResponse? = null
        // some condition satisfy next execution else skip this and return new response
        if (!shouldLogout()) {
            // network available then only try to call webservices
            if (isNetworkAvailable()) {
                try {
                    //getting saved der form from webservice
                    val resultDerSavedForm = gatewayAccessManager!!.getDerSavedFormAnswer(accessToken, eid).execute()
                    if (resultDerSavedForm.isSuccessful) {
                        //successful response
                        //extracting value from body
                        val model: FormSavedDataModel? = resultDerSavedForm.body()
                        // The body is cached even when it is null, and the result below still
                        // reports success with null data.
                        getInstance().cacheHelper.setDerSavedAnswer(model)
                        response = GenericResponse(true, HttpURLConnection.HTTP_OK, "", model)
                    } else {
                        Companion.log.error("get saved DER form failed because of " + resultDerSavedForm.code())
                        var responseCode = resultDerSavedForm.code()
                        response = when (responseCode) {
                            HttpURLConnection.HTTP_UNAUTHORIZED -> {
                                GenericResponse(false, HttpURLConnection.HTTP_UNAUTHORIZED, NetworkUtil.extractErrorMessage(resultDerSavedForm.errorBody()), null)
                            }
                            else -> {
                                GenericResponse(false, HttpURLConnection.HTTP_BAD_REQUEST, NetworkUtil.extractErrorMessage(resultDerSavedForm.errorBody()), null)
                            }
                        }
                    }
                } catch (e: BusinessLogicException) {
                    Companion.log.error("get saved DER form - business logic exception " + e.localizedMessage)
                    response = GenericResponse(false, HttpURLConnection.HTTP_BAD_REQUEST, e.message, null)
                } catch (e: RuntimeException) {
                    Companion.log.error("get saved DER form - runtime exception :" + e.message)
                    response = GenericResponse(false, -3, e.message, null)
                }
            } else {
                Companion.log.error("get saved DER form" + " - no internet")
                response = GenericResponse(false, -1, "no internet", null)
            }
        } else {
            Companion.log.error("get saved DER form" + " - should logout")
            response = GenericResponse(false, -2, "should log out", null)
        }
        return response!!
    }


    /**
     * Unlike the gateway methods above, this checks neither shouldLogout nor the network. Here -1
     * means the file is missing, not that there is no internet. The HTTP code is returned
     * unmapped, so a 403 stays 403.
     */
    fun submitDerPhoto(photoName: String, sessionId: String): GenericResponse {
        var response: GenericResponse? = null
        try {
            // Example: reportPath "/r" and photoName "a1" give "/r/a1.jpeg". A null app instance
            // throws here and is caught below as 400.
            val file = File(EdMentorApp.getInstance()!!.reportPath + File.separator + photoName + ".jpeg")
            // A file that exists but cannot be read is treated the same as a missing one.
            if (file.exists() && file.canRead()) {
                // uploading the photo as multipart form data
                val builder = MultipartBody.Builder()
                builder.setType(MultipartBody.FORM)
                builder.addFormDataPart("incidentEvidence", "$photoName.jpeg", RequestBody.create("image/*".toMediaTypeOrNull(), file))
                val resultSubmitPhoto = gatewayAccessManager!!.submitPhoto(accessToken, eid, sessionId,
                        builder.build()).execute()
                response = if (resultSubmitPhoto.isSuccessful) {
                    GenericResponse(true, resultSubmitPhoto.code(), "", resultSubmitPhoto.body())
                } else {

                    // message() is the HTTP status text, not the parsed error body the other
                    // methods use.
                    GenericResponse(false, resultSubmitPhoto.code(), resultSubmitPhoto.message(), null)
                }
            } else {
                Companion.log.error("submit Der photo - file not found $photoName")
                response = GenericResponse(false, -1, "File not found!! $photoName", null)
            }
        } catch (e: Exception) {
            // Every exception, including IOException and NullPointerException, ends up as 400
            // here.
            Companion.log.error("submit Der photo - exception: " + e.localizedMessage)
            response = GenericResponse(false, HttpURLConnection.HTTP_BAD_REQUEST, e.localizedMessage, null)
        }
        return response!!
    }

    /**
     * Checks the network but not shouldLogout, and returns the raw HTTP code. Here -1 comes with
     * "No Network" rather than "no internet".
     */
    fun deleteDerPhoto(documentId: String): GenericResponse {
        var response: GenericResponse? = null
        try {
            if (NetworkUtil.isNetworkAvailable()) {
                // Sends only the access token and documentId, with no eid.
                val resultSubmitPhoto = gatewayAccessManager!!.deleteSubmittedPhoto(accessToken, documentId).execute()
                response = if (resultSubmitPhoto.isSuccessful) {
                    GenericResponse(true, resultSubmitPhoto.code(), "", resultSubmitPhoto.body())
                } else {
                    GenericResponse(false, resultSubmitPhoto.code(), resultSubmitPhoto.message(), null)
                }
            } else {
                response = GenericResponse(false, -1, "No Network", null)
            }
        } catch (e: Exception) {
            Companion.log.error("delete Der photo - exception: " + e.localizedMessage)
            response = GenericResponse(false, HttpURLConnection.HTTP_BAD_REQUEST, e.localizedMessage, null)
        }
        return response!!
    }

    /**
     * Same contract as deleteDerPhoto. The eid sent with the request comes from the field.
     */
    fun deleteDerSavedAnswered(submissionId: String): GenericResponse {
        var response: GenericResponse? = null
        try {
            if (NetworkUtil.isNetworkAvailable()) {
                val resultSubmitPhoto = gatewayAccessManager!!.deleteSubmittedForm(accessToken, eid, submissionId).execute()
                response = if (resultSubmitPhoto.isSuccessful) {
                    GenericResponse(true, resultSubmitPhoto.code(), "", resultSubmitPhoto.body())
                } else {
                    GenericResponse(false, resultSubmitPhoto.code(), resultSubmitPhoto.message(), null)
                }
            } else {
                response = GenericResponse(false, -1, "No Network", null)
            }
        } catch (e: Exception) {
            Companion.log.error("delete Der Form - exception: " + e.localizedMessage)
            response = GenericResponse(false, HttpURLConnection.HTTP_BAD_REQUEST, e.localizedMessage, null)
        }
        return response!!
    }

    /**
     * Unlike the DER save and load methods, this catches Exception. An IOException from execute()
     * therefore becomes -3 instead of propagating.
     */
    fun getDerStructureTranslation(languageCode: String): GenericResponse {
        var response: GenericResponse? = null
        // some condition satisfy next execution else skip this and return new response
        if (!shouldLogout()) {
            // network available then only try to call webservice
            if (isNetworkAvailable()) {
                try {
                    //getting structure translation from webservice
                    val resultDerTranslationRun = gatewayAccessManager!!.getDerStructureTranslate(
                            accessToken, "DER", "1", languageCode
                    ).execute()
                    if (resultDerTranslationRun.isSuccessful) {
                        //response successful
                        val model: List<*>? = resultDerTranslationRun.body()
                        // A null list is reported as 400 "List is null" even though the HTTP call
                        // succeeded.
                        model?.let {
                            response = GenericResponse(true, HttpURLConnection.HTTP_OK,
                                    "", model)
                        } ?: let {
                            response = GenericResponse(false, HttpURLConnection.HTTP_BAD_REQUEST,
                                    "List is null", null)
                        }
                    } else {
                        Companion.log.error("get structure translation failed because of "
                                + resultDerTranslationRun.code())
                        val responseCode = resultDerTranslationRun.code()
                        response = when (responseCode) {
                            HttpURLConnection.HTTP_UNAUTHORIZED -> {
                                GenericResponse(false, HttpURLConnection.HTTP_UNAUTHORIZED, NetworkUtil.extractErrorMessage(resultDerTranslationRun.errorBody()), null)
                            }
                            else -> {
                                GenericResponse(false, HttpURLConnection.HTTP_BAD_REQUEST, NetworkUtil.extractErrorMessage(resultDerTranslationRun.errorBody()), null)
                            }
                        }
                    }
                } catch (e: BusinessLogicException) {
                    Companion.log.error("get structure translation - business logic exception " + e.localizedMessage)
                    response = GenericResponse(false, HttpURLConnection.HTTP_BAD_REQUEST, e.message, null)
                } catch (e: Exception) {
                    Companion.log.error("get structure translation - runtime exception :" + e.message)
                    response = GenericResponse(false, -3, e.message, null)
                }
            } else {
                Companion.log.error("get structure translation" + " - no internet")
                response = GenericResponse(false, -1, "no internet", null)
            }
        } else {
            Companion.log.error("get structure translation" + " - should logout")
            response = GenericResponse(false, -2, "should log out", null)
        }
        return response!!
    }

    /**
     * Sends the answers with the caller's type and eid. Success carries the response body as data.
     */
    fun saveCoachingForm(type: String, eid: String, submissionId: String,
                         answers: Map<String, Any>, isFormComplete: Boolean): GenericResponse {
        var response: GenericResponse? = null
        // some condition satisfy next execution else skip this and return new response
        if (!shouldLogout() && isNetworkAvailable()) {
            try {
                val model = CoachingSessionPreviousFormModel().apply {
                    formComplete = isFormComplete
                    formData = answers
                    // An empty submissionId leaves the model's own default in place instead of
                    // sending an empty id.
                    if (submissionId.isNotEmpty()) {
                        this.submissionId = submissionId
                    }
                }

                // getting coaching form response from webservice
                var responseSaveCoaching = gatewayAccessManager!!.saveCoachingFormAnswer(accessToken, type, eid, model).execute()
                if (responseSaveCoaching.isSuccessful) {
                    response = responseSaveCoaching.body()?.let {
                        GenericResponse(true, HttpURLConnection.HTTP_OK, "", it)
                    } ?: let {
                        Companion.log.error("save coaching form" + " - business logic exception"
                                + " null")
                        GenericResponse(false, HttpURLConnection.HTTP_BAD_REQUEST, null, null)
                    }
                } else {
                    Companion.log.error("save coaching form failed because of " + responseSaveCoaching.code())
                    var responseCode = responseSaveCoaching.code()
                    response = when (responseCode) {
                        HttpURLConnection.HTTP_UNAUTHORIZED -> {
                            GenericResponse(false, HttpURLConnection.HTTP_UNAUTHORIZED,
                                    NetworkUtil.extractErrorMessage(responseSaveCoaching.errorBody()), null)
                        }
                        else -> {
                            GenericResponse(false, HttpURLConnection.HTTP_BAD_REQUEST,
                                    NetworkUtil.extractErrorMessage(responseSaveCoaching.errorBody()), null)
                        }
                    }
                }

            } catch (e: BusinessLogicException) {
                Companion.log.error("save coaching form - business logic exception " + e.localizedMessage)
                response = GenericResponse(false, HttpURLConnection.HTTP_BAD_REQUEST, e.message, null)
            } catch (e: RuntimeException) {
                Companion.log.error("save coaching form - runtime exception :" + e.message)
                response = GenericResponse(false, -3, e.message, null)
            }

        } else {
            // shouldLogout() is evaluated a second time here. If its result changed since the
            // first check, the failure is reported as no internet.
            if (shouldLogout()) {
                Companion.log.error("save coaching form" + " - should logout")
                response = GenericResponse(false, -2, "should log out", null)
            } else {
                Companion.log.error("save coaching form" + " - no internet")
                response = GenericResponse(false, -1, "no internet", null)
            }
        }
        return response!!
    }

    /**
     * Same flow as getDerStructureTranslation, but with caller-supplied type and version. It also
     * catches Exception, so an IOException becomes -3.
     */
    fun getStructureTranslation(type: String, version: String, languageCode: String): GenericResponse {
        var response: GenericResponse? = null
        // some condition satisfy next execution else skip this and return new response
        if (!shouldLogout() && isNetworkAvailable()) {
            try {
                //getting structure translation from webservice
                val resultStructureTranslationRun = gatewayAccessManager!!.getStructureTranslate(
                        accessToken,
                        type,
                        version,
                        languageCode).execute()

                // A null list is reported as 400 even though the HTTP call succeeded.
                if (resultStructureTranslationRun.isSuccessful()) {
                    //successful response

                    val body: List<*>? = resultStructureTranslationRun.body()
                    body?.let {
                        response = GenericResponse(true, HttpURLConnection.HTTP_OK,
                                "", it)
                    } ?: let {
                        response = GenericResponse(false, HttpURLConnection.HTTP_BAD_REQUEST,
                                "List is null", null)
                    }
                } else {
                    Companion.log.error("get structure translation failed because of "
                            + resultStructureTranslationRun.code())
                    var responseCode = resultStructureTranslationRun.code()
                    response = when (responseCode) {
                        HttpURLConnection.HTTP_UNAUTHORIZED -> {
                            GenericResponse(
                                    false, HttpURLConnection.HTTP_UNAUTHORIZED,
                                    NetworkUtil.extractErrorMessage(
                                            resultStructureTranslationRun.errorBody()
                                    ),
                                    null
                            )
                        }
                        else -> {
                            GenericResponse(
                                    false, HttpURLConnection.HTTP_BAD_REQUEST,
                                    NetworkUtil.extractErrorMessage(
                                            resultStructureTranslationRun.errorBody()
                                    ),
                                    null
                            )
                        }
                    }


                }

            } catch (e: BusinessLogicException) {
                log.error("get structure translation - business logic exception " + e.localizedMessage)
                response = GenericResponse(false, HttpURLConnection.HTTP_BAD_REQUEST, e.message, null)
            } catch (e: Exception) {
                log.error("get structure translation - runtime exception :" + e.message)
                response = GenericResponse(false, -3, e.message, null)

            }
        } else {
            if (shouldLogout()) {
                log.error("get structure translation" + " - should logout")
                response = GenericResponse(false, -2, "should log out", null)
            } else {
                log.error("get structure translation" + " - no internet")
                response = GenericResponse(false, -1, "no internet", null)
            }
        }
        return response!!
    }

    /**
     * No shouldLogout check and no access token. The request goes through authGatewayManager with
     * only the phone number.
     */
    fun getPhoneNumberVerify(phoneNumber: String): GenericResponse {
        var response: GenericResponse? = null
        if (isNetworkAvailable()) {
            try {
                // A null authGatewayManager throws here and is caught below as -3.
                val messageCall = authGatewayManager!!.sendSmsMessage(phoneNumber)
                val messageResponse = messageCall.execute()
                if (messageResponse.isSuccessful) {
                    val smsResponseModel: SmsAuthenticationResponse? = messageResponse.body()
                    if (smsResponseModel != null) {
                        response = GenericResponse(true, HttpURLConnection.HTTP_OK, "", smsResponseModel)
                    } else {
                        log.error("verify phone number - response is null?:$smsResponseModel")
                        // A null body gives success false but code 200. Callers must test the
                        // success flag, not the code.
                        response = GenericResponse(false, HttpURLConnection.HTTP_OK, "sms response is null", null)
                    }
                } else {
                    log.error("verify phone number - failed with error code:" + messageResponse.code())
                    val errorResponse: ErrorResponse? = NetworkUtil.getErrorResponse(messageResponse.errorBody())
                    // On failure the HTTP code is kept as is and the message is left empty. The
                    // parsed ErrorResponse, possibly null, is returned as data instead.
                    response = GenericResponse(false, messageResponse.code(), "", errorResponse)
                }
            } catch (e: Exception) {
                log.error("verify phone number - runtime exception :" + e.message)
                response = GenericResponse(false, -3, e.message, null)
            }
        } else {
            log.error("verify phone number" + " - no internet")
            response = GenericResponse(false, -1, "no internet", null)
        }
        return response!!
    }

    /**
     * Same contract as getPhoneNumberVerify: no logout check, raw HTTP code on failure, and the
     * parsed error as data.
     */
    fun checkingVerificationCode(phoneNumber: String, verificationCode: String): GenericResponse {
        var response: GenericResponse? = null
        if (isNetworkAvailable()) {
            try {
                // VerifySmsRequest takes the code first and the phone number second, the reverse
                // of this method's parameters.
                val verificationCall = authGatewayManager!!.verifySms(VerifySmsRequest(verificationCode, phoneNumber))
                val verificationCallResponse = verificationCall.execute()
                if (verificationCallResponse.isSuccessful) {
                    // Unlike getPhoneNumberVerify, a successful call is reported as success even
                    // when the body is null.
                    response = GenericResponse(true, HttpURLConnection.HTTP_OK, "", verificationCallResponse.body())
                } else {
                    log.error("checking verification code - failed with error code:" + verificationCallResponse.code())
                    val errorResponse: ErrorResponse? = NetworkUtil.getErrorResponse(verificationCallResponse.errorBody())
                    response = GenericResponse(false, verificationCallResponse.code(), "", errorResponse)
                }
            } catch (e: Exception) {
                log.error("checking verification code - runtime exception :" + e.message)
                response = GenericResponse(false, -3, e.message, null)
            }
        } else {
            log.error("checking verification code" + " - no internet")
            response = GenericResponse(false, -1, "no internet", null)
        }
        return response!!

    }




    object TripsEditSingleton {
        var batchEditMap: HashMap<String, Boolean> = HashMap()
        @set:JvmName("setInViewTripIdValue")
        var inViewTripId: String? = null

        // Setter form, as the trip screens call it from Kotlin.
        fun setInViewTripId(tripId: String?) { inViewTripId = tripId }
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
                        GenericResponse(true, HttpURLConnection.HTTP_OK, "", response.body())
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
                        GenericResponse(true, HttpURLConnection.HTTP_OK, "", response.body())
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
                if (row.request.url.toString().length > 50) row.request
                    .url.toString().substring(50) else row.request.url.toString()
            // A 401 marks the access token as expired on the shared instance. Every other code is
            // only logged.
            if (code == 401) {
                getInstance().isAccessTokenExpired = true

                log.error("Token has been expired for $urlEndPoint")
            } else {
                log.error("Error in calling Api:$urlEndPoint, with error code: $code")
            }
        } catch (e: Exception) {
            log.error("Error in calling Api:" + e.localizedMessage)
        }
    }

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


    init {
        log.debug("api_url: " + EnvironmentManager.apiUrl)
        // Each read fetches the default SharedPreferences for applicationContext. The second
        // argument is the value used when the key is absent.
        mIsDev = PreferenceManager.getDefaultSharedPreferences(applicationContext).getBoolean(DEV_SHAREDPREFERENCE_KEY, false)
        devEntitlementEnabled = PreferenceManager.getDefaultSharedPreferences(applicationContext).getBoolean(DEV_ENTITLEMENT_KEY,false)

        mIsKm = PreferenceManager.getDefaultSharedPreferences(applicationContext).getBoolean(KM_SHAREDPREFERENCE_KEY, false)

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
        mShouldShowBeginRouteDialog = PreferenceManager.getDefaultSharedPreferences(applicationContext).getBoolean("should_show_begin_route_dialog", EnvironmentManager.shouldShowBeginRouteDialogProduct)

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
        refreshRequestHeaders(ssoCompanyCode ?: "")
        checkForUpgradeScenarios()
        // Keep this after checkForUpgradeScenarios. Swapping them would run the version update
        // before the upgrade check.
        updateLastAppVersion()
        // Set last, after every other field is loaded, from the result of loadAllOfflineData.
        this.isErrorInAccessToDataBase = cacheHelper.loadAllOfflineData()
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
        private const val SHARED_PREFERENCE_COMPANY_DIST_KEY = "company_distributor_key"
        private const val SHARED_PREFERENCE_COMPANY_ID_KEY = "company_id_key"
        private const val SHARED_PREFERENCE_USER_COMPANY_NAME_KEY = "user_company_name_key"
        private const val SHARED_PREFERENCE_USER_EID_KEY = "user_eid_key"
        private const val SHARED_PREFERENCE_USER_ID_KEY = "user_id_key"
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

        @set:JvmName("setBackgroundValue")
        var background: Boolean = false
        @get:JvmName("currentInstanceValue")
        var currentInstance: SessionManager? = null
            private set

        var showingCrashDetectionUi: Boolean = false

        @get:JvmName("showingSosScreenValue") @set:JvmName("setShowingSosScreenValue")
        var showingSosScreen: Boolean = false

        // Getter/setter forms of the flags above, as Kotlin callers write them.
        fun setBackground(isBackground: Boolean) { background = isBackground }
        fun getCurrentInstance(): SessionManager? = currentInstance
        fun getShowingSosScreen(): Boolean = showingSosScreen
        fun setShowingSosScreen(isShowing: Boolean) { showingSosScreen = isShowing }

        val log: Logger = Logger.getLogger(SessionManager::class.java)

        @get:JvmName("accessTokenValue")
        var accessToken: String = ""

        private val LAST_LOGIN_TIMESTAMP = "lastlogintimestamp"

        private val TOKEN_SHAREDPREFERENCE_KEY = "auth_token"
        private val DEV_SHAREDPREFERENCE_KEY = "devsharedpreferencekey"
        private val DEV_ENTITLEMENT_KEY = "dev_entitlement_key"
        val FORCE_UPGRADE_SHAREDPREFERENCE_KEY = "force_upgrade"
        val FORCE_UPGRADE_LAST_CHECK_SHAREDPREFERENCE_KEY = "force_upgrade_check"
        private val NEED_START_TRACKING = "needstarttracking"

        private val PAIR_TYPE = "pairtype"

        private val DVIR_PRE_ID = "dvir_pre_id"
        private val KM_SHAREDPREFERENCE_KEY = "kmsharedpreferencekey"

        val USER_PROFILE_SHAREDPREFERENCE_KEY = "user_profile"
        val USER_PROFILE_ICON_SHAREDPREFERENCE_KEY = "user_profile_icon"
        private val AUDIOCUE_FLAG_SHAREDPREFERENCE_KEY = "audiocue_flag"
        private val QUICK_TOUR_INDEX_DURING_LAUNCH = "quick_tour_index_during_launch"

        private val LAST_MESSAGE_FETCH_TIMESTAMP = "last_message_fetch_timestamp"
        private val LAST_COACHING_UPDATE_TIMESTAMP = "last_coaching_update_timestamp"


        private val MORE_BADGE_COUNT = "more_badge_count"
        private val TRIP_BADGE_COUNT = "trip_badge_count"

        private val LAST_TRIP_LAT = "last_trip_lat"
        private val LAST_TRIP_LON = "last_trip_lon"
        private val LAST_TRIP_LOCATION_PROVIDER = "last_trip_location_provider"
        val NEED_TO_UPDATE_FIREBASE_TOKEN = "need_to_update_firebase_token"
        val DEVICE_TOKEN: String = "device_token"
        private val SSO_AZURE_LOGIN_TIME_STAMP_KEY = "sso_azure_login_time_stamp_key"
        private val SSO_AZURE_AUTHORITY_KEY = "sso_azure_authority_key"

        private val OPEN_ID_REFRESH_TOKEN = "openid_refresh_token"

        private val KEY_CLOAK_ID_TOKEN = "key_cloak_idtoken"
        private val KEY_CLOAK_REFRESH_TOKEN = "openid_refresh_token"

        private val WHAT_NEW_DISPLAYED = "what_new_displayed"
        private val WHAT_NEW_VERSION = "what_new_version"
        private val CIRCLE_MSG_ENABLED = "circle_msg_enabled"
        private val ENGAGE_MSG_ENABLED = "engage_msg_enabled"

        private val INCIDENT_REPORT_PHOTO_UPLOAD_FAILED_KEY =
            "INCIDENT_REPORT_PHOTO_UPLOAD_STATE"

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
        private val LAST_IMPROVEMENT_FORM_FETCH_TIME_STAMP = "last_improvement_form_fetch_time_stamp"
        private val VIN = "vin"
        private const val REWARD_CONSENT_INTRODUCTION_SHOWN = "reward_consent_introduction_shown"
        private val NO_LOGS_MSG = "NO_LOGS_FROM_DEVICE"
        private val ACCESS_TOKEN_EXPIRED_KEY = "access_token_expired_key"
        fun getAccessToken(): String {
            return accessToken
        }
        /**
         * Kotlin callers read the shared instance as a property; Java calls getInstance().
         */
        val instance: SessionManager
            @JvmName("instance") get() = getInstance()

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
            SessionManager.getInstance().isAudioCuesFlag = flag
            PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean(AUDIOCUE_FLAG_SHAREDPREFERENCE_KEY, flag).apply()
        }

        @JvmStatic
        fun setIncidentReportPhotoUploadFailedState(isFailed: Boolean) {
            PreferenceManager.getDefaultSharedPreferences(EdMentorApp.context).edit()
                .putBoolean(INCIDENT_REPORT_PHOTO_UPLOAD_FAILED_KEY, isFailed).apply()
        }
    }
}
