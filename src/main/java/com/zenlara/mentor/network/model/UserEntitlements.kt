/*
 * Holds the per-user entitlement flags read from a JSON payload via Gson, one nullable property
 * per JSON key. Every value is optional, so a key missing from the payload leaves its property
 * null.
 */
package com.zenlara.mentor.network.model

import com.google.gson.annotations.SerializedName

data class UserEntitlements(
    @SerializedName("Audio_Alerts") val audioAlerts: String? = null,
    @SerializedName("Camera") val camera: String? = null,
    @SerializedName("Circles") val circles: String? = null,
    @SerializedName("company") val company: String? = null,
    @SerializedName("Dvir") val dvir: String? = null,
    @SerializedName("Fatigue") val fatigue: String? = null,
    @SerializedName("Fnol") val fnol: String? = null,
    @SerializedName("id") val id: Int? = null,
    @SerializedName("Location_Tracking") val locationTracking: String? = null,
    @SerializedName("Manager_Mentor_Reports") val managerMentorReports: String? = null,
    @SerializedName("mentor_version") val mentorVersion: String? = null,
    @SerializedName("Midnight_Logout") val midnightLogout: String? = null,
    @SerializedName("Scoring") val scoring: String? = null,
    @SerializedName("Units") val units: String? = null,
    @SerializedName("VIN_Validation") val vinValidation: String? = null,
    @SerializedName("VRM_Coach_Manager") val vrmCoachManager: String? = null,
    @SerializedName("Login_Reminder") val loginReminder: String? = null,
    @SerializedName("Auto_Shift_Start_Stop") val autoShiftStartStop: String? = null,
    @SerializedName("Work_Circles") val workCircles: String? = null,
    @SerializedName("Mileage_Report") val mileageReport: String? = null,
    @SerializedName("Mentor_Tag") val tagEnabled: String? = null,
    @SerializedName("Emergency_Response") val sosEnabled: String? = null,
    @SerializedName("Mentor_Insurance") val insuranceEnabled: String? = null,
    @SerializedName("Floating_Dvir") val floatingDvir: String? = null,
    @SerializedName("Geotab") val geotab: String? = null,
    @SerializedName("Work_Hours") val workHours: String? = null,
    @SerializedName("Mentor_Rewards") val mentorRewards: String? = null,
    @SerializedName("Ignore_Snapping") val ignoreSnapping: String? = null,
    @SerializedName("Auto_Shift") val autoShift: String? = null,
    @SerializedName("Eco_Driving") val ecoDriving: String? = null
) {
    // Declared in the body, so Gson can still fill this from JSON, but data class equality ignores
    // it, and copy() gives null here whatever the source held.
    @SerializedName("Emotion_Score") val emotionScore: String? = null
    // Same as emotionScore: two instances differing only here still compare equal.
    @SerializedName("Draco_Banner") val dracoBanner: String? = null
}
