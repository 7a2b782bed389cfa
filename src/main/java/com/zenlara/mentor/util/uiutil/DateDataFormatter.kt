/*
 * Formats epoch-millisecond timestamps and date strings into display text for trips, messages,
 * events and durations. Relative labels such as today, yesterday or minutes ago come from string
 * resources via MentorValues, and absolute times go through SimpleDateFormat. Methods that take a
 * zone ID resolve it through getTimeZone, which falls back to the device zone, while the others
 * format in the device zone. The shared mutable pattern formatterForTrip sets the absolute format
 * for both trip and message strings.
 */
package com.zenlara.mentor.util.uiutil

import com.zenlara.mentor.amazon.R
import com.zenlara.mentor.network.SessionManager
import com.zenlara.mentor.util.MentorValues
import com.zenlara.mentor.util.TextUtil
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlin.math.roundToInt

object DateDataFormatter {
    fun getFullDate(timestamp: Long, timeZoneId: String): String =
        getSimpleFormatDate(timestamp, "EEE MMM dd, h:mm a", timeZoneId)

    /**
     * A new SimpleDateFormat is built on every call, so no formatter state is shared between
     * callers.
     */
    private fun getSimpleFormatDate(timestamp: Long, formatter: String, timeZoneId: String): String {
        val date = Date(timestamp)
        val simpleDateFormat = SimpleDateFormat(formatter)
        simpleDateFormat.timeZone = getTimeZone(timeZoneId)
        return simpleDateFormat.format(date)
    }

    /**
     * Without a zone argument the formatter keeps the device default zone.
     */
    private fun getSimpleFormatDate(timestamp: Long, formatter: String): String {
        val date = Date(timestamp)
        val simpleDateFormat = SimpleDateFormat(formatter)
        return simpleDateFormat.format(date)
    }

    /**
     * Changing this at runtime changes the absolute output of both getTripDateString and
     * getMessageTimeString.
     */
    var formatterForTrip = "MMM dd, h:mm a"

    fun getTripDateString(timestamp: Long, timeZoneId: String): String {
        val givenCalender = Calendar.getInstance()
        givenCalender.timeInMillis = timestamp
        val currentCalender = Calendar.getInstance()
        // The day comparison uses Calendar instances in the device zone, while the printed time
        // uses timeZoneId. The same day number alone would also match a day a month earlier, and
        // the 7-day age limit rules that case out.
        if (currentCalender[Calendar.DAY_OF_MONTH] == givenCalender[Calendar.DAY_OF_MONTH] && currentCalender.time.time - timestamp < 7 * 24 * 60 * 60 * 1000L) {
            return MentorValues.getString(R.string.today) + ", " + getSimpleFormatDate(
                timestamp,
                "h:mm a",
                timeZoneId
            )
        } else if (isDayBefore(currentCalender, givenCalender) && currentCalender.time.time - timestamp < 7 * 24 * 60 * 60 * 1000L) {
            // Yesterday means the day number of the day before today, within the same 7-day window.
            return MentorValues.getString(R.string.yesterday) + ", " + getSimpleFormatDate(
                timestamp,
                "h:mm a",
                timeZoneId
            )
        }
        // Only dates older than yesterday reach this point, and the first letter of the formatted
        // string is capitalised.
        return TextUtil.covertFirstLetterToCapital(
            getSimpleFormatDate(
                timestamp,
                formatterForTrip,
                timeZoneId
            )
        )
    }

    fun getMessageTimeString(timestamp: Long): String {
        val givenCalender = Calendar.getInstance()
        givenCalender.timeInMillis = timestamp

        val currentCalender = Calendar.getInstance()
        if (currentCalender[Calendar.DAY_OF_MONTH] == givenCalender[Calendar.DAY_OF_MONTH] && currentCalender.time.time - timestamp < 7 * 24 * 60 * 60 * 1000L) {
            val timeDiff = currentCalender.timeInMillis - timestamp

            // whole hours are truncated before rounding
            val hour = (timeDiff / (1000 * 60 * 60)).toFloat().roundToInt()
            // Because the hours are already whole, 90 minutes (5,400,000 ms) gives hour 1 and the
            // one-hour text, and 2 h 59 min gives "2".
            if (hour >= 2) {
                return java.lang.String.format(
                    MentorValues.getString(R.string.hours_ago_android),
                    (timeDiff / (1000 * 60 * 60)).toFloat().roundToInt()
                )
            } else if (hour == 1) {
                return MentorValues.getString(R.string.one_hour_ago)
            } else {
                // 30 minutes gives minute 30, and anything under 2 minutes, including 0 for 45
                // seconds, is shown with the count 1.
                val minute = (timeDiff / (1000 * 60)).toFloat().roundToInt()
                String.format(MentorValues.getString(R.string.min_ago_android), minute)
                return if (minute >= 2) {
                    java.lang.String.format(
                        MentorValues.getString(R.string.min_ago_android),
                        (timeDiff / (1000 * 60)).toFloat().roundToInt()
                    )

                } else {
                    String.format(MentorValues.getString(R.string.min_ago_android), 1)

                }
            }
        } else if (isDayBefore(currentCalender, givenCalender) && currentCalender.time.time - timestamp < 7 * 24 * 60 * 60 * 1000L) {
            return MentorValues.getString(R.string.yesterday)
        }
        // Older messages show the absolute date in the device zone, with no capitalisation step.
        return getSimpleFormatDate(timestamp, formatterForTrip)
    }

