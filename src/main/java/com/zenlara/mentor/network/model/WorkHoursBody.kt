/*
 * Carries a work-hours payload that Gson maps to and from JSON, using each @SerializedName key in
 * place of the Kotlin property name. A single Boolean flag sits beside seven numbered groups of
 * start and end hours and minutes, plus four String fields.
 */
package com.zenlara.mentor.network.model

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor that Gson can
 * use. Under Gson's default settings, the nullable Int and String fields start as null and stay
 * out of serialized JSON until set. enableWorkHour is a non-null Boolean, so it is always written,
 * as false unless changed. The properties are var, so a caller can fill the slots one by one after
 * construction.
 */
data class WorkHoursBody(
    @SerializedName("enable_workhour")
    var enableWorkHour: Boolean = false,
    @SerializedName("end_hour_1")
    var endHour1: Int? = null,
    @SerializedName("end_hour_2")
    var endHour2: Int? = null,
    @SerializedName("end_hour_3")
    var endHour3: Int? = null,
    @SerializedName("end_hour_4")
    var endHour4: Int? = null,
    @SerializedName("end_hour_5")
    var endHour5: Int? = null,
    @SerializedName("end_hour_6")
    var endHour6: Int? = null,
    @SerializedName("end_hour_7")
    var endHour7: Int? = null,
    @SerializedName("end_min_1")
    var endMin1: Int? = null,
    @SerializedName("end_min_2")
    var endMin2: Int? = null,
    @SerializedName("end_min_3")
    var endMin3: Int? = null,
    @SerializedName("end_min_4")
    var endMin4: Int? = null,
    @SerializedName("end_min_5")
    var endMin5: Int? = null,
    @SerializedName("end_min_6")
    var endMin6: Int? = null,
    @SerializedName("end_min_7")
    var endMin7: Int? = null,
    @SerializedName("start_hour_1")
    var startHour1: Int? = null,
    @SerializedName("start_hour_2")
    var startHour2: Int? = null,
    @SerializedName("start_hour_3")
    var startHour3: Int? = null,
    @SerializedName("start_hour_4")
    var startHour4: Int? = null,
    @SerializedName("start_hour_5")
    var startHour5: Int? = null,
    @SerializedName("start_hour_6")
    var startHour6: Int? = null,
    @SerializedName("start_hour_7")
    var startHour7: Int? = null,
    @SerializedName("start_min_1")
    var startMin1: Int? = null,
    @SerializedName("start_min_2")
    var startMin2: Int? = null,
    @SerializedName("start_min_3")
    var startMin3: Int? = null,
    @SerializedName("start_min_4")
    var startMin4: Int? = null,
    @SerializedName("start_min_5")
    var startMin5: Int? = null,
    @SerializedName("start_min_6")
    var startMin6: Int? = null,
    @SerializedName("start_min_7")
    var startMin7: Int? = null,
    @SerializedName("start_date_timezone")
    var startDateTimezone: String? = null,
    @SerializedName("user_company")
    var userCompany: String? = null,
    @SerializedName("user_realm")
    var userRealm: String? = null,
    @SerializedName("user_region")
    var userRegion: String? = null
)
