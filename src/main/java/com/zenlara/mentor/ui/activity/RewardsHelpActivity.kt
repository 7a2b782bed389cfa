/*
 * Shows a five-page rewards tutorial in a ViewPager2, with five dots marking the current page.
 * onCreate binds the layout and then calls initView, which installs an adapter built from
 * getPagesData and keeps the dots in step through a page-change callback. getPagesData picks each
 * page's image and text by EnvironmentManager.isDefender() and by whether SessionManager treats
 * the redeem info as an Ecolab redeem system. applyColorSpan colors a keyword inside each page
 * title. The adapter's close callback goes to onSkip, which finishes the activity.
 */
package com.zenlara.mentor.ui.activity

import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan

import androidx.databinding.DataBindingUtil
import androidx.viewpager2.widget.ViewPager2

import com.zenlara.mentor.amazon.R
import com.zenlara.mentor.copilotandroid.databinding.ActivityRewardsHelpBinding
import com.zenlara.mentor.network.SessionManager
import com.zenlara.mentor.network.api.EnvironmentManager
import com.zenlara.mentor.network.model.Redeem
import com.zenlara.mentor.ui.adapter.DefenderQuickTourPagerAdapter
import com.zenlara.mentor.ui.adapter.PageData
import com.zenlara.mentor.util.MentorValues

