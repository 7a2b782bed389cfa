/*
 * Shows the user's latest eco score from the cached summary. The screen has a dash chart with the
 * user's picture, a CO2 savings percentage colored by its sign, and a title and five tips picked
 * by rating inside a section that can be collapsed. onCreate reads the summary and takes its first
 * score as current, and only then binds views through initializedView. initializedView fills in
 * content and listeners in initializedInteraction, then applies the tip visibility in
 * showAndHideTips. The showFiveTips flag is shared by the click listener and showAndHideTips.
 */
package com.zenlara.mentor.ui.activity

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.zenlara.mentor.EdMentorApp
import com.zenlara.mentor.amazon.R
import com.zenlara.mentor.network.SessionManager
import com.zenlara.mentor.network.model.EcoScore
import com.zenlara.mentor.network.model.EcoScoreSummary
import com.zenlara.mentor.ui.custom.DashChart
import com.zenlara.mentor.util.MentorValues
import com.zenlara.mentor.util.ImageUtil

import org.apache.log4j.Logger

class EcoScoreDescriptionActivity : EdBaseActivity() {

    private val logger = Logger.getLogger(EcoScoreDescriptionActivity::class.java.simpleName)
    private lateinit var closeButton: ImageView
    private lateinit var ecoLeaf: ImageView
    private lateinit var ecoLevel: TextView
    private lateinit var scoreDescriptionTitle: TextView
    private lateinit var co2SavingValue: TextView
    private lateinit var ecoComment1: TextView
    private lateinit var ecoComment2: TextView
    private lateinit var ecoComment3: TextView
    private lateinit var ecoComment4: TextView
    private lateinit var ecoComment5: TextView
    private lateinit var dashChart: DashChart
    private lateinit var fiveTipSection: ConstraintLayout
    private lateinit var ecoTipPart: LinearLayout
    private lateinit var greenNotice: TextView
    private lateinit var redNotice: TextView
    private lateinit var parentView: ScrollView
    private lateinit var ecoSelectorIcon: ImageView
    /**
     * Starts false, so the tip list is collapsed when the screen opens. Each tap on fiveTipSection
     * flips it.
     */
    private var showFiveTips = false
    private var ecoScoreSummary: EcoScoreSummary? = null
    private var currentScore: EcoScore? = null
    private var previousScores: EcoScore? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_eco_score_description)
        ecoScoreSummary = SessionManager.getInstance().cacheHelper.ecoSummaryProfile
        // Views are bound only when the summary has at least one score. On the else path the
        // lateinit view fields stay unset, so nothing after finish() may touch them.
        if (ecoScoreSummary != null && !ecoScoreSummary!!.scores.isNullOrEmpty()) {
            // The first entry of the list is treated as the current score. This is why the list
            // must be non-empty before indexing.
            currentScore = ecoScoreSummary!!.scores!![0]
            if (ecoScoreSummary!!.previousScores != null && !ecoScoreSummary!!.previousScores.isNullOrEmpty()) {
                previousScores = ecoScoreSummary!!.previousScores!![0]
            }
            initializedView()
        } else {
            logger.error("Eco Score Summary Data is missing!!")
            finish()
        }
    }

    /**
     * Every findViewById must run before initializedInteraction, because it reads these lateinit
     * fields and would throw if one were still unset. showAndHideTips runs last to apply the
     * initial collapsed state.
     */
    private fun initializedView() {
        closeButton = findViewById(R.id.close_icon)
        ecoLeaf = findViewById(R.id.eco_score_icon)
        ecoLevel = findViewById(R.id.eco_level)
        scoreDescriptionTitle = findViewById(R.id.score_description_title)
        co2SavingValue = findViewById(R.id.co2_saving_value)
        ecoComment1 = findViewById(R.id.eco_comment_1)
        ecoComment2 = findViewById(R.id.eco_comment_2)
        ecoComment3 = findViewById(R.id.eco_comment_3)
        ecoComment4 = findViewById(R.id.eco_comment_4)
        ecoComment5 = findViewById(R.id.eco_comment_5)
        dashChart = findViewById(R.id.dash_chart)
        fiveTipSection = findViewById(R.id.eco_part_selector_section)
        ecoTipPart = findViewById(R.id.eco_part)
        parentView = findViewById(R.id.parent_view)
        greenNotice = findViewById(R.id.green_notice)
        redNotice = findViewById(R.id.red_notice)
        ecoSelectorIcon = findViewById(R.id.eco_selector_icon)
        initializedInteraction()
        showAndHideTips()
    }

    /**
     * Expanded shows the tips with a down chevron and scrolls to the bottom. Collapsed shows a
     * right chevron and uses GONE, so the hidden tips take no layout space.
     */
    private fun showAndHideTips() {
        if (showFiveTips) {
            ecoTipPart!!.visibility = View.VISIBLE
            ecoSelectorIcon!!.setImageDrawable(MentorValues.getDrawable(R.drawable.blue_circle_down_chevron))
            try {
                // The scroll is posted so it runs after the tips become visible and are laid out.
                // Without this, fullScroll would use the old, shorter content height and stop
                // short of the new tips.
                parentView!!.post { parentView!!.fullScroll(View.FOCUS_DOWN) }
            } catch (e: Exception) {
            }
        } else {
            ecoSelectorIcon!!.setImageDrawable(MentorValues.getDrawable(R.drawable.blue_circle_right_chevron))
            ecoTipPart!!.visibility = View.GONE
        }
    }


    private fun initializedInteraction() {

        closeButton!!.setOnClickListener { finish() }

        // The cached picture is looked up by the session's user id. When nothing is cached, the
        // bundled placeholder drawable is decoded and used instead.
        val cachedImage: Bitmap? =
            SessionManager.getInstance().getCacheImage(SessionManager.getInstance().userId)
        val placeholder: Bitmap = BitmapFactory.decodeResource(
            EdMentorApp.getContext()!!.resources,
            R.drawable.user_placeholder
        )

        // Whichever bitmap was chosen is passed through ImageUtil.scaleDown before the chart
        // receives it.
        val driverImage = ImageUtil.scaleDown(cachedImage ?: placeholder, 60f, true)
        // Falls back to 1 when there is no current score or its value is null. Otherwise the score
        // value is passed to the chart unchanged, with no clamping here.
        var dashPercentageBaseOnScore = 1
        if (currentScore != null && currentScore!!.value != null) {
            dashPercentageBaseOnScore = currentScore!!.value!!
        }

        dashChart!!.updateData(driverImage, dashPercentageBaseOnScore)

        currentScore = ecoScoreSummary?.scores!![0]
        val co2 = currentScore?.co2SavingsInPct
        // Worked cases: 12 shows "+12%" in green, 0 shows "0%" in green, and -5 shows "-5%" in
        // red, since the minus sign comes from toString. A null value leaves the text and color as
        // the layout sets them.
        if (co2 != null) {
            if (co2 >= 0) {
                co2SavingValue!!.setTextColor(MentorValues.getColor(R.color.light_green))
                if (co2 > 0) {
                    co2SavingValue!!.text = "+$co2%"
                } else {
                    co2SavingValue!!.text = "$co2%"
                }
            } else {
                co2SavingValue!!.text = co2.toString() + "%"
                co2SavingValue!!.setTextColor(MentorValues.getColor(R.color.bar_red))
            }
        }

        // Each tap flips the flag and re-applies visibility, chevron and scrolling through
        // showAndHideTips.
        fiveTipSection!!.setOnClickListener {
            showFiveTips = !showFiveTips
            showAndHideTips()
        }

        // The rating may be null. The match is exact and case-sensitive: only "HIGH" and
        // "MEDIUM" get their own tips and title, and every other value gets the third set.
        when (currentScore?.rating) {
            "HIGH" -> {
                ecoComment1!!.setText(R.string.accelerate_brake_smoothly)
                ecoComment2!!.setText(R.string.look_ahead_you_have_more_time)
                ecoComment3!!.setText(R.string.slow_for_traffic_lights)
                ecoComment4!!.setText(R.string.leave_safe_following_distance_you_have_plenty_time)
                ecoComment5!!.setText(R.string.perform_regular_vehicle_maintenance)
                scoreDescriptionTitle!!.setText(R.string.eco_friendly_driver)
            }
            "MEDIUM" -> {
                ecoComment1!!.setText(R.string.aim_slow_smooth_steady_acceleration)
                ecoComment2!!.setText(R.string.look_well_ahead_scan_road)
                ecoComment3!!.setText(R.string.remember_speed_limit_is_maximum_speed)
                ecoComment4!!.setText(R.string.leave_safe_following_distance_least_two_three_seconds_give_yourself)
                ecoComment5!!.setText(R.string.adjust_your_speed_following_distance_according_road)
                scoreDescriptionTitle!!.setText(R.string.you_have_room_for_improvement)
            }
            else -> {
                ecoComment1!!.setText(R.string.avoid_abrupt_maneuvers_harsh_acceleration_braking)
                ecoComment2!!.setText(R.string.manage_distraction_fatigue_focus_road)
                ecoComment3!!.setText(R.string.follow_posted_speed_limits_drive_maximum_fuel)
                ecoComment4!!.setText(R.string.leave_safe_following_distance_least_two_three_seconds)
                ecoComment5!!.setText(R.string.slow_down_you_experience_increased_hazards)
                scoreDescriptionTitle!!.setText(R.string.there_work_to_do)
            }
        }
    }
}
