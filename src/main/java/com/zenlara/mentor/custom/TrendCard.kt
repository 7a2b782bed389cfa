/*
 * Draws a rounded card with a title, a ribbon icon and an eco logo that show one driving score.
 * Callers pick one of three setup methods: one for the main user, one for a circle member, or one
 * for a single score category. Each method looks up a rating and then chooses the ribbon drawable.
 * It also decides whether the title or the eco logo is visible. All of them write to the same
 * three child views, so the last call wins. The non-TOTAL category branches leave title and logo
 * visibility as an earlier call set it. The background styling in updateBackground is independent
 * of the setup methods.
 */
package com.zenlara.mentor.custom

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.zenlara.mentor.amazon.R
import com.zenlara.mentor.network.EntitlementManager
import com.zenlara.mentor.network.SessionManager
import com.zenlara.mentor.util.ImageUtil
import com.zenlara.mentor.util.MentorValues
import com.zenlara.mentor.util.TripUtilV4
import com.zenlara.telematics.api.model.v4.score.Score
import com.zenlara.telematics.api.model.v4.score.ScoreCategory
import org.apache.log4j.Logger

class TrendCard @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : RelativeLayout(context, attrs, defStyleAttr) {
    private val log = Logger.getLogger(TrendCard::class.java.simpleName)
    /**
     * Inflating with this card as the root attaches the trend_card layout to it. Property
     * initializers run in declaration order, so rView must stay above the findViewById lookups
     * that read from it.
     */
    private val rView: View = View.inflate(context, R.layout.trend_card, this)
    private val title: TextView = rView.findViewById(R.id.trend_title)
    private val rate: TextView = rView.findViewById(R.id.trend_rate)
    private val icon: ImageView = rView.findViewById(R.id.trend_icon)
    private val ecoLogo: ImageView = rView.findViewById(R.id.eco_logo)
    private val container = rView.findViewById<View>(R.id.trend_container)

    fun getLog(): Logger {
        return log
    }

    /**
     * True gives the white rounded background and false the grey one. The setup methods never call
     * this, so callers style the card separately.
     */
    fun updateBackground(active: Boolean) {
        if (active)
            container.background = MentorValues.getDrawable(R.drawable.round_corner_white_btn)
        else
            container.background = MentorValues.getDrawable(R.drawable.round_corner_grey_btn)
    }

    /**
     * Two flags are checked in turn: the entitlement flag first, then the session flag inside the
     * fallback. When the entitlement flag is on, the scores argument is ignored and only the
     * cached eco score for circleUserId is used. If no entry is cached, the gray leaf is shown.
     */
    fun setupEcoRatingForOtherUser(circleUserId: String, scores: List<Score>?) {
            icon.visibility = VISIBLE
        // The title is GONE in this branch, so the eco logo and ribbon take its space.
        if (EntitlementManager.getInstance().isEcoDrivingEnable) {
            val circleUserEcoScore = SessionManager.getInstance().cacheHelper.getCircleUserEcoScore(circleUserId)
            ecoLogo.visibility = VISIBLE
            title.visibility = GONE
            if (circleUserEcoScore != null) {
                icon.setImageDrawable(ImageUtil.getEcoRatingRibbon(circleUserEcoScore.rating))
            } else {
                icon.setImageDrawable(MentorValues.getDrawable(R.drawable.eco_leaf_gray))
            }
        } else {
            title.text = MentorValues.getString(R.string.overall)
            val categoryScore = TripUtilV4.getCategoryScore(ScoreCategory.TOTAL, scores)
            // A score with a null rating counts as missing and shows a gray placeholder, just like
            // an absent TOTAL score.
            if (categoryScore != null && categoryScore.rating != null) {
                if (SessionManager.getInstance().isEcoDrivingEnabled) {
                    icon.setImageDrawable(ImageUtil.getEcoDrivingRibbon(categoryScore.rating))
                    ecoLogo.visibility = VISIBLE
                    // INVISIBLE keeps the title's layout space when a rating exists. The no-rating
                    // eco case below uses GONE instead, so the card's layout can differ between
                    // the two.
                    title.visibility = INVISIBLE
                } else {
                    ecoLogo.visibility = INVISIBLE
                    title.visibility = VISIBLE
                    icon.setImageDrawable(ImageUtil.getOverallRibbon(categoryScore.rating))
                }
            } else {
                if (SessionManager.getInstance().isEcoDrivingEnabled) {
                    ecoLogo.visibility = VISIBLE
                    title.visibility = GONE
                    icon.setImageDrawable(MentorValues.getDrawable(R.drawable.eco_leaf_gray))
                } else {
                    ecoLogo.visibility = INVISIBLE
                    title.visibility = VISIBLE
                    // This gray overall ribbon comes from a different R class than the other
                    // resources in this card.
                    icon.setImageDrawable(MentorValues.getDrawable(com.zenlara.mentor.copilotandroid.R.drawable.ribbon_overall_gray))
                }
            }
        }
    }

