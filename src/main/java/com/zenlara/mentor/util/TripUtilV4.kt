/*
 * Reads driving score lists and picks out entries by category, formatting their values as strings,
 * ints or trend differences. Helpers also map a ScoreRating or an eco rate to drawables, colors
 * and labels. The total-score helpers all go through getTotalCategory, which takes the first TOTAL
 * entry. The eco helpers all classify the rate through EcoRatingEnum.getRateByScore, so changing
 * its thresholds moves the leaf drawable, text and color together. Missing lists or values fall
 * back to " 0 ", 0, null or an average or unsupported style rather than throwing.
 */
package com.zenlara.mentor.util

import android.content.Context
import android.graphics.drawable.Drawable
import com.zenlara.mentor.amazon.R
import com.zenlara.telematics.api.model.v4.score.Score
import com.zenlara.telematics.api.model.v4.score.ScoreCategory
import com.zenlara.telematics.api.model.v4.score.ScoreRating
import org.apache.log4j.Logger

object TripUtilV4 {
    private val logger = Logger.getLogger(TripUtilV4::class.java.simpleName)

    /**
     * Padded fallback text shown when no score value exists. A real value such as 87 is returned
     * unpadded as "87".
     */
    private const val ZERO_VALUE = " 0 "

    /**
     * A null list, no entry of the category, or a null value all give ZERO_VALUE.
     */
    fun getGivenCategoryScore(category: ScoreCategory, scores: List<Score>?): String {
        var score = ZERO_VALUE
        val current = getCategoryScore(category, scores)
        try {
            if (current?.value != null) {
                score = "" + current.value
            }
        } catch (e: Exception) {
            logger.error("Error in reading score " + e.localizedMessage)
        }

        return score
    }

    /**
     * Returns the first entry whose category matches, so if duplicates exist the later ones are
     * ignored. A null list gives null.
     */
    fun getCategoryScore(category: ScoreCategory, scores: List<Score>?): Score? {
        var given: Score? = null
        scores?.let {
            for (score in it) {
                if (category == score.category) {
                    given = score
                    break
                }
            }
        }
        return given
    }

    fun getTotalScoreValue(scoreTotal: List<Score>?): String {
        var score = ZERO_VALUE
        val total = getTotalCategory(scoreTotal)
        try {
            if (total?.value != null) {
                score = "" + total.value
            }
        } catch (e: Exception) {
            logger.error("Error in reading score " + e.localizedMessage)
        }
        return score
    }

    /**
     * Integer form of the total score, giving 0 when the TOTAL entry or its value is missing.
     */
    fun getTotalScoreValueTypeInt(scoreTotal: List<Score>?): Int {
        var score = 0
        val total = getTotalCategory(scoreTotal)
        try {
            score = (if ((total != null) && (total.value != null)) {total.value}
            else {
                0
            })!!
        } catch (e: Exception) {
            logger.error("Error in reading score " + e.localizedMessage)
        }
        return score
    }

    /**
     * Null when there is no TOTAL entry or it carries no rating.
     */
    fun getTotalScoreRating(scoreTotal: List<Score>?): ScoreRating? {
        var rating: ScoreRating? = null
        val total = getTotalCategory(scoreTotal)
        try {
            if (total?.rating != null) {
                rating = total.rating
            }
        } catch (e: Exception) {
            logger.error("Error in reading rating " + e.localizedMessage)
        }
        return rating
    }

    /**
     * Current total minus previous total, so 82 and 75 give 7 and a drop gives a negative number.
     * The result is null when either TOTAL value is missing.
     */
    fun getTotalScoreTrends(score: List<Score>?, previousScore: List<Score>?): Int? {
        val current = getTotalCategory(score)
        val previous = getTotalCategory(previousScore)
        var trends: Int? = null
        try {
            if (current?.value != null && previousScore != null && previous?.value != null) {
                trends = current.value - previous.value
            }
        } catch (e: Exception) {
            logger.error("Error in reading score and previous score " + e.localizedMessage)
        }

        return trends
    }

    /**
     * GREAT and GOOD share one background and RISKY and POOR share another. Any other rating falls
     * back to the average background.
     */
    fun getCustomizeDrawable(scoreRating: ScoreRating): Drawable? {
        return when (scoreRating) {
            ScoreRating.GREAT, ScoreRating.GOOD -> {
                MentorValues.getDrawable(R.drawable.round_corner_good_btn)
            }
            ScoreRating.AVERAGE -> {
                MentorValues.getDrawable(R.drawable.round_corner_avg_btn)
            }
            ScoreRating.RISKY, ScoreRating.POOR -> {
                MentorValues.getDrawable(R.drawable.round_corner_risky_btn)
            }
            else -> MentorValues.getDrawable(R.drawable.round_corner_avg_btn)
        }
    }

