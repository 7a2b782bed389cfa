/*
 * Shows the user's reward history in one recycler view that switches between earned points
 * (settled rewards joined with reward rule metadata) and redemptions. Tab clicks go to
 * onTabSelected, which restyles both tabs and the toolbar, swaps the adapter and submits a freshly
 * filtered list built from SessionManager's rewards. Swipe-to-refresh asks CachePolicyManager to
 * refresh the REWARDS field, and the listener registered in onResume and removed in onPause calls
 * refreshContent, which rebuilds whichever list accomplishmentTab marks as visible. Tapping a
 * redemption opens the detail page at once when its redeem result is cached, and otherwise first
 * fetches it on an IO coroutine behind a progress dialog.
 */
package com.zenlara.mentor.ui.activity

import android.app.AlertDialog
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.View
import androidx.databinding.DataBindingUtil
import com.zenlara.mentor.amazon.R
import com.zenlara.mentor.cache.CachePolicyManager
import com.zenlara.mentor.copilotandroid.databinding.ActivityRewardPointsHistoryBinding
import com.zenlara.mentor.eventtrack.EventTracker
import com.zenlara.mentor.network.SessionManager
import com.zenlara.mentor.network.api.EnvironmentManager
import com.zenlara.mentor.network.model.Reward
import com.zenlara.mentor.network.model.RewardRule
import com.zenlara.mentor.network.model.UserRewardItem
import com.zenlara.mentor.network.utils.NetworkUtil
import com.zenlara.mentor.ui.adapter.PointHistoryAdapter
import com.zenlara.mentor.ui.adapter.RedemptionAdapter
import com.zenlara.mentor.ui.common.showInfoDialog
import com.zenlara.mentor.util.MentorValues
import com.zenlara.mentor.util.uiutil.DialogUtil
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.apache.log4j.Logger

class RewardPointsHistoryActivity : EdBaseActivity() {
    lateinit var binding: ActivityRewardPointsHistoryBinding
    /**
     * A new dialog is built on each downloadAndShowTheDetail call and replaces the previous
     * reference.
     */
    private var progressBar: AlertDialog? = null
    val logger: Logger = Logger.getLogger(RewardPointsHistoryActivity::class.java.simpleName)

    private val pointHistoryAdapter = PointHistoryAdapter()
    private val redemptionAdapter = RedemptionAdapter()
    /**
     * True while the points tab is shown; refreshContent reads it so a cache update rebuilds only
     * the visible list.
     */
    private var accomplishmentTab: Boolean = true
    /**
     * The same list instance is passed to both register and unregister calls.
     */
    private val cacheUpdateList = arrayListOf(CachePolicyManager.CacheField.REWARDS)
    /**
     * refreshContent touches views; the listener is registered only between onResume and onPause.
     */
    private val cacheUpdateListener = object : CachePolicyManager.CacheUpdateListener {
        override fun onCacheUpdated() {
            refreshContent()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_reward_points_history)
        initView()
        // Selecting the points tab here also sets accomplishmentTab to true and sends the points
        // tab tracking event.
        onTabSelected(binding.tabPointsHistory)
        redemptionAdapter.showRewardDetail = { reward ->
            showRedeemDetail(reward)
        }
        binding.rewardPointSwipeRefresh.setOnRefreshListener {
            CachePolicyManager.getInstance().refreshCache(cacheUpdateList)
            // The spinner is cleared right after the refresh call instead of on completion;
            // refreshed data reaches the list through cacheUpdateListener.
            binding.rewardPointSwipeRefresh.isRefreshing = false
        }
    }

    private fun showRedeemDetail(reward: UserRewardItem) {
        // A null id only logs an error; nothing is shown to the user.
        reward.id?.let { redeemId ->
            val cachedRedeem = SessionManager.getInstance().cacheHelper.getRedeemResult(redeemId)
            if (cachedRedeem == null) {
                downloadAndShowTheDetail(redeemId)
            } else {
                launchRewardsDetailPage(redeemId)

            }
        } ?: run { logger.error("Redeem id can be null!!") }
    }

    fun launchRewardsDetailPage(rewardId: Int) {
        val intent = Intent(this, FleetRedeemPointActivity::class.java)
        // Only the id travels in the intent, under the key "rewardId".
        intent.putExtra("rewardId", rewardId)
        startActivity(intent)
    }

