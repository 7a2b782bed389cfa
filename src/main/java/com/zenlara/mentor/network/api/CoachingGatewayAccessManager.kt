/*
 * Declares the Retrofit endpoints for coaching data: predefined circles, direct reports,
 * outstanding interventions, driver index scorecards and active event summaries. Each method only
 * builds a Call, which the caller must execute or enqueue, and every request carries the
 * Authorization value the caller passes in.
 */
package com.zenlara.mentor.network.api

import com.zenlara.mentor.coaching.model.CoachingDirectReportedMemberList
import com.zenlara.mentor.coaching.model.OutstandingList
import com.zenlara.mentor.coaching.model.body.CoachingInterventionOutstandingBody
import com.zenlara.mentor.coaching.model.driverIndexModel.CoachingSessionDriverIndexActiveEventModel
import com.zenlara.mentor.coaching.model.driverIndexModel.CoachingSessionDriverIndexScorecardListModel
import com.zenlara.mentor.network.model.Circle
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path

public interface  CoachingGatewayAccessManager {
    /**
     * The query flags are fixed in the path, so every call asks for profile, playlist summary and
     * stats together.
     */
    @GET("v3/circles_pre?includeUserProfile=true&includePlaylistSummary=true&includeStats=true")
    fun getPredefinedCircle(@Header("Authorization") authorization: String): Call<List<Circle>>

    /**
     * The outstanding list sends its filters as a POST body, and the active event summary fills
     * the {pin} segment from the eid argument.
     */
    @GET("mentor/coaching_interventions/direct_reports")
    fun getDirectReports(@Header("Authorization") authorization: String?): Call<CoachingDirectReportedMemberList>?

    @POST("mentor/coaching_interventions/outstanding")
    fun getOutStandingList(
        @Header("Authorization") authorization: String?,
        @Body body: CoachingInterventionOutstandingBody?
    ): Call<OutstandingList>?

    @POST("mentor/reports/driverindex/scorecard")
    fun getDriverIndexScorecard(@Header("Authorization") authorization: String?): Call<CoachingSessionDriverIndexScorecardListModel>?

    @GET("mentor/driverindex/active_event_summary/{pin}")
    fun getActiveEventSummary(
        @Header("Authorization") authorization: String?,
        @Path("pin") eid: String?
    ): Call<List<CoachingSessionDriverIndexActiveEventModel>>?
}
