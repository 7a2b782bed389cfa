package com.zenlara.mentor.ui.activity

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.zenlara.mentor.amazon.R
import com.zenlara.mentor.cache.CachePolicyManager
import com.zenlara.mentor.network.api.EnvironmentManager
import com.zenlara.mentor.ui.fragment.DashboardStartTasksCallback
import com.zenlara.mentor.ui.fragment.TrendsImprovementFragment
import com.zenlara.mentor.util.MentorValues
import com.zhy.android.percent.support.PercentRelativeLayout

class MainScreenActivity : EdBaseActivity(), CachePolicyManager.CacheUpdateListener,
    TrendsImprovementFragment.LunchTripDetail, DashboardStartTasksCallback {
    private var aboveToolbar: PercentRelativeLayout? = null
    /**
     * Must be assigned before hideRedBar runs, or reading it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var redBarText: TextView

    /**
     * Hides the red bar and restores the above-toolbar colors and branding for the current app variant.
     */
    fun hideRedBar() {
        redBarText.visibility = View.GONE

        // aboveToolbar must be assigned before this call, or the !! throws NullPointerException.
        aboveToolbar!!.setBackgroundColor(MentorValues.getColor(R.color.above_toolbar_color))
        (aboveToolbar!!.findViewById<View>(R.id.toolbar_middle_text) as TextView).visibility = View.INVISIBLE

        // Flags are tested in this order and only the first true one applies, so a build with
        // several flags set gets the earliest branch. Views a branch does not mention keep their
        // earlier visibility; for example, the default branch leaves dsp_logo, tsp_logo and
        // ddp_logo as they were.
        if (EnvironmentManager.isChinaApp) {
            (aboveToolbar!!.findViewById<View>(R.id.company_logo) as ImageView).visibility = View.GONE
            aboveToolbar!!.findViewById<View>(R.id.munich_brand).visibility = View.GONE
            (aboveToolbar!!.findViewById<View>(R.id.toolbar_middle_text) as TextView).visibility = View.GONE
            (aboveToolbar!!.findViewById<View>(R.id.dsp_logo) as ImageView).visibility = View.GONE
        } else if (EnvironmentManager.isMunich) {
            // This branch never sets toolbar_middle_text to GONE, so it stays INVISIBLE and still
            // takes up layout space.
            aboveToolbar!!.findViewById<View>(R.id.munich_brand).visibility = View.VISIBLE
            (aboveToolbar!!.findViewById<View>(R.id.company_logo) as ImageView).visibility = View.GONE
            (aboveToolbar!!.findViewById<View>(R.id.dsp_logo) as ImageView).visibility = View.GONE
        } else if (EnvironmentManager.isTsp) {
            (aboveToolbar!!.findViewById<View>(R.id.company_logo) as ImageView).visibility = View.GONE
            (aboveToolbar!!.findViewById<View>(R.id.dsp_logo) as ImageView).visibility = View.GONE
            (aboveToolbar!!.findViewById<View>(R.id.tsp_logo) as ImageView).visibility = View.VISIBLE
            aboveToolbar!!.findViewById<View>(R.id.munich_brand).visibility = View.GONE
            (aboveToolbar!!.findViewById<View>(R.id.toolbar_middle_text) as TextView).visibility = View.GONE
        } else if (EnvironmentManager.isDdpApp) {
            (aboveToolbar!!.findViewById<View>(R.id.company_logo) as ImageView).visibility = View.GONE
            (aboveToolbar!!.findViewById<View>(R.id.dsp_logo) as ImageView).visibility = View.GONE
            (aboveToolbar!!.findViewById<View>(R.id.ddp_logo) as ImageView).visibility = View.VISIBLE
            aboveToolbar!!.findViewById<View>(R.id.munich_brand).visibility = View.GONE
            (aboveToolbar!!.findViewById<View>(R.id.toolbar_middle_text) as TextView).visibility = View.GONE
        } else if (EnvironmentManager.isAmazon) {
            (aboveToolbar!!.findViewById<View>(R.id.company_logo) as ImageView).visibility = View.GONE
            (aboveToolbar!!.findViewById<View>(R.id.dsp_logo) as ImageView).visibility = View.VISIBLE
            (aboveToolbar!!.findViewById<View>(R.id.ddp_logo) as ImageView).visibility = View.GONE
            aboveToolbar!!.findViewById<View>(R.id.munich_brand).visibility = View.GONE
            (aboveToolbar!!.findViewById<View>(R.id.toolbar_middle_text) as TextView).visibility = View.GONE
        } else {
            (aboveToolbar!!.findViewById<View>(R.id.company_logo) as ImageView).visibility = View.VISIBLE
            aboveToolbar!!.findViewById<View>(R.id.munich_brand).visibility = View.GONE
            (aboveToolbar!!.findViewById<View>(R.id.toolbar_middle_text) as TextView).visibility = View.GONE
        }

        // Keeps the status bar the same color as the restored toolbar background.
        window.statusBarColor = MentorValues.getColor(R.color.above_toolbar_color)
        // Drops any tap handler, so the restored toolbar no longer reacts to clicks.
        aboveToolbar!!.setOnClickListener(null)
    }
}
