/*
 * Converts between time representations for the app: it formats epoch-millisecond timestamps and
 * second counts into display strings, parses 12-hour strings and server date strings back into
 * numbers, and builds timestamps for fixed hours today or on the next working day. Nothing is kept
 * between calls. Each method creates its own Calendar or SimpleDateFormat, so results follow the
 * device's default time zone and locale at the time of the call. The next-working-day methods
 * share getDaysToNextWorkingDay, which skips weekends, and the day-boundary checks share
 * getCurrentMidnight. Unit words come from MentorValues string resources.
 */
package com.zenlara.mentor.util

import android.text.format.DateFormat
import com.zenlara.mentor.EdMentorApp
import com.zenlara.mentor.amazon.R
import com.zenlara.telematics.api.model.v4.trip.Trip
import java.sql.Timestamp
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Collections
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale
import java.util.TimeZone
import kotlin.math.abs
import kotlin.math.roundToInt
import org.apache.log4j.Logger

object DateUtil  {
    /**
     * Only is24HoursFormat and convertDateHoursToTimestamp use this logger, to record failures
     * before returning their fallback value.
     */
    private val logger = Logger.getLogger(DateUtil::class.java.simpleName)
    private const val yearMonthDayFormat = "yyyy-MM-dd"
    /**
     * Full weekday name, full month name, two-digit day and four-digit year in the default locale;
     * getDayMonthYearAndTime also uses it as the prefix of its longer pattern.
     */
    private const val tokenExpiryFormat = "EEEE, MMMM dd, yyyy"

    fun getMonthDayFormatter(): SimpleDateFormat {
        // The month is padded to two digits and the day is not, so the seventh of March gives
        // "03/7".
        return getFormat("MM/d")
    }

    /**
     * Only hours from 13 to 23 are reduced by 12, and 12 stays 12 with PM. For example, (15, 30)
     * gives "03:30 PM", (12, 5) gives "12:05 PM", and hourOfDay 0 is left as is, so (0, 5) gives
     * "00:05 AM".
     */
    fun convertTwentyFourHourToTwelvesHourFormat(hourOfDay: Int, minute: Int): String {
        var hour = hourOfDay
        val timeSet: String
        if (hour >= 12) {
            timeSet = " PM"
            if (hour != 12) hour -= 12
        } else {
            timeSet = " AM"
        }
        return String.format("%02d:%02d%s", (hour), minute, timeSet)
    }
    /**
     * Takes time in 12h and converts to 24h format
     */
    fun convertHourFormatFromTwelvesToTwentyFour(currentTime: String): Int {
        // The input must start with at least five characters shaped "hh:mm", or substring throws.
        // Only the text before the colon is parsed, and "PM" anywhere adds 12 unless the hour is
        // 12. For example, "03:15 PM" gives 15, "12:40 PM" gives 12, and "12:40 AM" also gives 12,
        // because AM is never checked.
        var hour = currentTime.substring(0, 5)
        hour = hour.split(":").toTypedArray()[0]
        var hourOfDay = hour.toInt()
        if (currentTime.uppercase(Locale.getDefault())
                .contains("PM") && hourOfDay != 12
        ) hourOfDay = hourOfDay + 12
        return hourOfDay
    }

    /**
     * Returns the minutes of a time in 12h format
     */
    fun getMinFormatFromTwelvesToTwentyFour(currentTime: String): Int {
        // Uses the same five-character prefix as the hour parser and takes the part after the
        // colon, so "07:45 PM" gives 45. A non-numeric minute throws NumberFormatException.
        var min = currentTime.substring(0, 5)
        min = min.split(":").toTypedArray()[1]
        return min.toInt()
    }

    fun getDayOfWeekForWorkHours(): Int {
        val mCalendar = Calendar.getInstance()
        mCalendar.setTime(Date(System.currentTimeMillis()))
        val day: Int = mCalendar.get(Calendar.DAY_OF_WEEK)
        // Calendar numbers Sunday as 1 and Saturday as 7, so subtracting 1 maps Monday through
        // Saturday to 1..6, and Sunday falls to the else branch as 7, giving a Monday-first
        // numbering.
        return if(day>=Calendar.MONDAY && day<=Calendar.SATURDAY) {
            mCalendar.get(Calendar.DAY_OF_WEEK)-1
        } else 7
    }