    /**
     * Shared by every total-score helper: a linear scan that stops at the first TOTAL entry.
     */
    private fun getTotalCategory(scoreTotal: List<Score>?): Score? {
        var total: Score? = null
        scoreTotal?.let {
            for (score in it) {
                if (score.category == ScoreCategory.TOTAL) {
                    total = score
                    break
                }
            }
        }

        return total
    }

    /**
     * Null when context is null or the rate is unsupported. Drawables are loaded through the given
     * context's resources, not through MentorValues.
     */
    fun getEcoOneLeave(context: Context?, rate:Int?):Drawable? {
        var drawable:Drawable? = null
        context?.let {
            when(EcoRatingEnum.getRateByScore(rate)) {
                EcoRatingEnum.POOR -> {
                    drawable = context.resources.getDrawable(R.drawable.red_leaf_fill)
                }
                EcoRatingEnum.AVG -> {
                    drawable = context.resources.getDrawable(R.drawable.yellow_leaf_fill)
                }
                EcoRatingEnum.GOOD -> {
                    drawable = context.resources.getDrawable(R.drawable.green_leaf_fill)
                }
                EcoRatingEnum.NOT_SUPPORTED -> {}
            }
        }
        return drawable
    }

    fun getEcoLeaveText(rate:Int?):String {
        // The initial " " is always overwritten, because the when below covers every enum
        // constant.
        var textToShow = " "
        textToShow = when(EcoRatingEnum.getRateByScore(rate)) {
            EcoRatingEnum.POOR -> {
                MentorValues.getString(R.string.poor)
            }
            EcoRatingEnum.AVG -> {
                MentorValues.getString(R.string.fair)
            }
            EcoRatingEnum.GOOD -> {
                MentorValues.getString(R.string.good)
            }
            // Returns a literal "N/A" rather than a string resource, so this label is not
            // localised.
            EcoRatingEnum.NOT_SUPPORTED -> {
                "N/A"
            }
        }
        return textToShow
    }

    /**
     * Returns whatever MentorValues.getColor gives for the color resource. An unsupported rate
     * falls back to the blue_bar color.
     */
    fun getEcoLeaveTextColor(rate:Int?):Int {
        return when(EcoRatingEnum.getRateByScore(rate)) {
            EcoRatingEnum.POOR -> {
                MentorValues.getColor(R.color.red_score)
            }
            EcoRatingEnum.AVG -> {
                MentorValues.getColor(R.color.yellow_score)
            }
            EcoRatingEnum.GOOD -> {
                MentorValues.getColor(R.color.green_score)
            }
            EcoRatingEnum.NOT_SUPPORTED ->
                MentorValues.getColor(R.color.blue_bar)
        }
    }

    /**
     * Returns a color resource id, not a resolved color, unlike getEcoLeaveTextColor. True selects
     * the strong shade and false the light shade. Ratings outside the listed ones give green_score
     * for text and blue_bar for the bar.
     */
    fun setYouBarColor(rating:ScoreRating, isBarTextColor: Boolean) :Int {
        var colorId = R.color.green_score
        when(rating) {
            ScoreRating.GREAT, ScoreRating.GOOD -> {
                colorId = if(isBarTextColor) {
                    R.color.green_score
                } else {
                    R.color.green_light_score
                }
            }
            ScoreRating.AVERAGE -> {
                colorId = if(isBarTextColor) {
                    R.color.yellow_score
                } else {
                    R.color.yellow_light_score
                }
            }
            ScoreRating.RISKY, ScoreRating.POOR -> {
                colorId = if(isBarTextColor) {
                    R.color.red_score
                } else {
                    R.color.red_light_score
                }
            }
            else -> {
                colorId = if(isBarTextColor) {
                    R.color.green_score
                } else {
                    R.color.blue_bar
                }
            }
        }
        return colorId
    }

    enum class EcoRatingEnum {
        POOR,
        AVG,
        GOOD,
        NOT_SUPPORTED;

        companion object {
            /**
             * 1 gives POOR, 2 gives AVG, and 3 to 5 give GOOD. Null, 0, negative values and
             * anything above 5 give NOT_SUPPORTED, so 4 gives GOOD and 6 gives NOT_SUPPORTED.
             */
            fun getRateByScore(score: Int?): EcoRatingEnum {
                return if (score == null) {
                    NOT_SUPPORTED
                } else if (score == 1) {
                    POOR
                } else if (score == 2) {
                    AVG
                } else if (score == 3 || score == 4 || score == 5) {
                    GOOD
                } else {
                    NOT_SUPPORTED
                }
            }
        }
    }
}
