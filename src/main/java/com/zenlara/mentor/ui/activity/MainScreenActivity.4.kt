package com.zenlara.mentor.ui.activity

import android.Manifest.permission
import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.BroadcastReceiver
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.zenlara.mentor.EdMentorApp
import com.zenlara.mentor.amazon.R
import com.zenlara.mentor.cache.CacheHelper
import com.zenlara.mentor.cache.CachePolicyManager
import com.zenlara.mentor.custom.NumberIndicator
import com.zenlara.mentor.eventtrack.EventTracker
import com.zenlara.mentor.network.EntitlementManager
import com.zenlara.mentor.network.SessionManager
import com.zenlara.mentor.network.api.EnvironmentManager
import com.zenlara.mentor.ui.fragment.DashboardStartTasksCallback
import com.zenlara.mentor.ui.fragment.TrendsImprovementFragment
import com.zenlara.mentor.util.Util
import com.google.firebase.messaging.FirebaseMessaging
import com.zhy.android.percent.support.PercentRelativeLayout
import java.io.Serializable
import org.apache.log4j.Logger

/**
 * Main tabbed screen. One fragment at a time lives in fragment_container, each tab view switches
 * it, and cache updates for ALL, COURSES and TRIP_LIST are delivered here.
 */
class MainScreenActivity : EdBaseActivity(), CachePolicyManager.CacheUpdateListener, TrendsImprovementFragment.LunchTripDetail,DashboardStartTasksCallback {

    companion object {
        var LAUNCH_FRAGMENT = "Launch_fragment"
        var TRIP_DETAIL_ID = "trip_detail_id"
    }

    /**
     * Serializable so a tab can be passed as an intent extra under LAUNCH_FRAGMENT and read back
     * with getSerializableExtra.
     */
    enum class MainFragmentType : Serializable {
        MORE, TRIPS, PLAYLIST, TRENDS, DASHBOARD, COACHING
    }

    private var fragment: Fragment? = null
    private var mainFrameLayout: FrameLayout? = null
    private lateinit var mainToolbarArea: FrameLayout
    private lateinit var playListIndicator: NumberIndicator
    private lateinit var tripIndicator: NumberIndicator
    private lateinit var moreIndicator: NumberIndicator
    private lateinit var dashboardView: View
    private lateinit var tripsView: View
    private lateinit var playlistView: View
    private lateinit var trendsView: View
    private lateinit var moreView: View
    private lateinit var coachingView: View
    private var coachingButton: ImageView? = null
    private var coachingText: TextView? = null
    private var dashboardButton: ImageView? = null
    private var dashboardText: TextView? = null
    private lateinit var tripsButton: ImageView
    private lateinit var tripsText: TextView
    private lateinit var playlistButton: ImageView
    private lateinit var playlistText: TextView
    private lateinit var trendsButton: ImageView
    private lateinit var trendsText: TextView
    private var moreButton: ImageView? = null
    private var moreText: TextView? = null
    private lateinit var fm: FragmentManager
    private var toolbar: View? = null
    private lateinit var aboveToolbar: PercentRelativeLayout
    private lateinit var redBarText: TextView
    private val log = Logger.getLogger(MainScreenActivity::class.java)
    private var cacheHelper: CacheHelper? = null
    private var cacheFields: ArrayList<CachePolicyManager.CacheField> = ArrayList()
    private var genericAlertDialog: AlertDialog? = null

    private var tripDetailId: String? = null
    private var localBroadcastManager: LocalBroadcastManager? = null

    private var progressDialog: ProgressDialog? = null

    private lateinit var broadcastReceiver: BroadcastReceiver

    /**
     * Launchers are registered as property initializers because registerForActivityResult must be
     * called before the activity reaches STARTED; registering later from a click or callback
     * throws.
     */
    private val requestMultiplePermissions: ActivityResultLauncher<Array<String>> =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { map ->
            onRequestMultiplePermissionsResult(map)
        }

