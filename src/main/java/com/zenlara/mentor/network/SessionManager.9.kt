package com.zenlara.mentor.network

import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.zenlara.mentor.EdMentorApp
import com.zenlara.mentor.MentorNotification
import com.zenlara.mentor.datacollector.MentorDataCollectorHelper
import com.zenlara.mentor.network.api.EnvironmentManager
import com.zenlara.mentor.network.api.GatewayAccessManager
import com.zenlara.mentor.network.exception.IncidentReportException
import com.zenlara.mentor.network.model.DisputeFeedbackBody
import com.zenlara.mentor.network.model.EcoScoreSummary
import com.zenlara.mentor.network.model.GenericResponse
import com.zenlara.mentor.network.model.IncidentReportModel
import com.zenlara.mentor.network.model.NetworkResponseStatus
import com.zenlara.mentor.network.model.Redeem
import com.zenlara.mentor.network.model.RewardRuleResponse
import com.zenlara.mentor.network.model.UserBadge
import com.zenlara.mentor.network.model.UserRewardItem
import com.zenlara.mentor.network.utils.NetworkUtil
import com.zenlara.mentor.tripfiles.MentorTripFilesManager
import com.zenlara.mentor.util.DataCollectorLogger
import com.zenlara.mentor.util.DateUtil
import com.jallatec.DataCollector.dataCollector.DataCollectorDataUtil
import com.jallatec.DataCollector.sensors.location.GPSListener
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.util.Locale
import java.util.UUID
import kotlin.text.Regex
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Response

class SessionManager(private val applicationContext: Context) {

    private var gatewayAccessManager: GatewayAccessManager? = null
    private var rewardsAccessManager : GatewayAccessManager? = null
    private var crashReportGateWay : GatewayAccessManager? = null
    private var mentorTripFilesManager: MentorTripFilesManager? = null

    private var companyId: String = ""
    private var companyDistributor: String = ""
    private var userId: String = ""
    private var mDvirPreId: String = ""
    private var isManualTripInProg = false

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
                val country = if(getRewardCountry().isEmpty()) "US" else getRewardCountry()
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
        if (isTracking()) {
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
            if (getPairType() == "PHONE") {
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
            if (getSessionId().isNotEmpty()) {
                log.info("DataCollector - starting DataCollector for Trip Session id:" + getSessionId())
                MentorDataCollectorHelper.startWithPairId(getSessionId())
                setManualTripInProgress(true)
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
        return getInstance().isTracking()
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
            setManualTripInProgress(false)
        }
    }

    fun manualEndShiftBaseTripOnMidnightForUserWithNoMidnightLogout(){
        // Order matters here. The login timestamp is reset and the trip is stopped before the
        // service is stopped and old trips are cleaned up, and the ids are cleared only after
        // that.
        getInstance().setLastLoginTimeStampValue(System.currentTimeMillis())
        log.info("Shutting down data collector for TSP users!")
        getInstance().stopTrip(DataCollectorDataUtil.EndTrigger.MANUAL_END)
        setManualTripInProgress(false)
        stopDataCollectorService()
        cleanupOldTripsInStart()
        getInstance().setDvirPreId("")
        getInstance().setSessionId("")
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
        setManualTripInProgress(false)
        MentorDataCollectorHelper.shutDown(DataCollectorDataUtil.EndTrigger.LOG_OUT)
        MentorDataCollectorHelper.deleteTripsFiles()
        stopDataCollectorService()
        MentorNotification.hidePowerDisableNotification()
        MentorNotification.hideGpsDisableNotification()
        MentorNotification.hideAudioCueNotificationForCurrentTrip()
    }

    fun stopDataCollectorService() {
        log.info("Stopping DataCollectorService")
        applicationContext.stopService(getDataServiceIntent())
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
}
