package com.zenlara.mentor.network

import com.zenlara.mentor.amazon.R
import com.zenlara.mentor.cache.CacheHelper
import com.zenlara.mentor.network.api.CoachingGatewayAccessManager
import com.zenlara.mentor.network.api.EnvironmentManager
import com.zenlara.mentor.network.api.GatewayAccessManager
import com.zenlara.mentor.network.model.Circle
import com.zenlara.mentor.network.model.CircleUser
import com.zenlara.mentor.network.model.CircleUserProfile
import com.zenlara.mentor.network.model.EcoScore
import com.zenlara.mentor.network.model.EndTripSessionBody
import com.zenlara.mentor.network.model.GenericResponse
import com.zenlara.mentor.network.model.SessionResponse
import com.zenlara.mentor.network.model.TripSessionBody
import com.zenlara.mentor.network.utils.NetworkUtil
import com.zenlara.mentor.util.CircleUtil
import com.zenlara.mentor.util.JsonDataUtil
import com.zenlara.mentor.util.MentorValues
import com.zenlara.telematics.api.model.v4.trip.TripDriveMode
import com.zenlara.telematics.api.model.v4.trip.TripUpdate
import java.io.IOException
import java.util.Date
import okhttp3.ResponseBody
import org.apache.log4j.Logger
import retrofit2.Call
import retrofit2.Response

/**
 * Instances exist only through the private constructor and Companion.getInstance(). Each network
 * method first checks shouldLogout() and network availability and returns false, null or a
 * fallback without sending a request.
 */
class SessionManager private constructor() {
    private val log = Logger.getLogger(SessionManager::class.java)
    private var gatewayAccessManager: GatewayAccessManager? = null
    private var tripUploadGatewayAccessManager: GatewayAccessManager? = null
    private var coachingAccessManager: CoachingGatewayAccessManager? = null
    private var telematicsAccessManager: GatewayAccessManager? = null
    private var tripTagUpdateAccessManager: GatewayAccessManager? = null
    private var accessToken: String? = null
    private var userId: String? = null
    private val cacheHelper: CacheHelper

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
                if (response.body() == null || (response.body() as Collection<*>?)!!.isEmpty()) {
                    Companion.getInstance().cacheHelper.updateCircleUserEcoScore(circleId, null)
                } else {
                    Companion.getInstance().cacheHelper.updateCircleUserEcoScore(circleId, response.body() as MutableList<EcoScore?>)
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
            val localProfileResponse = Companion.getInstance().coachingAccessManager!!.getPredefinedCircle(accessToken).execute()
            if (localProfileResponse.isSuccessful) {
                val circles = localProfileResponse.body()
                val lite = ArrayList<Circle?>()
                if (circles != null && !(circles as Collection<Circle?>?)!!.isEmpty()) {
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
                                        Companion.getInstance().setMyReportTeamManagerId(user.userId ?: "")
                                    } else if (CircleUtil.isMyWorkTeamCircle(c.id!!)) {
                                        Companion.getInstance().setMyWorkTeamManagerId(user.userId ?: "")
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
                        lite.add(basicCircle)
                    }
                    // The list is cached and the coaching timestamp set only after every circle is
                    // processed.
                    cacheHelper.setPredefinedCircleList(lite)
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
                Companion.getInstance().handleRetrofitErrors(localProfileResponse.raw(), localProfileResponse.code())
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
                cacheHelper.setUserProfile(profiles, null)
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
            sessionID = Companion.getInstance().randomSessionId
        } else {
            try {
                val createSessionResponse = getStartTripSessionResponse(startTripSessionBody)
                if (createSessionResponse.isSuccessful) {
                    val sessionResponse = createSessionResponse.body()
                    // A null or empty sessionId from the server counts as missing and takes the
                    // random fallback.
                    sessionID = if ((sessionResponse != null) && !(sessionResponse.sessionId?.isEmpty() ?: true)) {
                        sessionResponse.sessionId!!
                    } else {
                        log.error("failed to read session id from sever. sessionResponse was null ")
                        Companion.getInstance().randomSessionId
                    }
                } else {
                    log.error("failed to read session id from sever")
                    Companion.getInstance().handleRetrofitErrors(createSessionResponse.raw(), createSessionResponse.code())
                    sessionID = Companion.getInstance().randomSessionId
                }
            } catch (e: Exception) {
                log.error("failed to read session id from sever, " + e.localizedMessage)
                sessionID = Companion.getInstance().randomSessionId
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
            Companion.getInstance().setSessionId(Companion.getInstance().randomSessionId)
        } else {
            try {
                val createSessionResponse = getStartTripSessionResponse(startTripSessionBody)
                if (createSessionResponse.isSuccessful) {
                    val sessionResponse = createSessionResponse.body()
                    if ((sessionResponse == null) || sessionResponse.sessionId?.isEmpty() ?: true) {
                        log.warn("StartTripSession: assign a random session, sessionResponse is null or id is missing")
                        Companion.getInstance().setSessionId(Companion.getInstance().randomSessionId)
                    } else {
                        Companion.getInstance().setSessionId(sessionResponse.sessionId)
                    }
                } else {
                    log.warn("StartTripSession: assign a random session, api call failed: " + createSessionResponse.code())
                    Companion.getInstance().setSessionId(Companion.getInstance().randomSessionId)
                }
            } catch (e: Exception) {
                log.error("StartTripSession: failed to read session id from sever, " + e.localizedMessage)
                Companion.getInstance().setSessionId(Companion.getInstance().randomSessionId)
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
                GenericResponse(false, if (shouldLogout()) 401 else -1, "", null)
            } else {
                try {
                    val createSessionResponse = getStartTripSessionResponse(startTripSessionBody)
                    if (createSessionResponse.isSuccessful) {
                        val sessionResponse = createSessionResponse.body()
                        if ((sessionResponse == null) || sessionResponse.sessionId?.isEmpty() ?: true) {
                            log.error("failed to get trip session id, it was null or empty!!")
                            GenericResponse(false, -2, "", null)
                        } else {
                            Companion.getInstance().setSessionId(sessionResponse.sessionId)
                            GenericResponse(true, 200, Companion.getInstance().sessionId, createSessionResponse)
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
                    } else GenericResponse(true, 200, sessionResponse.sessionId, endTripSessionResponse)
                } else {
                    log.error("End Trip Session: " + endTripSessionResponse.code())
                    return if (endTripSessionResponse.code() == 409) {
                        GenericResponse(true, 409, NetworkUtil.extractErrorMessage(endTripSessionResponse.errorBody()), null)
                    } else if (endTripSessionResponse.code() == 401) {
                        Companion.getInstance().accessTokenExpired = true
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
                    val createSessionResponse = getStartTripSessionResponse(startTripSessionBody)
                    if (createSessionResponse.isSuccessful) {
                        val sessionResponse = createSessionResponse.body()
                        if (sessionResponse?.sessionId != null) {
                            Companion.getInstance().setSessionId(sessionResponse.sessionId)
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
}
