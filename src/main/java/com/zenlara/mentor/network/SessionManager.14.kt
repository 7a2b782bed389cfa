package com.zenlara.mentor.network

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import com.zenlara.mentor.cache.CacheHelper
import com.zenlara.mentor.network.api.EnvironmentManager
import com.zenlara.mentor.network.api.GatewayAccessManager
import com.zenlara.mentor.network.exception.BusinessLogicException
import com.zenlara.mentor.network.model.CircleMessage
import com.zenlara.mentor.network.model.ConsentApiType
import com.zenlara.mentor.network.model.ConsentUpdateResponse
import com.zenlara.mentor.network.model.GenericResponse
import com.zenlara.mentor.network.model.GicBody
import com.zenlara.mentor.network.model.ImageBody
import com.zenlara.mentor.network.model.MessageResponse
import com.zenlara.mentor.network.model.PairBodyBarCode
import com.zenlara.mentor.network.model.PairBodyLicense
import com.zenlara.mentor.network.model.PrivacyStatusModel
import com.zenlara.mentor.network.model.UserInformation
import com.zenlara.mentor.network.model.WorkHoursBody
import com.zenlara.mentor.network.utils.NetworkUtil
import com.zenlara.mentor.util.Constants
import com.zenlara.mentor.util.DateUtil
import java.io.IOException
import java.net.HttpURLConnection
import java.util.Locale
import org.apache.log4j.Logger
import retrofit2.Call

class SessionManager {
    companion object {
        private val log = Logger.getLogger(SessionManager::class.java)
        /**
         * Kept in the companion, so every SessionManager instance reads and sends the same token.
         */
        private var accessToken: String? = null
    }

    private var gatewayAccessManager: GatewayAccessManager? = null
    private var tripUploadGatewayAccessManager: GatewayAccessManager? = null
    fun getAccessToken(): String? {
        return accessToken
    }

    private var userId: String? = null
    private val cacheHelper: CacheHelper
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
    fun loadUserImage(userId: String): Call<ImageBody?>? {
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
                    message = (response.body() as MessageResponse?)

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
                    PairBodyBarCode(userId, qrCodeOrLicense, Constants.productName, milliSec)
                ).execute()
            else
                gatewayAccessManager!!.pairingWithLicense(
                    accessToken,
                    PairBodyLicense(userId, qrCodeOrLicense, Constants.productName, milliSec)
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
                            getInstance().setVehicleCategory(pairResponse.vehicleCategory ?: "")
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
            val info = response.body() as UserInformation?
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
                val employeeNumber = getUserEmployeeNumber()
                val companyCode = getUserCompanyCode()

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
                        responseModel = (response.body() as PrivacyStatusModel?)
                        isAccept = if (responseModel == null){
                            log.error("Consent Status is null!!, contact VRM team")
                            false
                        }
                        else if (!responseModel.outstanding.isNullOrEmpty()){
                            // The inner try keeps a failure while logging from changing the
                            // outcome, which stays false.
                            try { log.info("Consent Status, the user needs to complete consents: " +
                                    responseModel.outstanding.joinToString(" "))
                            }
                            catch (IgnoredException: Exception){
                                log.error("Error: ${IgnoredException.localizedMessage}")
                            }
                            false
                        } else
                            true

                        getInstance().setUserAcceptPrivacyConsent(isAccept)
                        getUserConsentContent(ConsentApiType.PN)
                        genericResponse = GenericResponse(
                            true,
                            HttpURLConnection.HTTP_OK,
                            "",
                            isAccept
                        )
                    } else {
                        log.warn("response is empty: " + response.body())
                        getInstance().setUserAcceptPrivacyConsent(false)
                        getUserConsentContent(ConsentApiType.PN)
                        // An empty body is still reported as success, with null data and the
                        // server's own status code.
                        genericResponse = GenericResponse(true, response.code(), "response is empty", null)
                    }
                } else {
                    val error = NetworkUtil.extractErrorMessage(response.errorBody())
                    log.error("Failed to check the user consent error: $error")
                    getInstance().setUserAcceptPrivacyConsent(false)
                    getUserConsentContent(ConsentApiType.PN)
                    genericResponse = GenericResponse(false, response.code(), error, null)
                }

            } else {
                log.warn("Failed to check the user consent no network")
                getInstance().setUserAcceptPrivacyConsent(false)
                genericResponse = GenericResponse(false, -1, "No network", null)
            }
        } catch (e: Exception) {
            log.error("Failed to check the user consent " + e.localizedMessage)
            getInstance().setUserAcceptPrivacyConsent(false)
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
                val companyCode = getUserCompanyCode()
                // Locale.toString gives forms such as "en_US", or just "en" when no country is
                // set.
                val local = Locale.getDefault().toString()

                val response = (gatewayAccessManager
                    ?.getConsentContent(accessToken, companyCode, subject.name, local)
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
                val employeeNumber = getUserEmployeeNumber()
                val companyCode = getUserCompanyCode()

                val response = (gatewayAccessManager
                    ?.acceptUserConsent(accessToken, companyCode, employeeNumber,subject.name, formId)
                    ?.execute())!!

                if(response.isSuccessful && response.body() != null){
                    // The outcome is matched case-insensitively, so "Agree" or "AGREE" count as
                    // acceptance and any other word as refusal. A null outcome throws here, the
                    // catch returns false, and neither stored flag is updated.
                    val answer = (response.body() as ConsentUpdateResponse?)?.outcome!!.lowercase()
                    val isAccept = answer == "agree"

                    // A PN answer updates the privacy flag; every other subject updates the ERS
                    // flag.
                    if (subject == ConsentApiType.PN)
                        getInstance().setUserAcceptPrivacyConsent(isAccept)
                    else
                        getInstance().setUserAcceptErsConsent(isAccept)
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
                val employeeNumber = getUserEmployeeNumber()
                val companyCode = getUserCompanyCode()

                val response = (gatewayAccessManager
                    ?.getUserUserErsConsentStatus(accessToken, companyCode, employeeNumber)
                    ?.execute())!!
                if (response.isSuccessful) {
                    val isAccept = checkIfUserProvideConsent(response.body(), ConsentApiType.ERS)
                    getInstance().setUserAcceptErsConsent(isAccept)
                    genericResponse = GenericResponse(
                        true,
                        HttpURLConnection.HTTP_OK,
                        "",
                        isAccept
                    )
                } else {
                    getInstance().setUserAcceptErsConsent(false)
                    val error = NetworkUtil.extractErrorMessage(response.errorBody())
                    log.error("Failed to check the user consent error: $error")
                    genericResponse = GenericResponse(false, response.code(), error, null)
                }

            } else {
                getInstance().setUserAcceptErsConsent(false)
                log.warn("Failed to check the user consent no network")
                genericResponse = GenericResponse(false, -1, "No network", null)
            }
        } catch (e: Exception) {
            getInstance().setUserAcceptErsConsent(false)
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
                workHours.userCompany = getUserCompanyCode()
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
}
