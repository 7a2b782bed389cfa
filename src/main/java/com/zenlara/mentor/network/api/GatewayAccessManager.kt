/*
 * Declares the app's Retrofit service contract: each method maps to one HTTP request against the
 * backend gateway and returns a Retrofit Call that sends nothing until the caller runs execute()
 * or enqueue(), and a Call can be run only once. Every method except getLatestAppVersion and
 * getForceUpgradeFlag takes the Authorization header value as an argument, so the caller passes
 * the token on each request instead of the interface holding it as shared state. Relative paths
 * resolve against the base URL of the Retrofit instance that builds the implementation, and
 * responses are mapped to the declared model types by that instance's converter. Methods returning
 * ResponseBody hand back the raw stream, which the caller reads and must close. The endpoints
 * cover device tokens, trips and scores, pairing, vehicles, medical and consent profiles, rewards,
 * circles, coaching and DER forms, feedback, work hours, DVIR and image capture.
 */
package com.zenlara.mentor.network.api

import com.zenlara.mentor.coaching.model.body.CoachingInterventionBody
import com.zenlara.mentor.coaching.model.coachingInterventionModel.CoachingInterventionListModel
import com.zenlara.mentor.coaching.model.driverIndexModel.CoachingSessionDriverIndexListModel
import com.zenlara.mentor.coaching.model.formModel.CoachingSessionFicoScoreHistoryModel
import com.zenlara.mentor.coaching.model.formModel.CoachingSessionFormSaveResponseModel
import com.zenlara.mentor.coaching.model.formModel.CoachingSessionPreviousFormModel
import com.zenlara.mentor.coaching.model.formModel.CoachingSessionTranslationMode
import com.zenlara.mentor.der.model.form.FormSavedDataModel
import com.zenlara.mentor.der.model.form.FormTranslationModel
import com.zenlara.mentor.der.model.form.PhotoSubmissionResponse
import com.zenlara.mentor.der.model.form.SubmissionResponse
import com.zenlara.mentor.network.model.Circle
import com.zenlara.mentor.network.model.CircleInfo
import com.zenlara.mentor.network.model.CircleMessage
import com.zenlara.mentor.network.model.CircleMessages
import com.zenlara.mentor.network.model.CircleUser
import com.zenlara.mentor.network.model.CircleUserInfo
import com.zenlara.mentor.network.model.CircleUserModuleSummary
import com.zenlara.mentor.network.model.CircleUserProfile
import com.zenlara.mentor.network.model.ConsentContentResponse
import com.zenlara.mentor.network.model.ConsentStatus
import com.zenlara.mentor.network.model.ConsentUpdateResponse
import com.zenlara.mentor.network.model.Course
import com.zenlara.mentor.network.model.DVIRReportResponse
import com.zenlara.mentor.network.model.DeviceTokenModel
import com.zenlara.mentor.network.model.DisputeFeedbackBody
import com.zenlara.mentor.network.model.DriverCountryStateScore
import com.zenlara.mentor.network.model.DriverGroupIndex
import com.zenlara.mentor.network.model.EcoScore
import com.zenlara.mentor.network.model.EcoScoreSummary
import com.zenlara.mentor.network.model.EndTripSessionBody
import com.zenlara.mentor.network.model.ErsResponse
import com.zenlara.mentor.network.model.FeedbackBody
import com.zenlara.mentor.network.model.GicBody
import com.zenlara.mentor.network.model.GicResponse
import com.zenlara.mentor.network.model.ImageBody
import com.zenlara.mentor.network.model.IncidentReportModel
import com.zenlara.mentor.network.model.LocaleSetting
import com.zenlara.mentor.network.model.MessageResponse
import com.zenlara.mentor.network.model.MessageSetBody
import com.zenlara.mentor.network.model.MessageSetting
import com.zenlara.mentor.network.model.MessageSettingResponse
import com.zenlara.mentor.network.model.PairBodyBarCode
import com.zenlara.mentor.network.model.PairBodyLicense
import com.zenlara.mentor.network.model.PairResponse
import com.zenlara.mentor.network.model.PrivacyStatusModel
import com.zenlara.mentor.network.model.Redeem
import com.zenlara.mentor.network.model.RedeemRewardResponse
import com.zenlara.mentor.network.model.RedeemRewardsBody
import com.zenlara.mentor.network.model.RewardBalance
import com.zenlara.mentor.network.model.RewardRuleResponse
import com.zenlara.mentor.network.model.Scores
import com.zenlara.mentor.network.model.SessionResponse
import com.zenlara.mentor.network.model.TimeBody
import com.zenlara.mentor.network.model.TripSessionBody
import com.zenlara.mentor.network.model.UserBadge
import com.zenlara.mentor.network.model.UserEntitlements
import com.zenlara.mentor.network.model.UserInformation
import com.zenlara.mentor.network.model.UserProfile
import com.zenlara.mentor.network.model.UserRewardItem
import com.zenlara.mentor.network.model.VehicleHistory
import com.zenlara.mentor.network.model.VehicleInformation
import com.zenlara.mentor.network.model.VrmCourseListItem
import com.zenlara.mentor.network.model.WorkHoursBody
import com.zenlara.mentor.network.model.WorkHoursData
import com.zenlara.mentor.network.model.WorkHoursSetting
import com.zenlara.telematics.api.model.v4.driver.DriverStats
import com.zenlara.telematics.api.model.v4.trip.Trip
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.util.HashMap
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

