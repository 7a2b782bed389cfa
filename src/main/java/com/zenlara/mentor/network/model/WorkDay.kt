package com.zenlara.mentor.network.model

/**
 * A start or end time of one weekday; null hour means the day is not a work day.
 */
data class WorkDay(var workHour: Int? = null, var workMinute: Int? = null)
