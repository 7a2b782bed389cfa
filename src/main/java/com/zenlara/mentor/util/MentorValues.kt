/*
 * Resolves app resources through the application context held by EdMentorApp: localized
 * feedback-category lists for trip, shift and support screens, labels for chart events, score
 * ratings and score messages, plus colors, drawables and dimension conversions. Most text goes
 * through the single-argument getString, which turns a missing resource into an empty string, so a
 * list keeps its length even when an entry cannot be found. Each feedback list is rebuilt on every
 * call and most of them ask EntitlementManager's isJustAbc at that moment whether to include
 * certain categories, so the result can change between calls. Resource lookups dereference
 * EdMentorApp.context with !!, so a null context throws NullPointerException; only
 * convertDpToPixel catches it.
 */
package com.zenlara.mentor.util

import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.widget.Toast
import com.zenlara.mentor.EdMentorApp
import com.zenlara.mentor.amazon.R
import com.zenlara.mentor.network.EntitlementManager
import com.zenlara.telematics.api.model.v4.event.EventType
import com.zenlara.telematics.api.model.v4.score.ScoreRating
import java.util.Locale

object MentorValues {
    /**
     * Returns a Configuration object equal to this one but with the specified locale as
     * the current locale. It will always be the English configuration.
     */
    private val englishConfiguration: Configuration
        get() {
            // The copy constructor is used so that setting the locale changes only this new
            // Configuration and not the one the app's resources are currently using; a fresh copy
            // is built on every access to the property.
            val config = Configuration(EdMentorApp.context!!.resources.configuration)
            config.setLocale(Locale("en"))
            return config
        }

    /**
     * The list is built in display order, with a "select category" placeholder at index 0. It has
     * 9 entries, or 7 when isJustAbc is true, because the two entries after the placeholder are
     * then left out. For example, missing short trips moves from index 3 to index 1. Code that
     * maps a selected position to a category has to allow for this shift.
     */
    fun getFleetTripFeedbackItems(): List<String> {
        val feedbackItems = ArrayList<String>()
        feedbackItems.add(getString(R.string.select_feedback_category))
        // Speeding dispute and distraction are hidden when the user is tracked only on ABC.
        if (!EntitlementManager.getInstance().isJustAbc) {
            feedbackItems.add(getString(R.string.support_speeding_dispute))
            feedbackItems.add(getString(R.string.support_phone_manipulation_distraction))
        }
        feedbackItems.add(getString(R.string.support_missing_short_trips))
        feedbackItems.add(getString(R.string.support_acceleration_braking_cornering))
        feedbackItems.add(getString(R.string.support_driver_personal_passenger_setting))
        feedbackItems.add(getString(R.string.fico_safe))
        feedbackItems.add(getString(R.string.support_trip_start_end))
        feedbackItems.add(getString(R.string.other))
        return feedbackItems
    }

    /**
     * There is no placeholder entry, and isJustAbc is not checked, so the list always has the same
     * 9 entries in this order. Password reset is at index 0, and battery issue comes just before
     * "other".
     */
    fun getFleetShiftFeedbackItems(): List<String> {
        val feedbackItems = ArrayList<String>()
        feedbackItems.add(getString(R.string.support_password_reset))
        // Distraction trip: not show speeding dispute.
        feedbackItems.add(getString(R.string.support_phone_manipulation_distraction))
        feedbackItems.add(getString(R.string.support_missing_short_trips))
        feedbackItems.add(getString(R.string.support_acceleration_braking_cornering))
        feedbackItems.add(getString(R.string.support_driver_personal_passenger_setting))
        feedbackItems.add(getString(R.string.fico_safe))
        feedbackItems.add(getString(R.string.support_trip_start_end))
        feedbackItems.add(getString(R.string.support_battery_issue))
        feedbackItems.add(getString(R.string.other))
        return feedbackItems
    }