    fun getUtcOffset(): String {
        val offset: Int
        val tz = TimeZone.getDefault()
        val date = GregorianCalendar.getInstance(tz)
        // The offset is taken for the current instant, so it includes daylight saving time when
        // that is in effect.
        offset = tz.getOffset(date.timeInMillis)
        // Both parts are made absolute and the sign is added separately. For example, -19800000 ms
        // gives hours -5 and minutes -330 % 60 = -30, so the result is "-05:30".
        val time = String.format(
            "%02d:%02d",
            abs(offset / (1000 * 60 * 60)),
            abs(offset / (1000 * 60) % 60)
        )
        var sign = "+"
        if (offset < 0) sign = "-"
        return sign + time
    }

    fun getFormat(format: String): SimpleDateFormat {
        // A new formatter is made on every call, so callers can change its settings without
        // affecting anyone else.
        return SimpleDateFormat(format, Locale.getDefault())
    }

    fun sortByDate(myTripList: List<Trip>, accel: Boolean) {
        if (accel) {
            // Sorts the caller's list in place, newest first, and throws if the list is not
            // mutable. Each trip must have startTimestamp, or endTimestamp in the other branch, or
            // !! throws.
            Collections.sort(myTripList) { lhs, rhs ->
                val lhsDate = lhs.startTimestamp!!
                val rhsDate = rhs.startTimestamp!!
                when {
                    // Returning 1 when lhs is earlier places later timestamps first.
                    // Collections.sort is stable, so trips with equal timestamps keep their
                    // incoming order.
                    lhsDate < rhsDate -> {
                        1
                    }
                    lhsDate > rhsDate -> {
                        -1
                    }
                    else -> {
                        0
                    }
                }
            }
        } else {
            // Uses the same descending order as the branch above, but keyed on endTimestamp.
            Collections.sort(myTripList) { lhs, rhs ->
                val lhsDate = lhs.endTimestamp!!
                val rhsDate = rhs.endTimestamp!!
                when {
                    lhsDate < rhsDate -> {
                        1
                    }
                    lhsDate > rhsDate -> {
                        -1
                    }
                    else -> {
                        0
                    }
                }
            }
        }
    }

    fun secToHour(sec: Int?): String {
        // The hours are rounded to the nearest whole hour, with ties going up, and grouped using
        // the default locale's separator. For example, 5400 s gives 1.5, which becomes "2"; 1799 s
        // becomes "0"; and 3600000 s becomes "1,000". A null input also gives "0".
        return sec?.let {
            val split = it / 3600.0
            val formatter = DecimalFormat("#,###,###")
            formatter.format(split.roundToInt())
        } ?: "0"
    }

    fun secToHHMMSS(sec: Int?, isCsv: Boolean): String {
        // The CSV form writes unpadded hours plus ":mm:ss", while the display form writes padded
        // hours plus ":mm" and no seconds. For example, 3725 gives "1:02:05" for CSV and "01:02"
        // for display. A null input gives "0".
        return sec?.let {
            val hours = it / 3600
            val minutes = it % 3600 / 60
            val seconds = it % 3600 % 60
            java.lang.StringBuilder().apply {
                if(isCsv) this.append(hours) else this.append(getMinimumTwoDigitNumber(hours))
                append(":")
                append(getMinimumTwoDigitNumber(minutes))
                if(isCsv) {
                    append(":")
                    append(getMinimumTwoDigitNumber(seconds))
                }
            }.toString()
        } ?: "0"
    }