// Global
interface GatewayAccessManager {
    /**
     * Registers a push token for the user: userId fills the path segment and the DeviceTokenModel,
     * passed as the parameter named flag, is serialized as the JSON body by the converter. The raw
     * ResponseBody result means the caller judges success from the HTTP status alone.
     */
    @POST("v1/users/{userId}/deviceTokens")
    fun uploadDeviceToken(
            @Header("Authorization") authToken: String,
            @Body flag: DeviceTokenModel,
            @Path("userId") userId:String
    ): Call<ResponseBody>

    /**
     * This DELETE has no body, so the token to remove travels as a query parameter that Retrofit
     * URL-encodes. It mirrors uploadDeviceToken on the same path.
     */
    @DELETE("v1/users/{userId}/deviceTokens")
    fun deleteDeviceToken(
            @Header("Authorization") authToken: String,
            @Path("userId") userId: String,
            @Query("deviceToken") deviceToken: String
    ): Call<ResponseBody>

    /**
     * Both event fields go in the query of an empty POST, for example eventType=login and
     * eventTime set to whatever string the caller formatted; nothing here checks or converts the
     * time format.
     */
    @POST("v1/users/{userId}/deviceEvents")
    fun sendDeviceEvent(
            @Header("Authorization") authToken: String,
            @Path("userId") userId: String,
            @Query("eventType") eventType: String,
            @Query("eventTime") eventTime: String
    ): Call<ResponseBody>

    /**
     * A full URL in the annotation replaces the Retrofit base URL, so this request always goes to
     * that fixed host and port whatever environment the base URL points at. It sends no
     * Authorization header, and the version text has to be read from the raw body.
     */
    @GET("https://updates.example:9091/dragon_app_android_current_version.txt")
    fun getLatestAppVersion(
    ): Call<ResponseBody>

    /**
     * The photo is sent as a raw RequestBody, so its media type comes from how the caller built
     * that body. uniqueID selects the crash entry under the user's crash path, the same path that
     * uploadCrashReport posts to.
     */
    @POST("v1/users/{userID}/crash/{uniqueID}/image")
    fun uploadCrashReportPhoto(
        @Header("Authorization") authToken: String,
        @Path("userID") userID: String,
        @Path("uniqueID") uniqueID: String,
        @Body file: RequestBody
    ): Call<ResponseBody>

    // New Version api
    @POST("v4/drivers/{driverId}/trips/{folderId}")
    fun endTrip(
        @Header("Authorization") authToken: String,
        @Path("driverId") driverId:String,
        @Path("folderId") folderId: String,
        @Body body: TimeBody
    ): Call<ResponseBody>

    /**
     * The facet string is passed straight through as the query value to select which facet is
     * requested; whatever facet is chosen, the response is parsed into a single Trip.
     */
    @GET("v4/drivers/{driverId}/trips/{tripId}")
    fun getTripDetail(
        @Header("Authorization") authToken: String,
        @Path("driverId") driverId:String,
        @Path("tripId") tripId: String,
        @Query("facet") type: String
    ): Call<Trip>

    /**
     * Pages the trip list by position: offset 20 and limit 10 become ?offset=20&limit=10 on the
     * same path that getTripsListTwoWeek queries by date.
     */
    @GET("v4/drivers/{driverId}/trips")
    fun getTripsList(
        @Header("Authorization") authToken: String,
        @Path("driverId") driverId:String,
        @Query("offset") offset:Int,
        @Query("limit") limit:Int
    ): Call<List<Trip>>

    /**
     * Shares the path with getTripsList but filters by a start date and a time zone instead of
     * paging. Both are plain strings, so the caller is responsible for building them in the format
     * the server reads.
     */
    @GET("v4/drivers/{driverId}/trips")
    fun getTripsListTwoWeek(
            @Header("Authorization") authToken: String,
            @Path("driverId") driverId:String,
            @Query("from") fromDate:String,
            @Query("tz") tz:String
    ): Call<List<Trip>>

    /**
     * Returns group index scores for the driver whose id fills the userId segment. The JSON array
     * is parsed into a list of DriverGroupIndex.
     */
    @GET("v4/drivers/{userId}/scores/groups")
    fun getGroupIndex(
            @Header("Authorization") authToken: String,
            @Path("userId") userId: String
    ): Call<List<DriverGroupIndex>>


