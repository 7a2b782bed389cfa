package com.zenlara.mentor.ui.activity

import android.app.AlertDialog
import android.app.ProgressDialog
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.zenlara.mentor.amazon.R
import com.zenlara.mentor.cache.CachePolicyManager
import com.zenlara.mentor.custom.NumberIndicator
import com.zenlara.mentor.network.SessionManager
import com.zenlara.mentor.ui.fragment.DashboardStartTasksCallback
import com.zenlara.mentor.ui.fragment.TrendsImprovementFragment
import com.zenlara.mentor.util.DateUtil
import com.zenlara.mentor.util.MentorValues
import com.zenlara.mentor.util.Util
import java.io.Serializable
import java.lang.ref.WeakReference

class MainScreenActivity : EdBaseActivity(), CachePolicyManager.CacheUpdateListener, TrendsImprovementFragment.LunchTripDetail, DashboardStartTasksCallback {

    enum class EmptyContentType {
        DASHBOARD,
        TRIPS,
        TRENDS,
        PLAYLIST,
        COACHING,
        MORE,
    }

    /**
     * Serializable so it can be stored in a Bundle or Intent extra. The constants are ordered
     * differently from EmptyContentType, so ordinals cannot be mapped between the two enums.
     */
    enum class MainFragmentType: Serializable {
        MORE,
        TRIPS,
        PLAYLIST,
        TRENDS,
        DASHBOARD,
        COACHING,
    }

    /**
     * Null until a fragment has been shown; onCacheUpdated reads it to re-show the same screen.
     */
    private var currentFragment: MainFragmentType? = null
    private var showProgress: Boolean = false
    private var progressDialog: ProgressDialog? = null

    private var dashboardButton: ImageView? = null
    private var dashboardText: TextView? = null

    private lateinit var tripsButton: ImageView
    private lateinit var tripsText: TextView

    private lateinit var playlistButton: ImageView
    private lateinit var playlistText: TextView

    private lateinit var trendsButton: ImageView
    private lateinit var trendsText: TextView

    private var coachingButton: ImageView? = null
    private var coachingText: TextView? = null

    private var moreButton: ImageView? = null
    private var moreText: TextView? = null

    private var locationDisclosureDialog : AlertDialog? = null
    private var forceLogout : AlertDialog? = null

    private lateinit var playListIndicator: NumberIndicator

    // Highlights the tab matching the given type and greys out the others.
    private fun updateTabIcon(type: EmptyContentType) {
        // Every branch sets all six tabs, so the result never depends on which tab was highlighted
        // before; a new tab must be added to each branch. The dashboard, coaching and more views
        // are nullable and force-unwrapped here, so calling this before they are assigned throws
        // NullPointerException.
        when (type) {
            EmptyContentType.DASHBOARD -> {
                active(dashboardButton!!, com.zenlara.mentor.copilotandroid.R.drawable.gnav_dashboard_focus, dashboardText!!)
                deactivate(tripsButton, com.zenlara.mentor.copilotandroid.R.drawable.gnav_trips_gray, tripsText)
                deactivate(playlistButton, com.zenlara.mentor.copilotandroid.R.drawable.gnav_playlist_gray,playlistText)
                deactivate(moreButton!!, com.zenlara.mentor.copilotandroid.R.drawable.gnav_more_gray, moreText!!)
                deactivate(coachingButton!!, R.drawable.coaching_disabled, coachingText!!)
                deactivate(trendsButton, com.zenlara.mentor.copilotandroid.R.drawable.gnav_trends_gray, trendsText)

            }
            EmptyContentType.TRIPS -> {
                deactivate(dashboardButton!!, com.zenlara.mentor.copilotandroid.R.drawable.gnav_dashboard_gray, dashboardText!!)
                active(tripsButton, com.zenlara.mentor.copilotandroid.R.drawable.gnav_trips_focus, tripsText)
                deactivate(playlistButton, com.zenlara.mentor.copilotandroid.R.drawable.gnav_playlist_gray,playlistText)
                deactivate(moreButton!!, com.zenlara.mentor.copilotandroid.R.drawable.gnav_more_gray, moreText!!)
                deactivate(coachingButton!!, R.drawable.coaching_disabled, coachingText!!)
                deactivate(trendsButton, com.zenlara.mentor.copilotandroid.R.drawable.gnav_trends_gray, trendsText)
            }
            EmptyContentType.TRENDS -> {
                deactivate(dashboardButton!!, com.zenlara.mentor.copilotandroid.R.drawable.gnav_dashboard_gray, dashboardText!!)
                deactivate(tripsButton, com.zenlara.mentor.copilotandroid.R.drawable.gnav_trips_gray, tripsText)
                deactivate(playlistButton, com.zenlara.mentor.copilotandroid.R.drawable.gnav_playlist_gray,playlistText)
                deactivate(moreButton!!, com.zenlara.mentor.copilotandroid.R.drawable.gnav_more_gray, moreText!!)
                deactivate(coachingButton!!, R.drawable.coaching_disabled, coachingText!!)
                active(trendsButton, com.zenlara.mentor.copilotandroid.R.drawable.gnav_trends_focus, trendsText)
            }
            EmptyContentType.COACHING -> {
                deactivate(dashboardButton!!, com.zenlara.mentor.copilotandroid.R.drawable.gnav_dashboard_gray, dashboardText!!)
                deactivate(tripsButton, com.zenlara.mentor.copilotandroid.R.drawable.gnav_trips_gray, tripsText)
                deactivate(playlistButton, com.zenlara.mentor.copilotandroid.R.drawable.gnav_playlist_gray,playlistText)
                deactivate(moreButton!!, com.zenlara.mentor.copilotandroid.R.drawable.gnav_more_gray, moreText!!)
                active(coachingButton!!, R.drawable.coaching_enable, coachingText!!)
                deactivate(trendsButton, com.zenlara.mentor.copilotandroid.R.drawable.gnav_trends_gray, trendsText)
            }
            EmptyContentType.PLAYLIST -> {
                deactivate(dashboardButton!!, com.zenlara.mentor.copilotandroid.R.drawable.gnav_dashboard_gray, dashboardText!!)
                deactivate(tripsButton, com.zenlara.mentor.copilotandroid.R.drawable.gnav_trips_gray, tripsText)
                active(playlistButton, com.zenlara.mentor.copilotandroid.R.drawable.gnav_playlist_focus,playlistText)
                deactivate(moreButton!!, com.zenlara.mentor.copilotandroid.R.drawable.gnav_more_gray, moreText!!)
                deactivate(coachingButton!!, R.drawable.coaching_disabled, coachingText!!)
                deactivate(trendsButton, com.zenlara.mentor.copilotandroid.R.drawable.gnav_trends_gray, trendsText)
            }
            EmptyContentType.MORE -> {
                deactivate(dashboardButton!!, com.zenlara.mentor.copilotandroid.R.drawable.gnav_dashboard_gray, dashboardText!!)
                deactivate(tripsButton, com.zenlara.mentor.copilotandroid.R.drawable.gnav_trips_gray, tripsText)
                deactivate(playlistButton, com.zenlara.mentor.copilotandroid.R.drawable.gnav_playlist_gray,playlistText)
                active(moreButton!!, com.zenlara.mentor.copilotandroid.R.drawable.gnav_more_gray, moreText!!)
                deactivate(coachingButton!!, R.drawable.coaching_disabled, coachingText!!)
                deactivate(trendsButton, com.zenlara.mentor.copilotandroid.R.drawable.gnav_trends_gray, trendsText)
            }
        }
    }