    /**
     * The list has 7 entries, or 6 when isJustAbc removes phone manipulation. In that case every
     * later category moves up by one position. The driver/passenger setting category is not
     * included in this list.
     */
    fun getNonGeoTapTripFeedbackItems(): List<String> {
        val feedbackItems = ArrayList<String>()
        feedbackItems.add(getString(R.string.select_feedback_category))
        // Non Geo-Tap trip: not show speeding dispute; phone manipulation is hidden when the user is tracked only on ABC.
        if (!EntitlementManager.getInstance().isJustAbc) {
            feedbackItems.add(getString(R.string.support_phone_manipulation_distraction))
        }
        feedbackItems.add(getString(R.string.support_missing_short_trips))
        feedbackItems.add(getString(R.string.support_acceleration_braking_cornering))
        feedbackItems.add(getString(R.string.fico_safe))
        feedbackItems.add(getString(R.string.support_trip_start_end))
        feedbackItems.add(getString(R.string.other))
        return feedbackItems
    }

    /**
     * This is the shortest list: the placeholder, an optional phone-manipulation entry, the
     * scoring entry and "other". That gives 4 entries, or 3 when isJustAbc is true.
     */
    fun getGeoTapTripFeedbackItems(): List<String> {
        val feedbackItems = ArrayList<String>()
        feedbackItems.add(getString(R.string.select_feedback_category))
        //Geo-Tap trip: not show speeding dispute, not show acceleration, braking, cornering, missing short trip.
        if (!EntitlementManager.getInstance().isJustAbc) {
            feedbackItems.add(getString(R.string.support_phone_manipulation_distraction))
        }
        feedbackItems.add(getString(R.string.fico_safe))
        feedbackItems.add(getString(R.string.other))
        return feedbackItems
    }

    /**
     * The getter is given a separate JVM name because the property and the function below would
     * otherwise both compile to a method named getGeneralShiftBaseFeedbackItems with no
     * parameters, and that signature clash would stop compilation. On each read, the property
     * calls the function and builds a new list.
     */
    val generalShiftBaseFeedbackItems: List<String> @JvmName("generalShiftBaseFeedbackItemsProperty") get() = getGeneralShiftBaseFeedbackItems()
    /**
     * Unlike the trip lists, this one does not check isJustAbc, so phone manipulation is always
     * present and the list always has 7 entries.
     */
    fun getGeneralShiftBaseFeedbackItems(): List<String> { //General Shift Base
        val feedbackItems = ArrayList<String>()
        feedbackItems.add(getString(R.string.select_feedback_category))
        //General Shift Base: not show speeding dispute.
        feedbackItems.add(getString(R.string.support_phone_manipulation_distraction))
        feedbackItems.add(getString(R.string.support_missing_short_trips))
        feedbackItems.add(getString(R.string.support_acceleration_braking_cornering))
        feedbackItems.add(getString(R.string.fico_safe))
        feedbackItems.add(getString(R.string.support_trip_start_end))
        feedbackItems.add(getString(R.string.other))
        return feedbackItems
    }

    /**
     * The getter builds a new list on every read and has no placeholder at index 0. It has 8
     * entries, or 6 when isJustAbc drops speeding dispute and phone manipulation. The entries
     * after those two are the same as in getFleetTripFeedbackItems.
     */
    val generalTripBaseFeedbackItemsSpinner: List<String>
        get() {
            val feedbackItems = ArrayList<String>()
            //General Trip Base: show all.
            if (!EntitlementManager.getInstance().isJustAbc) {
                feedbackItems.add(getString(R.string.support_speeding_dispute))
                feedbackItems.add(getString(R.string.support_phone_manipulation_distraction))
            }
            feedbackItems.add(getString(R.string.support_missing_short_trips))
            feedbackItems.add(getString(R.string.support_acceleration_braking_cornering))
            feedbackItems.add(getString(R.string.support_driver_personal_passenger_setting))
            feedbackItems.add(getString(R.string.fico_safe))
            feedbackItems.add(getString(R.string.support_trip_start_end))
            feedbackItems.add(getString(R.string.other))
            return feedbackItems
        }

