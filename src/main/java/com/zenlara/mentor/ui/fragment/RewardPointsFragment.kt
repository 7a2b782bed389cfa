/*
 * Shows the user's reward point balance, progress toward the next redeemable step, and a two-tab
 * list of earning rules or earned badges, all read from SessionManager and rebuilt by
 * setUpUiState. The fragment listens for cache changes in two ways: it registers itself for every
 * field from onViewCreated until onDestroyView, and it registers cacheUpdateListener for the three
 * reward fields only between onResume and onPause. Both paths end in setUpUiState on the UI
 * thread, so the balance labels, progress bar, flag and both adapter lists are recomputed from
 * session data each time. Click handlers log an analytics event, then open the matching screen or
 * switch tabs.
 */
package com.zenlara.mentor.ui.fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.zenlara.mentor.amazon.R
import com.zenlara.mentor.cache.CachePolicyManager
import com.zenlara.mentor.copilotandroid.databinding.FragmentRewardPointsBinding
import com.zenlara.mentor.eventtrack.EventTracker
import com.zenlara.mentor.network.SessionManager
import com.zenlara.mentor.network.api.EnvironmentManager
import com.zenlara.mentor.network.model.EarnedBadge
import com.zenlara.mentor.network.model.Redeem
import com.zenlara.mentor.network.model.RewardRule
import com.zenlara.mentor.ui.activity.BadgeEarnedActivity
import com.zenlara.mentor.ui.activity.FleetRedeemPointActivity
import com.zenlara.mentor.ui.activity.RedeemPointActivity
import com.zenlara.mentor.ui.activity.RewardPointsHistoryActivity
import com.zenlara.mentor.ui.activity.RewardsHelpActivity
import com.zenlara.mentor.ui.activity.SmsCountrySelectionActivity
import com.zenlara.mentor.ui.adapter.EarnedBadgesAdapter
import com.zenlara.mentor.ui.adapter.RewardPointHowToEarnAdapter
import com.zenlara.mentor.util.MentorValues
import kotlin.math.roundToInt
import org.apache.log4j.Logger

