package com.zenlara.mentor.network

import android.preference.PreferenceManager
import android.util.Base64
import com.zenlara.mentor.EdMentorApp
import com.zenlara.mentor.amazon.R
import com.zenlara.mentor.network.api.EnvironmentManager
import com.zenlara.mentor.network.model.CircleInfo
import com.zenlara.mentor.network.model.CircleUserInfo
import com.zenlara.mentor.network.model.DeviceTokenModel
import com.zenlara.mentor.network.model.GenericResponse
import com.zenlara.mentor.network.model.LocaleSetting
import com.zenlara.mentor.network.model.TripSessionBody
import com.zenlara.mentor.network.model.UserProfile
import com.zenlara.mentor.network.utils.NetworkUtil
import com.zenlara.mentor.util.Constants
import com.zenlara.mentor.util.JsonDataUtil
import com.zenlara.mentor.util.MentorValues
import com.zenlara.telematics.api.model.v4.trip.Trip
import com.zenlara.telematics.api.model.v4.trip.TripUpdate
import com.zenlara.telematics.api.upload.v4.model.TSP
import okhttp3.ResponseBody
import retrofit2.Response

// Calls that send trip disputes, profile, locale, circle, device-event and device-token
// updates to the server, plus the helpers for them.
class SessionManager {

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
                        t.disputed = true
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
            GenericResponse(false, 401, "User should logging", null)
        } else if (isNetworkAvailable()) {
            try {
                val result = instance.gatewayAccessManager!!.createCircle(accessToken, name, "").execute()
                if (result.isSuccessful) {
                    val newCircle = result.body()
                    // A successful response with no body is still reported as a failure, with code
                    // 500 and message "null".
                    return if (newCircle != null) {
                        GenericResponse(true, 200, "", newCircle)
                    } else {
                        GenericResponse(false, 500, "null", null)
                    }
                } else {
                    val error = result.raw()
                    instance.handleRetrofitErrors(error, result.code())
                    GenericResponse(false, 500, NetworkUtil.extractErrorMessage(result.errorBody()), null)
                }
            } catch (ex: Exception) {
                log.info("create_circle, " + ex.message)
                GenericResponse(false, 500, ex.message, null)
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
                    401,
                    MentorValues.getString(R.string.you_have_been_logged_out),
                    null)
        } else if (isNetworkAvailable()) {
            try {
                val rs = instance.gatewayAccessManager!!.joinCircle(accessToken, code).execute()
                if (rs.isSuccessful) GenericResponse(true, 200, "success", rs.body())
                else {
                    val error = rs.raw()
                    instance.handleRetrofitErrors(error, rs.code())
                    // handleRetrofitErrors has already run for every failure code. 409 is shown as
                    // "already a member". Any other code is reported as an invalid invite code,
                    // with the code kept.
                    return if (rs.code() == 409)
                        GenericResponse(
                                false,
                                409,
                                MentorValues.getString(R.string.already_member_of_circle_message),
                                null)
                    else
                        GenericResponse(
                                false,
                                rs.code(),
                                MentorValues.getString(R.string.invalid_circle_invite_code),
                                null)
                }
            } catch (ex: Exception) {
                log.error("join_circle, " + ex.message)
                GenericResponse(
                        false,
                        500,
                        MentorValues.getString(R.string.internal_error),
                        null)
            }
        } else {
           GenericResponse(
                    false,
                    504,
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
                    PreferenceManager.getDefaultSharedPreferences(EdMentorApp.context!!).edit().putString(DEVICE_TOKEN, "").putBoolean(NEED_TO_UPDATE_FIREBASE_TOKEN, true).apply()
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
        return PreferenceManager.getDefaultSharedPreferences(context).getString(DEVICE_TOKEN, "") ?: ""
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
                } else if (response.code() != 404) {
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

}
