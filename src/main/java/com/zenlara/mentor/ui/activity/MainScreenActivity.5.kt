package com.zenlara.mentor.ui.activity

import android.Manifest
import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.zenlara.mentor.EdMentorApp
import com.zenlara.mentor.MentorNotification
import com.zenlara.mentor.amazon.R
import com.zenlara.mentor.cache.CachePolicyManager
import com.zenlara.mentor.coaching.ui.CoachingMainFragment
import com.zenlara.mentor.custom.NumberIndicator
import com.zenlara.mentor.eventtrack.EventTracker
import com.zenlara.mentor.network.EntitlementManager
import com.zenlara.mentor.network.SessionManager
import com.zenlara.mentor.network.TripDisputeManager
import com.zenlara.mentor.network.api.EnvironmentManager
import com.zenlara.mentor.network.model.Course
import com.zenlara.mentor.network.model.UserEntitlements
import com.zenlara.mentor.ui.fragment.DashboardFragment
import com.zenlara.mentor.ui.fragment.DashboardStartTasksCallback
import com.zenlara.mentor.ui.fragment.EmptyContentFragment
import com.zenlara.mentor.ui.fragment.MoreFragment
import com.zenlara.mentor.ui.fragment.PlaylistFragment
import com.zenlara.mentor.ui.fragment.TrendsImprovementFragment
import com.zenlara.mentor.ui.fragment.TripsFragment
import com.zenlara.mentor.util.MentorValues
import com.zenlara.mentor.util.uiutil.DialogUtil
import com.jallatec.DataCollector.sensors.location.GPSListener
import com.zhy.android.percent.support.PercentRelativeLayout
import java.io.Serializable
import java.lang.ref.WeakReference
import org.apache.log4j.Logger
import retrofit2.Call

/**
 * Main tab screen: one container, R.id.fragment_container, is swapped between tab fragments that
 * are created once and reused, or an EmptyContentFragment placeholder when a tab has no data.
 */
