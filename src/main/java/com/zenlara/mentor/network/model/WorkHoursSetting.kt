package com.zenlara.mentor.network.model

import com.google.gson.annotations.SerializedName
import java.util.TimeZone

/**
 * The weekly work-hours schedule: whether it is on, and a start and end time per weekday, suffix 1
 * being Monday and 7 Sunday. A day with no start hour is not a work day.
 */
data class WorkHoursSetting(
    @SerializedName("enable_workhour") var enableWorkHour: Boolean = false,
    @SerializedName("start_hour_1") var startHour1: Int? = null,
    @SerializedName("start_hour_2") var startHour2: Int? = null,
    @SerializedName("start_hour_3") var startHour3: Int? = null,
    @SerializedName("start_hour_4") var startHour4: Int? = null,
    @SerializedName("start_hour_5") var startHour5: Int? = null,
    @SerializedName("start_hour_6") var startHour6: Int? = null,
    @SerializedName("start_hour_7") var startHour7: Int? = null,
    @SerializedName("start_min_1") var startMin1: Int? = null,
    @SerializedName("start_min_2") var startMin2: Int? = null,
    @SerializedName("start_min_3") var startMin3: Int? = null,
    @SerializedName("start_min_4") var startMin4: Int? = null,
    @SerializedName("start_min_5") var startMin5: Int? = null,
    @SerializedName("start_min_6") var startMin6: Int? = null,
    @SerializedName("start_min_7") var startMin7: Int? = null,
    @SerializedName("end_hour_1") var endHour1: Int? = null,
    @SerializedName("end_hour_2") var endHour2: Int? = null,
    @SerializedName("end_hour_3") var endHour3: Int? = null,
    @SerializedName("end_hour_4") var endHour4: Int? = null,
    @SerializedName("end_hour_5") var endHour5: Int? = null,
    @SerializedName("end_hour_6") var endHour6: Int? = null,
    @SerializedName("end_hour_7") var endHour7: Int? = null,
    @SerializedName("end_min_1") var endMin1: Int? = null,
    @SerializedName("end_min_2") var endMin2: Int? = null,
    @SerializedName("end_min_3") var endMin3: Int? = null,
    @SerializedName("end_min_4") var endMin4: Int? = null,
    @SerializedName("end_min_5") var endMin5: Int? = null,
    @SerializedName("end_min_6") var endMin6: Int? = null,
    @SerializedName("end_min_7") var endMin7: Int? = null
)

/** An independent copy, so edits of one never show in the other. */
fun WorkHoursSetting.clone(): WorkHoursSetting = copy()

/** Sets Monday to Friday to 8:00-18:00 and leaves the weekend off; returns this setting. */
fun WorkHoursSetting.defaultValues(): WorkHoursSetting {
    startHour1 = 8; startMin1 = 0; endHour1 = 18; endMin1 = 0
    startHour2 = 8; startMin2 = 0; endHour2 = 18; endMin2 = 0
    startHour3 = 8; startMin3 = 0; endHour3 = 18; endMin3 = 0
    startHour4 = 8; startMin4 = 0; endHour4 = 18; endMin4 = 0
    startHour5 = 8; startMin5 = 0; endHour5 = 18; endMin5 = 0
    startHour6 = null; startMin6 = null; endHour6 = null; endMin6 = null
    startHour7 = null; startMin7 = null; endHour7 = null; endMin7 = null
    return this
}

/** The schedule switched off: a setting with work hours disabled and no day set. */
fun resetData(setting: WorkHoursSetting): WorkHoursSetting = WorkHoursSetting(enableWorkHour = false)

/** The request body that saves this schedule, in the device's time zone. */
fun WorkHoursSetting.body(): WorkHoursBody = WorkHoursBody(
        enableWorkHour = enableWorkHour,
        startHour1 = startHour1,
        startHour2 = startHour2,
        startHour3 = startHour3,
        startHour4 = startHour4,
        startHour5 = startHour5,
        startHour6 = startHour6,
        startHour7 = startHour7,
        startMin1 = startMin1,
        startMin2 = startMin2,
        startMin3 = startMin3,
        startMin4 = startMin4,
        startMin5 = startMin5,
        startMin6 = startMin6,
        startMin7 = startMin7,
        endHour1 = endHour1,
        endHour2 = endHour2,
        endHour3 = endHour3,
        endHour4 = endHour4,
        endHour5 = endHour5,
        endHour6 = endHour6,
        endHour7 = endHour7,
        endMin1 = endMin1,
        endMin2 = endMin2,
        endMin3 = endMin3,
        endMin4 = endMin4,
        endMin5 = endMin5,
        endMin6 = endMin6,
        endMin7 = endMin7,
        startDateTimezone = TimeZone.getDefault().id
)
