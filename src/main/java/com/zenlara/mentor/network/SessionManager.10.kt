package com.zenlara.mentor.network

import android.content.Context
import android.os.Build
import com.zenlara.mentor.EdMentorApp
import com.zenlara.mentor.MentorNotification
import com.zenlara.mentor.cache.CachePolicyManager
import com.zenlara.mentor.eventtrack.EventTracker
import com.zenlara.mentor.network.api.AuthGatewayManager
import com.zenlara.mentor.network.api.EnvironmentManager
import com.zenlara.mentor.network.api.GatewayAccessManager
import com.zenlara.mentor.network.model.AuthResponse
import com.zenlara.mentor.network.model.CallResponse
import com.zenlara.mentor.network.model.EmailLoginRequest
import com.zenlara.mentor.network.model.EmailPinAccountSetupBody
import com.zenlara.mentor.network.model.EmailPinAccountSetupResponse
import com.zenlara.mentor.network.model.FeedbackBody
import com.zenlara.mentor.network.model.FeedbackData
import com.zenlara.mentor.network.model.PasswordResetBody
import com.zenlara.mentor.network.model.PhoneLoginBody
import com.zenlara.mentor.network.model.TimeBody
import com.zenlara.mentor.network.tasks.NetworkTask
import com.zenlara.mentor.network.utils.NetworkUtil
import com.zenlara.mentor.tripfiles.MentorTripFilesManager
import com.zenlara.mentor.util.Compress
import com.zenlara.mentor.util.Constants
import com.zenlara.mentor.util.DataCollectorLogger
import com.zenlara.mentor.util.FileUtils
import com.zenlara.mentor.util.SystemUtil
import com.zenlara.mentor.util.Util
import java.io.File
import java.io.IOException
import net.openid.appauth.TokenResponse
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody
import org.apache.log4j.Logger
import retrofit2.Call
import retrofit2.Response

/**
 * Class to manage the connections and the api calls related to system and user profile
 */
public class SessionManager {
  private val applicationContext: Context
  private var gatewayAccessManager: GatewayAccessManager? = null
  private var longTaskGatewayAccessManager: GatewayAccessManager? = null
  private var tripUploadGatewayAccessManager: GatewayAccessManager? = null
  private var telematicsAccessManager: GatewayAccessManager? = null
  private var authGatewayManager: AuthGatewayManager? = null
  private var mentorTripFilesManager: MentorTripFilesManager? = null

  private var userId: String? = null
  private var oldUserId: String? = null
  private var isMidnightForceOut = false
  private var startingLogout = false

