package com.zenlara.mentor.ui.activity

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.zenlara.mentor.cache.CachePolicyManager
import com.zenlara.mentor.coaching.ui.CoachingMainFragment
import com.zenlara.mentor.copilotandroid.R
import com.zenlara.mentor.network.EntitlementManager
import com.zenlara.mentor.network.api.EnvironmentManager
import com.zenlara.mentor.ui.fragment.DashboardFragment
import com.zenlara.mentor.ui.fragment.DashboardStartTasksCallback
import com.zenlara.mentor.ui.fragment.MoreFragment
import com.zenlara.mentor.ui.fragment.PlaylistFragment
import com.zenlara.mentor.ui.fragment.TrendsImprovementFragment
import com.zenlara.mentor.ui.fragment.TripsFragment
import com.zenlara.mentor.util.CircleUtil
import com.zhy.android.percent.support.PercentRelativeLayout

class MainScreenActivity : EdBaseActivity(), CachePolicyManager.CacheUpdateListener, TrendsImprovementFragment.LunchTripDetail, DashboardStartTasksCallback {
    private var dashboardButton: ImageView? = null
    private var dashboardText: TextView? = null
    private lateinit var tripsText: TextView

    private lateinit var tripsButton: ImageView
    private lateinit var playlistButton: ImageView
    private var coachingButton: ImageView? = null
    private var moreButton: ImageView? = null
    private lateinit var trendsButton: ImageView

    private var moreText: TextView? = null
    private lateinit var trendsText: TextView
    private var coachingText: TextView? = null

    private lateinit var playlistText: TextView

    private var aboveToolbar: PercentRelativeLayout? = null

    private lateinit var coachingView: View

    /**
     * Highlights the tab matching the shown fragment and greys the other five, so exactly one tab
     * is active. A fragment of any other type changes no tab and only updates the coaching tab's
     * visibility.
     */
    private fun updateTabIcon(fragment: Fragment) {
        // Re-checked on every call, so a change in entitlement or team membership shows up on the
        // next tab switch. The tab is shown only when both hold.
        if (EntitlementManager.getInstance().isVrmCoachManagerEnabled() && CircleUtil.isMyReportTeamExist()) {
            coachingView.visibility = View.VISIBLE
        } else {
            coachingView.visibility = View.GONE
        }
        if (fragment is DashboardFragment) {
            // The nullable tab views are dereferenced with !!, so this throws if they are not
            // bound before the first call.
            active(dashboardButton!!, R.drawable.gnav_dashboard_focus, dashboardText!!)
            deactivate(tripsButton, R.drawable.gnav_trips_gray, tripsText)
            deactivate(playlistButton, R.drawable.gnav_playlist_gray, playlistText)
            deactivate(moreButton!!, R.drawable.gnav_more_gray, moreText!!)
            deactivate(trendsButton, R.drawable.gnav_trends_gray, trendsText)
            // The coaching icons come from a different resource package than the other tab icons.
            deactivate(coachingButton!!, com.zenlara.mentor.amazon.R.drawable.coaching_disabled, coachingText!!)
            // In the China build, the dashboard refreshes the red bar, while every other tab hides
            // it. The dashboard branch leaves the visibility of aboveToolbar unchanged.
            if (EnvironmentManager.isChinaApp) {
                updateRedBar()
            }
        } else if (fragment is TripsFragment) {
            deactivate(dashboardButton!!, R.drawable.gnav_dashboard_gray, dashboardText!!)
            active(tripsButton, R.drawable.gnav_trips_focus, tripsText)
            deactivate(playlistButton, R.drawable.gnav_playlist_gray, playlistText)
            deactivate(moreButton!!, R.drawable.gnav_more_gray, moreText!!)
            deactivate(trendsButton, R.drawable.gnav_trends_gray, trendsText)
            deactivate(coachingButton!!, com.zenlara.mentor.amazon.R.drawable.coaching_disabled, coachingText!!)
            if (EnvironmentManager.isChinaApp) {
                // aboveToolbar may be absent from the layout, so it is null-checked here, unlike
                // the tab views.
                if (aboveToolbar != null) {
                    aboveToolbar!!.visibility = View.VISIBLE
                }

                hideRedBar()
            }
        } else if (fragment is TrendsImprovementFragment) {
            deactivate(dashboardButton!!, R.drawable.gnav_dashboard_gray, dashboardText!!)
            deactivate(tripsButton, R.drawable.gnav_trips_gray, tripsText)
            deactivate(playlistButton, R.drawable.gnav_playlist_gray, playlistText)
            deactivate(moreButton!!, R.drawable.gnav_more_gray, moreText!!)
            deactivate(coachingButton!!, com.zenlara.mentor.amazon.R.drawable.coaching_disabled, coachingText!!)
            active(trendsButton, R.drawable.gnav_trends_focus, trendsText)
            if (EnvironmentManager.isChinaApp) {

                if (aboveToolbar != null) {
                    aboveToolbar!!.visibility = View.VISIBLE
                }

                hideRedBar()
            }
        } else if (fragment is CoachingMainFragment) {
            deactivate(dashboardButton!!, R.drawable.gnav_dashboard_gray, dashboardText!!)
            deactivate(tripsButton, R.drawable.gnav_trips_gray, tripsText)
            deactivate(playlistButton, R.drawable.gnav_playlist_gray, playlistText)
            deactivate(moreButton!!, R.drawable.gnav_more_gray, moreText!!)
            deactivate(trendsButton, R.drawable.gnav_trends_gray, trendsText)
            // This is the only branch that activates the coaching tab. It may still be hidden if
            // the check at the top of the method failed.
            active(coachingButton!!, com.zenlara.mentor.amazon.R.drawable.coaching_enable, coachingText!!)
            if (EnvironmentManager.isChinaApp) {
                if (aboveToolbar != null) {
                    aboveToolbar!!.visibility = View.VISIBLE
                }
                hideRedBar()
            }
        } else if (fragment is PlaylistFragment) {
            deactivate(dashboardButton!!, R.drawable.gnav_dashboard_gray, dashboardText!!)
            deactivate(tripsButton, R.drawable.gnav_trips_gray, tripsText)
            active(playlistButton, R.drawable.gnav_playlist_focus, playlistText)
            deactivate(moreButton!!, R.drawable.gnav_more_gray, moreText!!)
            deactivate(trendsButton, R.drawable.gnav_trends_gray, trendsText)
            deactivate(coachingButton!!, com.zenlara.mentor.amazon.R.drawable.coaching_disabled, coachingText!!)
            if (EnvironmentManager.isChinaApp) {
                if (aboveToolbar != null) {
                    aboveToolbar!!.visibility = View.VISIBLE
                }
                hideRedBar()
            }
        } else if (fragment is MoreFragment) {
            deactivate(dashboardButton!!, R.drawable.gnav_dashboard_gray, dashboardText!!)
            deactivate(tripsButton, R.drawable.gnav_trips_gray, tripsText)
            deactivate(playlistButton, R.drawable.gnav_playlist_gray, playlistText)
            active(moreButton!!, R.drawable.gnav_more_focus, moreText!!)
            deactivate(trendsButton, R.drawable.gnav_trends_gray, trendsText)
            deactivate(coachingButton!!, com.zenlara.mentor.amazon.R.drawable.coaching_disabled, coachingText!!)
            if (EnvironmentManager.isChinaApp) {
                if (aboveToolbar != null) {
                    aboveToolbar!!.visibility = View.VISIBLE
                }
                hideRedBar()
            }
        }

    }
}
