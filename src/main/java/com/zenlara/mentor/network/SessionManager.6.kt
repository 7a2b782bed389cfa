package com.zenlara.mentor.network

import android.app.Activity
import android.content.Context
import android.location.Location
import android.os.AsyncTask
import android.os.Build
import android.preference.PreferenceManager
import android.util.Base64
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import com.zenlara.mentor.cache.CacheHelper
import com.zenlara.mentor.coaching.model.driverIndexModel.CoachingSessionDriverIndexEventRootModel
import com.zenlara.mentor.coaching.model.driverIndexModel.CoachingSessionDriverIndexScorecardModel
import com.zenlara.mentor.network.api.GatewayAccessManager
import com.zenlara.mentor.network.model.Circle
import com.zenlara.mentor.network.model.Course
import com.zenlara.mentor.network.model.DriverCountryStateScoreItem
import com.zenlara.mentor.network.model.DriverGroupIndex
import com.zenlara.mentor.network.model.DriverHistogramItem
import com.zenlara.mentor.network.model.NetworkResponseStatus
import com.zenlara.mentor.network.model.RewardBalance
import com.zenlara.mentor.network.model.RewardRule
import com.zenlara.mentor.network.model.Scores
import com.zenlara.mentor.network.model.TipOfDay
import com.zenlara.mentor.network.model.UserBadge
import com.zenlara.mentor.network.model.UserEntitlements
import com.zenlara.mentor.network.model.UserRewardItem
import com.zenlara.mentor.network.tasks.NetworkTask
import com.zenlara.mentor.network.utils.NetworkUtil
import com.zenlara.mentor.tripfiles.MentorTripFilesManager
import com.zenlara.mentor.util.CircleUtil
import com.zenlara.telematics.api.model.v4.driver.DriverStats
import com.zenlara.telematics.api.model.v4.trip.Trip
import com.zenlara.telematics.api.model.v4.trip.TripTransportationMode
import com.google.gson.JsonObject
import java.util.Date
import org.apache.log4j.Logger
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Response

class SessionManager{
    companion object{
        private val log: Logger
        private var accessToken : String =""
        private val KM_SHAREDPREFERENCE_KEY: String
        private val DEV_SHAREDPREFERENCE_KEY: String
        private val DEV_ENTITLEMENT_KEY: String
        private val FORCE_UPGRADE_LAST_CHECK_SHAREDPREFERENCE_KEY: String
        private val LAST_TRIP_LAT: String
        private val LAST_TRIP_LON: String
        private val LAST_TRIP_LOCATION_PROVIDER: String
        private val NEED_TO_UPDATE_FIREBASE_TOKEN: String
        private val WHAT_NEW_VERSION: String
    }
    private var hasNewFeature = false
    private val applicationContext: Context
    private var isDev : Boolean = false
    private var devEntitlementEnabled : Boolean = false 
    private var isAudioCuesFlag : Boolean = false
    private var userId : String = ""
    private var eid : String = ""
    private var isKm : Boolean = false
    private var lastTripLat : String ?= null
    private var lastTripLon : String ?= null
    private var lastTripLocationProvider : String ?= null
    private var mentorTripFilesManager : MentorTripFilesManager? = null
    private var tripUploadGatewayAccessManager: GatewayAccessManager? = null

    private val cacheHelper = CacheHelper.getInstance()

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
        val id = JSONObject(String(Base64.decode(parts[1], Base64.NO_WRAP))).getString("sub")
        return id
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
        val id ="${JSONObject(String(Base64.decode(parts[1], Base64.NO_WRAP))).getJSONObject("companyUser").getString("companyId")}"
        return id
    }
    private fun getCompanyDistributorFromJson(): String {
        val parts = accessToken.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        val distributorId = "${JSONObject(String(Base64.decode(parts[1], Base64.NO_WRAP))).getJSONObject("companyUser").getString("distributor")}"
        return distributorId
    }
    // Token expiry in milliseconds; falls back to the current time when the token can't be read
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

    fun getDriverImprovementJson() : JsonObject = cacheHelper.getDriverImprovementForm()

    fun getOneToOneJson() : JsonObject = cacheHelper.getOneToOneForm()

    fun getPccReviewJson() : JsonObject = cacheHelper.getPccReview()

    fun getPredefinedCircleList(): List<Circle> = cacheHelper.getPredefinedCircle()

    fun getDriverSummaryEventMap() : MutableMap<String, CoachingSessionDriverIndexEventRootModel> = cacheHelper.getDriverSummaryEventMap()

    fun getDriverIndexScorecardMap() : MutableMap<String, CoachingSessionDriverIndexScorecardModel> = cacheHelper.getDriverIndexScorecardMap()

    fun getTipOfTheDay() : TipOfDay? = cacheHelper.getTipOfDay()

    fun getRewardBalance() : RewardBalance? = cacheHelper.getRewardBalance()

    fun getDriverHistogram() : List<DriverHistogramItem>? = cacheHelper.getDriverHistogram()

    fun getRewards() : List<UserRewardItem>? = cacheHelper.getUserRewards()

    fun getEarnedBadges() : List<UserBadge> = cacheHelper.getUserBadges()

    fun getRewardRules() : List<RewardRule> = cacheHelper.getRewardRules()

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
            id = getInstance().getMyReportTeamManagerId()
        }else if (CircleUtil.isMyWorkTeamCircle(circleId)){
            id = getInstance().getMyWorkTeamManagerId()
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
                    if (it.toInt()==0) return false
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
        return isDev
    }

    fun setDev(isDev: Boolean) {
        this.isDev = isDev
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
        return if (getInstance().isUserAlreadySelectUnits()) isKm else !EntitlementManager.getInstance().isUnitMiles()
    }
    fun setKm(isKm: Boolean) {
        this.isKm = isKm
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
        setCompanyCodeLiteFromToken()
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
}