    private fun isDayBefore(current: Calendar, given: Calendar): Boolean {
        // The clone keeps the caller's calendar unchanged, and subtracting a day rolls across
        // month ends, so on the 1st the day before is the last day of the previous month.
        val dayBefore = current.clone() as Calendar
        dayBefore.add(Calendar.DAY_OF_MONTH, -1)
        return dayBefore[Calendar.DAY_OF_MONTH] == given[Calendar.DAY_OF_MONTH]
    }

    fun getEventTimeString(timestamp: Long): String {
        if (SessionManager.getInstance().isDev()) {
            // Dev sessions add seconds. Both branches format in the device zone.
            return SimpleDateFormat("h:mm:ss a").format(timestamp)
        } else {
            return SimpleDateFormat("h:mm a").format(timestamp)
        }
    }

    fun getCustomizedFormatDate(paten: String, timestamp: Long?, timeZoneId: String?): String {

        // A null timestamp or zone gives an empty string rather than an exception.
        if (timestamp != null && timeZoneId != null) {
            val date = Date(timestamp)
            val simpleDateFormat = SimpleDateFormat(paten)
            simpleDateFormat.timeZone = getTimeZone(timeZoneId)
            return simpleDateFormat.format(date)
        } else {
            return ""
        }

    }

    /**
     * Splits the duration by subtraction. For example, 3,725,000 ms gives hour 1 with 125,000
     * left, then minute 2 with 5,000 left, then second 5, which prints as " 1 h 2 mins 5 secs".
     * The output starts with a space, and any leftover milliseconds are dropped.
     */
    fun convertMilSecondToHourMinSeconds(milSeconds: Long): String {
        var time = milSeconds
        val hour = (time / (1000 * 60 * 60)).toInt()
        time -= hour * 1000L * 60 * 60
        val minute = (time / (1000 * 60)).toInt()
        time -= (minute * 1000 * 60).toLong()
        val second = (time / (1000)).toInt()

        // When hours are present the minutes are always shown, and 0 minutes uses the plural
        // label.
        if (hour > 0) {
            return if (minute != 1)
                " $hour h $minute " + MentorValues.getString(R.string.mins) + " $second " + MentorValues.getString(
                    R.string.secs
                )
            else
                " $hour h $minute " + " " + MentorValues.getString(R.string.min) + " $second " + MentorValues.getString(
                    R.string.secs
                )
        } else {
            // Under one hour, zero minutes are left out entirely, so only seconds are printed.
            return if (minute > 0) {
                if (minute > 1) {
                    " $minute " + MentorValues.getString(R.string.mins) + " $second " + MentorValues.getString(
                        R.string.secs
                    )
                } else {
                    " $minute " + " " + MentorValues.getString(R.string.min) + " $second " + MentorValues.getString(
                        R.string.secs
                    )
                }
            } else {
                " $second " + MentorValues.getString(R.string.secs)
            }
        }

    }

    private fun getTimeZone(timeZoneId: String): TimeZone {
        try {
            var timeZone: TimeZone
            timeZone = TimeZone.getTimeZone(timeZoneId)
            // TimeZone.getTimeZone returns GMT for an ID it does not recognise. A result identical
            // to GMT for any ID other than "GMT" is replaced by the device's default zone.
            if (timeZone.id == "GMT" && timeZoneId != "GMT") {
                timeZone = TimeZone.getDefault()
            }
            return timeZone
        } catch (e: Exception) {
            // Any exception from the lookup also yields the device zone, so callers always receive
            // a zone.
            return TimeZone.getDefault()
        }
    }


    /**
     * Parses a yyyy-MM-dd string and reformats it either as month and year or as month, day and
     * year in the device locale. A string that fails to parse throws ParseException, which is
     * caught, so null is returned.
     */
    fun getTripDateFormat(date: String, isMonth: Boolean): String? {
        return try {
            val oldFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
            val newFormat: SimpleDateFormat
            val newFormatDate: Date? = oldFormat.parse(date)
            if (isMonth) {
                newFormat = SimpleDateFormat("MMM yyyy", Locale.getDefault())
            } else {
                newFormat = SimpleDateFormat("MMM dd yyyy", Locale.getDefault())
            }
            newFormatDate?.let { newFormat.format(it.time) }
        } catch (e: Exception) {
            null
        }
    }


    /**
     * The isFico flag selects the input pattern: a full year-month-day or only year-month. Both
     * give the same "MMM, yyyy" output, and any parse failure returns null.
     */
    fun getFicoAndDriverIndexDateFormat(date: String, isFico: Boolean): String? {
        return try {
            val oldFormatFico = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
            val oldFormatDriverIndex = SimpleDateFormat("yyyy-MM", Locale.getDefault())
            val newFormat = SimpleDateFormat("MMM, yyyy", Locale.getDefault())
            val newFormatDate: Date? = if (isFico) {
                oldFormatFico.parse(date)
            } else {
                oldFormatDriverIndex.parse(date)
            }
            newFormatDate?.let { newFormat.format(it.time) }
        } catch (e: Exception) {
            null
        }
    }

}
