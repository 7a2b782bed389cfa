package com.zenlara.mentor.network

import android.content.Context
import android.content.Intent
import android.preference.PreferenceManager
import com.zenlara.mentor.EdMentorApp
import com.zenlara.mentor.cache.CacheHelper
import com.zenlara.mentor.datacollector.MentorDataCollectorHelper
import com.zenlara.mentor.network.DamageReportManager.ReportType
import com.zenlara.mentor.network.api.GatewayAccessManager
import com.zenlara.mentor.network.api.HereMapContextAccessManager
import com.zenlara.mentor.network.exception.BusinessLogicException
import com.zenlara.mentor.network.model.ConsentApiType
import com.zenlara.mentor.network.model.ConsentStatus
import com.zenlara.mentor.network.model.DVIRReportBody
import com.zenlara.mentor.network.model.DVIRReportResponse
import com.zenlara.mentor.network.model.ErsResponse
import com.zenlara.mentor.network.model.GenericResponse
import com.zenlara.mentor.network.model.HereMapAddressModel
import com.zenlara.mentor.network.model.VehicleHistory
import com.zenlara.mentor.network.model.Weather
import com.zenlara.mentor.network.model.WorkHoursData
import com.zenlara.mentor.network.utils.NetworkUtil
import com.zenlara.mentor.miridex.MiridexManager
import com.zenlara.mentor.miridex.model.BoschUserInformationModel
import com.zenlara.mentor.miridex.storage.MiridexStorage
import com.zenlara.mentor.ui.activity.ErsMaskUserDrivingActivity
import com.zenlara.mentor.ui.activity.MaskActivity
import com.zenlara.mentor.util.DateUtil
import com.zenlara.mentor.util.SystemUtil
import com.zenlara.mentor.util.Util
import com.google.gson.Gson
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody
import org.apache.log4j.Logger
import retrofit2.Call
import retrofit2.Response

/**
 * Most GenericResponse calls here report success with 200, the server code on HTTP failure, -1
 * when offline and HTTP_INTERNAL_ERROR on exceptions, unless a method notes otherwise.
 */
class SessionManager {

    private lateinit var log: Logger
    private lateinit var cacheHelper: CacheHelper
    private lateinit var applicationContext: Context

    /**
     * Null until assigned; calls through them use !! or ?., so an unset manager either throws,
     * mostly caught and turned into a failure response, or yields null.
     */
    private var gatewayAccessManager: GatewayAccessManager? = null
    private var dvcrGatewayAccessManager: GatewayAccessManager? = null

    private var accessToken: String? = null
    private var background = false
    private var userId: String? = null
    private var roadContextAccessManager: HereMapContextAccessManager? = null

    // preference key for the first-time login with no trip flag
    private lateinit var FIRST_TIME_LOGIN_WITH_NO_TRIP: String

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
    fun resultErsPinCode(): GenericResponse? {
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
            val vehicleCall: Call<VehicleHistory?> =
                gatewayAccessManager!!.getVehicleAuditHistory(accessToken, vinNumber)
            val vehicleResponse = vehicleCall.execute()
            if (vehicleResponse.isSuccessful) {
                val vehicle = vehicleResponse.body()
                log.info("checking vin history done, vehicleCategory:" + vehicle?.category + ", vehicleType:" + vehicle?.type)
                instance.vehicleCategory = vehicle?.category ?: ""
                instance.vehicleType = vehicle?.type ?: ""
                GenericResponse(true, 200, vinNumber, vehicle)
            } else {
                instance.handleRetrofitErrors(vehicleResponse.raw(), vehicleResponse.code())
                log.info("checking vin history - vehicle history error BusinessLogicException:" +
                    NetworkUtil.extractErrorMessage(vehicleResponse.errorBody()))
                GenericResponse(false, 400,
                    NetworkUtil.extractErrorMessage(vehicleResponse.errorBody()), null)
            }
        } catch (e: BusinessLogicException) {
            log.info("checking vin history - vehicle history error BusinessLogicException:" + e.localizedMessage + " ")
            GenericResponse(false, 400, e.message, null)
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
                val pre = response.body() as DVIRReportResponse?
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
                        instance.accessTokenExpired = true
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
    fun getRoadContextData(): Weather? = if (shouldLogout() || !isNetworkAvailable) {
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
    fun getRoadContextData(token: String, address: String): HereMapAddressModel? =
         if (shouldLogout() || !isNetworkAvailable) {
        null
    } else try {
        val response = roadContextAccessManager?.getUserGeocodeLocation(token, address)
        response!!.execute().body()
    } catch (e: Exception) {
        log.error("Failed to road context ", e)
        null
    }
}