class MainScreenActivity : EdBaseActivity(), CachePolicyManager.CacheUpdateListener,
    TrendsImprovementFragment.LunchTripDetail, DashboardStartTasksCallback {
    private var aboveToolbar: PercentRelativeLayout? = null
    private var coachingFragment: Fragment? = null
    /**
     * Which placeholder is showing. showNoContentFragment skips a repeat commit of the same one,
     * and null means a content tab is shown.
     */
    private var currentEmptyFragment: EmptyContentType? = null
    private var currentFragment: MainFragmentType? = null
    private var dashboardFragment: Fragment? = null
    private var fm: FragmentManager? = null
    private var forceLogout: AlertDialog? = null
    private var fragment: Fragment? = null
    private var localBroadcastManager: LocalBroadcastManager? = null
    private var mainFrameLayout: FrameLayout? = null
    private var moreFragment: Fragment? = null
    private var noNetworkAlertDialog: AlertDialog? = null
    private var playlistFragment: Fragment? = null
    private var progressDialog: ProgressDialog? = null
    private var trendsFragment: Fragment? = null
    private var tripDetailId: String? = null
    private lateinit var tripIndicator: NumberIndicator
    private var tripsFragment: Fragment? = null
    private var userEntitlementsCall: Call<UserEntitlements>? = null
    private val log: Logger = Logger.getLogger(MainScreenActivity::class.java)
    private var cacheFields: ArrayList<CachePolicyManager.CacheField> = ArrayList()
    /**
     * The first-login loading dialog is only shown while this is true.
     */
    private var showProgress = false
    private val broadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
        }
    }
    /**
     * The result callback is empty. Camera and notification permission results are not acted on
     * here.
     */
    private val requestPermissionLauncher: ActivityResultLauncher<String> =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { }

    enum class MainFragmentType : Serializable {
        MORE,
        TRIPS,
        PLAYLIST,
        TRENDS,
        DASHBOARD,
        COACHING
    }

    enum class EmptyContentType {
        DASHBOARD,
        TRIPS,
        TRENDS,
        PLAYLIST,
        COACHING,
        MORE
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Request code 1000 is the only one handled. Its result drives the location, camera and
        // notification follow-ups, and other codes are only logged.
        if (requestCode == 1000) {
            // An empty result array means the request was interrupted, so nothing is started.
            if (grantResults.isNotEmpty()) {
                // Checks the real permission state rather than grantResults, so the collector
                // starts whenever location access is held.
                if (EdMentorApp.hasLocationPermissions()) {
                    log.info("Location Permission granted we can start data collector!")
                    startDataCollector()
                    // The begin-route dialog needs all three: the product enables it, no shift
                    // trip is in progress, and the session flag is set.
                    if (EnvironmentManager.shouldShowBeginRouteDialogProduct && !SessionManager
                            .getInstance().isShiftBaseTripInProgress &&
                        SessionManager.getInstance().shouldShowBeginRouteDialogFlag
                    ) {
                        showBeginRouteDialog()
                    }
                }
                if (EnvironmentManager.isDvcrEnableForThisProduct) {
                    if (!EdMentorApp.hasCameraPermission()) {
                        requestPermissionLauncher.launch(Manifest.permission.CAMERA)
                    }
                }
                // POST_NOTIFICATIONS is only a runtime permission from API 33 (TIRAMISU), so older
                // versions never request it.
                if (!EdMentorApp.hasNotificationPermission() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
                }
            } else {
                log.info("Permission not granted!")
            }
            return
        }
        log.warn("Ignore all other requests!")
    }

    /**
     * Does nothing unless the session says to start. The service starts before the collector is
     * bound to the user id, and shift-based users also get the midnight schedule update. Every
     * error is logged and swallowed, so the permission callback never throws.
     */
    private fun startDataCollector() {
        try {
            if (SessionManager.getInstance().shouldStartDataCollectorService()) {
                SessionManager.getInstance().startDataCollectorService()
                SessionManager.getInstance().startDataCollector(SessionManager.getInstance().userId)
                log.info("Starting DataCollector")
                if (EntitlementManager.getInstance().isShiftBase) {
                    SessionManager.getInstance().registerMidnightScheduleUpdate()
                }
            }
        } catch (e: GPSListener.NoGPSDeviceException) {
            log.error("Error starting Data Collector", e)
        } catch (e: Exception) {
            log.error("Error starting Data Collector", e)
        }
    }


    /**
     * Dialogs are dismissed so no window outlives the activity. localBroadcastManager must have
     * been assigned before this point, or the !! throws.
     */
    override fun onDestroy() {
        super.onDestroy()
        // Unregisters with the same cacheFields list used when registering.
        CachePolicyManager.getInstance().unRegisterCacheUpdateListener(cacheFields, this)
        MentorNotification.hideAudioCueNotificationForCurrentTrip()
        localBroadcastManager!!.unregisterReceiver(broadcastReceiver)
        // Dismissing a dialog whose window is already gone can throw, and such failures are
        // ignored here.
        try {
            if (forceLogout != null && forceLogout!!.isShowing) {
                forceLogout!!.dismiss()
                forceLogout = null
            }
        } catch (_: Exception) {
        }
        try {
            if (progressDialog != null && progressDialog!!.isShowing) {
                progressDialog!!.dismiss()
            }
        } catch (_: Exception) {
        }
        dismissLocationDisclosureDialog()
        dismissBeginRouteDialog()
        try {
            if (noNetworkAlertDialog != null && noNetworkAlertDialog!!.isShowing) {
                noNetworkAlertDialog!!.dismiss()
                noNetworkAlertDialog = null
            }
        } catch (_: Exception) {
        }
        // Cancelling the pending entitlement call keeps its callback from running after destroy.
        cancelNetworkCalls()
        dismissTokenExpiryDialog()
        dismissProgressBar()
    }

    private fun cancelNetworkCalls() {
        if (userEntitlementsCall != null && userEntitlementsCall != null) {
            try {
                userEntitlementsCall!!.cancel()
            } catch (_: Exception) {
            }
        }
    }

    /**
     * From a secondary tab, back returns to the dashboard, or its placeholder when there is no
     * recent trip. From the dashboard, the task moves to the background instead of finishing.
     */
    override fun onBackPressed() {
        // Re-read from the container because the cached field can be stale after back-stack pops.
        fragment = fm!!.findFragmentById(R.id.fragment_container)
        if (fragment is EmptyContentFragment) {
            moveTaskToBack(true)
        }
        if ((fragment is TripsFragment || fragment is PlaylistFragment || fragment is TrendsImprovementFragment || fragment is MoreFragment) && fragment!!.isAdded) {
            SessionManager.getInstance().showLocationDialogFlag = false
            SessionManager.getInstance().showPowerSaveDialogFlag = false
            if (SessionManager.getInstance().isUserDoesNotHaveAnyRecentTrip) {
                showNoContentFragment(EmptyContentType.DASHBOARD)
            } else {
                if (dashboardFragment == null) {
                    dashboardFragment = DashboardFragment.newInstance()
                }
                fragment = dashboardFragment
                currentFragment = MainFragmentType.DASHBOARD
                fm!!.beginTransaction()
                    .replace(R.id.fragment_container, fragment!!)
                    .commitAllowingStateLoss()
                // Runs the replace now so the findFragmentById calls at the end of this method
                // already see the dashboard when the tab icon is updated.
                fm!!.executePendingTransactions()
                TripDisputeManager.getInstance().cleanList()
            }
        } else if (fragment is DashboardFragment) {
            // Location and power-save prompts are allowed only on the dashboard. Every other tab
            // turns these flags off.
            SessionManager.getInstance().showLocationDialogFlag = true
            SessionManager.getInstance().showPowerSaveDialogFlag = true
            moveTaskToBack(true)
            TripDisputeManager.getInstance().cleanList()
        } else if (supportFragmentManager.backStackEntryCount <= 1) {
            SessionManager.getInstance().showLocationDialogFlag = true
            SessionManager.getInstance().showPowerSaveDialogFlag = true
            MoreFragment.count = 0
            super.onBackPressed()
        } else {
            // Pops synchronously so the tab icon update below reads the new top fragment.
            supportFragmentManager.popBackStackImmediate()
        }
        this.log.debug("current fragment: " + fm!!.findFragmentById(R.id.fragment_container))
        updateTabIcon(supportFragmentManager.findFragmentById(R.id.fragment_container))
    }

    /**
     * Returns early when the same placeholder is already showing, which avoids a redundant
     * transaction and animation.
     */
    private fun showNoContentFragment(emptyContentType: EmptyContentType) {
        if (currentEmptyFragment != null && currentEmptyFragment == emptyContentType) {
            return
        }
        val weakReference = WeakReference<Context>(this)
        if (SessionManager.getInstance().isFirstTimeLoggingWithNoTrip) {
            // The flag is reset first, so the loading dialog is created at most once for this
            // first-login state.
            SessionManager.getInstance().resetIsFirstTimeLoggingWithNoTrip()
            progressDialog = DialogUtil.createProgressDialog(
                weakReference,
                MentorValues.getString(R.string.loading_data)
            )
            if (showProgress && emptyContentType == EmptyContentType.DASHBOARD) {
                progressDialog!!.show()
            }
        }
        val newInstance = EmptyContentFragment.newInstance(emptyContentType)
        val beginTransaction = fm!!.beginTransaction()
        beginTransaction.setCustomAnimations(R.anim.enter, R.anim.leave_blank)
        // Commits even after state is saved, accepting that the change may be lost on restore
        // rather than throwing IllegalStateException.
        beginTransaction.replace(R.id.fragment_container, newInstance).commitAllowingStateLoss()
        updateTabIcon(emptyContentType)
        currentEmptyFragment = emptyContentType
    }

    /**
     * currentFragment is recorded before branching, so the early-return placeholder paths also
     * update it.
     */
    fun switchToFragment(mainFragmentType: MainFragmentType) {
        currentFragment = mainFragmentType
        when (mainFragmentType) {
            MainFragmentType.DASHBOARD -> {
                EventTracker.trackFirebaseEvent("Dashboard")
                SessionManager.getInstance().showLocationDialogFlag = true
                SessionManager.getInstance().showPowerSaveDialogFlag = true
                if (SessionManager.getInstance().isTripListEmpty) {
                    val weakReference = WeakReference<Context>(this)
                    if (SessionManager.getInstance().isFirstTimeLoggingWithNoTrip) {
                        SessionManager.getInstance().resetIsFirstTimeLoggingWithNoTrip()
                        progressDialog = DialogUtil.createProgressDialog(
                            weakReference,
                            MentorValues.getString(R.string.loading_data)
                        )
                        if (showProgress) {
                            progressDialog!!.show()
                        }
                    }
                }
                // Set even when the real dashboard is shown, so a later
                // showNoContentFragment(DASHBOARD) returns early.
                currentEmptyFragment = EmptyContentType.DASHBOARD
                if (dashboardFragment == null) {
                    dashboardFragment = DashboardFragment.newInstance()
                }
                fragment = dashboardFragment
            }

            MainFragmentType.TRIPS -> {
                EventTracker.trackFirebaseEvent("Trips")
                SessionManager.getInstance().showLocationDialogFlag = false
                SessionManager.getInstance().showPowerSaveDialogFlag = false
                if (SessionManager.getInstance().isUserDoesNotHaveAnyRecentTrip) {
                    showNoContentFragment(EmptyContentType.TRIPS)
                    return
                }
                if (tripsFragment == null) {
                    // tripDetailId only reaches the fragment when it is first created. A cached
                    // instance keeps the id it was built with.
                    tripsFragment = TripsFragment.newInstance(tripDetailId)
                }
                fragment = tripsFragment
                // Opening trips clears the badge, and the indicator is refreshed to 0.
                SessionManager.getInstance().tripBadgeCount = 0
                // The feedback button is hidden for shift-based users and shown otherwise.
                if (EntitlementManager.getInstance().isShiftBase) {
                    (aboveToolbar!!.findViewById<View>(R.id.feedback_button) as Button).visibility = View.GONE
                } else {
                    (aboveToolbar!!.findViewById<View>(R.id.feedback_button) as Button).visibility = View.VISIBLE
                }
                tripIndicator.onDataUpdated(SessionManager.getInstance().tripBadgeCount)
            }

            MainFragmentType.PLAYLIST -> {
                EventTracker.trackFirebaseEvent("Playlist")
                SessionManager.getInstance().showLocationDialogFlag = false
                SessionManager.getInstance().showPowerSaveDialogFlag = false
                val courses: List<Course>? = SessionManager.getInstance().courses
                if (courses != null) {
                    // A null or empty course list marks playlist as the empty state. A non-empty
                    // list clears it, so a later placeholder can still be committed.
                    currentEmptyFragment = if (courses.isEmpty()) EmptyContentType.PLAYLIST else null
                } else {
                    currentEmptyFragment = EmptyContentType.PLAYLIST
                }
                if (playlistFragment == null) {
                    playlistFragment = PlaylistFragment.newInstance()
                }
                fragment = playlistFragment
            }

            MainFragmentType.TRENDS -> {
                EventTracker.trackFirebaseEvent("Trends")
                SessionManager.getInstance().showLocationDialogFlag = false
                SessionManager.getInstance().showPowerSaveDialogFlag = false
                if (SessionManager.getInstance().isUserDoesNotHaveAnyRecentTrip) {
                    showNoContentFragment(EmptyContentType.TRENDS)
                    return
                }
                if (trendsFragment == null) {
                    trendsFragment = TrendsImprovementFragment.newInstance()
                }
                fragment = trendsFragment
            }

            MainFragmentType.COACHING -> {
                EventTracker.trackFirebaseEvent("Coaching")
                SessionManager.getInstance().showLocationDialogFlag = false
                SessionManager.getInstance().showPowerSaveDialogFlag = false
                currentEmptyFragment = EmptyContentType.COACHING
                if (coachingFragment == null) {
                    coachingFragment = CoachingMainFragment.newInstance()
                }
                fragment = coachingFragment
            }

            MainFragmentType.MORE -> {
                EventTracker.trackFirebaseEvent("More")
                SessionManager.getInstance().showLocationDialogFlag = false
                SessionManager.getInstance().showPowerSaveDialogFlag = false
                currentEmptyFragment =
                    if (SessionManager.getInstance().isTripListEmpty) EmptyContentType.MORE else null
                if (moreFragment == null) {
                    moreFragment = MoreFragment()
                }
                fragment = moreFragment
            }

            else -> {}
        }
        val beginTransaction = fm!!.beginTransaction()
        beginTransaction.setCustomAnimations(R.anim.enter, R.anim.leave_blank)
        // The container is made visible before the replace is committed.
        mainFrameLayout!!.visibility = View.VISIBLE
        // Every branch that does not return assigns fragment, and the else branch cannot be
        // reached because all enum values are listed, so the !! holds here.
        beginTransaction.replace(R.id.fragment_container, fragment!!)
        beginTransaction.commitAllowingStateLoss()
        updateTabIcon(fragment)
    }

    /**
     * Same as the COACHING branch of switchToFragment, plus "required_tab" = true. currentFragment
     * is not changed here.
     */
    fun showDriversWithRequiredCoaching() {
        EventTracker.trackFirebaseEvent("Coaching")
        SessionManager.getInstance().showLocationDialogFlag = false
        SessionManager.getInstance().showPowerSaveDialogFlag = false
        currentEmptyFragment = EmptyContentType.COACHING
        if (coachingFragment == null) {
            coachingFragment = CoachingMainFragment.newInstance()
        }
        fragment = coachingFragment
        val args = Bundle()
        args.putBoolean("required_tab", true)
        // Arguments are set on the reused instance and replace any earlier ones.
        // Fragment.setArguments throws if the fragment is added and its state is already saved.
        fragment?.setArguments(args)
        val beginTransaction = fm!!.beginTransaction()
        beginTransaction.setCustomAnimations(R.anim.enter, R.anim.leave_blank)
        mainFrameLayout!!.visibility = View.VISIBLE
        beginTransaction.replace(R.id.fragment_container, fragment!!)
        beginTransaction.commitAllowingStateLoss()
        updateTabIcon(fragment)
    }
}