class RewardsHelpActivity : EdBaseActivity() {
    lateinit var binding: ActivityRewardsHelpBinding
    private var redeemSetting: Redeem? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_rewards_help)
        redeemSetting = SessionManager.getInstance().cacheHelper.getRedeemSetting()
        initView()
    }

    private fun initView() {
        // Only non-Defender builds get this background color; Defender keeps the layout's own
        // background.
        if (!EnvironmentManager.isDefender()) {
            binding.rewardHelpContainer.setBackgroundColor(MentorValues.getColor(R.color.above_toolbar_color))
        }
        binding.viewPager.adapter = DefenderQuickTourPagerAdapter(
            models = getPagesData(),
            closeClb = { onSkip() },
        )
        // Marks the first dot before any page change has been reported.
        updateDotsUi(0)
        binding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                updateDotsUi(position)
            }
        })
    }

    /**
     * Assumes position is 0 to 4, matching the five dots and the five pages from getPagesData; a
     * sixth page would make dots[position] throw. For position 2, all dots get the unselected
     * drawable and then dot3 gets the selected one.
     */
    private fun updateDotsUi(position: Int) {
        val dots = listOf(binding.dot1, binding.dot2, binding.dot3, binding.dot4, binding.dot5)
        val dotUnselected = if (EnvironmentManager.isDefender()) {
            R.drawable.round_corner_general_blue_border
        } else {
            R.drawable.round_corner_general_white_border
        }
        val dotSelected = if (EnvironmentManager.isDefender()) {
            R.drawable.round_corner_general_blue
        } else {
            R.drawable.round_corner_general_white
        }
        dots.forEach { it.setBackgroundResource(dotUnselected) }
        dots[position].setBackgroundResource(dotSelected)
    }

    /**
     * The first entry of the cached country list is used when the list is non-empty; otherwise the
     * cached redeem setting is used. isECo is computed once from that value.
     */
    private fun getPagesData(): List<PageData> {
        val redeemList = SessionManager.getInstance().cacheHelper.getRedeemCountryList()
        val redeemInfo = if (!redeemList.isNullOrEmpty()) {
            redeemList[0]
        } else {
            SessionManager.getInstance().cacheHelper.getRedeemSetting()
        }
        val isECo = SessionManager.getInstance().isEcolabRedeemSystem(redeemInfo)
        val pagerList = mutableListOf<PageData>()
        // This color is used for the highlighted keyword in every page title.
        val rewardColor = if (EnvironmentManager.isDefender()) {
            com.jaygoo.widget.R.color.colorPrimary
        } else {
            R.color.blue_bar_light
        }
        val page5Image = if (EnvironmentManager.isDefender()) {
            R.drawable.image_rewards_page5_how_to_redeem
        } else {
            R.drawable.redeem_tutorial_update_new_page5
        }

        // Only pages 3 and 4 differ between Ecolab and non-Ecolab, and only outside Defender;
        // Defender uses one fixed image per page.
        val page4Image = if (EnvironmentManager.isDefender()) {
            R.drawable.image_rewards_page4_how_to_redeem
        } else {
            if (isECo) {
                R.drawable.redeem_tutorial_page4_ecolab_v2
            } else {
                R.drawable.redeem_tutorial_page4_v1
            }
        }

        val page3Image = if (EnvironmentManager.isDefender()) {
            R.drawable.image_rewards_page3_how_to_redeem
        } else {
            if (isECo) {
                R.drawable.redeem_tutorial_update_page3_ecolab_v4
            } else {
                R.drawable.redeem_tutorial_update_page3_v4
            }
        }

        val page2Image = if (EnvironmentManager.isDefender()) {
            R.drawable.image_rewards_page2_point_history
        } else {
            R.drawable.redeem_tutorial_page_2_v1
        }

        val page1Image = if (EnvironmentManager.isDefender()) {
            R.drawable.defender_quick_tour_page5_rewards
        } else {
            R.drawable.redeem_tutorial_page_1
        }

        //Page 1 What are rewards
        val page1Des = StringBuilder()
            .append(
                if (isECo) getResources().getString(R.string.earn_redeemable_points_safe_driving_behaviors)
                else getResources().getString(R.string.earn_points_for_save_driving_behaviors)
            )
            .append(
                "\n\n${
                    getResources().getString(R.string.note_it_could_take_twenty_four_hours_for_update)
                }"
            )
            .toString()
        // The page 3 and page 4 texts are chosen by calling isEcolabRedeemSystem again with the
        // same redeemInfo.
        val securityRes = if (SessionManager.getInstance().isEcolabRedeemSystem(redeemInfo)) {
            MentorValues.getString(R.string.tap_amount_points_you_would_like_redeem)

        } else {
            MentorValues.getString(R.string.tap_amount_points_you_wish_redeem)

        }
        val page4Des = if (SessionManager.getInstance().isEcolabRedeemSystem(redeemInfo)) {
            MentorValues.getString(R.string.after_confirming_amount_points_you_would_like_redeem)
        } else {
            MentorValues.getString(R.string.copy_security_code_open_reward)
        }
        // The order of the adds sets both page order and dot index, so page 1 here is dot1.
        pagerList.add(
            PageData(
                applyColorSpan(
                    R.string.what_are_rewards, R.string.rewards, rewardColor
                ),
                SpannableString(page1Des),
                page1Image,
                isECo
            )
        )

        // Pages 2 to 4 share one title and highlight; only their text and image change.
        pagerList.add(
            PageData(
                applyColorSpan(
                    R.string.how_to_redeem_rewards, R.string.redeem_rewards, rewardColor
                ),
                SpannableString(MentorValues.getString(R.string.when_you_earn_enough_points)),
                page2Image,
                isECo
            )
        )

        pagerList.add(
            PageData(
                applyColorSpan(
                    R.string.how_to_redeem_rewards, R.string.redeem_rewards, rewardColor
                ),
                SpannableString(securityRes),
                page3Image,
                isECo
            )
        )

        pagerList.add(
            PageData(
                applyColorSpan(
                    R.string.how_to_redeem_rewards, R.string.redeem_rewards, rewardColor
                ),
                SpannableString(page4Des),
                page4Image,
                isECo
            )
        )

        // The fifth and last page, matching dot5.
        pagerList.add(
            PageData(
                applyColorSpan(
                    R.string.what_is_point_history, R.string.points_history, rewardColor
                ),
                SpannableString(MentorValues.getString(R.string.tapping_on_your_points)),
                page5Image,
                isECo
            )
        )
        return pagerList
    }

    /**
     * Passed to the adapter as closeClb, so closing the tour from any page ends the activity.
     */
    private fun onSkip() {
        finish()
    }

    /**
     * The first occurrence of strRes's text inside completeStr's text gets a foreground color. For
     * example, a title "What are Rewards?" with keyword "Rewards" gives startIndex 9 and endIndex
     * 16. The match is case-sensitive, and a missing keyword leaves the title uncolored.
     */
    fun applyColorSpan(completeStr:Int, strRes: Int, colorRes: Int): SpannableString {
        val color = MentorValues.getColor(colorRes)
        val fullResTxt = MentorValues.getString(completeStr)
        val sourceTxt = MentorValues.getString(strRes)
        val startIndex = fullResTxt.indexOf(sourceTxt)
        // When indexOf returns -1 this value is computed but never used, because of the check
        // below.
        val endIndex = startIndex + sourceTxt.length
        val spannableString = SpannableString(fullResTxt)
        val colorSpan = ForegroundColorSpan(color)

        if (startIndex != -1) {
            // With an exclusive-exclusive span, text later inserted at either edge of the keyword
            // is not colored.
            spannableString.setSpan(colorSpan, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return spannableString
    }
}