    private fun downloadAndShowTheDetail(rewardId: Int) {
        progressBar = DialogUtil.progressBarBuilder(WeakReference(this))
        // Network work runs on IO, and every dialog or navigation step switches to Main.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                if (NetworkUtil.isNetworkAvailable()) {
                    withContext(Dispatchers.Main) {
                        progressBar?.show()
                    }
                    // The outcome is picked by status: success opens the detail page, 400 shows
                    // the server's message, and any other status shows the generic internal error.
                    val redeem = SessionManager.getInstance().getRedeemDetail(rewardId)
                    withContext(Dispatchers.Main) {
                        progressBar?.dismiss()
                        when {
                            redeem.isSuccessful() -> {
                                launchRewardsDetailPage(rewardId)
                            }
                            redeem.status == 400 -> {
                                this@RewardPointsHistoryActivity.showInfoDialog(MentorValues.getString(R.string.error_title), redeem.message)
                            }
                            else -> {
                                this@RewardPointsHistoryActivity.showInfoDialog(R.string.error_title, R.string.internal_error)
                            }
                        }
                    }
                } else {
                    // Offline, the progress dialog is never shown; dismiss is still called before
                    // showing the no-network error.
                    logger.error("Failed to Redeem Point, no network!")
                    withContext(Dispatchers.Main) {
                        progressBar?.dismiss()
                        this@RewardPointsHistoryActivity.showInfoDialog(R.string.error_title, R.string.no_network)
                    }
                }
            } catch (e: Exception) {
                // Any exception from the network check or the fetch ends the same way: dismiss the
                // dialog and show the internal error.
                logger.error("Failed to Redeem Point!! ," + e.localizedMessage)
                withContext(Dispatchers.Main) {
                    progressBar?.dismiss()
                    this@RewardPointsHistoryActivity.showInfoDialog(R.string.error_title, R.string.internal_error)
                }
            }
        }
    }

    private fun initView() {
        binding.historyRedemptionTitle.setBackgroundColor(resources.getColor(R.color.blue_bar_light))
        binding.toolbar.setNavigationOnClickListener { finish() }
        binding.tabPointsHistory.setOnClickListener { onTabSelected(it) }
        binding.tabRedemptionHistory.setOnClickListener { onTabSelected(it) }
    }

    private fun onTabSelected(view: View) {
        // Clicks from any view other than the two tabs fall through and change nothing.
        when (view.id) {
            R.id.tab_points_history -> {
                EventTracker.trackFirebaseEvent( "Rewards_Points_History_Tab")
                accomplishmentTab = true
                // The selected tab gets a colorPrimary tint on a white background, and the other
                // tab a white tint on gray; the redemption branch mirrors this.
                binding.tabPointsHistory.imageTintList = ColorStateList.valueOf(MentorValues.getColor(R.color.colorPrimary))
                binding.tabRedemptionHistory.imageTintList = ColorStateList.valueOf(MentorValues.getColor(R.color.white_color))
                binding.tabPointsHistory.setBackgroundColor(MentorValues.getColor(R.color.tab_bg_white))
                binding.tabRedemptionHistory.setBackgroundColor(MentorValues.getColor(R.color.tab_bg_gray))
                binding.tvHeadDate.visibility = View.VISIBLE
                binding.tvHeadAccomplishment.setText(R.string.accomplishment)
                binding.tvHeadDate.setText(R.string.date)
                binding.recyclerViewRewardPoints.adapter = pointHistoryAdapter
                pointHistoryAdapter.submitList(getPointHistory())
                binding.toolbar.setTitle(R.string.points_history)
                binding.tvHeadPoints.visibility = View.VISIBLE
                // Outside the Defender environment the toolbar is restyled dark blue with a blue
                // back icon; in Defender it keeps its layout styling.
                if (!EnvironmentManager.isDefender()) {
                    binding.toolbar.setBackgroundColor(resources.getColor(R.color.darkBlueColor))
                    binding.toolbar.setTitleTextColor(resources.getColor(R.color.white_color))
                    binding.toolbar.navigationIcon = MentorValues.getDrawable(R.drawable.ic_back_blue)
                    binding.toolbar.setNavigationIconTint(resources.getColor(R.color.blue_bar_light))
                }
            }
            R.id.tab_redemption_history -> {
                EventTracker.trackFirebaseEvent( "Rewards_Redemption_History_Tab")
                accomplishmentTab = false
                binding.tabPointsHistory.imageTintList = ColorStateList.valueOf(MentorValues.getColor(R.color.white_color))
                binding.tabRedemptionHistory.imageTintList = ColorStateList.valueOf(MentorValues.getColor(R.color.colorPrimary))
                binding.tabPointsHistory.setBackgroundColor(MentorValues.getColor(R.color.tab_bg_gray))
                binding.tabRedemptionHistory.setBackgroundColor(MentorValues.getColor(R.color.tab_bg_white))
                binding.recyclerViewRewardPoints.adapter = redemptionAdapter
                binding.tvHeadDate.visibility = View.VISIBLE
                binding.tvHeadAccomplishment.setText(R.string.redeemed_points)
                binding.tvHeadDate.setText(R.string.date_redeemed)
                // The points column header is hidden for redemptions and shown again when the
                // points tab is selected.
                binding.tvHeadPoints.visibility = View.GONE
                redemptionAdapter.submitList(getRedemptionHistory())
                binding.toolbar.setTitle(R.string.redemption_history)
                if (!EnvironmentManager.isDefender()) {
                    binding.toolbar.setBackgroundColor(resources.getColor(R.color.darkBlueColor))
                    binding.toolbar.setTitleTextColor(resources.getColor(R.color.white_color))
                    binding.toolbar.navigationIcon = MentorValues.getDrawable(R.drawable.ic_back_blue)
                    binding.toolbar.setNavigationIconTint(resources.getColor(R.color.blue_bar_light))
                }
            }
        }
    }

    /**
     * Turns each reward into a display Reward whose label is its rule's badgeDescription. For
     * example, a reward with key "daily_login" and 5 points matching a rule badged "Daily" becomes
     * Reward(id, "Daily", 5, settleTime), while the same reward with 0 or null points, or with no
     * matching rule, is dropped.
     */
    private fun combineWithRewardMetadata(rewards: List<UserRewardItem>): List<Reward> {
        val result = mutableListOf<Reward>()
        // With no rules loaded, no reward can match, so the points list comes out empty.
        val rules = SessionManager.getInstance().rewardRules ?: emptyList()
        rewards.forEach {
            // A null rewardKey is looked up as an empty name.
            val matched = findRewardRule(rules, it.rewardKey ?: "")
            if (matched != null && it.points != null && it.points!! > 0) {
                result.add(Reward(it.id ?: 0, matched.badgeDescription ?: "", it.points ?: 0, it.settleTime))
            }
        }
        // Newest first by date, which holds the reward's settleTime.
        return result.sortedByDescending { it.date }
    }

    private fun findRewardRule(rules: List<RewardRule>, name: String): RewardRule? {
        // With duplicate rule names, the first rule in list order wins.
        return rules.find { rule ->
            rule.name == name
        }
    }

    private fun getPointHistory(): List<Reward> {
        val rewards = SessionManager.getInstance().rewards ?: emptyList()
        // Only settled earnings count, so pending rewards and every REDEEM entry are left out.
        val required = rewards.filter { it.status == "SETTLED" && it.rewardKey != "REDEEM" }
        return combineWithRewardMetadata(required)
    }

    /**
     * For example, a PENDING redemption of type ECOLAB is listed, while a PENDING redemption of
     * any other type is not; the result is sorted newest first by updatedAt.
     */
    private fun getRedemptionHistory(): List<UserRewardItem> {
        val rewards = SessionManager.getInstance().rewards ?: emptyList()
        // ECOLAB redemptions count once settled or pending, all other redemptions only once settled
        return rewards.filter {
            ((it.status == "SETTLED" || it.status == "PENDING") && it.rewardKey == "REDEEM" && it.redeem_type == "ECOLAB") ||
                    (it.status == "SETTLED" && it.rewardKey == "REDEEM" && it.redeem_type != "ECOLAB")
        }
                .sortedByDescending { it.updatedAt }
    }

    override fun onResume() {
        super.onResume()
        // Registering only while in the foreground keeps cache updates from rebuilding the list
        // while the activity is paused.
        CachePolicyManager.getInstance().registerCacheListener(cacheUpdateList, cacheUpdateListener)
    }

    private fun refreshContent() {
        // The adapter is set again as well as the list, so the recycler always shows the list that
        // matches accomplishmentTab.
        if (accomplishmentTab) {
            binding.recyclerViewRewardPoints.adapter = pointHistoryAdapter
            pointHistoryAdapter.submitList(getPointHistory())
        } else {
            binding.recyclerViewRewardPoints.adapter = redemptionAdapter
            redemptionAdapter.submitList(getRedemptionHistory())
        }
    }

    override fun onPause() {
        super.onPause()
        CachePolicyManager.getInstance().unRegisterCacheUpdateListener(cacheUpdateList, cacheUpdateListener)
        // Clears a refresh spinner that may still be showing when the activity is paused.
        binding.rewardPointSwipeRefresh.isRefreshing = false
    }
}
