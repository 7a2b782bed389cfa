/*
 * Runs a swipeable quick tour of layout pages in a ViewPager with tab indicators, choosing one of
 * three page lists from two intent booleans. The shown page's position is kept in indexOfTour,
 * which both swiping (through the page change listener) and the Next button update. Next on the
 * last page, or Skip at any time, ends the tour: for the SOS tour this screen simply closes,
 * otherwise the task is cleared and MainScreenActivity opens. Opening the screen also records in
 * SessionManager that What's New was displayed, and the adapter receives this activity so pages
 * can call back into callWebView.
 */
package com.zenlara.mentor.ui.activity

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import androidx.viewpager.widget.ViewPager
import com.zenlara.mentor.amazon.R
import com.zenlara.mentor.network.SessionManager
import com.zenlara.mentor.ui.adapter.NewFeatureQuickTourPagerAdapter
import com.google.android.material.tabs.TabLayout
import org.apache.log4j.Logger

class NewFeatureQuickTourActivity : EdBaseActivity(), NewFeatureQuickTourPagerAdapter.NewFeatureAdaptorInterface {

    val logger = Logger.getLogger(NewFeatureQuickTourActivity::class.java.simpleName)

    private lateinit var skipBtn: Button
    private lateinit var nextBtn: Button
    private lateinit var viewPager: ViewPager
    private lateinit var tabLayout: TabLayout

    /**
     * Layout resource ids, one per page, assigned in initViewResources; increaseIndex uses its
     * size to find the last page, so it must be set before any click listener exists.
     */
    private lateinit var data: Array<Int>
    /**
     * Zero-based position of the visible page.
     */
    private var indexOfTour = 0
    /**
     * Selects the SOS page list and makes finishing only close this screen instead of restarting
     * the main screen.
     */
    private var sosQuickTourFlag = false

    private var shouldMissFirstPage = false //If it's true, the first page is skipped

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.new_feature_quick_tour_layout)

        // Both extras are read before initViewResources because it picks the page list from them.
        shouldMissFirstPage = intent.getBooleanExtra("ignore_first_page", false)
        sosQuickTourFlag = intent.getBooleanExtra("user_quick_tour_for_sos", false)

        initViewResources()
        initInteraction()

        //Set flag as "What's New was displayed"
        SessionManager.getInstance().setWhatsNewWasDisplayed()
    }

    private fun initViewResources() {
        skipBtn = findViewById(R.id.new_feature_quick_tour_skip_button)
        nextBtn = findViewById(R.id.new_quick_tour_next_button)

        viewPager = findViewById(R.id.new_feature_quick_tour_viewpager)
        tabLayout = findViewById(R.id.new_trend_tab_layout)

        // The SOS flag wins: with both extras true the six SOS pages show, while ignore_first_page
        // alone gives the five-page short tour.
        data = if (sosQuickTourFlag) sosQuickTour else if (shouldMissFirstPage) shortQuickTour else fleetQuickTour

        viewPager.adapter = NewFeatureQuickTourPagerAdapter(this, data, sosQuickTourFlag)

        // Tabs are generated from the adapter's pages, so their count always matches the chosen
        // list.
        tabLayout.setupWithViewPager(viewPager)

        viewPager.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // Swiping updates the index so Next continues from the visible page rather than from
            // the last button press.
            override fun onPageSelected(position: Int) {
                indexOfTour = position
            }
        })
    }

    private fun initInteraction() {
        nextBtn.setOnClickListener { increaseIndex() }
        skipBtn.setOnClickListener { handleFinished() }
    }

    private fun increaseIndex() {
        // With the five-page short tour, data.size - 1 is 4: Next at index 3 moves to index 4, and
        // Next at index 4 finishes the tour.
        if (indexOfTour < data.size - 1) {
            indexOfTour += 1
            viewPager.setCurrentItem(indexOfTour, true)
        } else {
            handleFinished()
        }
    }

    private fun handleFinished(){
        if (sosQuickTourFlag) {
            finish()
        } else {
            //Finished Quick tour of user, go back to main screen
            val intent = Intent(this, MainScreenActivity::class.java)
            // CLEAR_TASK together with NEW_TASK removes the existing back stack, so Back from the
            // main screen cannot return to the tour.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
            finish()
        }
    }

    /**
     * Reached from the adapter through NewFeatureAdaptorInterface; the tour is not finished, so
     * returning from the web view shows the same page.
     */
    override fun callWebView(url: String?, pageTitle: String) {
        logger.info("Starting web view for $url, and page:$pageTitle")
        val intent = EdWebViewActivity.getWebViewActivityIntentForURLWithNoOverrideWebView(this, url, pageTitle)
        startActivity(intent)
    }

    companion object {
        val fleetQuickTour = arrayOf(
                R.layout.new_feature_page1,
                R.layout.new_feature_page2,
                R.layout.new_feature_page3,
                R.layout.new_feature_page4,
                R.layout.new_feature_page5,
                R.layout.new_feature_page6
        )

        // Same as fleetQuickTour without the first page
        val shortQuickTour = arrayOf(
                R.layout.new_feature_page2,
                R.layout.new_feature_page3,
                R.layout.new_feature_page4,
                R.layout.new_feature_page5,
                R.layout.new_feature_page6
        )

        val sosQuickTour = arrayOf(
                R.layout.quicktour_mentor_sos_page1,
                R.layout.quicktour_mentor_sos_page2,
                R.layout.quicktour_mentor_sos_page3,
                R.layout.quicktour_mentor_sos_page4,
                R.layout.quicktour_mentor_sos_page5,
                R.layout.quicktour_mentor_sos_page6
        )
    }
}