    /**
     * This single launcher serves both the background-location and the camera request, so its
     * result handler cannot tell them apart and starts the data collector on any grant while
     * location permissions are held.
     */
    private val requestPermissionLauncher: ActivityResultLauncher<String> =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
            onRequestPermissionLauncherResult(isGranted)
        }

    override fun onPause() {
        super.onPause()
        cacheHelper?.setUiFlag(false)
        // Dismissed and dropped on pause so no dialog stays attached to a paused window; the next
        // use must create a new one.
        progressDialog?.let {
            if (it.isShowing()) {
                it.dismiss()
            }
        }
        progressDialog = null
        // Checked through currentInstance so the dialog flags are reset only when a session
        // instance already exists.
        if (SessionManager.currentInstance != null) {
            SessionManager.getInstance().showLocationDialogFlag = false
            SessionManager.getInstance().showPowerSaveDialogFlag = false
        }
        // The catch also covers broadcastReceiver never having been assigned, which would throw on
        // this lateinit access.
        try {
            if (isNeedToListenLocalBroadCast()) {
                localBroadcastManager?.unregisterReceiver(broadcastReceiver)
            }
        } catch (e: Exception) {
        }
        // The dialog reference is cleared in finally, so it is null after every pause even if
        // dismiss throws.
        try {
            genericAlertDialog?.let {
                if (it.isShowing()) {
                    it.dismiss()
                }
            }
        } catch (e: Exception) {
        } finally {
            genericAlertDialog = null
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main_screen)
        // Cache fields this screen listens for
        cacheFields.clear()
        cacheFields.add(CachePolicyManager.CacheField.ALL)
        cacheFields.add(CachePolicyManager.CacheField.COURSES)
        cacheFields.add(CachePolicyManager.CacheField.TRIP_LIST)

        localBroadcastManager = LocalBroadcastManager.getInstance(this)
        val intent = intent
        // as? gives null for a missing extra or one of another type, and either case falls back to
        // the dashboard tab.
        val fragmentType = intent.getSerializableExtra(LAUNCH_FRAGMENT) as? MainFragmentType
        tripDetailId = intent.getStringExtra(TRIP_DETAIL_ID)

        val notificationTitle = intent.getStringExtra("notification_title")
        val notificationBody = intent.getStringExtra("notification_body")
        val tripId = intent.getStringExtra("notification_trip_id")
        // A failure to open the notification screen is swallowed so the rest of the screen setup
        // still runs.
        try {
            showFirstTripAlertIfNeeded(notificationTitle, notificationBody, tripId)
        } catch (e: Exception) {

        }

        CachePolicyManager.getInstance().registerCacheListener(cacheFields, this@MainScreenActivity)

        redBarText = findViewById(R.id.red_bar_text)
        mainToolbarArea = findViewById(R.id.main_toolbar_area)
        toolbar = findViewById(R.id.main_toolbar)
        aboveToolbar = findViewById(R.id.above_toolbar)
        dashboardView = findViewById(R.id.dashboard_view)
        tripsView = findViewById(R.id.trips_view)
        playlistView = findViewById(R.id.playlist_view)
        trendsView = findViewById(R.id.trends_view)
        moreView = findViewById(R.id.more_view)
        coachingView = findViewById(R.id.coaching_view)
        coachingButton = findViewById(R.id.coaching_button)
        coachingText = findViewById(R.id.coaching_text)
        dashboardButton = findViewById(R.id.dashboard_button)
        dashboardText = findViewById(R.id.dashboard_text)
        tripsButton = findViewById(R.id.trips_button)
        tripsText = findViewById(R.id.trips_text)
        playlistButton = findViewById(R.id.playlist_button)
        playlistText = findViewById(R.id.playlist_text)
        trendsButton = findViewById(R.id.trends_button)
        trendsText = findViewById(R.id.trends_text)
        moreButton = findViewById(R.id.more_button)
        moreText = findViewById(R.id.more_text)
        playListIndicator = findViewById(R.id.playlist_indicator)
        // Seeds the playlist badge from the courses already held by the session, before any cache
        // update arrives.
        playListIndicator.onDataUpdated(Util.getNewCoursesNumber(SessionManager.getInstance().courses))
        tripIndicator = findViewById(R.id.trip_indicator)
        moreIndicator = findViewById(R.id.more_indicator)
        mainFrameLayout = findViewById(R.id.fragment_container)
        fm = getSupportFragmentManager()
        fragment = fm.findFragmentById(R.id.fragment_container)
        // After recreation the FragmentManager restores the previous fragment into the container,
        // so the intent's tab is applied only on a fresh start and a restored tab is not replaced.
        if (fragment == null) {
            if (fragmentType == null) {
                switchToFragment(MainFragmentType.DASHBOARD)
            } else {
                switchToFragment(fragmentType)
            }
        }
        updateTabIcon(fragment)

        moreView.setOnClickListener {
            EventTracker.trackFirebaseEvent("More_Tab")
            switchToFragment(MainFragmentType.MORE)
        }
        tripsView.setOnClickListener {
            EventTracker.trackFirebaseEvent("Trips_Tab")
            switchToFragment(MainFragmentType.TRIPS)
        }
        playlistView.setOnClickListener {
            EventTracker.trackFirebaseEvent("Playlist_Tab")
            switchToFragment(MainFragmentType.PLAYLIST)
        }
        trendsView.setOnClickListener {
            EventTracker.trackFirebaseEvent("Trends_Tab")
            switchToFragment(MainFragmentType.TRENDS)
        }
        dashboardView.setOnClickListener {
            EventTracker.trackFirebaseEvent("Dashboard_Tab")
            switchToFragment(MainFragmentType.DASHBOARD)
        }
        coachingView.setOnClickListener {
            EventTracker.trackFirebaseEvent("Coaching_Tab")
            switchToFragment(MainFragmentType.COACHING)
        }
        // Order matters: the disclosure dialog wins over the tracking dialog, and only when
        // neither applies are permissions requested directly.
        if (!EdMentorApp.hasAllPermissions()) {
            if (!EdMentorApp.hasLocationPermissions()) {
                if (SessionManager.getInstance().shouldShowDisclosureDialogFlag) {
                    log.debug("User does not have location permissions")
                    showLocationDisclosureDialog()
                } else if (SessionManager.getInstance().shouldShowLocationDisclousre()) {
                    log.debug("User does not have location permissions")
                    showLocationTrackingDialog()
                } else {
                    log.debug("User does not have location permissions, but we don't need to show disclosure")
                    requestPermissions()
                }
            } else {
                log.debug("User has all location permissions, but not other permissions")
                requestPermissions()
            }
        } else {
            log.debug("User has all the permissions!!")
        }
        // Shift-based and work-hours entitlements both need the midnight schedule update;
        // registering once covers either.
        if (EntitlementManager.getInstance().isShiftBase) {
            SessionManager.getInstance().registerMidnightScheduleUpdate()
        } else if (EntitlementManager.getInstance().isWorkHoursEnabled) {
            SessionManager.getInstance().registerMidnightScheduleUpdate()
        }
        if(EntitlementManager.getInstance().isCircleEnable){
            // FCM auto-init is turned on only for the circle entitlement, which lets the messaging
            // token be generated automatically.
            FirebaseMessaging.getInstance().isAutoInitEnabled=true

        }


        // From here the begin-route dialog appears only when every permission is already held.
        // Otherwise it can appear after a later grant, where an in-progress shift-based trip also
        // suppresses it.
        if(EdMentorApp.hasAllPermissions() && EnvironmentManager.shouldShowBeginRouteDialogProduct){
            if(SessionManager.getInstance().shouldShowBeginRouteDialogFlag){
                showBeginRouteDialog()
            }
        }

    }

    private fun showFirstTripAlertIfNeeded(title: String?, body: String?, tripId: String?) {
        // Both title and body must be non-empty; the trip id may be null and is forwarded
        // unchanged.
        if (title.isNullOrEmpty() || body.isNullOrEmpty()) return

        val intent = Intent(this, FirstTripNotificationActivity::class.java)
        intent.putExtra("notification_title", title)
        intent.putExtra("notification_body", body)
        intent.putExtra("notification_trip_id", tripId)
        startActivity(intent)
    }


    override fun requestPermissions() {

        // Below API 30 everything is asked in one legacy request. From API 30 background location
        // cannot be granted in the same request as foreground location, so once only foreground
        // location is held, background location is asked for on its own.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            log.info("Request for permissions for the older Android version!!")
            ActivityCompat.requestPermissions(
                this,
                EdMentorApp.getPermissions(),
                1000
            )
        } else {
            if (EdMentorApp.hasOnlyLocationPermissions()) {
                log.info("Android 12!!, has Only Location Permissions! , request for background")
                requestPermissionLauncher.launch(permission.ACCESS_BACKGROUND_LOCATION)
            } else {
                log.info("Request for permissions on Android 12!!")
                requestMultiplePermissions.launch(EdMentorApp.getRuntimePermissions())
            }
        }
    }

    override fun requestCameraPermissions() {

        log.info("Request Camera permissions!!")
        val permissions = arrayOf(permission.CAMERA)

        // Request code 2000 keeps camera results apart from the 1000 used for the general
        // permission request.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            ActivityCompat.requestPermissions(
                this,
                permissions,
                2000
            )
        } else {
            log.info("Request for Camera permission on Android 12!!")
            requestPermissionLauncher.launch(permission.CAMERA)
        }
    }

    private fun onRequestMultiplePermissionsResult(map: Map<String, Boolean>) {

        for (entry in map.entries) {
            log.info("Request for Permission " + entry.key + " = " + entry.value)

            if (EdMentorApp.hasOnlyLocationPermissions()) {
                log.info("has Only Location Permissions!")
                requestPermissionLauncher.launch(permission.ACCESS_BACKGROUND_LOCATION)
            } else {
                log.info("Permission not granted!")
            }
        }
    }

    /**
     * A denial is only logged and nothing is retried; a grant without location permissions leaves
     * the data collector stopped.
     */
    private fun onRequestPermissionLauncherResult(isGranted: Boolean) {
        if (isGranted) {
            if (EdMentorApp.hasLocationPermissions()) {
                log.info("Location Permission granted we can start data collector!")
                startDataCollector()
                if (EnvironmentManager.shouldShowBeginRouteDialogProduct
                    && !SessionManager.getInstance().isShiftBaseTripInProgress
                ) {
                    if (SessionManager.getInstance().shouldShowBeginRouteDialogFlag) {
                        showBeginRouteDialog()
                    }
                }
            } else {
                log.info("Permission not granted!")
            }
        } else {
            log.warn("User decline request for a permission!!")
        }
    }


}