    /**
     * Country and state are separate path segments, so Retrofit percent-encodes each on its own
     * and a slash inside either value cannot create an extra segment. The result is a single
     * DriverCountryStateScore, not a list.
     */
    @GET("v4/drivers/{driverId}/scores/regions/{country}/{state}")
    fun getDriverCountryStateScoreList(
            @Header("Authorization") authToken: String,
            @Path("driverId") driverId: String,
            @Path("country") country: String,
            @Path("state") state: String
    ): Call<DriverCountryStateScore>



    // Tag Update
    @PATCH("v4/drivers/{driverId}/trips")
    fun updateTripsTag(
            @Header("Authorization") authToken: String,
            @Path("driverId") driverId: String,
            @Body jsonObject: JsonArray
    ): Call<ResponseBody>

    // Trip Segment
    @Multipart
    @POST("v4/drivers/{driverId}/trips/{folderId}/segments")
    fun uploadTripSegmentData(
            @Header("Authorization") authToken: String,
            @Part file: MultipartBody.Part,
            @Path("driverId") driverId:String,
            @Path("folderId") folderId: String
            ): Call<ResponseBody>


    /**
     * Current scores for the driver. This method and getGroupIndex name the segment userId while
     * other v4 driver calls say driverId, but all of them fill the same drivers/{id} position.
     */
    @GET("v4/drivers/{userId}/scores/current")
    fun getDriverScoreList(
            @Header("Authorization") authToken: String,
            @Path("userId") userId: String
    ): Call<Scores>

    /**
     * The facet=comparison query is fixed in the relative URL, so every call asks for the
     * comparison view and no argument can change it. Retrofit keeps such static query text and
     * appends any dynamic parameters after it.
     */
    @GET("v4/drivers/{userId}/scores/eco/current?facet=comparison")
    fun getUserEcoSummary(
            @Header("Authorization") authToken: String,
            @Path("userId") userId: String
    ): Call<EcoScoreSummary>

    /**
     * Reads DriverStats without any facet query. getDriverStatsHistory uses the same path and
     * model, so the two differ only in the query sent.
     */
    @GET("v4/drivers/{driverId}/stats")
    fun getDriverStatsSummery(
            @Header("Authorization") authToken: String,
            @Path("driverId") driverId: String
    ): Call<DriverStats>

    /**
     * Same path and DriverStats model as getDriverStatsSummery, plus the fixed facet=all query;
     * the caller picks summary or history by which method it calls, not by an argument.
     */
    @GET("v4/drivers/{driverId}/stats?facet=all")
    fun getDriverStatsHistory(
            @Header("Authorization") authToken: String,
            @Path("driverId") driverId: String
    ): Call<DriverStats>


    // SDK Gateway
    // Start Session
    @POST("v4/drivers/{driverId}/sessions")
    fun getStartTripSession(
            @Header("Authorization") authToken: String,
            @Path("driverId") driverId: String,
            @Body body: TripSessionBody
    ): Call<SessionResponse>

    // End Session
    @POST("v4/drivers/{driverId}/sessions/{folderId}")
    fun getEndTripSession(
            @Header("Authorization") authToken: String,
            @Path("driverId") driverId: String,
            @Body body: EndTripSessionBody,
            @Path("folderId") folderId: String
    ): Call<SessionResponse>


    // User
    @GET("v1/me")
    fun getUserInformation(
            @Header("Authorization") authToken: String
    ): Call<UserInformation>

    /**
     * The path uses the capitalised Users segment exactly as written, the same form as the
     * ImageData calls, unlike the lowercase v1/users paths elsewhere. PUT sends the whole
     * UserProfile as the body.
     */
    @PUT("v1/Users/{userId}")
    fun updateUserProfile(
            @Header("Authorization") authToken: String,
            @Body profile: UserProfile,
            @Path("userId") userId: String
    ): Call<ResponseBody>

    // Pairing
    @POST("v2/pairing")
    fun pairingWithBarCode(
            @Header("Authorization") authToken: String,
            @Body bodyBarCode: PairBodyBarCode
    ): Call<PairResponse>

    /**
     * Same v2/pairing endpoint as pairingWithBarCode; only the body model differs, so the two
     * requests are told apart solely by the JSON fields each body serializes to.
     */
    @POST("v2/pairing")
    fun pairingWithLicense(
            @Header("Authorization") authToken: String,
            @Body bodyBarCode: PairBodyLicense
    ): Call<PairResponse>

    // Vehicles
    @GET("v1/geotab/vehicles/{vin}")
    fun getVehicleInformation(
            @Header("Authorization") authToken: String,
            @Path("vin") vinId:String
    ): Call<VehicleInformation>

    /**
     * Looks up the VIN under v1/vehicles, while getVehicleInformation uses the geotab path; the
     * two return different models for the same VIN.
     */
    @GET("v1/vehicles/{vin}")
    fun getVehicleAuditHistory(
        @Header("Authorization") authToken: String,
        @Path("vin") vinId: String
    ): Call<VehicleHistory>