    /**
     * This matches generalTripBaseFeedbackItemsSpinner without the speeding-dispute entry. It has
     * 7 entries, or 6 when isJustAbc also removes phone manipulation.
     */
    val generalTripBaseNoSpeedingFeedbackItemsSpinner: List<String>
        get() {
            val feedbackItems = ArrayList<String>()
            //General Trip Base: show all but speeding.
            if (!EntitlementManager.getInstance().isJustAbc) {
                feedbackItems.add(getString(R.string.support_phone_manipulation_distraction))
            }
            feedbackItems.add(getString(R.string.support_missing_short_trips))
            feedbackItems.add(getString(R.string.support_acceleration_braking_cornering))
            feedbackItems.add(getString(R.string.support_driver_personal_passenger_setting))
            feedbackItems.add(getString(R.string.fico_safe))
            feedbackItems.add(getString(R.string.support_trip_start_end))
            feedbackItems.add(getString(R.string.other))
            return feedbackItems
        }

    /**
     * This is the largest list. It starts with password reset and adds battery issue before
     * "other", giving 10 entries, or 8 when isJustAbc is true. No placeholder is included.
     */
    val supportFeedbackItems: List<String>
        get() {
            val feedbackItems = ArrayList<String>()
            feedbackItems.add(getString(R.string.support_password_reset))
            if (!EntitlementManager.getInstance().isJustAbc) {
                feedbackItems.add(getString(R.string.support_speeding_dispute))
                feedbackItems.add(getString(R.string.support_phone_manipulation_distraction))
            }
            feedbackItems.add(getString(R.string.support_missing_short_trips))
            feedbackItems.add(getString(R.string.support_acceleration_braking_cornering))
            feedbackItems.add(getString(R.string.support_driver_personal_passenger_setting))
            feedbackItems.add(getString(R.string.fico_safe))
            feedbackItems.add(getString(R.string.support_trip_start_end))
            feedbackItems.add(getString(R.string.support_battery_issue))
            feedbackItems.add(getString(R.string.other))
            return feedbackItems
        }

    private fun showToast() {
        val toast = Toast.makeText(EdMentorApp.context, "Id not found!", Toast.LENGTH_SHORT)
        toast.show()
    }

    /**
     * A missing id is caught and becomes an empty string, so callers get "" rather than an
     * exception. Other failures are not caught, including a null context, which throws
     * NullPointerException from the !!.
     */
    fun getString(stringId: Int): String {
        var stringVal: String
        try {
            stringVal = EdMentorApp.context!!.resources.getString(stringId)
        } catch (exception: Resources.NotFoundException) {
            stringVal = ""
        }
        return stringVal
    }

    /**
     * The two ints are passed as format arguments to the string resource. For example, a resource
     * "%1$d items" with color = 3 yields "3 items". A missing id gives an empty string, as in the
     * single-argument version.
     */
    fun getString(stringId: Int, color: Int): String {
        var stringVal: String
        try {
            stringVal = EdMentorApp.context!!.resources.getString(stringId, color)
        } catch (exception: Resources.NotFoundException) {
            stringVal = ""
        }
        return stringVal
    }

    /**
     * This works the same way with two format arguments, filled in order, so color fills %1 and
     * scolor fills %2. A missing id gives "".
     */
    fun getString(stringId: Int, color: Int, scolor: Int): String {
        var stringVal: String
        try {
            stringVal = EdMentorApp.context!!.resources.getString(stringId, color, scolor)
        } catch (exception: Resources.NotFoundException) {
            stringVal = ""
        }
        return stringVal
    }

    /**
     * The text is always read from an English configuration context, whatever the device locale.
     * Unlike getString, this method does not catch Resources.NotFoundException, so an unknown id
     * throws to the caller.
     */
    fun getEnglishString(stringId: Int): String {
        return EdMentorApp.context!!.createConfigurationContext(englishConfiguration).resources.getString(stringId)
    }

