/*
 * Gson-mapped work-hours entry: a date or ISO weekday, an enable flag defaulting to false,
 * nullable start and end hours and minutes, and a nested setting.
 */
package com.zenlara.mentor.network.model

import com.google.gson.annotations.SerializedName

data class WorkHoursData
	(
	var date: String? = null,
	@SerializedName("enable_workhour") var enableWorkHour: Boolean = false,
	@SerializedName("start_hour") var startHour: Int? = null,
	@SerializedName("start_min") var startMin: Int? = null,
	@SerializedName("end_hour") var endHour: Int? = null,
	@SerializedName("end_min") var endMin: Int? = null,
	var isoWeekday: Int? = null,
	@SerializedName( "setting" ) var setting: WorkHoursSetting? = null

)