    // Company
    @GET("v1/forceUpdateFlag")
    fun getForceUpgradeFlag(
            @Query("platform") os: String,
            @Query("product") product: String,
            @Query("version") version: String
    ): Call<Boolean>

    /**
     * Medical profile for a fleet employee, addressed by company code and employment id; the
     * Kotlin parameter companyId fills the companyCode segment. getUserErsProfileDefender reads
     * the same ErsResponse model from a path with no ids, where only the token identifies the
     * user.
     */
    @GET("v1/companies/{companyCode}/users/{employmentId}/profiles/medical")
    fun getUserErsProfile(
        @Header("Authorization") authToken: String,
        @Path("companyCode") companyId: String,
        @Path("employmentId") employmentId: String
    ): Call<ErsResponse>

    // ERS medical profile for defender
    @GET("user-service/api/v1/customers/consumer/users/profile/ers")
    fun getUserErsProfileDefender(
        @Header("Authorization") authToken: String
    ): Call<ErsResponse>

    /**
     * A GET that requests a PIN reset. The fixed type=email query means every call asks for the
     * email route, and the reply is read only as a raw body.
     */
    @GET("v1/companies/{companyCode}/users/{employmentId}/medical/forgot_pin?type=email")
    fun resetErsPin(
        @Header("Authorization") authToken: String,
        @Path("companyCode") companyId: String,
        @Path("employmentId") employmentId: String
    ): Call<ResponseBody>

    /**
     * Reads the required-courses check for the employee, addressed by company code and employment
     * id. The response is parsed into PrivacyStatusModel.
     */
    @GET("v1/companies/{companyCode}/employee/{employmentId}/checkRequiredCoursesPerDriver")
    fun getUserMentorConsentStatus(
        @Header("Authorization") authToken: String,
        @Path("companyCode") companyId: String,
        @Path("employmentId") employmentId: String
    ): Call<PrivacyStatusModel>


    /**
     * Updates the ERS profile of the token holder with a RequestBody the caller has already built,
     * so the caller controls both the serialization and the content type.
     */
    @PUT("user-service/api/v1/customers/consumer/users/profile/ers")
    fun updateUserErsProfileDefender(
        @Header("Authorization") authToken: String,
        @Body body: RequestBody
    ): Call<ResponseBody>


    /**
     * Fleet counterpart of updateUserErsProfileDefender: the same raw-body update, but addressed
     * by company code and employment id, and on the same path that getUserErsProfile reads.
     */
    @PUT("v1/companies/{companyCode}/users/{employmentId}/profiles/medical")
    fun updateUserErsProfile(
        @Header("Authorization") authToken: String,
        @Path("companyCode") companyId: String,
        @Path("employmentId") employmentId: String,
        @Body body: RequestBody
    ): Call<ResponseBody>

    // ERS pin reset for defender
    @GET("user-service/api/v1/customers/consumer/users/profile/ers/pin")
    fun resetErsPinDefender(
        @Header("Authorization") authToken: String
    ): Call<ResponseBody>

    // Rewards
    @GET("v1/reward_rules")
    fun getRewardRules(
        @Header("Authorization") authToken: String,
        @Header("ED_LOCALE") locale: String,
        @Query("country") country: String
    ): Call<RewardRuleResponse>

    /**
     * Posts a RedeemRewardsBody for the consumer user and parses the reply as a UserRewardItem.
     * redeemFleetRewards sends the same body type to a VRMEU path but expects
     * RedeemRewardResponse.
     */
    @POST("v1/consumer/users/{userId}/redeem_rewards")
    fun redeemRewards(
        @Header("Authorization") authToken: String,
        @Path("userId") userId: String,
        @Body redeemBody: RedeemRewardsBody
    ): Call<UserRewardItem>

    /**
     * Consumer reward balance. getFleetUserRewardBalance returns the same RewardBalance model from
     * the VRMEU path.
     */
    @GET("v1/consumer/users/{userId}/reward_balance")
    fun getUserRewardBalance(
        @Header("Authorization") authToken: String,
        @Path("userId") userId: String
    ): Call<RewardBalance>

    /**
     * Consumer reward history as a list of UserRewardItem. The fleet version is
     * getFleetUserRewards.
     */
    @GET("v1/consumer/users/{userId}/rewards")
    fun getUserRewards(
        @Header("Authorization") authToken: String,
        @Path("userId") userId: String
    ): Call<List<UserRewardItem>>

    /**
     * Consumer badges. The fleet version, getFleetUserBadges, uses the VRMEU path with the same
     * UserBadge model.
     */
    @GET("v1/consumer/users/{userId}/badges")
    fun getUserBadges(
        @Header("Authorization") authToken: String,
        @Path("userId") userId: String
    ): Call<List<UserBadge>>

    /**
     * Entitlements for the user, parsed into UserEntitlements.
     */
    @GET("v1/users/{userId}/entitlements")
    fun getUserEntitlements(
        @Header("Authorization") authToken: String,
        @Path("userId") userId: String
    ): Call<UserEntitlements>