    // Maps a chart event type to its localized label.
    fun convertChartTypeToString(eventType: EventType): String {
        // The four speeding band types SPEEDING_0_10 through SPEEDING_20_PLUS all map to the same
        // speeding label as SPEEDING. Posted-speed speeding has its own label. Any type not listed
        // here falls to the else branch and returns an empty string.
        when (eventType) {
            EventType.START -> return getString(R.string.start)
            EventType.SMOOTH_START -> return getString(R.string.smooth_start)
            EventType.HARD_ACCELERATION -> return getString(R.string.hard_acceleration)
            EventType.HARD_BRAKING -> return getString(R.string.hard_braking)
            EventType.STOP -> return getString(R.string.stop)
            EventType.SMOOTH_STOP -> return getString(R.string.smooth_stop)
            EventType.HARD_CORNERING -> return getString(R.string.hard_cornering)
            EventType.LEFT_TURN -> return getString(R.string.left_turn)
            EventType.SMOOTH_LEFT_TURN -> return getString(R.string.smooth_left_turn)
            EventType.RIGHT_TURN -> return getString(R.string.right_turn)
            EventType.SMOOTH_RIGHT_TURN -> return getString(R.string.smooth_right_turn)
            EventType.CALL_INCOMING -> return getString(R.string.call_received)
            EventType.CALL_OUTGOING -> return getString(R.string.outgoing_call)
            EventType.PHONE_LOCKED -> return getString(R.string.phone_lock)
            EventType.PHONE_UNLOCKED -> return getString(R.string.phone_un_lock)
            EventType.PHONE_CHARGER_PLUGGED -> return getString(R.string.phone_charger_plugged)
            EventType.PHONE_CHARGER_UNPLUGGED -> return getString(R.string.phone_charger_un_plugged)
            EventType.PHONE_MANIPULATION -> return getString(R.string.phone_manipulation)
            EventType.SPEEDING -> return getString(R.string.speeding)
            EventType.SPEEDING_ABOVE_POSTED_SPEED -> return getString(R.string.posted_speed_limit)
            EventType.SPEEDING_0_10 -> return getString(R.string.speeding)
            EventType.SPEEDING_10_15 -> return getString(R.string.speeding)
            EventType.SPEEDING_15_20 -> return getString(R.string.speeding)
            EventType.SPEEDING_20_PLUS -> return getString(R.string.speeding)
            EventType.IDLING -> return getString(R.string.idling)
            EventType.SEAT_BELT_OFF -> return getString(R.string.seat_belt_off)
            EventType.REVERSE -> return getString(R.string.reverse)
            EventType.TIRE_PRESSURE_LOW -> return getString(R.string.tire_pressure_low)
            EventType.ENGINE_OFF -> return getString(R.string.engine_off)
            EventType.SCREEN_TOUCH -> return getString(R.string.screen_touched)
            else -> return ""
        }
    }

    /**
     * The input is compared ignoring case, the first matching branch wins, and any other text is
     * returned unchanged. For example, "GOOD" returns the localized good label, and "hard braking"
     * matches "Hard Braking". A hyphenated "hard-braking" matches nothing and comes back as it was
     * given. A null input returns null before any comparison.
     */
    fun getI18nString(i18nString: String?): String? {
        if (i18nString == null) {
            return null
        }
        if (i18nString.equals("average", ignoreCase=true)) {
            return getString(R.string.average)
        } else if (i18nString.equals("good", ignoreCase=true)) {
            return getString(R.string.good)
        } else if (i18nString.equals("poor", ignoreCase=true)) {
            return getString(R.string.poor)
        } else if (i18nString.equals("great", ignoreCase=true)) {
            return getString(R.string.great)
        } else if (i18nString.equals("risky", ignoreCase=true)) {
            return getString(R.string.risky)
        } else if (i18nString.equals("speeding", ignoreCase=true)) {
            return getString(R.string.speeding)
        } else if (i18nString.equals("Hard Cornering", ignoreCase=true)) {
            return getString(R.string.hard_cornering)
        } else if (i18nString.equals("Hard Braking", ignoreCase=true)) {
            return getString(R.string.hard_braking)
        } else if (i18nString.equals("Hard Acceleration", ignoreCase=true)) {
            return getString(R.string.hard_acceleration)
        } else if (i18nString.equals("Smooth Acceleration", ignoreCase=true)) {
            return getString(R.string.smooth_acceleration)
        } else if (i18nString.equals("Smooth Maneuver", ignoreCase=true)) {
            return getString(R.string.smooth_maneuver)
        } else if (i18nString.equals("Call Received", ignoreCase=true)) {
            return getString(R.string.call_received)
        } else if (i18nString.equals("Outgoing Call", ignoreCase=true)) {
            return getString(R.string.outgoing_call)
        } else if (i18nString.equals("Phone Manipulation", ignoreCase=true)) {
            return getString(R.string.phone_manipulation)
        } else if (i18nString.equals("Smooth Left Turn", ignoreCase=true)) {
            return getString(R.string.smooth_left_turn)
        } else if (i18nString.equals("Smooth Right Turn", ignoreCase=true)) {
            return getString(R.string.smooth_right_turn)
        } else if (i18nString.equals("Smooth Stop", ignoreCase=true)) {
            return getString(R.string.smooth_stop)
        } else if (i18nString.equals("Reverse", ignoreCase=true)) {
            return getString(R.string.reverse)
        } else if (i18nString.equals("Seat Belt off", ignoreCase=true)) {
            return getString(R.string.seat_belt_off)
        } else if (i18nString.equals("Engine off", ignoreCase=true)) {
            return getString(R.string.engine_off)
        } else if (i18nString.equals("Smooth Start", ignoreCase=true)) {
            return getString(R.string.smooth_start)
        }
        return i18nString
    }

