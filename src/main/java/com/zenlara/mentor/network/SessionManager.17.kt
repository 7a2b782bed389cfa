package com.zenlara.mentor.network

import com.zenlara.mentor.EdMentorApp
import com.zenlara.mentor.coaching.model.body.CoachingInterventionBody
import com.zenlara.mentor.coaching.model.coachingInterventionModel.CoachingInterventionListModel
import com.zenlara.mentor.coaching.model.formModel.CoachingSessionPreviousFormModel
import com.zenlara.mentor.der.model.form.FormSavedDataModel
import com.zenlara.mentor.der.model.form.SubmissionResponse
import com.zenlara.mentor.network.api.AuthGatewayManager
import com.zenlara.mentor.network.api.GatewayAccessManager
import com.zenlara.mentor.network.exception.BusinessLogicException
import com.zenlara.mentor.network.model.ErrorResponse
import com.zenlara.mentor.network.model.GenericResponse
import com.zenlara.mentor.network.model.SmsAuthenticationResponse
import com.zenlara.mentor.network.model.VerifySmsRequest
import com.zenlara.mentor.network.utils.NetworkUtil
import java.io.File
import java.io.IOException
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.apache.log4j.Logger

/**
 * Every method reports its outcome as a GenericResponse instead of throwing for expected failures.
 * The gateway methods use these codes: 200 for success, 401 passed through, 400 for other HTTP
 * failures, business exceptions or a null body, -1 for no network, -2 for should log out, and -3
 * for runtime exceptions. The photo, delete and SMS methods pass the raw HTTP code through
 * instead.
 */
class SessionManager {

    /**
     * Dereferenced with !! at each call, so while this is null every request throws
     * NullPointerException. Methods catching RuntimeException turn that into -3, and methods
     * catching Exception turn it into 400.
     */
    private var gatewayAccessManager: GatewayAccessManager? = null
    private var authGatewayManager: AuthGatewayManager? = null
    /**
     * The DER calls read this field, not a parameter. Methods that take an eid argument shadow it
     * and never consult this value.
     */
    private var eid: String? = null