    /**
     * Reads the profile image wrapped in ImageBody. setUserImage writes the same model to the same
     * path, so a value read here can be sent back unchanged.
     */
    @GET("v1/Users/{userId}/ImageData")
    fun getUserImage(
            @Header("Authorization") authToken: String,
            @Path("userId") userId: String
    ):Call<ImageBody>


    /**
     * The parameter named bitmap is an ImageBody that the converter serializes as the request
     * body. PUT replaces the stored image data for the user.
     */
    @PUT("v1/Users/{userId}/ImageData")
    fun setUserImage(
            @Header("Authorization") authToken: String,
            @Path("userId") userId: String,
            @Body bitmap: ImageBody
    ):Call<ResponseBody>

    /**
     * Multipart upload: the file part is sent as the caller built it, and the feedback part is
     * serialized by the converter. The fixed debug=true query is the only difference from
     * updateFeedbackWithFile.
     */
    @Multipart
    @POST("v1/feedbacks2?debug=true")
    fun updateFeedbackWithFileToDev(
        @Header("Authorization") authToken: String,
        @Part file: MultipartBody.Part,
        @Part("feedback") body: FeedbackBody
    ): Call<ResponseBody>

    /**
     * Same multipart shape as updateFeedbackWithFileToDev, without the debug query.
     */
    @Multipart
    @POST("v1/feedbacks2")
    fun updateFeedbackWithFile(
        @Header("Authorization") authToken: String,
        @Part file: MultipartBody.Part,
        @Part("feedback") body: FeedbackBody
    ): Call<ResponseBody>

    /**
     * The relative path has no version segment, so it resolves directly under the base URL rather
     * than under v1. The body is a plain JSON FeedbackBody with no attachment.
     */
    @POST("feedbacks2")
    fun updateFeedback(
        @Header("Authorization") authToken: String,
        @Body body: FeedbackBody
    ): Call<ResponseBody>

    /**
     * Uses the same v1/feedbacks2 multipart endpoint, with a DisputeFeedbackBody in the feedback
     * part, so disputes and ordinary feedback share one URL and differ only in the serialized
     * fields.
     */
    @Multipart
    @POST("v1/feedbacks2")
    fun updateDisputeFeedbackWithFile(
        @Header("Authorization") authToken: String,
        @Part file: MultipartBody.Part,
        @Part("feedback") body: DisputeFeedbackBody
    ): Call<ResponseBody>

    /**
     * An overload of updateFeedback. Kotlin picks it at compile time when the argument is a
     * DisputeFeedbackBody, and both overloads post to the same feedbacks2 path.
     */
    @POST("feedbacks2")
    fun updateFeedback(
        @Header("Authorization") authToken: String,
        @Body body: DisputeFeedbackBody
    ): Call<ResponseBody>


        // Create Circle
    @POST("v2/circles")
    fun createCircle(
            @Header("Authorization") authToken: String,
            @Query("name") circleName: String,
            // pass empty object
            @Body requestBody: String
    ): Call<CircleInfo>

    // Get circle messages
    @GET("v3/circleMessage/{driverId}/messages")
    fun getCircleMessage(
            @Header("Authorization") authToken: String,
            @Path("driverId") circleCode: String,
            @Query("fromTimestamp") currentTime: String
    ): Call<CircleMessages>

    // Update Circle name
    @PUT("v2/circles/{circleId}")
    fun updateCircleName(
            @Header("Authorization") authToken: String,
            @Path("circleId") circleId: String,
            @Query("name") circleName: String
            ): Call<CircleInfo>

    // Update setting
    @PUT("v3/circles/{circleId}/users/{driverId}")
    fun updateSetting(
            @Header("Authorization") authToken: String,
            @Path("circleId") circleId: String,
            @Path("driverId") driverId: String,
            @Query("setting") sharing: Int
    ): Call<CircleUserInfo>

    /**
     * Uses the same PUT path as updateReportTeamSetting but sets only the share_to_my_colleague
     * query, so each call changes one sharing flag. The Int is sent as its decimal text, for
     * example 1 becomes share_to_my_colleague=1.
     */
    @PUT("v3/users/{driverId}/circles_pre/setting")
    fun updateWorkTeamSetting(
            @Header("Authorization") authToken: String,
            @Path("driverId") driverId: String,
            @Query("share_to_my_colleague") sharing: Int
    ): Call<CircleUserInfo>

    /**
     * Counterpart of updateWorkTeamSetting that sends share_to_my_report instead; to change both
     * flags, a caller issues both requests.
     */
    @PUT("v3/users/{driverId}/circles_pre/setting")
    fun updateReportTeamSetting(
            @Header("Authorization") authToken: String,
            @Path("driverId") driverId: String,
            @Query("share_to_my_report") sharing: Int
    ): Call<CircleUserInfo>


    // Join Circle
    @GET("v2/joinCircle")
    fun joinCircle(
            @Header("Authorization") authToken: String,
            @Query("code") codeId: String
    ): Call<CircleUserInfo>

