package com.zenlara.mentor.ui.fragment

import android.text.SpannableString
import android.text.Spanned
import android.text.style.SuperscriptSpan
import android.view.View
import android.widget.Button
import android.widget.HorizontalScrollView
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.zenlara.mentor.amazon.R
import com.zenlara.mentor.cache.CachePolicyManager
import com.zenlara.mentor.custom.NumberProgressBar
import com.zenlara.mentor.network.EntitlementManager
import com.zenlara.mentor.network.SessionManager
import com.zenlara.mentor.network.api.EnvironmentManager
import com.zenlara.mentor.util.CircleUtil
import com.zenlara.mentor.util.MentorValues
import com.zhy.android.percent.support.PercentRelativeLayout
import java.io.Serializable

/**
 * The dashboard screen. All view fields are lateinit and are valid only after initViewResource has
 * run against an attached view.
 */
class DashboardFragment
    : MainFragment(), Serializable, CachePolicyManager.CacheUpdateListener {
    private lateinit var ficoPart: RelativeLayout
    private lateinit var ecoPart: RelativeLayout
    private lateinit var ecoIcon: ImageView
    private lateinit var hsv: HorizontalScrollView
    private lateinit var barView: View
    private lateinit var containerThree: LinearLayout
    private lateinit var managerCircle: View
    private lateinit var driverCircle: View
    private lateinit var requiringDriverCoaching: View
    private lateinit var circleSection: PercentRelativeLayout
    private lateinit var circleJoinButtonContainer: PercentRelativeLayout
    private lateinit var circlesLvContainer: View
    private lateinit var circlesLv: ListView
    private lateinit var progressBar1: NumberProgressBar
    private lateinit var progressBar2: NumberProgressBar
    private lateinit var progressBar3: NumberProgressBar
    private lateinit var you_bar: NumberProgressBar
    private lateinit var lastTripRate: TextView
    private lateinit var barYouTitle: TextView
    private lateinit var bar1Text: TextView
    private lateinit var bar2Text: TextView
    private lateinit var bar3Text: TextView
    private lateinit var ficoText: TextView
    private lateinit var mileLabel: TextView
    private lateinit var lastTripEcoScoreTextView: TextView
    private lateinit var mileValue: TextView
    private lateinit var trackingButton: Button
    private lateinit var floatingDvirContainer: LinearLayout
    private lateinit var createCircleBtn: Button
    private lateinit var joinCircleBtn: Button
    private lateinit var statsPart: LinearLayout
    private lateinit var coachingPlaylist: RelativeLayout
    private lateinit var lastTripPart: ConstraintLayout
    private lateinit var leftArrow: ImageButton
    private lateinit var rightArrow: ImageButton
    private lateinit var beginDvir: Button
    private lateinit var onlyBeginRoute: Button
    private lateinit var lastTripTitle: TextView
    private lateinit var accelerationPart: RelativeLayout
    private lateinit var brakingPart: RelativeLayout
    private lateinit var corneringPart: RelativeLayout
    private lateinit var distractionPart: RelativeLayout
    private lateinit var speedingPart: RelativeLayout
    private lateinit var ficoIcon: ImageView
    private lateinit var corneringIcon: ImageView
    private lateinit var brakingIcon: ImageView
    private lateinit var accelerationIcon: ImageView
    private lateinit var distractionIcon: ImageView
    private lateinit var speedingIcon: ImageView
    private lateinit var lastTripStarScore: ImageView
    private lateinit var lastTripEcoScore: ImageView
    private lateinit var firstSection: RelativeLayout
    private lateinit var secondSection: PercentRelativeLayout
    private lateinit var thirdSection: LinearLayout
    private lateinit var rewardSection: ConstraintLayout
    private lateinit var userReward: TextView
    private lateinit var swipeContainer: SwipeRefreshLayout
    private lateinit var noContentTitle: TextView
    private lateinit var chinaLogo: ImageView
    private lateinit var sosButton: Button
    private lateinit var justFloatingDvirButton: Button
    private lateinit var tripValue: TextView
    private lateinit var hourValue: TextView
    private lateinit var playlistValue: TextView
    // Unlike the other views this is not private. Reading it before initViewResource assigns it
    // throws UninitializedPropertyAccessException.
    lateinit var jerryView: View
    private lateinit var boschView: View

    companion object {
        fun newInstance(): DashboardFragment {
            return DashboardFragment()
        }
    }

    // Looks up the dashboard's views and sets their initial visibility, text and listeners.
    private fun initViewResource() {
        // requireView throws IllegalStateException when no view exists. This must run after the
        // layout is created, and before any lateinit view below is read.
        swipeContainer = requireView().findViewById<View>(R.id.swipeContainer) as SwipeRefreshLayout
        // Pull-to-refresh starts disabled. The color scheme below applies only once the gesture is
        // enabled.
        swipeContainer.setEnabled(false)
        barView = requireView().findViewById(R.id.score_part)
        swipeContainer.setColorSchemeResources(
            android.R.color.holo_blue_bright,
            android.R.color.holo_green_light,
            android.R.color.holo_orange_light,
            android.R.color.holo_red_light
        )
        containerThree = requireView().findViewById(R.id.container_three)
        lastTripRate = requireView().findViewById(R.id.last_trip_rate)
        ecoPart = requireView().findViewById(R.id.eco_part)
        ficoPart = requireView().findViewById(R.id.fico_part)
        accelerationPart = requireView().findViewById(R.id.acceleration_part)
        brakingPart = requireView().findViewById(R.id.braking_part)
        corneringPart = requireView().findViewById(R.id.cornering_part)
        distractionPart = requireView().findViewById(R.id.distraction_part)
        speedingPart = requireView().findViewById(R.id.speeding_container)
        ficoText = requireView().findViewById(R.id.fico_safe_driving_text)
        // A resource string without "®" makes indexOf return -1, and setSpan(-1, 0) throws
        // IndexOutOfBoundsException. The catch then shows the same text with no superscript, so
        // the label is never left empty.
        try {
            val text =
                MentorValues.getString(R.string.fico_safe) + " (" + MentorValues.getString(R.string.rolling_7_day) + ")"
            val spannableString = SpannableString(text)
            // This is the first "®" only. If it sits at index 4, the span covers characters 4 to
            // 5, which is that one symbol.
            val position = text.indexOf("®")
            val superscriptSpan = SuperscriptSpan()
            spannableString.setSpan(superscriptSpan, position, position + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            ficoText.text = spannableString
        } catch (e: Exception) {
            ficoText.text =
                MentorValues.getString(R.string.fico_safe) + " (" + MentorValues.getString(R.string.rolling_7_day) + ")"
        }

        playlistValue = requireView().findViewById(R.id.coaching_playlist_value)

        mileLabel = requireView().findViewById(R.id.mile_tv)
        mileValue = requireView().findViewById(R.id.mile_value)
        hourValue = requireView().findViewById(R.id.hour_value)
        tripValue = requireView().findViewById(R.id.trips_value)
        you_bar = requireView().findViewById(R.id.you_bar)
        progressBar1 = requireView().findViewById(R.id.bar_one)
        progressBar2 = requireView().findViewById(R.id.bar_two)
        progressBar3 = requireView().findViewById(R.id.bar_three)
        barYouTitle = requireView().findViewById(R.id.bar_you_title)
        bar1Text = requireView().findViewById(R.id.bar_one_title)
        bar2Text = requireView().findViewById(R.id.bar_two_title)
        bar3Text = requireView().findViewById(R.id.bar_three_title)
        hsv = requireView().findViewById(R.id.scroll_view)
        leftArrow = requireView().findViewById(R.id.left_arrow_button)
        rightArrow = requireView().findViewById(R.id.right_arrow_button)
        statsPart = requireView().findViewById(R.id.stats_part_dashboard)
        coachingPlaylist = requireView().findViewById(R.id.coaching_playlist_part)
        requiringDriverCoaching = requireView().findViewById(R.id.requiring_driver_coaching)
        lastTripPart = requireView().findViewById(R.id.last_trip_part)
        circlesLvContainer = requireView().findViewById(R.id.circles_content)
        circlesLv = requireView().findViewById(R.id.circles_lv)
        managerCircle = requireView().findViewById(R.id.manager_circle)
        driverCircle = requireView().findViewById(R.id.driver_circle)
        createCircleBtn = requireView().findViewById(R.id.create_circle_btn)
        joinCircleBtn = requireView().findViewById(R.id.join_circle_btn)
        circleSection = requireView().findViewById(R.id.circle_section)
        trackingButton = requireView().findViewById(R.id.tracking_button)
        floatingDvirContainer = requireView().findViewById(R.id.floating_dvir_container)
        beginDvir = requireView().findViewById(R.id.begin_dvir)
        onlyBeginRoute = requireView().findViewById(R.id.just_begin_route)
        ecoIcon = requireView().findViewById(R.id.eco_img)
        ficoIcon = requireView().findViewById(R.id.fico_img)
        corneringIcon = requireView().findViewById(R.id.cornering_img)
        brakingIcon = requireView().findViewById(R.id.braking_img)
        accelerationIcon = requireView().findViewById(R.id.acceleration_img)
        distractionIcon = requireView().findViewById(R.id.distraction_img)
        speedingIcon = requireView().findViewById(R.id.speeding_img)
        lastTripStarScore = requireView().findViewById(R.id.last_trip_star_score)
        lastTripEcoScore = requireView().findViewById(R.id.last_eco_driving_score)
        lastTripEcoScoreTextView = requireView().findViewById(R.id.last_eco_driving_score_text)
        lastTripTitle = requireView().findViewById(R.id.last_trip_text)
        firstSection = requireView().findViewById(R.id.first_part)
        secondSection = requireView().findViewById(R.id.second_part)
        thirdSection = requireView().findViewById(R.id.third_part)
        rewardSection = requireView().findViewById(R.id.reward_part)
        userReward = requireView().findViewById(R.id.mentor_rewards_value)
        noContentTitle = requireView().findViewById(R.id.no_contain_title)
        chinaLogo = requireView().findViewById(R.id.china_logo)
        circleJoinButtonContainer = requireView().findViewById(R.id.circle_button_container)
        sosButton = requireView().findViewById(R.id.sos_button)
        justFloatingDvirButton = requireView().findViewById(R.id.just_floating_dvir)
        // The logo's visibility is set in both branches, so the layout default never decides it.
        if (EnvironmentManager.isChinaApp()) {
            chinaLogo.visibility = View.VISIBLE
        } else {
            chinaLogo.visibility = View.GONE
        }

        // This branch only hides views. With the entitlement on, every circle view keeps the
        // visibility set in the layout.
        if (!EntitlementManager.getInstance().isCircleEnable) {
            circleSection.visibility = View.GONE
            circlesLvContainer.visibility = View.GONE
            circlesLv.visibility = View.GONE
            createCircleBtn.visibility = View.GONE
            joinCircleBtn.visibility = View.GONE
            circleJoinButtonContainer.visibility = View.GONE
        }

        // Work circle is a separate entitlement. The manager and driver entries can be hidden
        // while the rest of the circle section stays visible.
        if (!EntitlementManager.getInstance().isWorkCircleEnable()) {
            managerCircle.visibility = View.GONE
            driverCircle.visibility = View.GONE
        }

        // The coaching count appears only when both the entitlement and a reporting team exist.
        // Otherwise the whole block is hidden, not just emptied.
        if (EntitlementManager.getInstance().isVrmCoachManagerEnabled && CircleUtil.isMyReportTeamExist) {
            // The lookup is scoped to the coaching block, so the id only needs to be unique inside
            // that layout.
            val numDriverCoaching = requiringDriverCoaching.findViewById<TextView>(R.id.num_driver_coaching)
            numDriverCoaching.text = CircleUtil.numDriverCoaching
            // The count is compared as a string, so only exactly "0" turns black. Any other text,
            // including "00" or an empty string, is shown in red.
            if (CircleUtil.numDriverCoaching == "0") {
                numDriverCoaching.setTextColor(MentorValues.getColor(R.color.black))
            } else {
                numDriverCoaching.setTextColor(MentorValues.getColor(R.color.red))
            }
        } else {
            requiringDriverCoaching.visibility = View.GONE
        }

        // Exactly one of the eco and FICO score blocks is visible. The choice depends only on the
        // session's eco-driving flag.
        if (SessionManager.getInstance().isEcoDrivingEnabled) {
            ficoPart.visibility = View.GONE
            ecoPart.visibility = View.VISIBLE
        } else {
            ficoPart.visibility = View.VISIBLE
            ecoPart.visibility = View.GONE
        }

        // Both branches are set, so the reward block follows the entitlement each time this runs.
        if (EntitlementManager.getInstance().isMentorRewardsEnabled) {
            rewardSection.visibility = View.VISIBLE
        } else {
            rewardSection.visibility = View.GONE
        }

        jerryView = requireView().findViewById(R.id.jerry_view)
        boschView = requireView().findViewById(R.id.sos_response_view)

        // The offer banner's listeners are wired only when it is shown. When it is hidden, its
        // buttons get no listeners at all.
        if (SessionManager.getInstance().shouldShowInsuranceOffer()) {
            jerryView.visibility = View.VISIBLE
            val closeButton = jerryView.findViewById<ImageView>(R.id.close_button);
            val showMeSavingButton = jerryView.findViewById<TextView>(R.id.show_me_saving_button)
            closeButton.setOnClickListener { view ->
                onInsuranceCloseClick(view)
            }

            showMeSavingButton.setOnClickListener { view ->
                onShowMeSavingClick(view)
            }
        } else {
            jerryView.visibility = View.GONE
        }
    }

    // Clears the toolbar offset, stores that the offer was closed, and then hides the banner. The
    // offset reset and the hide happen together in this one handler.
    private fun onInsuranceCloseClick(view: View) {
        mLobbyActivity.mFragmentSwitcher.clearJerryToolbarOffset()
        // The !! throws NullPointerException if the preference store is null. That happens after
        // the toolbar offset is already cleared and before the banner is hidden.
        SessionManager.getInstance().pref!!.saveIsOfferClose(true)
        jerryView.visibility = View.GONE
    }

    private fun onShowMeSavingClick(view: View) {
    }
}