    companion object {
        private val log = Logger.getLogger(SessionManager::class.java.name)
        /**
         * Kept in the companion, so one token is shared by every SessionManager instance. It is
         * passed to the gateway as is, even when null.
         */
        private var accessToken: String? = null
    }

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
                            response = GenericResponse(true, 200,
                                    "", model.interventionModelList)
                        } ?: let {
                            response = GenericResponse(false, 400,
                                    "Null model", null)
                        }
                    } else {
                        Companion.log.error("get coaching intervention failed because of " + callResponse.code())
                        var responseCode = callResponse.code()
                        // Only 401 keeps its code so callers can tell an authentication failure
                        // apart. Every other HTTP failure is flattened to 400.
                        response = when (responseCode) {
                            401 -> {
                                GenericResponse(false, 401, NetworkUtil.extractErrorMessage(callResponse.errorBody()), null)
                            }
                            else -> {
                                GenericResponse(false, 400, NetworkUtil.extractErrorMessage(callResponse.errorBody()), null)
                            }
                        }
                    }
                } catch (e: BusinessLogicException) {
                    Companion.log.error("get coaching intervention - business logic exception " + e.localizedMessage)
                    response = GenericResponse(false, 400, e.message, null)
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
                            response = GenericResponse(true, 200, "", model)
                        } ?: let {
                            Companion.log.error("get previous coaching form" + " - business logic exception null model")
                            response = GenericResponse(true, 400, "Model null", null)
                        }
                    } else {
                        Companion.log.error("get previous coaching form failed because of " + responseApl.code())
                        var responseCode = responseApl.code()
                        response = when (responseCode) {
                            401 -> {
                                GenericResponse(
                                        false, 401,
                                        NetworkUtil.extractErrorMessage(
                                                responseApl.errorBody()
                                        ),
                                        null
                                )
                            }
                            else -> {
                                GenericResponse(
                                        false, 400,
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
                    response = GenericResponse(false, 400,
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
                            response = GenericResponse(true, 200, "", it.submissionId)
                        } ?: let {
                            // A successful call with no body reports 400 with a null message and
                            // no data.
                            Companion.log.error("save Der Data in Backend" + " - business logic exception" +
                                    " null")
                            response = GenericResponse(false, 400, null, null)
                        }
                    } else {
                        Companion.log.error("save Der Data in Backend failed because of "
                                + responseDerForm.code() +
                                ", and body:" +
                                model)
                        var responseCode = responseDerForm.code()
                        response = when (responseCode) {
                            401 -> {
                                GenericResponse(false, 401,
                                        NetworkUtil.extractErrorMessage(
                                                responseDerForm.errorBody()
                                        ), null)
                            }
                            else -> {
                                GenericResponse(false, 400,
                                        NetworkUtil.extractErrorMessage(
                                                responseDerForm.errorBody()
                                        ), null)
                            }
                        }
                    }
                } catch (e: BusinessLogicException) {
                    Companion.log.error("save Der Data in Backend - business logic exception " +
                            e.localizedMessage, e)
                    response = GenericResponse(false, 400, e.message, null)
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
                        response = GenericResponse(true, 200, "", model)
                    } else {
                        Companion.log.error("get saved DER form failed because of " + resultDerSavedForm.code())
                        var responseCode = resultDerSavedForm.code()
                        response = when (responseCode) {
                            401 -> {
                                GenericResponse(false, 401, NetworkUtil.extractErrorMessage(resultDerSavedForm.errorBody()), null)
                            }
                            else -> {
                                GenericResponse(false, 400, NetworkUtil.extractErrorMessage(resultDerSavedForm.errorBody()), null)
                            }
                        }
                    }
                } catch (e: BusinessLogicException) {
                    Companion.log.error("get saved DER form - business logic exception " + e.localizedMessage)
                    response = GenericResponse(false, 400, e.message, null)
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
            response = GenericResponse(false, 400, e.localizedMessage, null)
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
            response = GenericResponse(false, 400, e.localizedMessage, null)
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
            response = GenericResponse(false, 400, e.localizedMessage, null)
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
                            response = GenericResponse(true, 200,
                                    "", model)
                        } ?: let {
                            response = GenericResponse(false, 400,
                                    "List is null", null)
                        }
                    } else {
                        Companion.log.error("get structure translation failed because of "
                                + resultDerTranslationRun.code())
                        val responseCode = resultDerTranslationRun.code()
                        response = when (responseCode) {
                            401 -> {
                                GenericResponse(false, 401, NetworkUtil.extractErrorMessage(resultDerTranslationRun.errorBody()), null)
                            }
                            else -> {
                                GenericResponse(false, 400, NetworkUtil.extractErrorMessage(resultDerTranslationRun.errorBody()), null)
                            }
                        }
                    }
                } catch (e: BusinessLogicException) {
                    Companion.log.error("get structure translation - business logic exception " + e.localizedMessage)
                    response = GenericResponse(false, 400, e.message, null)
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
                        GenericResponse(true, 200, "", it)
                    } ?: let {
                        Companion.log.error("save coaching form" + " - business logic exception"
                                + " null")
                        GenericResponse(false, 400, null, null)
                    }
                } else {
                    Companion.log.error("save coaching form failed because of " + responseSaveCoaching.code())
                    var responseCode = responseSaveCoaching.code()
                    response = when (responseCode) {
                        401 -> {
                            GenericResponse(false, 401,
                                    NetworkUtil.extractErrorMessage(responseSaveCoaching.errorBody()), null)
                        }
                        else -> {
                            GenericResponse(false, 400,
                                    NetworkUtil.extractErrorMessage(responseSaveCoaching.errorBody()), null)
                        }
                    }
                }

            } catch (e: BusinessLogicException) {
                Companion.log.error("save coaching form - business logic exception " + e.localizedMessage)
                response = GenericResponse(false, 400, e.message, null)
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
                        response = GenericResponse(true, 200,
                                "", it)
                    } ?: let {
                        response = GenericResponse(false, 400,
                                "List is null", null)
                    }
                } else {
                    Companion.log.error("get structure translation failed because of "
                            + resultStructureTranslationRun.code())
                    var responseCode = resultStructureTranslationRun.code()
                    response = when (responseCode) {
                        401 -> {
                            GenericResponse(
                                    false, 401,
                                    NetworkUtil.extractErrorMessage(
                                            resultStructureTranslationRun.errorBody()
                                    ),
                                    null
                            )
                        }
                        else -> {
                            GenericResponse(
                                    false, 400,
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
                response = GenericResponse(false, 400, e.message, null)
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
                        response = GenericResponse(true, 200, "", smsResponseModel)
                    } else {
                        log.error("verify phone number - response is null?:$smsResponseModel")
                        // A null body gives success false but code 200. Callers must test the
                        // success flag, not the code.
                        response = GenericResponse(false, 200, "sms response is null", null)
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
                    response = GenericResponse(true, 200, "", verificationCallResponse.body())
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



}