    // get circles detail
    @GET("v3/circles/{circleId}?includeUserProfile=true&includePlaylistSummary=true&includeStats=true")
    fun getCircleDetail(
            @Header("Authorization") authToken: String,
            @Path("circleId") circleId: String
    ): Call<Circle>

    /**
     * The fixed includeUsers=true query means every list request asks for circle members to be
     * embedded in each Circle.
     */
    @GET("v3/circles?includeUsers=true")
    fun getCirclesList(
            @Header("Authorization") authToken: String
    ): Call<List<Circle>>

    /**
     * Modules for the user, parsed into a list of Course items.
     */
    @GET("v2/users/{userId}/modules")
    fun getCourses(
            @Header("Authorization") authToken: String,
            @Path("userId") userId: String
    ): Call<List<Course>>

    /**
     * Details for one member of a circle. Both ids are separate path segments, so circle and user
     * must both be known.
     */
    @GET("v3/circles/{circleId}/users/{userId}")
    fun getCircleUserDetail(
            @Header("Authorization") authToken: String,
            @Path("circleId") circleId: String,
            @Path("userId") userId: String
    ): Call<CircleUser>

    /**
     * Eco scores for one circle member, returned as a list of EcoScore.
     */
    @GET("v3/circles/{circleId}/users/{userId}/ecoScore")
    fun getCircleUserEcoScore(
            @Header("Authorization") authToken: String,
            @Path("circleId") circleId: String,
            @Path("userId") userId: String
    ): Call<List<EcoScore>>

    /**
     * Module summary for a circle member on the v2 path, parsed into CircleUserModuleSummary.
     */
    @GET("v2/circles/{circleId}/users/{driverId}/modulesSummary")
    fun getModuleSummary(
            @Header("Authorization") authToken: String,
            @Path("circleId") circleId: String,
            @Path("driverId") driverId: String
    ): Call<CircleUserModuleSummary>

    /**
     * Every profile comes from one path segment, so the caller must join several ids into this
     * single string. Retrofit percent-encodes the value, including any slash, so it always stays
     * one segment.
     */
    @GET("v2/userProfiles/{userIds}")
    fun getUserProfiles(
            @Header("Authorization") authToken: String,
            @Path("userIds") userIds: String
    ): Call<List<CircleUserProfile>>

    // getTwelveMonthFicoDrivingSafeScore
    @GET("v3/circles/{circleId}/users/{userId}/telematicsScoresHistory")
    fun getTwelveMonthFicoDrivingSafeScore(
        @Header("Authorization") authToken: String,
        @Path("circleId") circleId: String,
        @Path("userId") userId: String
    ): Call<List<CoachingSessionFicoScoreHistoryModel>>

    // getPastTwelveDriverIndex
    @GET("mentor/driverindex/history/{pin}")
    fun getPastTwelveDriverIndex(
        @Header("Authorization") authToken: String,
        @Path("pin") eid: String
    ): Call<CoachingSessionDriverIndexListModel>

    // getPreviousForm
    @GET("mentor/forms/data/{form_tag}/{pin}/{submissionId}")
    fun getPreviousForm(
        @Header("Authorization") authToken: String,
        @Path("form_tag") type: String,
        @Path("pin") eid: String,
        @Path("submissionId") version: String
    ): Call<CoachingSessionPreviousFormModel>

    // getCurrentForm
    @GET("mentor/forms/structure")
    fun getStructure(
        @Header("Authorization") authToken: String,
        @Query("tag") tag: String,
        @Query("version") version: String,
        @Query("platform") platform: String
    ): Call<JsonObject>

    // saveCoachingFormAnswer
    @POST("mentor/forms/data/{form_tag}/{pin}")
    fun saveCoachingFormAnswer(
        @Header("Authorization") authToken: String,
        @Path("form_tag") type: String,
        @Path("pin") eid: String,
        @Body body: CoachingSessionPreviousFormModel
    ): Call<CoachingSessionFormSaveResponseModel>


    // get trip driver
    @GET("mentor_driver/forms/structure")
    fun getDerFormStructure(
        @Header("Authorization") authToken: String,
        @Query("tag") tag: String,
        @Query("version") version: String,
        @Query("platform") platform: String
    ): Call<JsonObject>

    /**
     * Takes the same tag and version arguments as getDerFormStructure, plus language_code, and
     * returns the translation entries as a list of FormTranslationModel.
     */
    @GET("mentor_driver/forms/structure/translate")
    fun getDerStructureTranslate(
        @Header("Authorization") authToken: String,
        @Query("tag") tag: String,
        @Query("version") version: String,
        @Query("language_code") languageCode: String
    ): Call<List<FormTranslationModel>>

    //get trip driver saved form answer
    @GET("mentor_driver/forms/data/DER/{employeeNumber}/latest_pending")
    fun getDerSavedFormAnswer(
        @Header("Authorization") authToken: String,
        @Path("employeeNumber") eid: String
    ): Call<FormSavedDataModel>

