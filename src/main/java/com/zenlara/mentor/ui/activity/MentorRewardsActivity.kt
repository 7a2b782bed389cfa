/*
 * Hosts the rewards screen. It asks CachePolicyManager to refresh the reward balance, rewards and
 * reward metadata entries, then places a RewardPointsFragment in the container. It finishes when
 * the fragment reports exit through onExit.
 */
package com.zenlara.mentor.ui.activity

import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

import com.zenlara.mentor.amazon.R
import com.zenlara.mentor.cache.CachePolicyManager
import com.zenlara.mentor.ui.fragment.RewardPointsFragment

class MentorRewardsActivity : EdBaseActivity(), RewardPointsFragment.OnItemClickListener {
    private lateinit var fm: FragmentManager
    private var fragment: Fragment? = null
    /**
     * Passed to refreshCache in onCreate, so these three entries are refreshed every time the
     * activity is created, including after recreation.
     */
    private val cacheUpdateCallBackList =
        arrayListOf(
            CachePolicyManager.CacheField.REWARD_BALANCE,
            CachePolicyManager.CacheField.REWARDS,
            CachePolicyManager.CacheField.REWARD_METADATA
        )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mentor_rewards_activity)
        CachePolicyManager.getInstance().refreshCache(cacheUpdateCallBackList)
        fm = supportFragmentManager
        // After recreation the container already holds the restored fragment, so this lookup
        // prevents adding a second one.
        fragment = supportFragmentManager.findFragmentById(R.id.reward_fragment_container)
        // A new RewardPointsFragment is created only when the container holds no fragment yet.
        if (fragment == null) {
            fragment = RewardPointsFragment()
            // Start a new FragmentTransaction
            val ft: FragmentTransaction = fm.beginTransaction()
            ft.setCustomAnimations(R.anim.enter, R.anim.leave_blank)
            // Add a new Fragment
            ft.replace(R.id.reward_fragment_container, fragment!!)
            // commitAllowingStateLoss lets the transaction go through even after state has been
            // saved, though the change may then be lost on restore.
            ft.commitAllowingStateLoss()
        }
    }

    /**
     * Called by RewardPointsFragment through OnItemClickListener to close the screen.
     */
    override fun onExit() {
        finish()
    }
}