    /**
     * Values from 0 to 9 get a leading zero and larger values are written as they are, so 7 gives
     * "07" and 42 gives "42".
     */
    private fun getMinimumTwoDigitNumber(digit: Int): String {
        return when {
            digit == 0 -> {
                "00"
            }
            digit < 10 -> {
                "0$digit"
            }
            else -> {
                digit.toString()
            }
        }
    }
    fun getDurationStringFromSeconds(duration: Int): String {
        // Picks a phrase by the minutes and the leftover seconds. For example, 61 gives minutes 1
        // plus the min_and_1_sec text, 120 gives "2" plus the minutes word, 125 gives "2", the
        // mins word, then "5" and the secs word, and any value under 60 uses only the seconds
        // branch.
        val minutes = duration / 60
        var seconds = duration % 60
        return when {
            minutes > 0 -> {
                when (seconds) {
                    1 -> {
                        "$minutes ${if (minutes == 1) MentorValues.getString(R.string.min_and_1_sec) else MentorValues.getString(R.string.mins_and_1_sec)}"
                    }
                    0 -> {
                        "$minutes ${if (minutes == 1) MentorValues.getString(R.string.minute) else MentorValues.getString(R.string.minutes)}"
                    }
                    else -> {
                        "$minutes ${if (minutes == 1) MentorValues.getString(R.string.min) else MentorValues.getString(R.string.mins)} $seconds ${MentorValues.getString(R.string.secs)}"
                    }
                }
            }
            else -> {
                // Show at least one second
                if (seconds == 0) seconds = 1
                "$seconds ${if (seconds == 1) MentorValues.getString(R.string.second) else MentorValues.getString(R.string.seconds)}"
            }
        }
    }
    fun getTokenExpiryDate(tokenExpiryTime: Long): String{
        // Android DateFormat formats the epoch milliseconds in the device's time zone and locale.
        return DateFormat.format(tokenExpiryFormat, tokenExpiryTime).toString()
    }
    fun getDayMonthYearAndTime(timeStamp: Long): String{
        // Adds a 12-hour time with seconds and an AM/PM marker after the full date pattern.
        return DateFormat.format("$tokenExpiryFormat, h:mm:ss aa", timeStamp).toString()
    }
    fun getFormatDateForTripDetail(timestamp: Long): String {
        val date = Date(timestamp)
        // Gives only the 12-hour time of day with seconds, in the default locale and time zone,
        // and no date.
        return SimpleDateFormat("h:mm:ss aa").format(date)
    }
    /**It is used to get hour from time stamp in 24 hours format e.g 06 for 6 AM
     */
    fun getHourFromTimeStamp(timestamp: Long): Int {
        val date = Date(timestamp)
        // The hour is formatted as text and parsed back, so the result is 0..23 in the default
        // time zone.
        return SimpleDateFormat("HH").format(date).toInt()
    }
    fun secRoundToMin(sec: Int): String {
        // At one minute or more, leftover seconds above 30 round up to the next minute; under a
        // minute, the seconds are shown unrounded. For example, 90 gives "1  min" with two spaces,
        // 91 gives "2  mins", and 45 gives "45 secs".
        var newMin = sec / 60
        val newSecond = sec % 60
        return if (newMin >= 1) {
            if (newSecond > 30) newMin+=1
            when {
                newMin > 1 -> {
                    "$newMin  " + MentorValues.getString(R.string.mins)
                }
                else -> {
                    "$newMin  " + MentorValues.getString(R.string.min)
                }
            }
        } else {
            "$newSecond " + MentorValues.getString(R.string.secs)
        }
    }
    fun secToMinAndHours(seconds: Long, includeSeconds: Boolean): String {
        // The hours are removed from the total minutes, and sec is what is left. For example, 3725
        // gives hr 1, min 2, sec 5.
        var min = seconds / 60
        var hr = seconds / 3600
        min -= hr * 60
        val sec = seconds - (min * 60) - (hr * 3600)
        // With seconds, 3725 gives "01:02:05" and 125 gives "02:05", because hours are dropped
        // when they are zero.
        return if(includeSeconds) if (hr > 0) String.format("%02d:%02d:%02d", hr, min, sec) else String.format("%02d:%02d", min, sec)
            else {
                // Without seconds, 30 or more leftover seconds round up a minute, and a carry at
                // 60 moves into the hour. For example, 3599 gives 59 m 59 s, which becomes 1 h 0
                // m, printed as "1 h". Likewise, 5430 gives "1 h 31 m", and 20 gives " 0 m"
                // because the minutes are space-padded to width 2.
                if(sec>29) {
                    min += 1
                    if (min > 59) {
                        hr += 1
                        min = 0
                    }
                }
                if (hr > 0) if (min > 0)
                    String.format("%d h %02d m", hr, min) else
                    String.format("%d h", hr )
                else
                    String.format("%2d m", min)
            }
    }
    fun getTwoWeeksAgoDateForTrips(): String {
        val mRequiredFormat = SimpleDateFormat(yearMonthDayFormat)
        val calendar = Calendar.getInstance()
        // Goes back 14 calendar days from the current moment in the default zone; only the date
        // part is kept by the yyyy-MM-dd pattern.
        calendar.add(Calendar.DATE, -14)
        return mRequiredFormat.format(calendar.time)
    }
    fun getYearMonthDays(timeStamp: Long): String {
        //*** note that it's `Date(long mills)` not `Date(long seconds)`
        val date = Date(timeStamp)
        // MMM gives the short month name in the default locale.
        return SimpleDateFormat("MMM dd, yyyy").format(date)
    }
    fun getYearMonthDaysForTomorrow(): String {
        // The date comes from the next working day, not simply the next calendar day, so on a
        // Friday this gives Monday's date.
        val date = Date(getNextWorkingDayMorning())
        return SimpleDateFormat(yearMonthDayFormat).format(date)
    }
    fun getYearMonthDaysForToday(): String {
        // The 9 am time set by getTodayMorning does not change the date, so this is just today's
        // date.
        val date = Date(getTodayMorning())
        return SimpleDateFormat(yearMonthDayFormat).format(date)
    }
    fun getTimeZoneName(): String{
        // Passing false returns the short name for standard time, even while daylight saving time
        // is in effect.
        return TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT)
    }
    fun getTimeZoneId(): String {
        return TimeZone.getDefault().id
    }
    fun getYearMonthDaysFromTimeStamp(timeStamp: Long): String {
        val date = Date(timeStamp)
        return SimpleDateFormat(yearMonthDayFormat).format(date)
    }

    fun getTimeStampFromYearMonthDays(yearMonthDay:String): Long{
        // Reads the text as local midnight in the default zone. Text that does not parse makes
        // DateFormat.parse throw ParseException.
        val date = SimpleDateFormat("yyyy-MM-dd").parse(yearMonthDay)
        return date.time
    }
    fun getHourMinInTwentyFourHourFormat(): String {
        // Formats the current time as a 24-hour "HH:mm" in the default zone.
        return SimpleDateFormat("HH:mm").format(System.currentTimeMillis())
    }
    /*
        Get mid night time stamp of next day
     */
    fun getComingMidnight(): Long {
        val calendar = Calendar.getInstance()
        calendar[Calendar.HOUR_OF_DAY] = 0
        calendar[Calendar.MINUTE] = 0
        calendar[Calendar.SECOND] = 0
        calendar[Calendar.MILLISECOND] = 0
        // The clock fields are zeroed first, so adding a day lands exactly on the next midnight;
        // Calendar handles month and year rollover.
        calendar.add(Calendar.DAY_OF_MONTH, 1)
        return calendar.time.time
    }
    /*
        Get morning time stamp at 9 am of next working day
     */
    fun getNextWorkingDayMorning(): Long {
        val calendar = Calendar.getInstance()
        calendar[Calendar.HOUR_OF_DAY] = 9
        calendar[Calendar.MINUTE] = 0
        calendar[Calendar.SECOND] = 0
        calendar[Calendar.MILLISECOND] = 0
        // The hour is fixed whatever the current time. For example, Monday at 10 am gives Tuesday
        // at 9 am, while Friday, Saturday and Sunday all give Monday at 9 am.
        calendar.add(Calendar.DAY_OF_MONTH, getDaysToNextWorkingDay())
        return calendar.time.time
    }
    /**Returns the time stamp at 9am of today
     */
    fun getTodayMorning(): Long {
        // The date is always today, so after 9 am the returned time is already in the past.
        val calendar = Calendar.getInstance()
        calendar[Calendar.HOUR_OF_DAY] = 9
        calendar[Calendar.MINUTE] = 0
        calendar[Calendar.SECOND] = 0
        calendar[Calendar.MILLISECOND] = 0
        calendar.add(Calendar.DAY_OF_MONTH, 0)
        return calendar.time.time
    }
    fun getTodayTimeStampWithGivenHour(hour: Int): Long {
        val calendar = Calendar.getInstance()
        // Calendar is lenient by default, so an hour outside 0..23 rolls into a nearby day; for
        // example, 25 becomes 1 am tomorrow.
        calendar[Calendar.HOUR_OF_DAY] = hour
        calendar[Calendar.MINUTE] = 0
        calendar[Calendar.SECOND] = 0
        calendar[Calendar.MILLISECOND] = 0
        calendar.add(Calendar.DAY_OF_MONTH, 0)
        return calendar.time.time
    }

    fun getNextWorkingDayMorningWithGivenHour(hour: Int): Long {
        val calendar = Calendar.getInstance()
        calendar[Calendar.HOUR_OF_DAY] = hour
        calendar[Calendar.MINUTE] = 0
        calendar[Calendar.SECOND] = 0
        calendar[Calendar.MILLISECOND] = 0
        calendar.add(Calendar.DAY_OF_MONTH, getDaysToNextWorkingDay())
        return calendar.time.time
    }
    private fun getDaysToNextWorkingDay(): Int {
        val mCalendar = Calendar.getInstance()
        mCalendar.setTime(Date(System.currentTimeMillis()))
        val day: Int = mCalendar.get(Calendar.DAY_OF_WEEK)
        // Friday plus 3, Saturday plus 2, and every other day plus 1 all land on a
        // Monday-to-Friday date; from Sunday the single added day also reaches Monday.
        return when (day) {
            Calendar.FRIDAY -> {
                3
            }
            Calendar.SATURDAY -> {
                2
            }
            else -> {
                1
            }
        }
    }
    /**
     * @param hour send 24 hours in this param
     */
    fun getTimeStampForHourMin(hour: Int, min: Int): Long {
        val calendar = Calendar.getInstance()
        // No day is added, so the result is today at that time even if it has already passed.
        calendar[Calendar.HOUR_OF_DAY] = hour
        calendar[Calendar.MINUTE] = min
        calendar[Calendar.SECOND] = 0
        calendar[Calendar.MILLISECOND] = 0
        return calendar.time.time
    }
    private fun getCurrentMidnight(): Long {
        val calendar = Calendar.getInstance()
        calendar[Calendar.HOUR_OF_DAY] = 0
        calendar[Calendar.MINUTE] = 0
        calendar[Calendar.SECOND] = 0
        calendar[Calendar.MILLISECOND] = 0
        // The start of today in the default zone; the seven-day window and
        // isTimeBeforeTodayMidnight both measure from it.
        return calendar.time.time
    }
    /**Checks if current day is weekend*/
    fun isWeekEnd(): Boolean {
        val cal = Calendar.getInstance()
        val dayOfWeek = cal[Calendar.DAY_OF_WEEK]
        // Uses the default time zone's current day, so Saturday and Sunday count as the weekend.
        return dayOfWeek == Calendar.SUNDAY || dayOfWeek == Calendar.SATURDAY
    }
    // Six days before today's midnight
    fun isLessThenSevenDays(tripTime: Long) =
        tripTime > getCurrentMidnight() - 6 * 24 * 60 * 60 * 1000L
    /**
     * @param timeStamp Time stamp should be midnight morning
     * @return timestamp is before today 12AM morning
     */
    fun isTimeBeforeTodayMidnight(timeStamp: Long): Boolean {
        // The comparison is strict, so a timestamp exactly at today's midnight returns false.
        return timeStamp < getCurrentMidnight()
    }

    fun getCurrentTimeZoneName(): String {
        val returnVal: String? = TimeZone.getDefault().id
        // The id is declared nullable so that an absent value falls back to an empty string.
        return returnVal ?: ""
    }
    fun convertFloatToHours(value: Float): Float {
        // The value is rounded to two decimals before the fraction is taken, so 2.499 becomes 2.5.
        // A fraction below 0.45 drops to the whole hour, 0.45 to 0.75 becomes hour + 0.3 (the same
        // band convertFloatToMin maps to 30), and 0.75 or more rounds up. For example, 2.5 gives
        // 2.3, 2.2 gives 2.0, and 2.8 gives 3.0.
        val tempVal   =(value * 100.0).roundToInt() / 100.0f
        val minutePart = (tempVal % 1 * 100).roundToInt() / 100.0f
        val hourPart = (tempVal - minutePart).roundToInt()
        val tempMinuteVal1 = 0.45f
        return if (minutePart < tempMinuteVal1) {
            hourPart * 1f
        } else if (minutePart >= tempMinuteVal1 && minutePart < 0.75) hourPart + 0.3f
        else
            hourPart + 1f
    }
    /**
     * Returns the number of hours from float   e.g. 3.22 will return 3
     * 3.25 will return 3
     * 3.45 will return 3
     * 3.74 will return 3
     * 3.75 will return 4
     * @param value value in float format
     * @return hourly value
     */
    fun convertFloatToHour(value: Float): Int {
        val tempVal   =(value * 100.0).roundToInt() / 100.0f
        val minutePart = (tempVal % 1 * 100).roundToInt() / 100.0f
        // Subtracting the fraction and rounding removes leftover float error, so 3.45 gives 3 and
        // not something like 2.9999.
        val hourPart = (tempVal - minutePart).roundToInt()
        return if(minutePart < 0.75f){
            hourPart
        }else{
            hourPart + 1
        }
    }
    /**
     * Returns only minutes e.g. 3.22 will return 0
     * 3.25 will return 0
     * 3.45 will return 30
     * 3.74 will return 30
     * 3.75 will return 0
     * @param value value in float format e.g. 2.45
     */
    fun convertFloatToMin(value: Float): Int {
        val roundedValue   =(value * 100.0).roundToInt() / 100.0f
        val minutePart = (roundedValue % 1 * 100).roundToInt() / 100.0f
        // Uses the same 0.45 to 0.75 band as convertFloatToHours, so the two methods agree on
        // which inputs carry a half hour.
        return if (minutePart >= 0.45f && minutePart < 0.75f) 30
        else
            0
    }
    /**
     * Returns true if 24 hour format is true
     */
    fun is24HoursFormat(): Boolean {
        return try {
            // Any exception from the lookup is logged and treated as the 12-hour setting.
            DateFormat.is24HourFormat(EdMentorApp.context)
        } catch (ex: java.lang.Exception) {
            logger.error("Failed to get hours setting!, " + ex.localizedMessage)
            false
        }
    }
    /**Converts a rest call response date to a time stamp
     * @param input RestCall response date e.g. yyyy-MM-ddTHH:mm:ss,SSS+0000
     */
    fun convertDateHoursToTimestamp(input: String?): Long {
        // Both a null input and any parse failure return 0, so callers see 0 for every unreadable
        // value.
        if(input==null) return 0
        val ts:Long
        try {
            val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            // After the T is swapped for a space, only the first 19 characters "yyyy-MM-dd
            // HH:mm:ss" are kept, dropping fractions and the offset. The rest is read in the
            // device's default zone, and input shorter than 19 characters throws inside the try
            // and returns 0.
            val formatted = input.replace("T", " ").substring(0,19)
            val parsedDate = formatter.parse(formatted)
            ts = Timestamp(parsedDate.time).time
        }catch (ex: java.lang.Exception) {
            logger.error("Failed to read time stamp! " + ex.localizedMessage)
            return 0L
        }
        return ts
    }

}