    //  save trip driver form answer
    @POST("mentor_driver/forms/data/DER/{employeeNumber}")
    fun saveDerFormAnswer(
        @Header("Authorization") authToken: String,
        @Path("employeeNumber") eid: String,
        @Body body: FormSavedDataModel
    ): Call<SubmissionResponse>

    // submit photo
    @POST("mentor_driver/forms/documents/DER/{employeeNumber}/{submissionId}")
    fun submitPhoto(
        @Header("Authorization") authToken: String,
        @Path("employeeNumber") eid: String,
        @Path("submissionId") submissionId: String,
        @Body photoFile: RequestBody
    ): Call<PhotoSubmissionResponse>

    /**
     * Deletes one uploaded document. The parameter named submissionId fills the documentId
     * segment.
     */
    @DELETE("mentor_driver/forms/documents/{documentId}")
    fun deleteSubmittedPhoto(
        @Header("Authorization") authToken: String,
        @Path("documentId") submissionId: String
    ): Call<ResponseBody>

    @DELETE("mentor_driver/forms/data/DER/{employeeNumber}/{submissionId}")
    fun deleteSubmittedForm(
        @Header("Authorization") authToken: String,
        @Path("employeeNumber") submissionId: String,
        @Path("submissionId") documentId: String
    ): Call<ResponseBody>

    // getSubmitPhoto
    @Headers("Content-Type: multipart/form-data")
    @GET("mentor_driver/forms/documents/view/{documentId}")
    fun getSubmitPhoto(
        @Header("Authorization") authToken: String,
        @Path("documentId") imageId: String
    ): Call<ImageBody>

    // get data translate form
    @GET("mentor/forms/structure/translate")
    fun getStructureTranslate(
        @Header("Authorization") authToken: String,
        @Query("tag") tag: String,
        @Query("version") version: String,
        @Query("language_code") languageCode: String
    ): Call<List<CoachingSessionTranslationMode>>

    // Message settings
    @GET("v1/users/{userId}/messageSetting")
    fun getMessageSetting(
            @Header("Authorization") authToken: String,
            @Path("userId") userId: String
    ):Call<List<MessageSetting>>

    /**
     * The category id reaches the categoryid segment through the parameter named notification.
     * PATCH sends only the MessageSetBody, and the reply is parsed into MessageSettingResponse.
     */
    @PATCH("v1/users/{userId}/category/{categoryid}/messageSetting")
    fun setMessageSetting(
            @Header("Authorization") authToken: String,
            @Path("userId") userId: String,
            @Path("categoryid") notification: String,
            @Body body: MessageSetBody
    ): Call<MessageSettingResponse>

    // Locale
    @PATCH("v1/users/{userId}/appProfile")
    fun updateLocale(
            @Header("Authorization") authToken: String,
            @Path("userId") userId: String,
            @Body localeSetting: LocaleSetting
    ):Call<ResponseBody>


    // history
    @POST("mentor/coaching_interventions/history")
    fun getCoachingInterventionHistory(
            @Header("Authorization") authToken: String,
            @Body body: CoachingInterventionBody
    ):Call<CoachingInterventionListModel>

    // Send Message

    @POST("v3/circleMessage/{driverId}/messages")
    fun sendCircleMessage(
            @Header("Authorization") authToken: String,
            @Path("driverId") driverID: String,
            @Body msgBody: CircleMessage
    ): Call<MessageResponse>

    // Leave Circle
    @DELETE("v2/circles/{circleId}/users/{driverId}")
    fun leaveCircle(
            @Header("Authorization") authToken: String,
            @Path("circleId") circleId: String,
            @Path("driverId") driverId: String
    ): Call<ResponseBody>


    //Redeem

    //Getting redeem list
    @GET("v2/VRMEU/{customer}/companies/{companyId}/reward_redeem_rules")
    fun getFleetCountriesRedeemList(
        @Header("Authorization") authToken: String,
        @Header("ED_LOCALE") locale: String,
        @Path("customer") type: String?,
        @Path("companyId") companyId: String?
    ): Call<List<Redeem>>

    //Redeem Reward
    @POST("v2/VRMEU/users/{userId}/redeem_rewards")
    fun redeemFleetRewards(
        @Header("Authorization") userToken: String,
        @Path("userId") userId: String,
        @Body value: RedeemRewardsBody
    ): Call<RedeemRewardResponse>

    // get user reward balance
    @GET("v1/VRMEU/users/{userId}/reward_balance")
    fun getFleetUserRewardBalance(
        @Header("Authorization") authToken: String,
        @Path("userId") userId: String
    ): Call<RewardBalance>

    // get User Redeem Detail
    @GET("v1/VRMEU/users/{userId}/redeem_rewards/{rewardId}")
    fun getFleetRedeemDetail(
        @Header("Authorization") authToken: String,
        @Path("userId") userId: String,
        @Path("rewardId") rewardCode: Int
    ): Call<UserRewardItem>