  public constructor(context: Context) {
    applicationContext = context
  }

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
      val response: Response<Void?>
      if (isLogAvailable) {
        val requestFile =
          RequestBody.create("multipart/form-data".toMediaTypeOrNull(), File(DataCollectorLogger.getLoggerZipFileName()))
        val body2 = MultipartBody.Part.createFormData("logfile", "mentor-log.zip", requestFile)
        //send the feedback with the logs
        response = longTaskGatewayAccessManager!!.updateFeedbackWithFile(accessToken, body2, body).execute()
        result = response.isSuccessful
      } else {
        //send the feedback without logs if the path is not found
        //and note in the comment that no logs were sent
        if (body.getData() != null) {
          // If the comment is null, string concatenation yields "null" followed by the note.
          body.getData()!!
            .setComment(body.getData()!!.getComment() + "\n" + NO_LOGS_MSG)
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
      body.battery_optimization = (SystemUtil.isIgnoringBatteryOptimizations(EdMentorApp.getContext()))
      body.network_time = (SystemUtil.isAutoTimeSet(EdMentorApp.getContext()))
      body.deviceBrand = Util.getDeviceBrand()
      body.deviceSoftwareInfo = Util.getDeviceSoftwareInfo()
      body.permissionState = Util.getPermissionStatus()
      body.notificationPermission = (MentorNotification.getMissingForegroundServiceNotificationPermission())
    } catch (ex: java.lang.Exception) {
    }
    try {
      body.user_id = (SessionManager.getInstance().userId)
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
        val body2 = MultipartBody.Part.createFormData("logfile", toSend.name, requestFile)
        val response = longTaskGatewayAccessManager!!.updateFeedbackWithFileToDev(accessToken, body2, body).execute()
        log.info("Failed trips feedback: result:" + response.isSuccessful + " uploaded for " + failedTripZipFile)
      }
    } catch (e: RuntimeException) {
      log.error("Failed trips feedback: upload failed", e)
    } catch (nce: Exception) {
      log.error("Failed trips feedback: upload failed General exception", nce)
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
      return CallResponse(false, 401, "Logout")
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
          SessionManager.getInstance().setAccessTokenExpired(true)
        }
        return CallResponse(false, response.code(), response.message())
      }
    } catch (e: java.lang.Exception) {
      log.error("Failed to upload the trip files", e)
      // Every exception is reported as 408 with its message, so callers cannot tell a real timeout
      // from other failures.
      return CallResponse(false, 408, e.localizedMessage)
    }
  }

  @Synchronized
  public fun endTrip(tripSessionId: String): CallResponse {
    if (shouldLogout()) {
      log.info("accessToken is null. Can't send end trip: " + tripSessionId)
      return CallResponse(false, 401, "Logout")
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
        SessionManager.getInstance()!!.setTripBadgeCount(SessionManager.getInstance()!!.getTripBadgeCount() + 1)
        log.info("Number of Uploading trip end file is: " + SessionManager.getInstance()!!.getTripBadgeCount())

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
      return CallResponse(false, 408, e.localizedMessage)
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
    SessionManager.getInstance().setAccessTokenExpired(accessToken.isEmpty())
    SessionManager.getInstance().setMidnightForceOut(false)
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

    SessionManager.getInstance().setAccessTokenExpired(accessToken.isEmpty())
    SessionManager.getInstance().setMidnightForceOut(false)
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
    SessionManager.getInstance().setCompanyCode("")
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
    if ((EnvironmentManager.getShouldCheckForUserPrivacyConsent() || EntitlementManager.getInstance().isSosEnabled())
      && !accessToken!!.isEmpty() && !SessionManager.getInstance().getUserInformation().isSuccessful()
    ) {
      return false
    }

    // getPrivacyConsent returns true when the check is disabled and false if reading it throws.
    if (EnvironmentManager.getShouldCheckForUserPrivacyConsent() && !getPrivacyConsent()) {
      return false
    }

    // Token saving and the user comparison come first. The ERS profile fetch comes last, and its
    // failures are swallowed, so they never change the true result.
    SessionManager.getInstance().handleSuccessfulLoginAndCheckForPreviousTokenExpire()
    SessionManager.getInstance().setLastLoginTimeStampValue(System.currentTimeMillis())
    SessionManager.getInstance().setFirstTimeLogging(true)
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
      if (EnvironmentManager.getShouldCheckForUserPrivacyConsent()) {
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
        if (SessionManager.getInstance().getUserGaveConsentForSos()) {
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
    SessionManager.getInstance().setMidnightForceOut(false)
    userId = getUserIdFromJson()
    if (SessionManager.getInstance().isAccessTokenExpired()) {
      // This comparison only runs when the token had expired. For the same user, queued trips
      // resume. For a different user, all stored trip data is deleted, so the previous user's
      // trips are never uploaded with the new user's token.
      if (oldUserId == userId) {
        log.info("Token was expired and the same user logged in")
        SessionManager.getInstance().setAccessTokenExpired(false)
        mentorTripFilesManager?.startProcessingTheQueue()
        cleanupOldTripsInStart()
      } else {
        log.info("Token was expired and a new user logged in")
        SessionManager.getInstance().setAccessTokenExpired(false)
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
}
