/*
 * Describes one member of a circle as parsed by Gson. It combines membership data, the member's
 * current and previous Score lists, profile, stats, playlist summary and manager flag. Each
 * property names its JSON key through SerializedName, so a Kotlin name such as eid can differ from
 * its key.
 */
package com.zenlara.mentor.network.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

import com.zenlara.telematics.api.model.v4.score.Score

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor; keys missing
 * from the JSON keep null, or false for isManager.
 */
data class CircleUser(
        @SerializedName("circle_id") var circleId: String? = null,
        @SerializedName("created_at") var createdAt: String? = null,
        @SerializedName("updated_at") var updatedAt: String? = null,
        @SerializedName("id") var id: String? = null,
        @SerializedName("user_id") var userId: String? = null,
        @SerializedName("setting") var setting: String? = null,
        @SerializedName("scores") var scores: List<Score>? = null,
        @SerializedName("previousScores") var previousScores: List<Score>? = null,
        @SerializedName("playlistSummary") var playlistSummary: PlaylistSummary? = null,
        @SerializedName("profile") var profile: Profile? = null,
        @SerializedName("stats") var stats: Stats? = null,
        @SerializedName("employee_number") var eid: String? = null,
        @SerializedName("isManager") var isManager: Boolean = false,
        @SerializedName("driverIndex") var driverIndex: Double? = null,
        @SerializedName("outstandingCoaching") var outstandingCoaching: Int? = null,
        @SerializedName("share_to_my_colleague") var shareToMyColleague : Int? = null,
        @SerializedName("share_to_my_report") var shareToMyReport: Int? = null,
        @SerializedName("mentorVersion") var mentorVersion: String? = null
) : Serializable
