/*
 * Shows a swipeable tour of layouts in a ViewPager with tab indicators, chosen once from `data`
 * and advanced by swiping or the next button. When started with is_from_dashboard true, it resumes
 * at the page saved in SessionManager and saves each newly selected page back. On leaving by skip,
 * by the last page or by pausing, it hands off to NewFeatureQuickTourActivity or
 * MainScreenActivity in a cleared task. The isFromLaunchActivity flag is reset during that
 * hand-off, so later callbacks do not launch a second time. Other callers only finish.
 */
package com.zenlara.mentor.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import androidx.viewpager.widget.ViewPager
import com.zenlara.mentor.amazon.R
import com.zenlara.mentor.network.EntitlementManager
import com.zenlara.mentor.network.SessionManager
import com.zenlara.mentor.network.api.EnvironmentManager
import com.zenlara.mentor.ui.adapter.QuickTourPagerAdapter
import com.google.android.material.tabs.TabLayout

class QuickTourActivity : EdBaseActivity() {

    private lateinit var skipBtn: Button
    private lateinit var nextBtn: Button
    private lateinit var viewPager: ViewPager
    private lateinit var tabLayout: TabLayout
    /**
     * Tracks the pager's current page. onPageSelected keeps it in step with swipes, so
     * increaseIndex always advances from the visible page.
     */
    private var indexOfTour: Int = 0
    /**
     * Set from the is_from_dashboard extra. When true, progress is saved and leaving the tour
     * starts the next screen.
     */
    private var isFromLaunchActivity = false
    private var newFeatureEnabled = false

    companion object {

        val fleetQuickTour = arrayOf(
                R.layout.quicktour_dashboard,
                R.layout.quicktour_progress_goal,
                R.layout.quicktour_trips,
                R.layout.quicktour_circles,
                R.layout.quicktour_trip_detail,
                R.layout.quicktour_trends,
                R.layout.quicktour_playlist,
                R.layout.quicktour_trip_scoring,
                R.layout.quicktour_phone_settings,
                R.layout.quicktour_tips)

        /**
         * Same order as fleetQuickTour without the circles page, giving 9 pages instead of 10.
         */
        val fleetQuickTourWithNoCircle = arrayOf(
            R.layout.quicktour_dashboard,
            R.layout.quicktour_progress_goal,
            R.layout.quicktour_trips,
            R.layout.quicktour_trip_detail,
            R.layout.quicktour_trends,
            R.layout.quicktour_playlist,
            R.layout.quicktour_trip_scoring,
            R.layout.quicktour_phone_settings,
            R.layout.quicktour_tips)

        val consumerQuickTour = arrayOf(
            R.layout.quicktour_dashboard_consumer,
            R.layout.quicktour_progress_goal,
            R.layout.quicktour_trips,
            R.layout.quicktour_circles,
            R.layout.quicktour_trip_detail,
            R.layout.quicktour_trends,
            R.layout.quicktour_playlist,
            R.layout.quicktour_trip_scoring,
            R.layout.quicktour_phone_settings,
            R.layout.quicktour_tips)

        // Tour pages depend on the environment and on whether circles are enabled
        var data = if (EnvironmentManager.isConsumer()) consumerQuickTour else if (EntitlementManager.getInstance().isCircleEnable()) fleetQuickTour else fleetQuickTourWithNoCircle

        /**
         * Stores the flag under the same key onCreate reads back, so both strings must stay
         * identical.
         */
        fun getQuickTourIntent(context: Activity, isFromDashboard: Boolean): Intent {
            val intent = Intent(context, QuickTourActivity::class.java)
            val bundle = Bundle()
            bundle.putBoolean("is_from_dashboard", isFromDashboard)
            intent.putExtras(bundle)
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_quick_tour)
        isFromLaunchActivity = intent.getBooleanExtra("is_from_dashboard", false)
        // Read once here. It decides whether finishing or pausing opens the new-features screen.
        // Skipping never does.
        newFeatureEnabled = SessionManager.getInstance().shouldShowWhatIsNewFeatures()
        initViewResources()
        initInteraction()
    }

    private fun initViewResources() {
        skipBtn = findViewById(R.id.btn_skip)
        nextBtn = findViewById(R.id.btn_next)
        viewPager = findViewById(R.id.viewpager)
        tabLayout = findViewById(R.id.tab_layout)

        // The adapter is set first so setupWithViewPager can build its tabs from the adapter's
        // pages.
        viewPager.adapter = QuickTourPagerAdapter(this, data)
        tabLayout.setupWithViewPager(viewPager)
        if (isFromLaunchActivity) {
            indexOfTour = SessionManager.getInstance().quickTourIndex
            // Clamps a saved index that is out of range for the current list. For example, a saved
            // 9 with the 9-page list gives 9 > 8, so it resets to 0.
            if (indexOfTour > data.size - 1) {
                indexOfTour = 0
            }
            // The change listener is attached only below, so this jump does not re-save the index.
            viewPager.currentItem = indexOfTour
        }

        viewPager.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageSelected(position: Int) {
                indexOfTour = position
                if (isFromLaunchActivity) {
                    // Saves progress so the next launch resumes on this page.
                    SessionManager.getInstance().quickTourIndex = position
                }
            }
        })
    }

    private fun initInteraction() {

        nextBtn.setOnClickListener { increaseIndex() }
        skipBtn.setOnClickListener {
            if (isFromLaunchActivity) {
                // Saves the final index (9 for a 10-page tour), so a later launch resumes on the
                // last page.
                SessionManager.getInstance().quickTourIndex = data.size - 1
                // Passing false makes skip bypass the new-features screen.
                gotToNextActivity(false)
            }
            finish()
        }
    }

    private fun increaseIndex() {
        // With 10 pages, indices 0 to 8 advance. At index 9 the tour ends.
        if (indexOfTour < data.size - 1) {
            indexOfTour++
            viewPager.setCurrentItem(indexOfTour, true)
        } else {
            if (isFromLaunchActivity) {
                gotToNextActivity(newFeatureEnabled)
            }
            finish()
        }

    }

    override fun onPause() {
        super.onPause()
        if (isFromLaunchActivity) {
            // Pausing mid-tour is treated like finishing: the hand-off runs whenever the flag is
            // still set.
            gotToNextActivity(newFeatureEnabled)
            finish()
        }
    }

    private fun gotToNextActivity(shouldShowNewFeature: Boolean) {
        // Only the new-features intent gets the ignore_first_page extra.
        val it = if (shouldShowNewFeature) Intent(this, NewFeatureQuickTourActivity::class.java) else Intent(this, MainScreenActivity::class.java)
        if (shouldShowNewFeature) {
            it.putExtra("ignore_first_page", true)
        }
        // Cleared before startActivity, so the onPause caused by the new screen does not start it
        // again.
        isFromLaunchActivity = false
        // The new task replaces this activity and everything below it in the back stack.
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(it)
        finish()
    }
}