    /**
     * For a missing id the catch leaves color at 0, which as an ARGB int is fully transparent
     * black. Callers cannot tell that result apart from a color resource whose value is 0.
     */
    fun getColor(colorId: Int): Int {
        var color = 0
        try {
            color = EdMentorApp.context!!.resources.getColor(colorId)
        } catch (exception: Resources.NotFoundException) {
        }

        return color
    }

    /**
     * The key is looked up by name among the app's raw resources. Resources.getIdentifier returns
     * 0 when no resource has that name, so callers must treat 0 as "no flag".
     */
    fun getCountryFlagId(countryNameKey: String): Int {
        return EdMentorApp.context!!.resources.getIdentifier(countryNameKey, "raw", EdMentorApp.context!!.packageName)
    }

    /**
     * A missing id leaves the result null instead of throwing, so every caller of this method,
     * including getCustomizeDrawable, has to handle null.
     */
    fun getDrawable(drawableId: Int): Drawable? {
        var drawable: Drawable? = null
        try {
            drawable = EdMentorApp.context!!.resources.getDrawable(drawableId)
        } catch (exception: Resources.NotFoundException) {
        }

        return drawable
    }

    /**
     * getDimension returns the value already converted to pixels for the current density, and
     * toInt truncates it. For example, 16dp at density 2.0 gives 32.0, which becomes 32, and
     * 10.5dp at density 1.5 gives 15.75, which becomes 15. A missing id returns the starting value
     * 10.
     */
    fun getPixelFromDimen(dimenId: Int): Int {
        var dimenVal = 10
        try {
            dimenVal = EdMentorApp.context!!.resources.getDimension(dimenId).toInt()
        } catch (exception: Resources.NotFoundException) {
        }

        return dimenVal
    }

    fun convertDpToPixel(dp: Int): Int {
        // The factor is densityDpi divided by the base density of 160, and the result is
        // truncated to Int. At densityDpi 480 the factor is 3, so 10 dp gives 30 px.
        return try {
            // Unlike the other lookups, this catch takes any Exception, so a NullPointerException
            // from a null context is also handled here instead of reaching the caller. Because of
            // the truncation, 1 dp at densityDpi 420 gives 2.625, which becomes 2.
            val density = EdMentorApp.context!!.resources
                    .displayMetrics
                    .densityDpi
            (dp * (density / 160f)).toInt()
        } catch (exception: Exception) {
            dp * 20
        }

    }

    fun getPixelFromDimenNoMatterDensity(dimenId: Int): Int {
        // A missing id leaves the result at 0. Dividing the pixel value by density recovers the
        // dimension roughly in dp units, truncated toward zero.
        var dimenVal = 0
        try {
            // The quotient is truncated to Int after dividing. For example, a 48.0 px dimension at
            // density 3.0 gives 48 / 3 = 16.
            dimenVal = (EdMentorApp.context!!.resources.getDimension(dimenId) /
                    EdMentorApp.context!!.resources.displayMetrics.density).toInt()
        } catch (exception: Resources.NotFoundException) {
        }

        return dimenVal
    }