    /**
     * This method has the same structure as setupEcoRatingForOtherUser. The difference is that the
     * eco source is the cached summary profile of the signed-in session rather than a
     * per-circle-user entry.
     */
    fun setupEcoRatingForMainUser(scores: List<Score>?) {
        this.icon.visibility = VISIBLE
        if (EntitlementManager.getInstance().isEcoDrivingEnable) {
            val ecoSummaryProfile = SessionManager.getInstance().cacheHelper.ecoSummaryProfile
            ecoLogo.visibility = VISIBLE
            title.visibility = GONE

            // The safe-call chain compared with true is false for a null profile, a null score
            // list or an empty list. All three fall through to the gray leaf, so the non-null
            // assertion below only runs on a non-empty list.
            if (ecoSummaryProfile?.scores?.isNotEmpty() == true) {
                // Only the first score in the profile is used; any later entries are ignored.
                icon.setImageDrawable(ImageUtil.getEcoRatingRibbon(ecoSummaryProfile?.scores!![0].rating))
            } else {
                icon.setImageDrawable(MentorValues.getDrawable(R.drawable.eco_leaf_gray))
            }

        } else {
            // The title text is set even when a later branch hides the title. A later call that
            // only changes visibility will then show the correct label.
            title.text = MentorValues.getString(R.string.overall)
            val categoryScore = TripUtilV4.getCategoryScore(ScoreCategory.TOTAL, scores)
            if (categoryScore != null && categoryScore.rating != null) {
                if (SessionManager.getInstance().isEcoDrivingEnabled) {
                    icon.setImageDrawable(ImageUtil.getEcoDrivingRibbon(categoryScore.rating))
                    ecoLogo.visibility = VISIBLE
                    title.visibility = INVISIBLE
                } else {
                    ecoLogo.visibility = INVISIBLE
                    title.visibility = VISIBLE
                    icon.setImageDrawable(ImageUtil.getOverallRibbon(categoryScore.rating))
                }
            } else {
                if (SessionManager.getInstance().isEcoDrivingEnabled) {
                    ecoLogo.visibility = VISIBLE
                    title.visibility = GONE
                    icon.setImageDrawable(MentorValues.getDrawable(R.drawable.eco_leaf_gray))
                } else {
                    ecoLogo.visibility = INVISIBLE
                    title.visibility = VISIBLE
                    icon.setImageDrawable(MentorValues.getDrawable(com.zenlara.mentor.copilotandroid.R.drawable.ribbon_overall_gray))
                }
            }
        }
    }