class RewardPointsFragment : Fragment(R.layout.fragment_reward_points),
    CachePolicyManager.CacheUpdateListener {

    val logger= Logger.getLogger(RewardPointsFragment::class.java.simpleName)
    lateinit var binding: FragmentRewardPointsBinding
    /**
     * Records which tab is showing so refreshContent updates only that tab's adapter. It starts
     * true to match initUi, which gives recyclerViewPoints the howToEarnAdapter first.
     */
    private var howToEranPointTab: Boolean = true
    /**
     * Set in onAttach only when the host context implements OnItemClickListener. Otherwise it
     * stays null and the exit button does nothing.
     */
    private var callback: OnItemClickListener? = null

    /**
     * Reward fields that pull-to-refresh asks to reload and that cacheUpdateListener watches while
     * the fragment is resumed.
     */
    private val cacheUpdateCallBackList = arrayListOf(
        CachePolicyManager.CacheField.REWARD_BALANCE,
        CachePolicyManager.CacheField.REWARDS,
        CachePolicyManager.CacheField.REWARD_METADATA
    )
    /**
     * A separate listener object, so the resume-time registration on the reward fields can be
     * removed in onPause without dropping the fragment's own registration on fieldList.
     */
    private val cacheUpdateListener = object : CachePolicyManager.CacheUpdateListener {
        override fun onCacheUpdated() {
            refreshContent()
        }
    }
    override fun onCacheUpdated() {
        // Skips updates that arrive once the fragment has left its activity, where requireActivity
        // would throw; the UI hop is there because views are touched only on the main thread.
        if (isAdded && !isDetached && !isRemoving && activity != null) {
            requireActivity().runOnUiThread {
                setUpUiState()
            }
        }
    }

    /**
     * Registered with the fragment itself as listener in onViewCreated, and removed with the same
     * list in onDestroyView.
     */
    val fieldList = listOf(CachePolicyManager.CacheField.ALL)
    val howToEarnAdapter = RewardPointHowToEarnAdapter()
    val badgesAdapter = EarnedBadgesAdapter()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding =  FragmentRewardPointsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registration happens before the first setUpUiState, so a cache change that lands during
        // setup still triggers a rebuild.
        CachePolicyManager.getInstance().registerCacheListener(fieldList, this)
        initUi()
        setUpUiState()

    }
    /**
     * Implemented by the host activity to handle the exit button, which is shown only outside
     * Defender environments.
     */
    interface OnItemClickListener {
        fun onExit()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Check if the context implements OnItemClickListener
        if (context is OnItemClickListener) {
            callback = context
        }
    }

    private fun initUi() {
        // Outside Defender environments the header gets toolbar colours, white text, an exit
        // button and a tappable country flag; Defender keeps the layout defaults.
        if (!EnvironmentManager.isDefender()) {
            binding.toolbar.setBackgroundColor(resources.getColor(R.color.above_toolbar_color))
            binding.rewardFragmentTitle.setTextColor(resources.getColor(R.color.white_color))
            binding.rewardFragmentTitle.setTextSize(18f)
            binding.exitButton.visibility = View.VISIBLE
            binding.layoutProgress.background = MentorValues.getDrawable(R.drawable.map_background)
            binding.tvPoints.setTextColor(resources.getColor(R.color.white_color))
            binding.flagImg.visibility=View.VISIBLE

            binding.flagImg.setImageResource(MentorValues.getCountryFlagId(
                SessionManager.getInstance().rewardCountryName
            ))

            binding.exitButton.setOnClickListener {
                callback?.onExit()
            }
        }
        binding.ivInfo.setOnClickListener {
            EventTracker.trackFirebaseEvent("Rewards_Quick_Tour_Clicks")
            startActivity(Intent(requireActivity(), RewardsHelpActivity::class.java))
        }
        binding.layoutProgress.setOnClickListener {
            EventTracker.trackFirebaseEvent("Rewards_Points_History_Progress_Bar")
            startActivity(Intent(requireActivity(), RewardPointsHistoryActivity::class.java))
        }
        binding.tvHowToEarnPoints.setOnClickListener {
            EventTracker.trackFirebaseEvent("Rewards_Earned_Badges")
            onTabSelected(it)
        }
        binding.flagImg.setOnClickListener {
            startCountrySelectionForRedeem()
        }

        binding.tvEarnedBadges.setOnClickListener {
            EventTracker.trackFirebaseEvent("Rewards_How_To_Earn_Points")
            onTabSelected(it)
        }
        binding.btRedeemPoints.setOnClickListener {
            EventTracker.trackFirebaseEvent("Rewards_Redeem_Button")
            if (EnvironmentManager.isDefender()) {
                startActivity(Intent(requireActivity(),RedeemPointActivity::class.java))
            }
            else {
                startActivity(Intent(requireActivity(), FleetRedeemPointActivity::class.java))
            }
        }

        // The how-to-earn list is the default tab, in line with howToEranPointTab starting true.
        binding.recyclerViewPoints.adapter = howToEarnAdapter

        badgesAdapter.setonClickListener {
            BadgeEarnedActivity.start(requireContext(),it)
        }

        // Asks the cache to reload the reward fields and hides the spinner at once. New data
        // reaches the screen through cacheUpdateListener, not through this handler.
        binding.earnBadgeSwipeRefresh.setOnRefreshListener {
            CachePolicyManager.getInstance().refreshCache(cacheUpdateCallBackList)
            binding.earnBadgeSwipeRefresh.isRefreshing = false
        }
    }

    private fun startCountrySelectionForRedeem() {
        EventTracker.trackFirebaseEvent("Rewards_Change_Country_From_Ui")
        val intent = Intent(requireContext(), SmsCountrySelectionActivity::class.java)
        // Tells the country picker to list reward-supported countries. The picked country later
        // shows up as the flag that setUpUiState reads from rewardCountryName.
        intent.putExtra("user_phone_country_target", "REWARD_SUPPORTED_COUNTRY")
        startActivity(intent)
    }

    /**
     * Only the how-to-earn label selects that tab; any other view, which here is the earned-badges
     * label, selects badges. The selected tab gets a white background and primary-coloured text,
     * and the other tab turns gray.
     */
    private fun onTabSelected(view: View) {
        if (view.id == R.id.tv_how_to_earn_points) {
            howToEranPointTab = true
            binding.tvHowToEarnPoints.setTextColor(MentorValues.getColor(com.jaygoo.widget.R.color.colorPrimary))
            binding.tvHowToEarnPoints.setBackgroundColor(MentorValues.getColor(R.color.tab_bg_white))
            binding.tvEarnedBadges.setTextColor(MentorValues.getColor(R.color.tab_bg_white))
            binding.tvEarnedBadges.setBackgroundColor(MentorValues.getColor(R.color.tab_bg_gray))
            binding.recyclerViewPoints.adapter = howToEarnAdapter
        } else {
            howToEranPointTab = false
            binding.tvHowToEarnPoints.setTextColor(MentorValues.getColor(R.color.tab_bg_white))
            binding.tvHowToEarnPoints.setBackgroundColor(MentorValues.getColor(R.color.tab_bg_gray))
            binding.tvEarnedBadges.setTextColor(MentorValues.getColor(com.jaygoo.widget.R.color.colorPrimary))
            binding.tvEarnedBadges.setBackgroundColor(MentorValues.getColor(R.color.tab_bg_white))
            binding.recyclerViewPoints.adapter = badgesAdapter
        }
    }

    override fun onResume() {
        super.onResume()
        // Rebuilds on return so that changes made while paused, when cacheUpdateListener is not
        // registered, still appear.
        setUpUiState()
        CachePolicyManager.getInstance().registerCacheListener(cacheUpdateCallBackList, cacheUpdateListener)
    }

    private fun refreshContent() {
        if (howToEranPointTab) {
            howToEarnAdapter.submitList(getHowToEarnRewardData())
        }
        else {
            badgesAdapter.submitList(getEarnedBadges())
        }
        // Rebuilds the whole screen after updating the visible tab's list, so the balance figures
        // follow the cache too.
        if (isAdded && !isDetached && !isRemoving && activity != null) {
            requireActivity().runOnUiThread {
                setUpUiState()
            }
        }
    }

    override fun onPause() {
        super.onPause()
        CachePolicyManager.getInstance()
            .unRegisterCacheUpdateListener(cacheUpdateCallBackList, cacheUpdateListener)
        // Clears any spinner left running when the fragment is paused mid-refresh.
        binding.earnBadgeSwipeRefresh.isRefreshing=false
    }

    /**
     * Recomputes the whole screen from session data, counting a missing balance as 0 points.
     * Example with pointsPerStep 6500 and balance 14000: redeem is enabled, tvTotalPoints shows
     * 19,500, tvRedeemPoint shows 13,000 and progress is 15.
     */
    private fun setUpUiState() {
        val rewardSetting = SessionManager.getInstance().run { cacheHelper.getRedeemSetting() }
        val rewardBalance = SessionManager.getInstance().rewardBalance
        val userPoint = rewardBalance?.balance ?: 0
        val minStep = minStep(rewardSetting)

        binding.btRedeemPoints.isEnabled = userPoint >= minStep

        val maxPoint= getMaxPoint(userPoint, rewardSetting)
        // %,d inserts grouping separators for the default locale, so 19500 is shown as 19,500 in
        // English locales.
        binding.tvTotalPoints.text = String.format("%,d", maxPoint)
        binding.tvPoints.text = String.format("%,d", userPoint)

        val minPoint= getMinPoint(userPoint, rewardSetting)
        binding.tvRedeemPoint.text = String.format("%,d", minPoint)

        val pointProgress= getPointProgress(userPoint, rewardSetting)
        binding.progressBarPoints.progress = pointProgress


        howToEarnAdapter.submitList(getHowToEarnRewardData())
        val earnedBadges = getEarnedBadges()
        badgesAdapter.submitList(earnedBadges)
        if (!EnvironmentManager.isDefender()) {
            binding.flagImg.setImageResource(MentorValues.getCountryFlagId(
                SessionManager.getInstance().rewardCountryName
            ))
        }
    }

    /**
     * The balance needed to enable redeem. It falls back to 6500 both when the setting is missing
     * and when pointsPerStep is null, whereas the helpers below fall back to a step of 1 in the
     * second case.
     */
    private fun minStep(rewardSetting: Redeem?): Int =
        rewardSetting?.pointsPerStep ?: 6500

    /**
     * Rounds the balance down to a whole number of steps: 14000 with a step of 6500 gives 2 × 6500
     * = 13000. Returns 0 when there is no setting.
     */
    private fun getMinPoint(userPoint: Int, rewardSetting: Redeem?): Int {
        val rewardSetting = rewardSetting ?: return 0
        val pointPerStep = rewardSetting.pointsPerStep ?: 1
        return (userPoint / pointPerStep) * pointPerStep
    }

    /**
     * Percent of the way through the current step: (14000 − 13000) / 6500 × 100 = 15.38, which
     * rounds to 15. With a positive step and a non-negative balance the result lies in 0..100;
     * with a step of 1 it is always 0.
     */
    private fun getPointProgress(userPoint: Int,rewardSetting: Redeem?): Int {
        val rewardSetting = rewardSetting ?: return 0
        val pointPerStep = rewardSetting.pointsPerStep ?: 1
        val min = (userPoint / pointPerStep) * pointPerStep
        return (((userPoint-min)/pointPerStep.toFloat()) * 100).roundToInt()
    }

    /**
     * Top of the current step, which is the next redeem mark: 13000 + 6500 = 19500. With no
     * setting it returns 6500, matching the default in minStep.
     */
    private fun getMaxPoint(userPoint: Int, rewardSetting: Redeem?): Int {
        val rewardSetting = rewardSetting ?: return 6500
        val pointPerStep = rewardSetting.pointsPerStep ?: 1
        val min = (userPoint / pointPerStep) * pointPerStep
        return min + pointPerStep
    }

    private fun getHowToEarnRewardData(): List<RewardRule> {
        val list = SessionManager.getInstance().rewardRules ?: listOf()
        // Drops rules whose points are null or not positive, and sorts the rest highest first. The
        // sort is stable, so rules with equal points keep their session order.
        return list.filter { (it.points ?: 0) > 0 }.sortedByDescending { it.points }
    }

    /**
     * Joins each earned badge to the reward rule whose badge field equals its badge_key. Badges
     * with no matching rule are skipped, null fields become 0 or empty strings, and the list keeps
     * the order of the session's earnedBadges.
     */
    private fun getEarnedBadges(): List<EarnedBadge> {

        val list = mutableListOf<EarnedBadge>()
        val earnedBadges =  SessionManager.getInstance().earnedBadges?: listOf()
        val metaData = SessionManager.getInstance().rewardRules ?: listOf()

        for (item in earnedBadges) {
            val key = item.badge_key ?: ""
            val metaObject = getBadgeMetaData(metaData, key) ?: continue
            val badge = EarnedBadge(
                id = item.id ?: 0,
                title = metaObject.badgeDescription ?: "",
                description = metaObject.desc ?: "",
                imgUri = metaObject.badgeIcon ?: "",
                earnedDate = item.created_at ?: "",
                points = metaObject.points ?: 0
            )
            list.add(badge)
        }
        return list
    }

    /**
     * A linear scan that returns the first match, so when several rules share a badge key, the
     * earliest one wins.
     */
    private fun getBadgeMetaData(list: List<RewardRule>, badgeKey: String): RewardRule? {
        for (item in list) {
            if (item.badge == badgeKey) {
                return item
            }
        }
        return null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Matches the registration in onViewCreated, so cache updates stop once the view binding
        // no longer backs a live view.
        CachePolicyManager.getInstance().unRegisterCacheUpdateListener(fieldList,this)
    }
}
