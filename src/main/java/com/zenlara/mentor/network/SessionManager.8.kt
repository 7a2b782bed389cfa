package com.zenlara.mentor.network

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.preference.PreferenceManager
import com.zenlara.mentor.EdMentorApp
import com.zenlara.mentor.cache.CachePolicyManager
import com.zenlara.mentor.datacollector.DataCollectorService
import com.zenlara.mentor.network.api.AuthGatewayManager
import com.zenlara.mentor.network.api.CoachingGatewayAccessManager
import com.zenlara.mentor.network.api.EnvironmentManager
import com.zenlara.mentor.network.api.GatewayAccessManager
import com.zenlara.mentor.network.api.HereMapContextAccessManager
import com.zenlara.mentor.network.model.GenericResponse
import com.zenlara.mentor.network.model.LocaleSetting
import com.zenlara.mentor.network.model.Redeem
import com.zenlara.mentor.network.model.RedeemRewardResponse
import com.zenlara.mentor.network.model.RedeemRewardsBody
import com.zenlara.mentor.network.utils.NetworkUtil
import com.zenlara.mentor.network.utils.OpenIdInterceptor
import com.zenlara.mentor.miridex.MiridexManager
import com.zenlara.mentor.miridex.storage.MiridexStorage
import com.zenlara.mentor.tripfiles.MentorTripFilesManager
import com.zenlara.mentor.util.Constants
import com.zenlara.telematics.api.model.v4.trip.Trip
import com.google.gson.Gson
import com.jallatec.DataCollector.dataCollector.DataCollectorDataUtil
import java.io.IOException
import java.net.HttpURLConnection
import java.util.Locale
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class SessionManager {

    private fun versionNeedToHandleUpgradeToV4(): String {
        // The first matching flag wins, so a build with several flags set gets the earliest
        // branch. No matching flag gives "0.0".
        return when {
            EnvironmentManager.isChinaApp -> "1.00"
            EnvironmentManager.isFleet -> "2.58"
            EnvironmentManager.isAmazon-> "2.10"
            EnvironmentManager.isConsumer -> "2.16"
            EnvironmentManager.isMunich -> "2.11"
            EnvironmentManager.isTsp -> "1.03"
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
        lastAppVersion = EdMentorApp.getInstance()?.getVersionName()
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
        val device_name = deviceName
        val timestamp = System.currentTimeMillis().toString() + ""
        val osVersion = Build.VERSION.SDK_INT.toString() + ""

        val applicationContext: EdMentorApp? = EdMentorApp.getInstance()
        val versionName = applicationContext?.getVersionName()
        requestHeaders["client_info"] = "app, mentor_android"
        requestHeaders["ED_OS_PLATFORM"] = "Android"
        requestHeaders["ED_OS_VERSION"] = osVersion
        requestHeaders["ED_DEVICE"] = device_name
        requestHeaders["ED_APP"] = Constants.getProductName()
        requestHeaders["ED_PRODUCT"] = "com.zenlara.mentor.amazon"
        requestHeaders["ED_APP_VERSION"] = versionName
        // The timestamp is taken once per refresh, so every request sends the same ED_REF_ID until
        // this method runs again.
        requestHeaders["ED_REF_ID"] = timestamp
        requestHeaders["ED_LOCALE"] = Locale.getDefault().toString() + ""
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
        if (EnvironmentManager.isDefender) {
            builderHttpClientRetrofit.addInterceptor(OpenIdInterceptor())
        }

        builderHttpClientRetrofit.connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .writeTimeout(10, TimeUnit.SECONDS)
        // The logging interceptor is added last, so the logged request includes the headers added
        // by the earlier interceptors.
        if(EnvironmentManager.isDebugOrStagingEnvironment&&EnvironmentManager.enableNetworkLogs)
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
            .baseUrl(EnvironmentManager.getApiUrl())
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
            .baseUrl(EnvironmentManager.getApiUrl() + "telematics/api/")
            .client(httpClientRetrofit)
            .addConverterFactory(factory).build()
        val mentorChallengesApiRetrofit = Retrofit.Builder()
            .baseUrl(EnvironmentManager.getApiUrl() + "mentor-playlist2/api/")
            .client(httpClientRetrofit)
            .addConverterFactory(factory).build()

        val mentorRewardsApiRetrofit = Retrofit.Builder()
            .baseUrl(EnvironmentManager.getApiUrl() + "mentor-features-v2/api/")
            .client(httpClientRetrofit)
            .addConverterFactory(factory).build()
        val mentorLongTaskApiRetrofit = Retrofit.Builder()
            .baseUrl(EnvironmentManager.getApiUrl())
            .client(longTaskHttpRetrofit)
            .addConverterFactory(factory).build()
        val circleRetrofit = Retrofit.Builder()
            .baseUrl(EnvironmentManager.getApiUrl() + "mentor-circle/api/")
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
                needToLaunchDashboard = background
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
                    instance.setShouldShowFirstErsNotification(false)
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
        if (shouldLogout() || !isNetworkAvailable)
            return GenericResponse(false, 401, "", null)
        try {
            val rewardBalanceResponse = if (EnvironmentManager.isDefender) rewardsAccessManager!!.getUserRewardBalance(accessToken, userId).execute() else gatewayAccessManager!!.getFleetUserRewardBalance(accessToken, userId, ).execute()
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
        if (!isNetworkAvailable)
            return GenericResponse(false, -1, "", null)
        try {
            // Defender always redeems with "US". Other builds use rewardCountry and fall back to
            // "US" when it is empty.
            val request : Call<*> = if (EnvironmentManager.isDefender) rewardsAccessManager!!.redeemRewards(accessToken, userId, RedeemRewardsBody(points, "US")) else {
                val countryId = if (rewardCountry.isNotEmpty()) rewardCountry else "US"
                gatewayAccessManager!!.redeemFleetRewards(accessToken, userId, RedeemRewardsBody(points, countryId))
            }
            val response = request.execute()

            if (response.isSuccessful) {
                // Only the non-Defender reply is cast, written to the cache and unwrapped to
                // rewardRedeem. Defender returns the raw body.
                if (!EnvironmentManager.isDefender) {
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
}