    /**
     * Unlike the two user methods, this never consults the entitlement flag. Only TOTAL reacts to
     * the session eco flag.
     */
    fun setupCategory(category: ScoreCategory, scores: List<Score>?) {
        icon.visibility = VISIBLE
        when (category) {
            // This branch repeats the fallback logic of the two user methods line for line, so a
            // change to one should be mirrored in all three.
            ScoreCategory.TOTAL -> {
                title.text = MentorValues.getString(R.string.overall)
                val categoryScore = TripUtilV4.getCategoryScore(ScoreCategory.TOTAL, scores)
                if (categoryScore != null && categoryScore.rating != null) {
                    if (SessionManager.getInstance().isEcoDrivingEnabled) {
                        icon.setImageDrawable(ImageUtil.getEcoDrivingRibbon(categoryScore.rating))
                        ecoLogo.visibility = VISIBLE
                        title.visibility = INVISIBLE
                    } else {
                        ecoLogo.visibility = INVISIBLE
                        title.visibility = VISIBLE
                        icon.setImageDrawable(ImageUtil.getOverallRibbon(categoryScore.rating))
                    }
                } else {
                    if (SessionManager.getInstance().isEcoDrivingEnabled) {
                        ecoLogo.visibility = VISIBLE
                        title.visibility = GONE
                        icon.setImageDrawable(MentorValues.getDrawable(R.drawable.eco_leaf_gray))
                    } else {
                        ecoLogo.visibility = INVISIBLE
                        title.visibility = VISIBLE
                        icon.setImageDrawable(MentorValues.getDrawable(com.zenlara.mentor.copilotandroid.R.drawable.ribbon_overall_gray))
                    }
                }
            }
            // Each non-TOTAL branch sets only the title text and the icon. If the previous call
            // hid the title, for example TOTAL with eco enabled, the title stays hidden here.
            ScoreCategory.ACCELERATION -> {
                title.text = MentorValues.getString(R.string.acceleration)
                val categoryScore = TripUtilV4.getCategoryScore(ScoreCategory.ACCELERATION, scores)
                if (categoryScore != null && categoryScore.rating != null) {
                    icon.setImageDrawable(ImageUtil.getAccelerationRibbon(categoryScore.rating))

                } else {
                    // Each category has its own gray ribbon, used when the score or its rating is
                    // missing.
                    icon.setImageDrawable(MentorValues.getDrawable(com.zenlara.mentor.copilotandroid.R.drawable.ribbon_acceleration_gray))
                }
            }
            ScoreCategory.BRAKING -> {
                title.text = MentorValues.getString(R.string.braking)
                val categoryScore = TripUtilV4.getCategoryScore(ScoreCategory.BRAKING, scores)
                if (categoryScore != null && categoryScore.rating != null) {
                    icon.setImageDrawable(ImageUtil.getBrakingRibbon(categoryScore.rating))
                } else {
                    icon.setImageDrawable(MentorValues.getDrawable(com.zenlara.mentor.copilotandroid.R.drawable.ribbon_braking_gray))
                }
            }
            ScoreCategory.CORNERING -> {
                title.text = MentorValues.getString(R.string.cornering)
                val categoryScore = TripUtilV4.getCategoryScore(ScoreCategory.CORNERING, scores)
                if (categoryScore != null && categoryScore.rating != null) {
                    icon.setImageDrawable(ImageUtil.getCorneringRibbon(categoryScore.rating))
                } else {
                    icon.setImageDrawable(MentorValues.getDrawable(com.zenlara.mentor.copilotandroid.R.drawable.ribbon_cornering_gray))
                }
            }
            ScoreCategory.DISTRACTION -> {
                title.text = MentorValues.getString(R.string.distraction)
                val categoryScore = TripUtilV4.getCategoryScore(ScoreCategory.DISTRACTION, scores)
                if (categoryScore != null && categoryScore.rating != null) {
                    icon.setImageDrawable(ImageUtil.getDistractionRibbon(categoryScore.rating))
                } else {
                    icon.setImageDrawable(MentorValues.getDrawable(com.zenlara.mentor.copilotandroid.R.drawable.ribbon_distraction_gray))
                }
            }
            else -> {
                title.text = MentorValues.getString(R.string.speeding)
                val categoryScore = TripUtilV4.getCategoryScore(ScoreCategory.SPEEDING, scores)
                if (categoryScore != null && categoryScore.rating != null) {
                    icon.setImageDrawable((ImageUtil.getSpeedingRibbon(categoryScore.rating)))
                } else {
                    icon.setImageDrawable(MentorValues.getDrawable(com.zenlara.mentor.copilotandroid.R.drawable.ribbon_speed_gray))
                }
            }
        }
    }
}