    override fun onCacheUpdated() {
        // The dialog is dismissed, and showProgress cleared, only when it is actually showing.
        if (progressDialog != null && progressDialog!!.isShowing) {
            progressDialog?.dismiss()
            showProgress = false
        }
        // Refreshes the playlist badge from the session's courses on every cache update.
        playListIndicator.onDataUpdated(Util.getNewCoursesNumber(SessionManager.getInstance().courses))
        // Switching to the same fragment again rebuilds it against the refreshed cache. Nothing is
        // redrawn if no fragment has been chosen yet.
        if (currentFragment != null) {
            switchToFragment(currentFragment!!)
        }
    }

    override fun showToast(toast: String, type: Int) {
        // Callers may be off the main thread, so the toast is posted to the UI thread. The type is
        // used as the toast duration, so it should be Toast.LENGTH_SHORT or Toast.LENGTH_LONG.
        runOnUiThread { Toast.makeText(this, toast, type).show() }
    }
    /**
     * This differs from deactivate only in the text colour; the caller supplies the drawable.
     */
    private fun active(img: ImageView, imgResource: Int, textView: TextView) {
        img.setImageDrawable(MentorValues.getDrawable(imgResource))
        textView.setTextColor(MentorValues.getColor(R.color.activeColor))
    }

    private fun deactivate(img: ImageView, imgResource: Int, textView: TextView) {
        img.setImageDrawable(MentorValues.getDrawable(imgResource))
        textView.setTextColor(MentorValues.getColor(R.color.nonActiveColor))
    }

    private fun logoutUserAfterMidnight() {
        // Logs out when the last login happened before today's midnight. The flag is set before
        // the logout call, so it is already recorded when logout runs.
        if (DateUtil.isTimeBeforeTodayMidnight(SessionManager.getInstance().lastLoginTimeStampValue)) {
            SessionManager.getInstance().setMidnightForceOut(true)
            getEndTripSessionIdAndLogout()
        }
    }

    internal fun showLogoutMessageAndLogout() {
        try {
            if (!isFinishing) {
                // Shown only while the activity is not finishing. It cannot be cancelled, so OK is
                // the only way out, and OK logs out.
                forceLogout = AlertDialog.Builder(WeakReference(this).get()!!)
                    .setTitle(MentorValues.getString(R.string.failed))
                    .setMessage(MentorValues.getString(R.string.you_have_been_logged_out))
                    .setCancelable(false)
                    .setPositiveButton(MentorValues.getString(R.string.ok)) { _dialog, _which -> getEndTripSessionIdAndLogout() }.show()
            }
        } catch (e: Exception) {
            // If building or showing the dialog throws, logout still happens, just without the
            // message.
            getEndTripSessionIdAndLogout()
        }
    }

    private fun showLocationTrackingDialog() {
        try {
            // Cannot be cancelled, so permissions are requested only after the user taps OK on the
            // disclosure.
            locationDisclosureDialog = AlertDialog.Builder(WeakReference(this).get()!!)
                .setTitle(R.string.activity_recording_disclosure)
                .setMessage(R.string.location_tracking_shift_disclosure)
                .setCancelable(false)
                .setPositiveButton(MentorValues.getString(R.string.ok)) { _dialog, _which -> requestPermissions()}.show()
        } catch (e: Exception){

        }
    }

}