    /**
     * customer and companyId are nullable in Kotlin, but Retrofit rejects a null path value while
     * building the request, so both must hold values before the call is made. ED_LOCALE carries
     * the locale as a custom header.
     */
    @GET("v2/VRMEU/{customer}/companies/{companyId}/reward_rules")
    fun getFleetRewardRules(
        @Header("Authorization") authToken: String,
        @Header("ED_LOCALE") locale: String,
        @Path("customer") type: String?,
        @Path("companyId") companyId: String?,
        @Query("country") country: String
    ): Call<RewardRuleResponse>

    /**
     * Fleet badges from the VRMEU path, with the same UserBadge model as the consumer
     * getUserBadges.
     */
    @GET("v1/VRMEU/users/{userId}/badges")
    fun getFleetUserBadges(
        @Header("Authorization") authToken: String,
        @Path("userId") userId: String
    ): Call<List<UserBadge>>

    /**
     * Fleet reward history, with the same UserRewardItem model as the consumer getUserRewards.
     */
    @GET("v1/VRMEU/users/{userId}/rewards")
    fun getFleetUserRewards(
        @Header("Authorization") authToken: String,
        @Path("userId") userId: String
    ): Call<List<UserRewardItem>>

    /**
     * Sends the crash report as form fields: Retrofit encodes each map entry as key=value in the
     * body. It rejects a null map, a null key or a null value while building the request, so every
     * entry must be filled despite the nullable types.
     */
    @FormUrlEncoded
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("v1/users/{userId}/crash")
    fun uploadCrashReport(
        @Header("Authorization") authToken: String,
        @Path("userId") userId: String,
        @FieldMap parameters: HashMap<String?, String?>?
    ): Call<IncidentReportModel>


    /**
     * Same URL as checkUserVrmCourses. Here the array is parsed into ConsentStatus items, so one
     * response can be read through two models depending on which method is called.
     */
    @GET("v1/companies/{companyCode}/course/ERS/employee/{employmentId}/results")
    fun getUserUserErsConsentStatus(
            @Header("Authorization") authToken: String,
            @Path("companyCode") companyId: String,
            @Path("employmentId") employmentId: String
    ): Call<List<ConsentStatus>>

    /**
     * The subject segment selects which consent content to fetch, and the locale query selects its
     * language; the reply is parsed into ConsentContentResponse.
     */
    @GET("v1/companies/{companyCode}/{subject}/consentMetaData")
    fun getConsentContent(
        @Header("Authorization") authToken: String,
        @Path("companyCode") companyId: String,
        @Path("subject") form: String,
        @Query("locale") locale: String
    ): Call<ConsentContentResponse>

    @POST("v1/companies/{companyCode}/{subject}/{employmentId}/addConsent?consent=agree")
    fun acceptUserConsent(
            @Header("Authorization") authToken: String,
            @Path("companyCode") companyId: String,
            @Path("employmentId") employmentId: String,
            @Path("subject") form: String,
            @Query("html_id") value: Int
    ): Call<ConsentUpdateResponse>

    // fetch vrm courses
    @GET("v1/companies/{companyCode}/course/ERS/employee/{employmentId}/results")
    fun checkUserVrmCourses(
        @Header("Authorization") authToken: String,
        @Path("companyCode") companyId: String,
        @Path("employmentId") employmentId: String
    ): Call<List<VrmCourseListItem>>

    //workHours
    //VRMEU
    @Headers("Accept-Encoding: application/json")
    @GET("v1/VRMEU/users/{driverId}/workhour_setting")
    fun getWorkHoursSchedule(
            @Header("Authorization") authToken: String,
            @Path("driverId") driverId: String,
            @Query("date") activeDate: String
    ): Call<WorkHoursData>

    /**
     * Posts the schedule for the driver and returns the stored WorkHoursSetting.
     * getWorkHoursSchedule reads from the same path with a date query.
     */
    @POST("v1/VRMEU/users/{driverId}/workhour_setting")
    fun updateWorkHoursSchedule(
            @Header("Authorization") authToken: String,
            @Path("driverId") driverId: String,
            @Body body: WorkHoursBody
    ): Call<WorkHoursSetting>


    // DVIR
    @POST("v1/geotab/dvir")
    fun uploadDVIR(
        @Header("Authorization") authToken: String,
        @Header("ed_session_id") sessionId: String,
        @Body value: RequestBody
    ): Call<DVIRReportResponse>

    //GIC Session create
    @Headers("Content-Type: application/json")
    @POST("v1/gic/imageCapture")
    fun getGicSession(
    @Header("Authorization") authToken: String,
    @Body gicBody: GicBody
    ): Call<GicResponse>

    //GIC Session status
    @GET("v1/gic/imageCapture/{imageCaptureId}")
    @Headers("Content-Type: application/json")
    fun getGicSessionStatus(
    @Header("Authorization") authToken: String,
    @Path("imageCaptureId") imageCaptureId: String
    ): Call<GicResponse>

}