    /**
     * The argument is treated as a dp count and multiplied by the display density without
     * truncation. For example, 10 at density 2.75 gives 27.5f. There is no try/catch here, so a
     * null context throws.
     */
    fun getPixelFromDimenByDensity(dimen: Int): Float {
        return dimen * EdMentorApp.context!!.resources.displayMetrics.density
    }

    /**
     * GREAT and GOOD share one background, and POOR and RISKY share another. Any other rating
     * returns null, and so does a rating whose drawable is missing, since getDrawable returns null
     * when a resource cannot be found.
     */
    fun getCustomizeDrawable(scoreRating: ScoreRating): Drawable? {
        var drawable: Drawable? = null
        when (scoreRating) {
            ScoreRating.GREAT, ScoreRating.GOOD -> drawable = getDrawable(R.drawable.round_corner_good_btn)
            ScoreRating.AVERAGE -> drawable = getDrawable(R.drawable.round_corner_avg_btn)
            ScoreRating.POOR, ScoreRating.RISKY -> drawable = getDrawable(R.drawable.round_corner_risky_btn)
            else -> {
            }
        }
        return drawable
    }

    /**
     * Matching is exact and case-sensitive: "speeding" in lower case matches nothing. The first
     * equal branch wins, and any unlisted message returns an empty string. Each recognised message
     * is turned into a feedback_factor string through getString, so a missing resource also yields
     * "".
     */
    fun convertScoreMessage(message: String): String {
        if (message == "SPEEDING")
            return getString(R.string.feedback_factor_30)
        else if (message == "HARD_ACCELERATION")
            return getString(R.string.feedback_factor_2)
        else if (message == "HARD_BRAKING")
            return getString(R.string.feedback_factor_10)
        else if (message == "EXTREME_BRAKING")
            return getString(R.string.feedback_factor_11)
        else if (message == "NO_SMOOTH_STOPS")
            return getString(R.string.feedback_factor_12)
        else if (message == "LOW_RATIO_SMOOTH_STOPS")
            return getString(R.string.feedback_factor_13)
        else if (message == "HARD_CORNERING")
            return getString(R.string.feedback_factor_20)
        else if (message == "NO_SMOOTH_TURNS")
            return getString(R.string.feedback_factor_25)
        else if (message == "LOW_RATIO_SMOOTH_TURNS")
            return getString(R.string.feedback_factor_26)
        else if (message == "HIGH_RATIO_SPEEDING")
            return getString(R.string.feedback_factor_31)
        else if (message == "PHONE_CALL")
            return getString(R.string.feedback_factor_50)
        else if (message == "PHONE_MANIPULATION")
            return getString(R.string.feedback_factor_52)
        else if (message == "TOO_MANY_PHONE_MANIPULATIONS")
            return getString(R.string.feedback_factor_53)
        else if (message == "NO_HARD_ACCELERATION")
            return getString(R.string.feedback_factor_502)
        else if (message == "NO_HARD_BRAKING")
            return getString(R.string.feedback_factor_510)
        else if (message == "NO_EXTREME_BRAKING")
            return getString(R.string.feedback_factor_511)
        else if (message == "SMOOTH_STOPS")
            return getString(R.string.feedback_factor_513)
        else if (message == "LOW_HARD_BRAKING_IN_LONG_TRIP")
            return getString(R.string.feedback_factor_516)
        else if (message == "NO_HARD_BRAKING_IN_LONG_TRIP")
            return getString(R.string.feedback_factor_517)
        else if (message == "NO_HARD_CORNERING")
            return getString(R.string.feedback_factor_520)
        else if (message == "SMOOTH_TURNS")
            return getString(R.string.feedback_factor_525)
        else if (message == "NO_SPEEDING")
            return getString(R.string.feedback_factor_530)
        else if (message == "SMOOTH_TURNS")
            return getString(R.string.feedback_factor_525)
        else if (message == "NO_PHONE_CALL")
            return getString(R.string.feedback_factor_550)
        else if (message == "NO_PHONE_MANIPULATION")
            return getString(R.string.feedback_factor_552)
        else
            return ""
    }
}
