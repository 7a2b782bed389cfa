/*
 * Runs the app's main dashboard screen: it fills score ribbons, comparison bars, distance, hours
 * and trip totals, the last trip, circles, coaching and reward sections from values cached on the
 * SessionManager singleton, and offers the buttons that start and stop trips. The view is built in
 * onActivityCreated (initViewResource, then initInteraction). onResume registers this fragment as
 * a CachePolicyManager listener and as a local broadcast receiver, then calls refreshContents;
 * onPause undoes those registrations. Trip buttons first check GPS, camera, permissions and
 * network, then either hand the work to the host through DashboardStartTasksCallback or run
 * confirmation dialogs and trip-session network tasks. Stopping a trip polls the upload state, and
 * retry counters held in fields decide which dialog comes next.
 */
package com.zenlara.mentor.ui.fragment

import android.app.Activity
import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.os.AsyncTask
import android.os.BatteryManager
import android.os.Bundle
import android.os.Handler
import android.text.SpannableString
import android.text.Spanned
import android.text.style.SuperscriptSpan
import android.view.View
import android.widget.AdapterView.OnItemClickListener
import android.widget.Button
import android.widget.HorizontalScrollView
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.github.mikephil.charting.utils.Utils
import com.jallatec.DataCollector.sensors.location.GPSListener
import com.zenlara.mentor.EdMentorApp
import com.zenlara.mentor.amazon.R
import com.zenlara.mentor.cache.CacheHelper
import com.zenlara.mentor.cache.CachePolicyManager
import com.zenlara.mentor.custom.NumberIndicator
import com.zenlara.mentor.custom.NumberProgressBar
import com.zenlara.mentor.eventtrack.EventTracker
import com.zenlara.mentor.miridex.MiridexManager
import com.zenlara.mentor.network.EntitlementManager
import com.zenlara.mentor.network.SessionManager
import com.zenlara.mentor.network.TripDisputeManager
import com.zenlara.mentor.network.api.EnvironmentManager
import com.zenlara.mentor.network.model.Circle
import com.zenlara.mentor.network.model.CircleUser
import com.zenlara.mentor.network.model.NetworkResponseStatus
import com.zenlara.mentor.network.model.Redeem
import com.zenlara.mentor.network.model.Score
import com.zenlara.mentor.network.model.UserProfileManager
import com.zenlara.mentor.network.tasks.NetworkTask
import com.zenlara.mentor.network.utils.NetworkUtil
import com.zenlara.mentor.receiver.DataCollectorStartListener
import com.zenlara.mentor.receiver.receiverListener.DataCollectorStartEventListener
import com.zenlara.mentor.ui.BackgroundTaskListenerWithContent
import com.zenlara.mentor.ui.LowBatteryDialog
import com.zenlara.mentor.ui.activity.CircleDetailActivity
import com.zenlara.mentor.ui.activity.CreateJoinCircleActivity
import com.zenlara.mentor.ui.activity.DetailType
import com.zenlara.mentor.ui.activity.EcoScoreDescriptionActivity
import com.zenlara.mentor.ui.activity.EmotionDescriptionActivity
import com.zenlara.mentor.ui.activity.MainScreenActivity
import com.zenlara.mentor.ui.activity.MainScreenActivity.MainFragmentType
import com.zenlara.mentor.ui.activity.MileageBreakdownActivity
import com.zenlara.mentor.ui.activity.RewardsHelpActivity
import com.zenlara.mentor.ui.activity.ScoreDescriptionActivity
import com.zenlara.mentor.ui.adapter.CirclesAdapter
import com.zenlara.mentor.ui.callback.GenericResponseCallBack
import com.zenlara.mentor.ui.custom.OnSingleClickListener
import com.zenlara.mentor.ui.uimodel.BackgroundTaskWithValueListener
import com.zenlara.mentor.ui.uimodel.CurrentTrip
import com.zenlara.mentor.ui.uimodel.NetworkTaskCallback
import com.zenlara.mentor.util.CircleUtil
import com.zenlara.mentor.util.DateUtil
import com.zenlara.mentor.util.ImageUtil
import com.zenlara.mentor.util.MentorValues
import com.zenlara.mentor.util.SystemUtil
import com.zenlara.mentor.util.TripUtilV4
import com.zenlara.mentor.util.Util
import com.zenlara.mentor.util.uiutil.DialogUtil
import com.zenlara.mentor.util.uiutil.ListViewUtil
import com.zenlara.mentor.util.uiutil.TripDataUtil
import com.zenlara.telematics.api.model.v4.score.ScoreCategory
import com.zenlara.telematics.api.model.v4.score.ScoreRating
import com.zenlara.telematics.api.model.v4.trip.Trip
import com.zhy.android.percent.support.PercentRelativeLayout
import de.hdodenhof.circleimageview.CircleImageView
import java.io.Serializable
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.apache.log4j.Logger

/**
 * The fragment also listens for cache updates. In onResume it registers itself for the fields in
 * cacheUpdateCallBackList, and onCacheUpdated then reruns refreshContents while isFragmentUIActive
 * is true. onPause unregisters it with the same list.
 */
class DashboardFragment : MainFragment(), Serializable, CachePolicyManager.CacheUpdateListener {

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment .
         *
         */
        @JvmStatic
        fun newInstance(): DashboardFragment {
            return DashboardFragment()
        }

        /**
         * MIN_LEVEL and MAX_BATTERY_LEVEL_SHOW_DIALOG bound the half-open range used by
         * checkAndShowLowBatteryMessage, so only levels 1 through 29 open the dialog. MAX_LEVEL is
         * the fallback when no reading can be taken, and it lies outside that range.
         */
        private const val MIN_LEVEL = 1
        private const val MAX_BATTERY_LEVEL_SHOW_DIALOG = 30
        private const val MAX_LEVEL = 100
        /**
         * Tag under which the low battery DialogFragment is added to the activity's fragment
         * manager.
         */
        private const val DIALOG_LOW_BATTERY = "DialogLowBattery"

        // Passed to startBarcodeReaderOrOcr(startFromDvcr): the inspection before a trip (DVIR) or
        // the report that closes a running manual trip (DVCR).
        private const val SETTING_DVIR_BUTTON = false
        private const val SETTING_DVCR_BUTTON = true
    }

    /**
     * Read from SessionManager when the fragment object is constructed and kept for its lifetime.
     * It is used for trip detail downloads in showTheLastTrip, and its UI flag is cleared in
     * onPause.
     */
    private var cacheHelper: CacheHelper =
        SessionManager.getInstance().cacheHelper
    private var fm: FragmentManager? = null
    /**
     * Filled in onAttach when the host implements DashboardStartTasksCallback. It is a public
     * field, so other code can also assign it. Every use is a safe call, so while it is null the
     * host-side actions (barcode reader, permission requests, insurance, rewards, welcome page) do
     * nothing.
     */
    @JvmField
    var callback: DashboardStartTasksCallback? = null
    /**
     * Holds the latest start or stop confirmation dialog so that onDestroyView can dismiss it if
     * it is still showing.
     */
    private var manualTripAlertDialog: AlertDialog? = null
    private var rewardAlertDialog: AlertDialog? = null
    /**
     * -1 means no last-trip score has been computed yet. refreshTrips sets it, and onResume
     * redraws the stars from it only when it is not -1.
     */
    private var lastTripValue = -1
    private var noNetworkAlertDialog: AlertDialog? = null
    private var activatedWorkHoursAlertDialog: AlertDialog? = null
    /**
     * The TOTAL category score stored by updateDriverRibbon. Its rating picks the colours of the
     * "you" bar, and it is handed to showFicoScore when the bars or the overall ribbon are tapped.
     * It stays null until a TOTAL score has been seen.
     */
    private var driverScore: Score? = null
    /**
     * youValue is the driver's TOTAL score shown on the "you" bar, and 0 means no score.
     * lastYouValue remembers the value drawn last, so refreshSummary can tell a changed value from
     * a repeated one.
     */
    private var youValue = 0
    private var lastYouValue: Int = 0
    /**
     * Values for the three comparison bars. Their meaning depends on the environment branch taken
     * in refreshSummary, for example company average, team average and company top 10 outside the
     * consumer build. The lastBar_ fields below play the same role for each bar as lastYouValue
     * does for youValue.
     */
    private var bar_1: Int = 0
    private var bar_2: Int = 0
    private var bar_3: Int = 0
    private var lastBar_1: Int = 0
    private var lastBar_2: Int = 0
    private var lastBar_3: Int = 0
    /**
     * The last valid trip chosen in refreshTrips, reset to null at the start of each refresh.
     */
    private var trip: Trip? = null
    private var failedToGetTripSessionDialog: AlertDialog? = null
    private var tripUploadRequestAlert: AlertDialog? = null
    /**
     * Shared by the trip upload progress and the trip detail download in showTheLastTrip.
     * Whichever flow runs last owns it, and dismissTripUploadingProgressBar and onPause dismiss
     * whatever it holds.
     */
    var progressDialog: ProgressDialog? = null
    /**
     * Raised once for each trip-session start request and once for each failed end-trip-session
     * response. It is reset to 0 only by the OK button of the final upload failure dialog, so
     * start and stop attempts count against the same total.
     */
    private var tripSessionRequestCounter = 0
    /**
     * Counts upload rounds in isTripFilesUpload: 1 shows the progress dialog, 2 shows a retry
     * dialog, and 3 or more shows the final failure dialog. endTripManually and that final dialog
     * reset it to 0.
     */
    private var tripUploadFailCounter = 0
    /**
     * Counts the 5000 ms polls inside a single progress round. showProgressBarForUploadingTripFile
     * resets it, and checkAfterDelayTripFileState gives up once it passes 8.
     */
    private var tripUploadInternalCounter = 0

    /**
     * Every lateinit view below is assigned only in initViewResource. Touching one before
     * onActivityCreated has run throws UninitializedPropertyAccessException, which is why
     * initInteraction and every refresh method must run after it.
     */
    private lateinit var ficoPart: RelativeLayout
    private lateinit var ecoPart: RelativeLayout
    private lateinit var ecoIcon: ImageView
    private lateinit var hsv: HorizontalScrollView
    private lateinit var barView: View
    private lateinit var containerThree: LinearLayout
    private lateinit var managerCircle: View
    private lateinit var driverCircle: View
    private lateinit var requiringDriverCoaching: View
    private lateinit var circleSection: PercentRelativeLayout
    private lateinit var circleJoinButtonContainer: PercentRelativeLayout
    private lateinit var circlesLvContainer: View
    private lateinit var circlesLv: ListView
    private lateinit var progressBar1: NumberProgressBar
    private lateinit var progressBar2: NumberProgressBar
    private lateinit var progressBar3: NumberProgressBar
    private lateinit var you_bar: NumberProgressBar
    private lateinit var lastTripRate: TextView
    private lateinit var barYouTitle: TextView
    private lateinit var bar1Text: TextView
    private lateinit var bar2Text: TextView
    private lateinit var bar3Text: TextView
    private lateinit var ficoText: TextView
    private lateinit var mileLabel: TextView
    private lateinit var lastTripEcoScoreTextView: TextView
    private lateinit var mileValue: TextView
    private lateinit var trackingButton: Button
    private lateinit var floatingDvirContainer: LinearLayout
    private lateinit var createCircleBtn: Button
    private lateinit var joinCircleBtn: Button
    private lateinit var statsPart: LinearLayout
    private lateinit var coachingPlaylist: RelativeLayout
    private lateinit var lastTripPart: ConstraintLayout
    private lateinit var leftArrow: ImageButton
    private lateinit var rightArrow: ImageButton
    private lateinit var beginDvir: Button
    private lateinit var onlyBeginRoute: Button
    private lateinit var lastTripTitle: TextView
    private lateinit var accelerationPart: RelativeLayout
    private lateinit var brakingPart: RelativeLayout
    private lateinit var corneringPart: RelativeLayout
    private lateinit var distractionPart: RelativeLayout
    private lateinit var speedingPart: RelativeLayout
    private lateinit var ficoIcon: ImageView
    private lateinit var corneringIcon: ImageView
    private lateinit var brakingIcon: ImageView
    private lateinit var accelerationIcon: ImageView
    private lateinit var distractionIcon: ImageView
    private lateinit var speedingIcon: ImageView
    private lateinit var lastTripStarScore: ImageView
    private lateinit var lastTripEcoScore: ImageView
    private lateinit var firstSection: RelativeLayout
    private lateinit var secondSection: PercentRelativeLayout
    private lateinit var thirdSection: LinearLayout
    private lateinit var rewardSection: ConstraintLayout
    private lateinit var userReward: TextView
    private lateinit var swipeContainer: SwipeRefreshLayout
    private lateinit var noContentTitle: TextView
    private lateinit var chinaLogo: ImageView
    private lateinit var sosButton: Button
    private lateinit var justFloatingDvirButton: Button
    private lateinit var tripValue: TextView
    private lateinit var hourValue: TextView
    private lateinit var playlistValue: TextView
    lateinit var jerryView: View
    private lateinit var boschView: View

    /**
     * The cache fields this fragment always listens to. onCreate appends the fields for entitled
     * features (circles, messages, coaching, rewards), so cache updates for features the user
     * lacks do not trigger a refresh.
     */
    private val cacheUpdateCallBackList: ArrayList<CachePolicyManager.CacheField> =
        arrayListOf(
            CachePolicyManager.CacheField.ALL,
            CachePolicyManager.CacheField.COURSES,
            CachePolicyManager.CacheField.TRIP_LIST,
            CachePolicyManager.CacheField.DRIVER_INDEX,
            CachePolicyManager.CacheField.DRIVER_SCORE,
            CachePolicyManager.CacheField.DRIVER_LOCAL_INDEX,
            CachePolicyManager.CacheField.DRIVER_SUMMARY,
        )
    /**
     * Obtained in onCreate. It carries broadcastReceiver, which is registered in onResume and
     * unregistered in onPause.
     */
    private var localBroadcastManager: LocalBroadcastManager? = null

    /**
     * fm is set only when an activity is present. initViewResource must run before
     * initInteraction, because the listeners and the updateTrackingButtonTitle call inside
     * initInteraction read the lateinit views it assigns.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (activity != null) {
            fm = requireActivity().supportFragmentManager
        }

        initViewResource()
        initInteraction()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Entitlements are read once, here. A change in entitlements after creation does not
        // change which cache updates reach onCacheUpdated.
        if (EntitlementManager.getInstance().isCircleEnable()) {
            cacheUpdateCallBackList.add(
                CachePolicyManager.CacheField.CIRCLE_LIST
            )
            cacheUpdateCallBackList.add(
                CachePolicyManager.CacheField.LOAD_MESSAGES
            )
        }
        // Pre-defined circle updates are needed by both the work circle cards and the coaching
        // manager count, so either entitlement adds this field.
        if (EntitlementManager.getInstance().isWorkCircleEnable() || EntitlementManager.getInstance().isVrmCoachManagerEnabled()) {
            cacheUpdateCallBackList.add(
                CachePolicyManager.CacheField.PREDEFINED_CIRCLE_LIST
            )
        }
        if (EntitlementManager.getInstance().isVrmCoachManagerEnabled()) {
            cacheUpdateCallBackList.add(
                CachePolicyManager.CacheField.COACHING
            )
        }
        if (EntitlementManager.getInstance().isMentorRewardsEnabled()) {
            cacheUpdateCallBackList.add(
                CachePolicyManager.CacheField.BADGES
            )
            cacheUpdateCallBackList.add(
                CachePolicyManager.CacheField.REWARDS
            )
            cacheUpdateCallBackList.add(
                CachePolicyManager.CacheField.REWARD_BALANCE
            )
            cacheUpdateCallBackList.add(
                CachePolicyManager.CacheField.REWARD_METADATA
            )
        }

        // Initialises the charting library's Utils with the application context. The application
        // context is used so that the library does not hold on to the activity.
        Utils.init(requireActivity().applicationContext)
        // The instance is kept across configuration changes, so fields such as lastTripValue, the
        // counters and the dialog references survive a rotation. Because of that, onCreate, and
        // with it the list building and the battery check above, does not run again on rotation.
        retainInstance = true

        // The battery is checked on each creation of the fragment, not on resume.
        checkAndShowLowBatteryMessage()

        TripDisputeManager.getInstance().cleanList()
        // Uses requireActivity(), so onCreate must run while the fragment is attached.
        localBroadcastManager = LocalBroadcastManager.getInstance(requireActivity())
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // callback is assigned only when the host implements DashboardStartTasksCallback.
        // Otherwise it keeps its current value, which stays null unless it was set from outside.
        if (context is DashboardStartTasksCallback) {
            callback = context
        }
    }

    val log = Logger.getLogger(DashboardFragment::class.java.simpleName)
    /**
     * Receives broadcasts only between onResume and onPause, and only for the two actions added in
     * intentFilter(). Any other action that arrives is just logged.
     */
    private val broadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action.toString()) {
                "DASHBOARD_CIRCLE_REFRESH" -> {
                    // An id that CircleUtil reports as pre-defined refreshes only the work-team
                    // cards, and only with the work circle entitlement. A null or other id
                    // refreshes the user's own circle list, but only with the circle entitlement.
                    val circleId = intent.getStringExtra("circleId")
                    if (circleId != null && CircleUtil.isPredefinedCircle(circleId)) {
                        if (EntitlementManager.getInstance().isWorkCircleEnable()) refreshPreDefinedCircle()
                    } else {
                        if (EntitlementManager.getInstance().isCircleEnable()) refreshCircles()
                    }
                }
                "miridex_manager_initialized" -> {
                    log.info("Miridex is ready!!")
                    // updateSosButtonState may have left the button disabled while MiridexManager
                    // was not ready. This broadcast turns it on once readiness is announced.
                    sosButton.isEnabled = true
                }
                else -> log.info("not supported action? " + intent.action)
            }
        }
    }
    /**
     * Registered in onResume only for shift-base entitlements, on the application context's
     * LocalBroadcastManager with the "DATA_COLLECTOR_STARTED" action. On that event it relabels
     * the trip buttons, for example from begin route to end route.
     */
    private val dataCollectorStartListener: DataCollectorStartListener =
        DataCollectorStartListener(
            object : DataCollectorStartEventListener {
                override fun dataCollectorStarted() {
                    log.info("Data Collector start event")
                    updateTrackingButtonTitle()
                }
            }
        )

    /**
     * Each dialog is dismissed in its own try block, so a failure while closing one still lets the
     * others close. The finally blocks drop the references even when dismiss throws.
     */
    override fun onDestroyView() {
        super.onDestroyView()

        try {
            // This reference is cleared only when the dialog was still showing. A dialog that was
            // already closed stays referenced until the next start or stop flow replaces it.
            if (manualTripAlertDialog != null && manualTripAlertDialog?.isShowing == true) {
                manualTripAlertDialog?.dismiss()
                manualTripAlertDialog = null
            }

        } catch (e: Exception) {

        }

        // Also dismisses and clears progressDialog, whichever flow opened it.
        dismissTripUploadingProgressBar()

        try {
            if (noNetworkAlertDialog != null && noNetworkAlertDialog?.isShowing == true) {
                noNetworkAlertDialog?.dismiss()
            }
        } catch (e: Exception) {

        } finally {
            noNetworkAlertDialog = null
        }

        try {
            if (activatedWorkHoursAlertDialog != null && activatedWorkHoursAlertDialog?.isShowing == true) {
                activatedWorkHoursAlertDialog?.dismiss()
            }
        } catch (e: Exception) {

        } finally {
            activatedWorkHoursAlertDialog = null
        }

        try {
            if (rewardAlertDialog != null && rewardAlertDialog?.isShowing == true) {
                rewardAlertDialog?.dismiss()
            }

        } catch (e: Exception) {

        } finally {
            rewardAlertDialog = null
        }
    }

    // Shows the low battery dialog when the charge is known and below 30%
    private fun checkAndShowLowBatteryMessage() {
        // The BatteryManager is cast with as?, so when the service is missing the level falls back
        // to MAX_LEVEL (100) and no dialog appears. For example, a reading of 25 shows the dialog,
        // while 30 does not, because until excludes 30. A reading of 0 or below also shows
        // nothing.
        val bm = requireActivity().getSystemService(Context.BATTERY_SERVICE) as? BatteryManager
        val batteryLevel = bm?.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY) ?: MAX_LEVEL
        if (batteryLevel in MIN_LEVEL until MAX_BATTERY_LEVEL_SHOW_DIALOG) {
            LowBatteryDialog()
                .show(requireActivity().supportFragmentManager, DIALOG_LOW_BATTERY)
        }
    }

    // Looks up the dashboard's views and sets their initial visibility, text and listeners.
    private fun initViewResource() {
        // The pull-to-refresh gesture is switched off here. refreshCompleted still clears the
        // indicator after each refresh.
        swipeContainer = requireView().findViewById<View>(R.id.swipeContainer) as SwipeRefreshLayout
        swipeContainer.setEnabled(false)
        barView = requireView().findViewById(R.id.score_part)
        swipeContainer.setColorSchemeResources(
            android.R.color.holo_blue_bright,
            android.R.color.holo_green_light,
            android.R.color.holo_orange_light,
            android.R.color.holo_red_light
        )
        containerThree = requireView().findViewById(R.id.container_three)
        lastTripRate = requireView().findViewById(R.id.last_trip_rate)
        ecoPart = requireView().findViewById(R.id.eco_part)
        ficoPart = requireView().findViewById(R.id.fico_part)
        accelerationPart = requireView().findViewById(R.id.acceleration_part)
        brakingPart = requireView().findViewById(R.id.braking_part)
        corneringPart = requireView().findViewById(R.id.cornering_part)
        distractionPart = requireView().findViewById(R.id.distraction_part)
        speedingPart = requireView().findViewById(R.id.speeding_container)
        ficoText = requireView().findViewById(R.id.fico_safe_driving_text)
        // The label is built from two resource strings, and the "®" mark in it is raised as a
        // superscript. When the text has no such mark, indexOf returns -1 and setSpan throws. The
        // catch then falls back to the same text without a span.
        try {
            val text =
                MentorValues.getString(R.string.fico_safe) + " (" + MentorValues.getString(R.string.rolling_7_day) + ")"
            val spannableString = SpannableString(text)
            val position = text.indexOf("®")
            val superscriptSpan = SuperscriptSpan()
            spannableString.setSpan(superscriptSpan, position, position + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            ficoText.text = spannableString
        } catch (e: Exception) {
            ficoText.text =
                MentorValues.getString(R.string.fico_safe) + " (" + MentorValues.getString(R.string.rolling_7_day) + ")"
        }

        playlistValue = requireView().findViewById(R.id.coaching_playlist_value)

        mileLabel = requireView().findViewById(R.id.mile_tv)
        mileValue = requireView().findViewById(R.id.mile_value)
        hourValue = requireView().findViewById(R.id.hour_value)
        tripValue = requireView().findViewById(R.id.trips_value)
        you_bar = requireView().findViewById(R.id.you_bar)
        progressBar1 = requireView().findViewById(R.id.bar_one)
        progressBar2 = requireView().findViewById(R.id.bar_two)
        progressBar3 = requireView().findViewById(R.id.bar_three)
        barYouTitle = requireView().findViewById(R.id.bar_you_title)
        bar1Text = requireView().findViewById(R.id.bar_one_title)
        bar2Text = requireView().findViewById(R.id.bar_two_title)
        bar3Text = requireView().findViewById(R.id.bar_three_title)
        hsv = requireView().findViewById(R.id.scroll_view)
        leftArrow = requireView().findViewById(R.id.left_arrow_button)
        rightArrow = requireView().findViewById(R.id.right_arrow_button)
        statsPart = requireView().findViewById(R.id.stats_part_dashboard)
        coachingPlaylist = requireView().findViewById(R.id.coaching_playlist_part)
        requiringDriverCoaching = requireView().findViewById(R.id.requiring_driver_coaching)
        lastTripPart = requireView().findViewById(R.id.last_trip_part)
        circlesLvContainer = requireView().findViewById(R.id.circles_content)
        circlesLv = requireView().findViewById(R.id.circles_lv)
        managerCircle = requireView().findViewById(R.id.manager_circle)
        driverCircle = requireView().findViewById(R.id.driver_circle)
        createCircleBtn = requireView().findViewById(R.id.create_circle_btn)
        joinCircleBtn = requireView().findViewById(R.id.join_circle_btn)
        circleSection = requireView().findViewById(R.id.circle_section)
        trackingButton = requireView().findViewById(R.id.tracking_button)
        floatingDvirContainer = requireView().findViewById(R.id.floating_dvir_container)
        beginDvir = requireView().findViewById(R.id.begin_dvir)
        onlyBeginRoute = requireView().findViewById(R.id.just_begin_route)
        ecoIcon = requireView().findViewById(R.id.eco_img)
        ficoIcon = requireView().findViewById(R.id.fico_img)
        corneringIcon = requireView().findViewById(R.id.cornering_img)
        brakingIcon = requireView().findViewById(R.id.braking_img)
        accelerationIcon = requireView().findViewById(R.id.acceleration_img)
        distractionIcon = requireView().findViewById(R.id.distraction_img)
        speedingIcon = requireView().findViewById(R.id.speeding_img)
        lastTripStarScore = requireView().findViewById(R.id.last_trip_star_score)
        lastTripEcoScore = requireView().findViewById(R.id.last_eco_driving_score)
        lastTripEcoScoreTextView = requireView().findViewById(R.id.last_eco_driving_score_text)
        lastTripTitle = requireView().findViewById(R.id.last_trip_text)
        firstSection = requireView().findViewById(R.id.first_part)
        secondSection = requireView().findViewById(R.id.second_part)
        thirdSection = requireView().findViewById(R.id.third_part)
        rewardSection = requireView().findViewById(R.id.reward_part)
        userReward = requireView().findViewById(R.id.mentor_rewards_value)
        noContentTitle = requireView().findViewById(R.id.no_contain_title)
        chinaLogo = requireView().findViewById(R.id.china_logo)
        circleJoinButtonContainer = requireView().findViewById(R.id.circle_button_container)
        sosButton = requireView().findViewById(R.id.sos_button)
        justFloatingDvirButton = requireView().findViewById(R.id.just_floating_dvir)
        if (EnvironmentManager.isChinaApp()) {
            chinaLogo.visibility = View.VISIBLE
        } else {
            chinaLogo.visibility = View.GONE
        }

        // Without the circle entitlement, every circle view is hidden. refreshCircles and the
        // broadcast handler check the same entitlement, so these views stay hidden.
        if (!EntitlementManager.getInstance().isCircleEnable) {
            circleSection.visibility = View.GONE
            circlesLvContainer.visibility = View.GONE
            circlesLv.visibility = View.GONE
            createCircleBtn.visibility = View.GONE
            joinCircleBtn.visibility = View.GONE
            circleJoinButtonContainer.visibility = View.GONE
        }

        // Without the work circle entitlement, both pre-defined circle cards stay hidden.
        // refreshContents only calls refreshPreDefinedCircle when that entitlement is present.
        if (!EntitlementManager.getInstance().isWorkCircleEnable()) {
            managerCircle.visibility = View.GONE
            driverCircle.visibility = View.GONE
        }

        // The count arrives as a string from CircleUtil: exactly "0" is drawn black and any other
        // text red. refreshCoachingManager later updates the text and the visibility, but it never
        // changes this colour.
        if (EntitlementManager.getInstance().isVrmCoachManagerEnabled && CircleUtil.isMyReportTeamExist) {
            val numDriverCoaching = requiringDriverCoaching.findViewById<TextView>(R.id.num_driver_coaching)
            numDriverCoaching.text = CircleUtil.numDriverCoaching
            if (CircleUtil.numDriverCoaching == "0") {
                numDriverCoaching.setTextColor(MentorValues.getColor(R.color.black))
            } else {
                numDriverCoaching.setTextColor(MentorValues.getColor(R.color.red))
            }
        } else {
            requiringDriverCoaching.visibility = View.GONE
        }

        // Exactly one of the two summary ribbons is visible: the eco ribbon when eco driving is
        // enabled in the session, otherwise the overall score ribbon.
        if (SessionManager.getInstance().isEcoDrivingEnabled) {
            ficoPart.visibility = View.GONE
            ecoPart.visibility = View.VISIBLE
        } else {
            ficoPart.visibility = View.VISIBLE
            ecoPart.visibility = View.GONE
        }

        if (EntitlementManager.getInstance().isMentorRewardsEnabled) {
            rewardSection.visibility = View.VISIBLE
        } else {
            rewardSection.visibility = View.GONE
        }

        jerryView = requireView().findViewById(R.id.jerry_view)
        boschView = requireView().findViewById(R.id.sos_response_view)

        // The close and "show me saving" listeners are attached only here, while the offer should
        // be shown at view creation. refreshUI later switches the banner's visibility without
        // attaching any listeners.
        if (SessionManager.getInstance().shouldShowInsuranceOffer()) {
            jerryView.visibility = View.VISIBLE
            val closeButton = jerryView.findViewById<ImageView>(R.id.close_button);
            val showMeSavingButton = jerryView.findViewById<TextView>(R.id.show_me_saving_button)
            closeButton.setOnClickListener { view ->
                onInsuranceCloseClick(view)
            }

            showMeSavingButton.setOnClickListener { view ->
                onShowMeSavingClick(view)
            }
        } else {
            jerryView.visibility = View.GONE
        }
    }

    // Stores that the offer was closed, and then hides the banner.
    private fun onInsuranceCloseClick(view: View) {
        // The !! throws NullPointerException if the preference store is null, before the banner is
        // hidden.
        SessionManager.getInstance().pref!!.saveIsOfferClose(true)
        jerryView.visibility = View.GONE
    }

    /**
     * With the banner entitlement, the tap is tracked and the host opens the insurance screen with
     * the source tag "mentor-dashboard". Without it, the tap is tracked as a close, and one of two
     * dialogs is shown. Each dialog's listener is given this fragment.
     */
    private fun onShowMeSavingClick(view: View) {
        if (EntitlementManager.getInstance().isDracoBannerEnabled()){
            EventTracker.trackFirebaseEvent("Show_Jerry_Offer_Dashboard")
            callback?.showInsuranceActivity("mentor-dashboard")
        } else {
            EventTracker.trackFirebaseEvent("Close_Jerry_Offer_Dashboard")
            // if it`s last time to show insurance offer we will show different popup
            if (SessionManager.getInstance().isLastTimeToShowInsuranceOffer()){
                DialogUtil.showOneOptionDialog(WeakReference(activity),
                    MentorValues.getString(R.string.insurance_found_in_more),
                    InsuranceOfferOptionListener(this)
                )
            }
            else{
                DialogUtil.showCancelOptionForJerryInsurance(requireActivity(),
                    JerryCloseCallbacks(this)
                )
            }
        }
    }

    /**
     * myActivity, from the base fragment, is asserted non-null in the playlist and coaching
     * handlers, so those taps throw if no activity is set. Most other handlers reach the activity
     * through requireActivity() or context.
     */
    private fun initInteraction() {


        coachingPlaylist.setOnClickListener {
            EventTracker.trackFirebaseEvent("Dashboard_Coaching_Playlist")
            myActivity!!.switchToFragment(MainFragmentType.PLAYLIST)
        }

        requiringDriverCoaching.setOnClickListener {
            EventTracker.trackFirebaseEvent("Requiring_driver_coaching")
            myActivity!!.showDriversWithRequiredCoaching()
        }

        // Without the mileage report entitlement, tapping the stats area does nothing.
        statsPart.setOnClickListener {
            if (EntitlementManager.getInstance().isMileageReportEnable()){
                EventTracker.trackFirebaseEvent("Mileage_Breakdown")
                val intent = Intent(activity, MileageBreakdownActivity::class.java)
                requireActivity().startActivity(intent)
            }
        }

        leftArrow.setOnClickListener {
            hsv.apply {
                scrollTo(scrollX + 200, scrollY)
            }
        }

        rightArrow.setOnClickListener {

            hsv.apply {
                scrollTo(scrollX - 200, scrollY)
            }
        }

        // The host is cast to MainScreenActivity, so any other host throws ClassCastException
        // here. driverScore may still be null if refreshSummary has not yet found a TOTAL score.
        barView.setOnClickListener {
            EventTracker.trackFirebaseEvent("Dashboard_Bars")
            (activity as MainScreenActivity).showFicoScore(driverScore)
        }

        createCircleBtn.setOnClickListener {
            EventTracker.trackFirebaseEvent("Dashboard_Create_Circle")
            val intent = Intent(activity, CreateJoinCircleActivity::class.java)
            intent.putExtra(CreateJoinCircleActivity.TYPE_OF_CALLER, CreateJoinCircleActivity.TYPE.CREATE.toString() )
            requireActivity().startActivity(intent)
        }

        joinCircleBtn.setOnClickListener {
            EventTracker.trackFirebaseEvent("Dashboard_Join_Circle")
            val intent = Intent(activity, CreateJoinCircleActivity::class.java)
            intent.putExtra(CreateJoinCircleActivity.TYPE_OF_CALLER, CreateJoinCircleActivity.TYPE.JOIN.toString() )
            requireActivity().startActivity(intent)
        }

        // Sets the button labels and visibility before the first onResume, which calls
        // updateTrackingButtonTitle again.
        updateTrackingButtonTitle()
        // With the eco entitlement, the eco description opens only when an eco summary profile is
        // cached; otherwise the tap is only logged. Without the entitlement, the TOTAL category
        // description opens, as long as a score list is cached.
        ecoPart.setOnClickListener {
            EventTracker.trackFirebaseEvent("Ribbon_Eco")
            if (EntitlementManager.getInstance().isEcoDrivingEnable()) {
                if (SessionManager.getInstance().cacheHelper.ecoSummaryProfile != null) {
                    val intent = Intent(context, EcoScoreDescriptionActivity::class.java)
                    context?.startActivity(intent)
                } else {
                    log.warn("The User Eco Profile is null!!")
                }
            } else if (SessionManager.getInstance().driverScoreList != null) {
                val intent = Intent(context, ScoreDescriptionActivity::class.java)
                intent.putExtra("score_category", ScoreCategory.TOTAL.name)
                context?.startActivity(intent)
            }
        }

        ficoIcon.setOnClickListener {
            EventTracker.trackFirebaseEvent("Ribbon_Overall")
            (activity as MainScreenActivity).showFicoScore(driverScore)
        }

        // Each category ribbon opens ScoreDescriptionActivity with its ScoreCategory name under
        // the "score_category" extra. A ribbon opens it only when SessionManager has a driver
        // score list; otherwise the tap is only tracked.
        corneringIcon.setOnClickListener {
            EventTracker.trackFirebaseEvent("Ribbon_Cornering")
            if (SessionManager.getInstance().driverScoreList != null) {
                val intent = Intent(context, ScoreDescriptionActivity::class.java)
                intent.putExtra("score_category", ScoreCategory.CORNERING.name)
                context?.startActivity(intent)
            }
        }

        brakingIcon.setOnClickListener {
            EventTracker.trackFirebaseEvent("Ribbon_Braking")
            if (SessionManager.getInstance().driverScoreList != null) {
                val intent = Intent(context, ScoreDescriptionActivity::class.java)
                intent.putExtra("score_category", ScoreCategory.BRAKING.name)
                context?.startActivity(intent)
            }
        }

        accelerationIcon.setOnClickListener {
            EventTracker.trackFirebaseEvent("Ribbon_Acceration")
            if (SessionManager.getInstance().driverScoreList != null) {
                val intent = Intent(context, ScoreDescriptionActivity::class.java)
                intent.putExtra("score_category", ScoreCategory.ACCELERATION.name)
                context?.startActivity(intent)
            }
        }

        // With the emotion score entitlement, the distraction ribbon opens the emotion description
        // instead, and this does not need a score list.
        distractionIcon.setOnClickListener {
            EventTracker.trackFirebaseEvent("Ribbon_Emotion")
            if (EntitlementManager.getInstance().isEmotionScoreEnabled()) {
                val intent = Intent(context, EmotionDescriptionActivity::class.java)
                context?.startActivity(intent)
            } else if (SessionManager.getInstance().driverScoreList != null) {
                val intent = Intent(context, ScoreDescriptionActivity::class.java)
                intent.putExtra("score_category", ScoreCategory.DISTRACTION.name)
                context?.startActivity(intent)
            }
        }

        speedingIcon.setOnClickListener {
            EventTracker.trackFirebaseEvent("Ribbon_Speeding")
            if (SessionManager.getInstance().driverScoreList != null) {
                val intent = Intent(context, ScoreDescriptionActivity::class.java)
                intent.putExtra("score_category", ScoreCategory.SPEEDING.name)
                context?.startActivity(intent)
            }
        }


        // The prerequisites are checked in a fixed order: GPS, then camera permission, then the
        // remaining permissions. The first one missing is requested from the host, the buttons are
        // re-enabled and the handler stops, so each tap raises only one request.
        beginDvir.setOnClickListener {

            if (!SystemUtil.isGpsOn()) {
                callback?.requestGpsEnabled()
                enablingTrackingButtons()
                return@setOnClickListener
            }

            if (!EdMentorApp.hasCameraPermission()) {
                callback?.requestCameraPermissions()
                enablingTrackingButtons()
                return@setOnClickListener
            }

            if (!EdMentorApp.hasAllRedBannerPermissions()) {
                callback?.requestPermissions()
                enablingTrackingButtons()
                return@setOnClickListener
            }

            if (NetworkUtil.isNetworkAvailable()) {
                // Disabling the button blocks a second start while a dialog or host flow is
                // pending. Every path that follows re-enables it through enablingTrackingButtons.
                trackingButton.isEnabled = false
                // With DVCR, the handler picks the report from the trip state. With no manual trip
                // running it asks for the pre-trip inspection (false); during a manual trip it
                // asks for the closing report (true). The buttons are re-enabled as soon as the
                // host takes over.
                if (EntitlementManager.getInstance().isDvcrEnabled()) {
                    if (!SessionManager.getInstance().isManualTripInProgress) {
                        callback?.startBarcodeReaderOrOcr(SETTING_DVIR_BUTTON)
                    } else {
                        callback?.startBarcodeReaderOrOcr(SETTING_DVCR_BUTTON)
                    }
                    enablingTrackingButtons()
                } else {
                    // For Fleet
                    if (SessionManager.getInstance().isManualTripInProgress) {
                        stopManualTripWithNoDvcr()
                    } else {
                        if (EntitlementManager.getInstance().isGeotabEnabled()) {
                            startShiftBaseTrip()
                        } else {
                            startManualTripForFleet()
                        }
                    }
                }
                updateTrackingButtonTitle()
            } else {
                showNoNetworkAlert()
            }
        }

        // Opens the pre-trip inspection directly, without any of the GPS, permission or network
        // checks the other buttons make.
        justFloatingDvirButton.setOnClickListener {
            callback?.startBarcodeReaderOrOcr(SETTING_DVIR_BUTTON)
        }


        // Makes the same prerequisite checks as beginDvir but no network check of its own.
        // stopManualTripWithNoDvcr, startShiftBaseTrip and startManualTripForFleet each check the
        // network, and when it is missing they show a one-option dialog and re-enable the buttons.
        onlyBeginRoute.setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                if (!SystemUtil.isGpsOn()) {
                    callback?.requestGpsEnabled()
                    enablingTrackingButtons()
                    return
                }

                if (!EdMentorApp.hasCameraPermission()) {
                    callback?.requestCameraPermissions()
                    enablingTrackingButtons()
                    return
                }

                if (!EdMentorApp.hasAllRedBannerPermissions()) {
                    callback?.requestPermissions()
                    enablingTrackingButtons()
                    return
                }

                onlyBeginRoute.isEnabled = false

                if (SessionManager.getInstance().isManualTripInProgress){
                    stopManualTripWithNoDvcr()
                }
                else{
                    if (EntitlementManager.getInstance().isGeotabEnabled()) {
                        startShiftBaseTrip()
                    } else {
                        startManualTripForFleet()
                    }
                }



            }
        })


        // The main button branches on the trip model. A trip-based product always goes to the
        // pre-trip inspection. A fleet product with DVCR either confirms the closing report (trip
        // running) or starts a shift. A fleet product without DVCR behaves as beginDvir does.
        trackingButton.setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {

                if (!SystemUtil.isGpsOn()) {
                    callback?.requestGpsEnabled()
                    enablingTrackingButtons()
                    return
                }

                if (!EdMentorApp.hasCameraPermission()) {
                    callback?.requestCameraPermissions()
                    enablingTrackingButtons()
                    return
                }

                if (!EdMentorApp.hasAllRedBannerPermissions()) {
                    callback?.requestPermissions()
                    enablingTrackingButtons()
                    return
                }

                if (NetworkUtil.isNetworkAvailable()) {
                    trackingButton.isEnabled = false
                    // For trip-based entitlements, the inspection is always the pre-trip one
                    // (false), whatever the trip state.
                    if (EntitlementManager.getInstance().isTripBase()) {
                        if (EntitlementManager.getInstance().isDvcrEnabled()) {
                            callback?.startBarcodeReaderOrOcr(false)
                            enablingTrackingButtons()
                            return
                        } else {
                            log.error("This case never should happens !!, Trip Base and DVCR == false")
                            return
                        }
                    } else {
                        // For Fleet
                        if (EntitlementManager.getInstance().isDvcrEnabled()) {
                            if (SessionManager.getInstance().isManualTripInProgress) {
                                postDvcrForShiftBaseProduct()
                            } else {
                                startShiftBaseTrip()
                            }
                        } else {
                            if (SessionManager.getInstance().isManualTripInProgress) {
                                stopManualTripWithNoDvcr()
                            } else {
                                if (EntitlementManager.getInstance().isGeotabEnabled()) {
                                    startShiftBaseTrip()
                                } else {
                                    startManualTripForFleet()
                                }
                            }
                        }
                    }
                    updateTrackingButtonTitle()
                } else {
                    showNoNetworkAlert()
                }
            }
        })



        sosButton.setOnClickListener { view ->
            onSosButtonClick(view)
    }

}

    /**
     * The ribbon you interact click the distraction
     */
    private fun onDistractionRibbonClick(view: View) {
        EventTracker.trackFirebaseEvent("Ribbon_Distraction")
        val driverScoreList = SessionManager.getInstance().driverScoreList ?: return// This should not invoke when score is null
        val scoreDescriptionIntent = Intent(context, ScoreDescriptionActivity::class.java)
        scoreDescriptionIntent.putExtra("score_category", ScoreCategory.DISTRACTION.name)
        context?.startActivity(scoreDescriptionIntent)
    }

    /**
     * The ribbon you interact click the speeding
     */
    private fun onSpeedingRibbonClick(view: View) {
        EventTracker.trackFirebaseEvent("Ribbon_Speeding")
        val driverScoreList = SessionManager.getInstance().driverScoreList ?: return// This should not invoke when score is null
        val scoreDescriptionIntent = Intent(context, ScoreDescriptionActivity::class.java)
        scoreDescriptionIntent.putExtra("score_category", ScoreCategory.SPEEDING.name)
        context?.startActivity(scoreDescriptionIntent)
    }

    /**
     * Click handler for the SOS button
     */
    private fun onSosButtonClick(view: View) {
        log.info("User clicked on Sos Button!!")

        if (NetworkUtil.isNetworkAvailable()) {
            EventTracker.trackFirebaseEvent("SoS_Button_Dashboard")
            checkForErsCoverage(false)
        } else {
            showNoNetworkAlertForSos()
        }
    }

    /**
     * Click handler for the Barcode button
     */
    private fun onBarcodeButtonClick(view: View) {
        callback?.startBarcodeReaderOrOcr(true)
    }

    private fun onBarcodeButtonClickAlt(view: View) {
        callback?.startBarcodeReaderOrOcr(true)
    }

    /**
     * The dialog is stored in noNetworkAlertDialog, so onDestroyView can dismiss it. Its OK button
     * only closes it. Any exception from building or showing it, for example with no activity, is
     * logged and nothing is shown.
     */
    internal fun showNoNetworkAlertForSos() {
        try {
            noNetworkAlertDialog = AlertDialog.Builder(activity)
                    .setTitle(R.string.no_internet_connection)
                    .setMessage(R.string.please_connected_to_wifi_or_cellular)
                    .setCancelable(false)
                    .setPositiveButton(MentorValues.getString(R.string.ok)) { dialog, whichButton -> }
                    .show()
        } catch (ex: Exception) {
            log.error("Error: " + ex.localizedMessage)
        }
    }

    /**
     * Same pattern as showNoNetworkAlertForSos, but with the general error title and message. The
     * reference is shared with the other no-network dialogs, so only the latest one is kept.
     */
    private fun showNoNetworkAlert() {
        try {
            noNetworkAlertDialog = AlertDialog.Builder(activity)
                    .setTitle(R.string.error_title)
                    .setMessage(R.string.no_network)
                    .setCancelable(false)
                    .setPositiveButton(MentorValues.getString(R.string.ok)) { dialog, whichButton -> }
                    .show()
        } catch (ex: Exception) {
            log.error("Error: " + ex.localizedMessage)
        }
    }

    /**
     * Ends a manual trip in two stages. The end-trip-session request runs on the thread-pool
     * executor, and endTripManually stops the trip locally and starts the upload. A failed
     * response raises tripSessionRequestCounter. Below 3 the user gets a retry dialog; at 3 or
     * more the failure is logged and the trip is ended locally anyway. For example, starting from
     * 0, the first and second failures offer a retry, and the third ends the trip.
     */
    private fun getEndTripSessionAndUploadingTripFiles() {
        if (NetworkUtil.isNetworkAvailable()) {
            try {
                //Net call for EndTripSession
                val endTripSessionCallback = GenericResponseCallBack { response ->
                    if (response.isSuccessful) {
                        //successful response
                        endTripManually()

                    } else {
                        //failed response
                        tripSessionRequestCounter++
                        if (tripSessionRequestCounter < 3) {
                            showFailedToGetEndTripSessionDialog()
                        } else {
                            log.warn("Failed to send end session api")
                            endTripManually()
                        }
                    }
                }

                // executeOnExecutor with THREAD_POOL_EXECUTOR runs this request in parallel with
                // other AsyncTasks instead of waiting in the serial default queue.
                NetworkTask.EndTripSessionNetworkCall(requireActivity(), endTripSessionCallback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
            } catch (e: Exception) {
                log.error("Failed to end the trip " + e.localizedMessage)
            }
        } else {
            // Without a network the request is not sent. The dialog's try-again button reruns this
            // whole method, and its cancel button leaves the trip running.
            showNoNetworkAlertForGettingEndTripSession()
        }
    }

    /**
     * In the TSP environment, the session request starts right away. Elsewhere, a fitness question
     * comes first: yes requests the session, and no re-enables the buttons. Offline, a one-option
     * dialog is shown, and the buttons are re-enabled.
     */
    private fun startManualTripForFleet() {

        val activity: Activity? = activity
        val actWeakRef = WeakReference<Activity>(activity)
        if (NetworkUtil.isNetworkAvailable()) {
            if (EnvironmentManager.isTsp()) {
                getTripSessionIdAndStartTrip()
            } else {
                val alertTitle = MentorValues.getString(R.string.are_you_fit)
                manualTripAlertDialog = AlertDialog.Builder(actWeakRef.get()!!).setMessage(alertTitle)
                        .setCancelable(false)
                        .setNegativeButton(MentorValues.getString(R.string.no)) { dialog, id -> enablingTrackingButtons() }
                        .setPositiveButton(MentorValues.getString(R.string.yes)) { dialog, id -> getTripSessionIdAndStartTrip() }
                        .show()

            }
        } else {
            DialogUtil.showOneOptionDialog(actWeakRef, MentorValues.getString(R.string.you_dont_have_network))
            enablingTrackingButtons()
        }
    }

    /**
     * If a shift-based trip is already tracking, no request is sent and the host just shows the
     * welcome page. Otherwise the counter is raised and TripSessionTask runs on the thread pool.
     * Success starts the data collector and then shows the welcome page; failure opens the retry
     * dialog.
     */
    private fun getTripSessionIdAndStartTrip() {

        if (SessionManager.getInstance().isTracking && EntitlementManager.getInstance().isShiftBase) {


            log.info("Trip has been already started, no need to get the trip session!!")

            callback?.showWelcomePageAndFinish()

        } else {
            if (activity != null) {

                tripSessionRequestCounter++

                try {
                    //Net call for TripSession
                    val endTripSessionCallback = object : BackgroundTaskListenerWithContent {
                        override fun onTaskComplete(status: NetworkResponseStatus) {
                            if (status.isSuccessStatus) {
                                startDataCollector()
                                callback?.showWelcomePageAndFinish()
                            } else {
                                showFailedToGetTripSessionDialog()
                            }
                        }
                    }

                    NetworkTask.TripSessionTask(requireActivity(), endTripSessionCallback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)

                } catch (ex: Exception) {
                    log.error("Error in start trip, " + ex.localizedMessage)

                }

            } else {
                log.error("Failed to get trip session")
            }
        }
    }

    /**
     * Cancel re-enables the trip buttons. OK calls getTripSessionIdAndStartTrip again, which
     * raises tripSessionRequestCounter once more. The dialog is kept in
     * failedToGetTripSessionDialog.
     */
    private fun showFailedToGetTripSessionDialog() {
        val alert = AlertDialog.Builder(activity)
                .setMessage(MentorValues.getString(R.string.internal_error))
                .setCancelable(false)
                .setNegativeButton(MentorValues.getString(R.string.cancel)) { _, _ -> enablingTrackingButtons() }
                .setPositiveButton(MentorValues.getString(R.string.ok)) { dialog, id -> getTripSessionIdAndStartTrip() }

        if (tripSessionRequestCounter >= 3) {
            alert.setNegativeButton(MentorValues.getString(R.string.cancel)) { _, _ -> enablingTrackingButtons() }
        }
        failedToGetTripSessionDialog = alert.create()
        failedToGetTripSessionDialog?.show()
    }

    /**
     * The service starts before the collector, and the collector starts with the session's user
     * id. The buttons are re-enabled and the midnight schedule update is registered, and only then
     * are the labels refreshed. A NoGPSDeviceException re-enables the buttons without relabelling
     * them; any other exception leaves this method.
     */
    private fun startDataCollector() {
        try {
            log.info("Starting Data Collector with SessionId " + SessionManager.getInstance().sessionId)
            SessionManager.getInstance().startDataCollectorService()
            SessionManager.getInstance().startDataCollector(SessionManager.getInstance().userId)
            enablingTrackingButtons()
            SessionManager.getInstance().registerMidnightScheduleUpdate()


            updateTrackingButtonTitle()

        } catch (e: GPSListener.NoGPSDeviceException) {
            log.info("startDataCollector - failed to start the trip for TSP-Shift-No DVCR ")
            enablingTrackingButtons()
        }
    }

    /**
     * The upload round counter is reset so that the next isTripFilesUpload call counts as the
     * first round and opens the progress dialog.
     */
    private fun endTripManually() {
        SessionManager.getInstance().stopManualTripWithNoDvcr()
        enablingTrackingButtons()
        updateTrackingButtonTitle()
        tripUploadFailCounter = 0

        // Upload the trip
        isTripFilesUpload()
    }

    /**
     * Try again reruns the end-trip-session request from the start. Cancel only re-enables the
     * buttons, so the trip keeps running.
     */
    private fun showNoNetworkAlertForGettingEndTripSession() {
        try {
            noNetworkAlertDialog = AlertDialog.Builder(activity)
                    .setTitle(R.string.error_title)
                    .setMessage(R.string.no_network)
                    .setCancelable(false)
                    .setNegativeButton(MentorValues.getString(R.string.cancel)) { dialog, whichButton -> enablingTrackingButtons() }
                    .setPositiveButton(MentorValues.getString(R.string.try_again)) { dialog, whichButton -> getEndTripSessionAndUploadingTripFiles() }
                    .show()
        } catch (ex: Exception) {
            log.error("Error: " + ex.localizedMessage)
        }
    }

    /**
     * The round counter is raised only while a network is available, and an offline call leaves it
     * unchanged. When numberOfTripsInProgress is 0, no branch shows anything, but the counter
     * still goes up. For example, after endTripManually the first call makes it 1 and shows
     * progress; a timed-out poll makes it 2 and asks to try again; the next timeout makes it 3,
     * which shows the final failure.
     */
    private fun isTripFilesUpload() {
        if (NetworkUtil.isNetworkAvailable()) {
            tripUploadFailCounter++
            if (tripUploadFailCounter == 1) {
                if (SessionManager.getInstance().numberOfTripsInProgress > 0) {
                    showProgressBarForUploadingTripFile()
                }
            } else if (tripUploadFailCounter < 3) {
                if (SessionManager.getInstance().numberOfTripsInProgress > 0) {
                    try {
                        tripUploadRequestAlert = AlertDialog.Builder(activity)
                                .setMessage(R.string.trip_upload_fail_try_again)
                                .setCancelable(false)
                                .setPositiveButton(MentorValues.getString(R.string.try_again)) { dialog, whichButton ->
                                    showProgressBarForUploadingTripFile()
                                }.show()
                    } catch (ex: Exception) {
                        log.error("Error: " + ex.localizedMessage)
                    }
                }

            } else {
                // Failure After 3rd try open the Dialog as "Trip Upload Fail"
                if (SessionManager.getInstance().numberOfTripsInProgress > 0) {
                    // The OK button resets both the upload and the session counters, so a later
                    // stop starts fresh retry sequences.
                    try {
                        tripUploadRequestAlert = AlertDialog.Builder(activity)
                                .setTitle(R.string.trip_upload_fail)
                                .setMessage(R.string.trip_upload_fail_message)
                                .setCancelable(false)
                                .setPositiveButton(MentorValues.getString(R.string.ok)) { dialog, whichButton ->
                                    tripUploadFailCounter = 0
                                    tripSessionRequestCounter = 0
                                    dismissTripUploadingProgressBar()
                                }.show()
                    } catch (ex: Exception) {
                        log.error("Error: " + ex.localizedMessage)
                    }
                }
            }
        } else {
            showNoNetworkAlertUploadTripFilesFailed()
        }
    }

    /**
     * The poll counter is reset for this round. processOldTrips is called before the dialog opens
     * and the polling starts. Any exception closes the progress dialog, and no further poll is
     * scheduled.
     */
    private fun showProgressBarForUploadingTripFile() {
        tripUploadInternalCounter = 0
        try {
            if (SessionManager.getInstance().numberOfTripsInProgress > 0) {
                SessionManager.getInstance().processOldTrips()
                showTripUploadingProgressBar()
                checkAfterDelayTripFileState()
            }
        } catch (ex: Exception) {
            log.error("failed to check the trip upload " + ex.localizedMessage)
            dismissTripUploadingProgressBar()
        }
    }

    /**
     * Handler() is bound to the looper of the calling thread, here the main thread, so the check
     * runs there after 5000 ms. Each poll that still finds trips pending raises the counter. On
     * the poll that takes it to 9 (about 45 s after the first), the progress closes, and
     * isTripFilesUpload starts the next round. Losing the network stops the polling with a
     * no-network alert, and no pending trips closes the progress.
     */
    private fun checkAfterDelayTripFileState() {
        Handler().postDelayed({ ->
            if (SessionManager.getInstance().numberOfTripsInProgress > 0) {

                tripUploadInternalCounter++

                if (tripUploadInternalCounter > 8) {
                    dismissTripUploadingProgressBar()
                    isTripFilesUpload()
                } else {
                    if (NetworkUtil.isNetworkAvailable()) {
                        checkAfterDelayTripFileState()
                    } else {
                        showNoNetworkAlertUploadTripFilesFailed()
                    }
                }

            } else {
                dismissTripUploadingProgressBar()
            }

        }, 5000)

    }

    /**
     * This dialog has only a try-again button. The only way past a failing end-trip-session
     * request is a retry, until tripSessionRequestCounter reaches 3 and the trip is ended locally.
     */
    private fun showFailedToGetEndTripSessionDialog() {
        try {
            failedToGetTripSessionDialog = AlertDialog.Builder(activity)
                    .setMessage(MentorValues.getString(R.string.trip_upload_fail_try_again))
                    .setCancelable(false)
                    .setPositiveButton(MentorValues.getString(R.string.try_again)) { dialog, whichButton -> getEndTripSessionAndUploadingTripFiles() }
                    .create()
            failedToGetTripSessionDialog?.show()
        } catch (ex: Exception) {
            log.error("Error: " + ex.localizedMessage)
        }
    }

    /**
     * The progress dialog is closed first, so the alert is not left behind it. Try again goes
     * through isTripFilesUpload, so each retry after a network loss counts as a further upload
     * round.
     */
    private fun showNoNetworkAlertUploadTripFilesFailed() {
        dismissTripUploadingProgressBar()
        try {
            noNetworkAlertDialog = AlertDialog.Builder(activity)
                    .setTitle(R.string.error_title)
                    .setMessage(R.string.no_network)
                    .setCancelable(false)
                    .setPositiveButton(MentorValues.getString(R.string.try_again)) { dialog, whichButton -> isTripFilesUpload() }
                    .show()
        } catch (ex: Exception) {
            log.error("Error: " + ex.localizedMessage)
        }
    }

    /**
     * The dialog is shown only while an activity is present. It cannot be cancelled, so it closes
     * only through dismissTripUploadingProgressBar. It replaces whatever progressDialog held
     * before.
     */
    private fun showTripUploadingProgressBar() {
        try {
            val actWeakRef = WeakReference<Activity>(activity)
            if (actWeakRef.get() != null) {
                progressDialog = DialogUtil.createProgressDialog(actWeakRef, MentorValues.getString(R.string.uploading_trip_please_wait))
                progressDialog?.setCancelable(false)
                progressDialog?.show()
            }
        } catch (e: Exception) {
            log.error("Show Trip Uploading ProgressBar", e)
        }
    }

    /**
     * The field is cleared after dismissing, so further calls do nothing until a new dialog is
     * created. A dialog that is no longer showing is left in place, and exceptions are swallowed.
     */
    internal fun dismissTripUploadingProgressBar() {
        try {
            if (progressDialog != null && progressDialog?.isShowing == true) {
                progressDialog?.dismiss()
                progressDialog = null
            }
        } catch (ex: Exception) {
            //Suppressed
        }
    }


    /**
     * Starts the shift base trip.
     */
    private fun startShiftBaseTrip() {
        val activityWeakReference = WeakReference(activity)
        if (NetworkUtil.isNetworkAvailable()) {
            if (EnvironmentManager.isTsp()) {
                callback?.startBarcodeReaderOrOcr(false)
                enablingTrackingButtons()
                updateTrackingButtonTitle()
            } else {
                val message = MentorValues.getString(R.string.are_you_fit)
                try {
                    manualTripAlertDialog = AlertDialog.Builder(activityWeakReference.get()!!)
                            .setMessage(message)
                            .setCancelable(false)
                            .setNegativeButton(MentorValues.getString(R.string.no))
                            { dialog, which -> enablingTrackingButtons() }
                            .setPositiveButton(MentorValues.getString(R.string.yes))
                            { dialog, which ->
                                callback?.startBarcodeReaderOrOcr(false)
                                enablingTrackingButtons()
                                updateTrackingButtonTitle()
                            }.show()
                } catch (e: Exception) {
                    log.error("Error in showing start shift alert, ${e.localizedMessage}")
                }
            }
        } else {
            DialogUtil.showOneOptionDialog(activityWeakReference,
                    MentorValues.getString(R.string.you_dont_have_network))
            enablingTrackingButtons()
        }
    }

    /**
     * This only ever enables the two buttons. Disabling is done by the click handlers, and every
     * branch of the start and stop flows ends here.
     */
    private fun enablingTrackingButtons() {
        trackingButton.isEnabled = true
        onlyBeginRoute.isEnabled = true
    }

    /**
     * Stop manual trip with out DVCR.
     */
    private fun stopManualTripWithNoDvcr() {
        val message = MentorValues.getString(R.string.are_you_sure)
        val activityWeakReference = WeakReference(activity)
        if (NetworkUtil.isNetworkAvailable()) {
            try {
                manualTripAlertDialog = AlertDialog.Builder(activityWeakReference.get()!!)
                        .setMessage(message)
                        .setCancelable(false)
                        .setNegativeButton(MentorValues.getString(R.string.no))
                        { dialog, which ->
                            enablingTrackingButtons()
                        }
                        .setPositiveButton(MentorValues.getString(R.string.yes))
                        { dialog, which ->
                            getEndTripSessionAndUploadingTripFiles()
                        }.show()
            } catch (e: Exception) {
                log.error("Error in showing stop manual trip, ${e.localizedMessage}")
            }
        } else {
            DialogUtil.showOneOptionDialog(activityWeakReference,
                    MentorValues.getString(R.string.you_dont_have_network))
            enablingTrackingButtons()
        }
    }

    /**
     * Post dvcr for shift base product.
     */
    private fun postDvcrForShiftBaseProduct() {
        val message = MentorValues.getString(R.string.are_you_sure)
        val activityWeakReference = WeakReference(activity)
        if (NetworkUtil.isNetworkAvailable()) {
            try {
                manualTripAlertDialog = AlertDialog.Builder(activityWeakReference.get()!!)
                        .setMessage(message)
                        .setCancelable(false)
                        .setNegativeButton(MentorValues.getString(R.string.no))
                        { dialog, which ->
                            enablingTrackingButtons()
                        }
                        .setPositiveButton(MentorValues.getString(R.string.yes))
                        { dialog, which ->
                            callback?.startPostDvcr()
                            enablingTrackingButtons()
                        }.show()
            } catch (e: Exception) {
                log.error("Error in showing stop manual Alert, ${e.localizedMessage}")
            }
        } else {
            DialogUtil.showOneOptionDialog(activityWeakReference,
                    MentorValues.getString(R.string.you_dont_have_network))
            enablingTrackingButtons()
        }
    }

    /**
     * Refreshes the contents of the Dashboard.
     */
    private fun refreshContents() {
        refreshSummary()
        refreshCourse()
        if (EntitlementManager.getInstance().isCircleEnable) {
            try {
                refreshCircles()
            } catch (e: Exception) {
                log.error("Failed to refresh circles, ${e.localizedMessage}")
            }
        }
        if (EntitlementManager.getInstance().isWorkCircleEnable) {
            try {
                // The coaching count is refreshed only with the work circle entitlement. An
                // exception in refreshPreDefinedCircle also skips it.
                refreshPreDefinedCircle()
                refreshCoachingManager()
            } catch (e: Exception) {
                log.error("Failed to refresh pre-defined circles, ${e.localizedMessage}")
            }
        }
        // shouldShowRewardFirstMessage checks these three conditions again itself, so this check
        // only avoids the call.
        if (EntitlementManager.getInstance().isMentorRewardsEnabled && SessionManager.getInstance().shouldShowRewardIntroductionMessage && EdMentorApp.hasAllRedBannerPermissions()) {
            shouldShowRewardFirstMessage()
        }
        refreshUI()
        refreshCompleted()
    }

    /**
     * Updates the count text and the visibility but keeps the colour chosen in initViewResource.
     */
    private fun refreshCoachingManager() {
        val enableVrmCoachManager = EntitlementManager.getInstance().isVrmCoachManagerEnabled
        if (enableVrmCoachManager && CircleUtil.isMyReportTeamExist()) {
            val numberOfTeamDrivers: TextView = requiringDriverCoaching.findViewById(R.id.num_driver_coaching)
            numberOfTeamDrivers.text = CircleUtil.getNumDriverCoaching()
            requiringDriverCoaching.visibility = View.VISIBLE
        } else {
            requiringDriverCoaching.visibility = View.GONE
        }
    }

    private fun refreshCompleted() {
        swipeContainer.isRefreshing = false
    }

    /**
     * The seven-day list only decides whether there is a recent trip. The trip actually shown is
     * picked from the full user trip list by getUserLastDrivingNotShortValidTrip, and when none
     * qualifies the "no recent trip" state is shown.
     */
    private fun refreshTrips() {
        trip = null
        val trips: List<Trip>? = SessionManager.getInstance().userTripsList
        val tripList: Collection<Trip>? = TripDataUtil.getUserLastSevenDaysTrips()
        if (tripList == null || tripList.isEmpty()) {
            noRecentTrip()
        } else {
            trip = TripDataUtil.getUserLastDrivingNotShortValidTrip(trips)
            if (trip != null) {
                lastTripTitle.setText(R.string.last_trip_two_lines)
                lastTripRate.visibility = View.VISIBLE
                lastTripStarScore.visibility = View.VISIBLE
                if (EntitlementManager.getInstance().isEcoDrivingEnable) {
                    lastTripEcoScore.visibility = View.VISIBLE
                    lastTripEcoScoreTextView.visibility = View.VISIBLE
                    // When the eco score has no value, the image and text from the previous
                    // refresh are left as they were.
                    val ecoScore = TripDataUtil.getEcoScore(trip!!)
                    if (ecoScore?.value != null) {
                        lastTripEcoScore.setImageDrawable(TripUtilV4.getEcoOneLeave(context, ecoScore.value))
                        lastTripEcoScoreTextView.text = TripUtilV4.getEcoLeaveText(ecoScore.value)
                        lastTripEcoScoreTextView.setTextColor(TripUtilV4.getEcoLeaveTextColor(ecoScore.value))
                    }
                }
                // The id is captured now, so the click listener below opens this trip even after
                // the field is reassigned.
                val tripId = trip!!.getTripId()
                val totalScore = TripDataUtil.getTotalScore(trip!!)
                lastTripValue = totalScore?.value!!
                // The stars are drawn only while the fragment is attached and the score is
                // positive. The numeric score text is set only in dev sessions.
                if (isAdded && activity != null && lastTripValue > 0) {
                    if (SessionManager.getInstance().isDev) {
                        lastTripRate.text = lastTripValue.toString()
                    }
                    lastTripStarScore.setImageDrawable(ImageUtil.getStars(context, lastTripValue))
                }
                lastTripPart.setOnClickListener { showTheLastTrip(tripId) }
            } else {
                noRecentTrip()
            }
        }
    }

    /**
     * Hides the score and stars and shows the "no recent trip" title. The last-trip click listener
     * from an earlier refresh is left in place.
     */
    private fun noRecentTrip() {
        lastTripRate.visibility = View.GONE
        lastTripStarScore.visibility = View.GONE
        lastTripTitle.setText(R.string.no_recent_trip)
    }

    /**
     * Show the last trip, according to the tripId
     * @param tripId the Trip id
     */
    private fun showTheLastTrip(tripId: String) {
        EventTracker.trackFirebaseEvent("Dashboard_Last_Trip")
        val trip = SessionManager.getInstance().getUserTrip(tripId)
        if (TripDataUtil.isTripReadyForShowing(trip)) {
            val intent = TripDataUtil.getTripDetailIntent(context, trip!!)
            intent.putExtra("type", DetailType.DETAIL.name)
            intent.putExtra("trip_id", tripId)
            myActivity?.startActivity(intent)
        } else {
            val activityWeakReference = WeakReference<Activity>(activity)
            if (NetworkUtil.isNetworkAvailable()) {
                progressDialog = DialogUtil.createProgressDialog(activityWeakReference, MentorValues.getString(R.string.please_wait))
                if (activityWeakReference.get() != null && !activityWeakReference.get()!!.isFinishing) {
                    progressDialog?.show()
                }
                cacheHelper.downloadTripDetails(tripId, object : NetworkTaskCallback {
                    override fun onTaskComplete() {
                        progressDialog?.dismiss()
                        startTripDetail(tripId)
                    }

                    override fun onTaskFailed() {
                        progressDialog?.dismiss()
                        DialogUtil.showOneOptionDialog(WeakReference(activity), MentorValues.getString((R.string.internal_error)))

                    }

                    override fun onFailedNoNetwork() {
                        progressDialog?.dismiss()
                        DialogUtil.showOneOptionDialog(WeakReference(activity), MentorValues.getString((R.string.you_dont_have_network)))
                    }
                })
                return
            } else {
                DialogUtil.showOneOptionDialog(activityWeakReference, MentorValues.getString(R.string.you_dont_have_network))
            }
        }
    }

    /**
     * Start the trip detail of the given trip Id
     * @param tripId the trip Id
     */
    private fun startTripDetail(tripId: String) {
        val trip = CurrentTrip.getInstance().getCurrentTrip()
        if (TripDataUtil.isTripReadyForShowing(trip)) {
            val intent = TripDataUtil.getTripDetailIntent(myActivity, trip!!)
            intent.putExtra("type", DetailType.DETAIL.name)
            intent.putExtra("trip_id", tripId)
            myActivity?.startActivity(intent)
        } else {
            Toast.makeText(context, MentorValues.getString(R.string.trip_load_fail),
                    Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * The summary and score list are read before the isAdded check, but no view is touched while
     * the fragment is detached. The eco ribbon uses the rating of the first eco score, or a gray
     * leaf when there is none; this happens only when eco driving is enabled in both the session
     * and the entitlements.
     */
    private fun refreshSummary() {
        val driverStatsSummery = SessionManager.getInstance().driverStatsSummery
        val driverScoreList = SessionManager.getInstance().driverScoreList
        if (!isAdded) return
        if (SessionManager.getInstance().isEcoDrivingEnabled &&
            EntitlementManager.getInstance().isEcoDrivingEnable
        ) {
            val ecoSummaryProfile =
                SessionManager.getInstance().cacheHelper.ecoSummaryProfile
            if (ecoSummaryProfile?.scores?.isNotEmpty() == true) {
                ecoIcon.setImageDrawable(ImageUtil.getEcoRatingRibbon(ecoSummaryProfile.scores!![0].rating))
            } else {
                ecoIcon.setImageDrawable(MentorValues.getDrawable(R.drawable.eco_leaf_gray))
            }
        }

        // Each score updates its category ribbon, and the TOTAL entry sets youValue. A null or
        // empty list resets youValue to 0. A non-empty list without a TOTAL entry keeps the
        // previous value.
        if (driverScoreList != null) {
            for (score in driverScoreList.scores) {
                updateDriverRibbon(score.category, score)
            }
            if (driverScoreList.scores.isEmpty()) {
                youValue = 0
            }
        } else {
            youValue = 0
        }

        if (SessionManager.getInstance().isKm) {
            mileLabel.text = MentorValues.getString(R.string.km)
        } else {
            mileLabel.text = MentorValues.getString(R.string.miles)
        }
        // Without a summary, the zeros appear only for users with no trips at all. Otherwise the
        // previous values stay on screen.
        if (driverStatsSummery != null) {
            if (SessionManager.getInstance().isKm) {
                mileValue.text = Util.getTripKm(driverStatsSummery.totalDistance)
            } else {
                mileValue.text = Util.getTripMile(driverStatsSummery.totalDistance)
            }
            hourValue.text = DateUtil.secToHour(driverStatsSummery.totalDuration)
            tripValue.text = Util.getTripCounter(driverStatsSummery.tripCount)
        } else if (SessionManager.getInstance().isUserDoesNotHaveAnyTripYet) {
            hourValue.text = "0"
            tripValue.text = "0"
            mileValue.text = "0"
        }

        // Outside the consumer build, the COMPANY entry gives the average (bar 1) and the top 10
        // score (bar 3), and the TEAM entry gives the average for bar 2. The bars are zeroed
        // first, so an entry missing from the index leaves its bar at 0.
        if (!EnvironmentManager.isConsumer()) {
            bar_1 = 0
            bar_2 = 0
            bar_3 = 0
            val driverGroupIndex = SessionManager.getInstance().driverGroupIndex
            if (driverGroupIndex != null) {
                for (index in driverGroupIndex) {
                    if (index.type.equals("COMPANY")) {
                        bar_1 = index.averageScore
                        bar_3 = index.top10Score
                    } else if (index.type.equals("TEAM")) {
                        bar_2 = index.averageScore
                    }
                }


            }
        }

        // In the consumer build, the STATE entry fills bar 1 (average) and bar 2 (top 10), and the
        // COUNTRY entry fills bar 3. The labels come from the user profile's state and country.
        if (EnvironmentManager.isConsumer()) {
            bar1Text.text = UserProfileManager.getInstance().state
            bar2Text.text = MentorValues.getString(R.string.top_10)
            bar3Text.text = UserProfileManager.getInstance().country
            bar_1 = 0
            bar_2 = 0
            bar_3 = 0
            val driverCountryStateScore = SessionManager.getInstance().driverCountryStateScore
            if (driverCountryStateScore != null) {
                for (e in driverCountryStateScore) {
                    if (e.type.equals("STATE")) {
                        bar_1 = e.averageScore
                        bar_2 = e.top10Score
                    } else if (e.type.equals("COUNTRY")) {
                        bar_3 = e.averageScore
                    }
                }
            }
        } else if (EnvironmentManager.isAmazon()) {
            bar1Text.text = MentorValues.getString(R.string.your_dsp)
            bar2Text.text = MentorValues.getString(R.string.top_10)
            bar_1 = 0
            bar_2 = 0
            bar_3 = 0
            val driverGroupIndex = SessionManager.getInstance().driverGroupIndex
            if (driverGroupIndex != null) {
                for (index in driverGroupIndex) {
                    if (index.type.equals("COMPANY")) {
                        bar_1 = index.averageScore
                        bar_2 = index.top10Score
                    }
                }
            }

            bar3Text.visibility = View.GONE
            progressBar3.visibility = View.GONE
            containerThree.visibility = View.GONE
        }

        // Every bar's length comes from Util.getPercentage with this same list of the four current
        // values.
        val aryMax: MutableList<Int> = ArrayList()
        aryMax.add(youValue)
        aryMax.add(bar_1)
        aryMax.add(bar_2)
        aryMax.add(bar_3)
        // A missing score draws a placeholder: blue reached colour, default text background, empty
        // label and a fixed length of 5. For a real score the colours come from driverScore's
        // rating, so driverScore must be set and its rating must be a ScoreRating name; otherwise
        // valueOf throws.
        if (youValue == 0) {
            you_bar.setReachedBarColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.blue_bar
                )
            )
            you_bar.setProgressTextBgColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.bar_default_color
                )
            )
            you_bar.showProgress("", 5)
            barYouTitle.setBackgroundColor((ContextCompat.getColor(requireContext(), R.color.blue_bar)))
        } else {
            barYouTitle.setBackgroundColor(
                ContextCompat.getColor(
                    requireContext(),
                    TripUtilV4.setYouBarColor(ScoreRating.valueOf(driverScore!!.rating), true)
                )
            )

            you_bar.setReachedBarColor(
                ContextCompat.getColor(
                    requireContext(),
                    TripUtilV4.setYouBarColor(ScoreRating.valueOf(driverScore!!.rating), true)
                )
            )
            you_bar.setProgressTextBgColor(
                ContextCompat.getColor(
                    requireContext(),
                    TripUtilV4.setYouBarColor(ScoreRating.valueOf(driverScore!!.rating), false)
                )
            )

            // A changed value is drawn with showProgressWithNoDelay and then remembered, and a
            // repeated one with showProgress. For example, the first refresh with a score of 80
            // finds 0 remembered and draws it without delay; a later refresh that still finds 80
            // uses showProgress.
            if (youValue != lastYouValue) {
                you_bar.showProgressWithNoDelay(youValue.toString(), Util.getPercentage(aryMax, youValue),15)
                lastYouValue = youValue
            } else {
                you_bar.showProgress(youValue.toString(), Util.getPercentage(aryMax, youValue))
            }
        }

        // Bar 1 follows the same rules: 0 draws the blue placeholder of length 5, and a non-zero
        // value compares with lastBar_1 to pick the drawing call. The non-zero branch leaves the
        // bar colours unchanged.
        if (bar_1 == 0) {
            progressBar1.visibility = View.VISIBLE
            progressBar1.setReachedBarColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.blue_bar
                )
            )
            progressBar1.setProgressTextBgColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.bar_default_color
                )
            )
            progressBar1.showProgress("", 5)
        } else {
            progressBar1.visibility = View.VISIBLE

            if (bar_1 != lastBar_1) {
                progressBar1.showProgressWithNoDelay(bar_1.toString(), Util.getPercentage(aryMax, bar_1),15)
                lastBar_1 = bar_1
            } else {
                progressBar1.showProgress(bar_1.toString(), Util.getPercentage(aryMax, bar_1))
            }
        }

        // Same placeholder and change rules as bar 1, using lastBar_2.
        if (bar_2 == 0) {
            progressBar2.visibility = View.VISIBLE
            progressBar2.setReachedBarColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.blue_bar
                )
            )
            progressBar2.setProgressTextBgColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.bar_default_color
                )
            )
            progressBar2.showProgress("", 5)
        } else {
            progressBar2.visibility = View.VISIBLE
            if (bar_2 != lastBar_2) {
                progressBar2.showProgressWithNoDelay(bar_2.toString(), Util.getPercentage(aryMax, bar_2),15)
                lastBar_2 = bar_2
            } else {
                progressBar2.showProgress(bar_2.toString(), Util.getPercentage(aryMax, bar_2))
            }
        }

        // Same placeholder and change rules as bar 1, using lastBar_3.
        if (bar_3 == 0) {
            progressBar3.visibility = View.VISIBLE
            progressBar3.setReachedBarColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.blue_bar
                )
            )
            progressBar3.setProgressTextBgColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.bar_default_color
                )
            )
            progressBar3.showProgress("", 5)
        } else {
            progressBar3.visibility = View.VISIBLE
            if (bar_3 != lastBar_3) {
                progressBar3.showProgressWithNoDelay(bar_3.toString(), Util.getPercentage(aryMax, bar_3),15)
                lastBar_3 = bar_3
            } else {
                progressBar3.showProgress(bar_3.toString(), Util.getPercentage(aryMax, bar_3))
            }
        }
    }

    /**
     * TOTAL sets youValue and driverScore. With session eco driving on but no eco entitlement, the
     * overall rating is drawn as the eco ribbon; with session eco driving off, the eco part is
     * hidden and the overall ribbon is redrawn. Every other listed category maps its rating to its
     * own icon, and unlisted categories are ignored. A rating that is not a ScoreRating name makes
     * valueOf throw.
     */
    private fun updateDriverRibbon(category: ScoreCategory, driverScore: Score) {
        when (category) {
            ScoreCategory.TOTAL -> {
                youValue = driverScore.score
                this.driverScore = driverScore
                if (SessionManager.getInstance().isEcoDrivingEnabled) {
                    if (!EntitlementManager.getInstance().isEcoDrivingEnable) {
                        ecoIcon.setImageDrawable(ImageUtil.getEcoDrivingRibbon(ScoreRating.valueOf(driverScore.rating)))
                    }
                } else {
                    ecoPart.visibility = View.GONE
                    ficoIcon.setImageDrawable(ImageUtil.getOverallRibbon(ScoreRating.valueOf(driverScore.rating)))
                }
            }

            ScoreCategory.ACCELERATION -> accelerationIcon.setImageDrawable(
                ImageUtil.getAccelerationRibbon(
                    ScoreRating.valueOf(driverScore.rating)
                )
            )

            ScoreCategory.BRAKING -> brakingIcon.setImageDrawable(
                ImageUtil.getBrakingRibbon(
                    ScoreRating.valueOf(driverScore.rating)
                )
            )

            ScoreCategory.CORNERING -> corneringIcon.setImageDrawable(
                ImageUtil.getCorneringRibbon(
                    ScoreRating.valueOf(driverScore.rating)
                )
            )

            ScoreCategory.DISTRACTION -> distractionIcon.setImageDrawable(
                ImageUtil.getDistractionRibbon(
                    ScoreRating.valueOf(driverScore.rating)
                )
            )

            ScoreCategory.SPEEDING -> speedingIcon.setImageDrawable(
                ImageUtil.getSpeedingRibbon(
                    ScoreRating.valueOf(driverScore.rating)
                )
            )

            else -> {}
        }
    }

    /**
     * Shows the number Util.getNewCoursesNumber computes from the cached courses.
     */
    private fun refreshCourse() {
        playlistValue.text = Util.getNewCoursesNumber(SessionManager.getInstance().courses)
            .toString()
    }

    /**
     * The container is hidden only when both the user's circles and the pre-defined circles are
     * empty. If only pre-defined circles exist, this method leaves the list as it is. The user's
     * list is sorted by name in place, with compareValues putting null names first, so the list
     * held by SessionManager is reordered too.
     */
    private fun refreshCircles() {
        val circleArray = SessionManager.getInstance().circleList as MutableList<Circle>?
        val predefinedCircleList =
            SessionManager.getInstance().predefinedCircleList as MutableList<Circle>?
        if (circleArray.isNullOrEmpty() && predefinedCircleList.isNullOrEmpty()) {
            circlesLvContainer.visibility = View.GONE
        } else {
            if (!circleArray.isNullOrEmpty()) {
                circleArray.sortWith(Comparator { first, second -> compareValues(first.name, second.name) })
                circlesLvContainer.visibility = View.VISIBLE
                circleSection.visibility = View.VISIBLE
                val activity = requireActivity()
                // A new adapter is built on every refresh. The list height is set with
                // ListViewUtil only after the adapter is in place, because the height is measured
                // from the rows.
                val adapter = CirclesAdapter(activity, circleArray)
                circlesLv.adapter = adapter
                circlesLv.isFocusable = false
                circlesLv.divider = null
                ListViewUtil.setListViewHeightBasedOnChildren(circlesLv)
                // The circle is taken from the sorted list by row position. Request code 100 goes
                // through the activity's startActivityForResult, so the result comes back to the
                // activity, not to this fragment.
                circlesLv.onItemClickListener = OnItemClickListener { _, _, position, _ ->
                    EventTracker.trackFirebaseEvent("Dashboard_Circle_Name")
                    val intent = Intent(this.activity, CircleDetailActivity::class.java)
                    intent.putExtra(CircleDetailActivity.CIRCLE_ID, circleArray[position].id)
                    intent.putExtra(
                        CircleDetailActivity.LAUNCH_TAB,
                        CircleDetailActivity.DETAIL_TYPE.CIRCLE_LEADER_BOARD.toString()
                    )
                    requireActivity().startActivityForResult(intent, 100)
                }
            }
        }
    }

    /**
     * Fills the two pre-defined cards: the report-team circle goes to the manager card and the
     * work-team circle to the driver card. The local views point at the card matched for the
     * current circle and are null when it matches neither. Each circle's message count loads on
     * the thread pool, and its top user's photo and score are then drawn.
     */
    private fun refreshPreDefinedCircle() {
        val circleArray = SessionManager.getInstance().circleList as MutableList<Circle>?
        val predefinedCircleList =
            SessionManager.getInstance().predefinedCircleList as MutableList<Circle>?
        if (circleArray.isNullOrEmpty() && predefinedCircleList.isNullOrEmpty()) {
            circlesLvContainer.visibility = View.GONE
            managerCircle.visibility = View.GONE
            driverCircle.visibility = View.GONE
        } else {
            if (!predefinedCircleList.isNullOrEmpty()) {
                circleSection.visibility = View.VISIBLE
                circlesLvContainer.visibility = View.VISIBLE
                for (circle in predefinedCircleList) {
                    var countIndicator: NumberIndicator?
                    var topUserIcon: CircleImageView?
                    var topScoreTv: TextView?
                    var circleNameTv: TextView? = null
                    if (circle.id != null && CircleUtil.isMyReportTeamCircle(circle.id!!)) {
                        circleSection.visibility = View.VISIBLE
                        managerCircle.visibility = View.VISIBLE
                        managerCircle.setOnClickListener {
                            EventTracker.trackFirebaseEvent("Dashboard_Circle_Name")
                            val intent = Intent(
                                activity,
                                CircleDetailActivity::class.java
                            )
                            intent.putExtra(CircleDetailActivity.CIRCLE_ID, circle.id)
                            intent.putExtra(
                                CircleDetailActivity.LAUNCH_TAB,
                                CircleDetailActivity.DETAIL_TYPE.CIRCLE_LEADER_BOARD.toString()
                            )
                            requireActivity().startActivityForResult(intent, 100)
                        }
                        circleNameTv =
                            managerCircle.findViewById<View>(R.id.circle_name) as TextView
                        countIndicator =
                            managerCircle.findViewById<View>(R.id.act_count_indicator) as NumberIndicator
                        topUserIcon =
                            managerCircle.findViewById<View>(R.id.top_profile_icon) as CircleImageView
                        topScoreTv = managerCircle.findViewById<View>(R.id.top_score) as TextView
                        circleNameTv!!.text =
                            context?.getString(R.string.my_work_team_manager)
                    } else {
                        // With exactly one pre-defined circle, a circle that is not the report
                        // team hides the manager card. With more circles, the card keeps whatever
                        // state an earlier circle gave it.
                        if (predefinedCircleList.size == 1) {
                            managerCircle.visibility = View.GONE
                        }
                        topScoreTv = null
                        topUserIcon = null
                        countIndicator = null
                    }
                    if (circle.id != null && CircleUtil.isMyWorkTeamCircle(circle.id!!)) {
                        driverCircle.visibility = View.VISIBLE
                        driverCircle.setOnClickListener {
                            EventTracker.trackFirebaseEvent("Dashboard_Circle_Name")
                            val intent = Intent(
                                activity,
                                CircleDetailActivity::class.java
                            )
                            intent.putExtra(CircleDetailActivity.CIRCLE_ID, circle.id)
                            intent.putExtra(
                                CircleDetailActivity.LAUNCH_TAB,
                                CircleDetailActivity.DETAIL_TYPE.CIRCLE_LEADER_BOARD.toString()
                            )
                            requireActivity().startActivityForResult(intent, 100)
                        }
                        circleNameTv = driverCircle.findViewById<View>(R.id.circle_name) as TextView
                        countIndicator =
                            driverCircle.findViewById<View>(R.id.act_count_indicator) as NumberIndicator
                        topUserIcon =
                            driverCircle.findViewById<View>(R.id.top_profile_icon) as CircleImageView
                        topScoreTv = driverCircle.findViewById<View>(R.id.top_score) as TextView
                        circleNameTv!!.text = context?.getString(R.string.my_work_team_driver)
                    } else {
                        // With a single pre-defined circle that is not the work team, the driver
                        // card is hidden, so only the matching card stays visible.
                        if (predefinedCircleList.size == 1) {
                            driverCircle.visibility = View.GONE
                        }
                    }

                    // Shows the circle's message count on its indicator once it has been calculated
                    val listener = object : BackgroundTaskWithValueListener {
                        override fun onTaskComplete(value: Int) {
                            countIndicator?.setNumber(value)
                        }
                    }
                    // The count arrives through the listener above, after the loop may have moved
                    // on to other circles. Each listener keeps its own countIndicator.
                    CircleUtil.CalculateMessageCount(circle.id!!, listener)
                        .executeOnExecutor(
                            AsyncTask.THREAD_POOL_EXECUTOR
                        )
                    if (circle.users.isNullOrEmpty()) {
                        topScoreTv!!.visibility = View.INVISIBLE
                        continue
                    }
                    // Without a top user, the score is removed from the layout. Otherwise the
                    // photo and score are drawn on the views of the card matched for this circle.
                    val topUser = CircleUtil.getTopUser(circle.topUserId, circle.users)
                    if (topUser == null) {
                        topScoreTv!!.visibility = View.GONE
                    } else {
                        getTopUserPhoto(topUser, topUserIcon)
                        getTopUserTotalScore(circle, topScoreTv!!, topUser)
                    }
                }
            } else {
                // Pre-defined circles are missing but the user has their own circles, so both
                // cards are hidden.
                managerCircle.visibility = View.GONE
                driverCircle.visibility = View.GONE
            }
        }
    }

    // Opens the leader board tab of the given circle.
    private fun openCircleLeaderBoard(myCircle: Circle) {
        EventTracker.trackFirebaseEvent("Dashboard_Circle_Name")
        val intent = Intent(activity, CircleDetailActivity::class.java)
        intent.putExtra(CircleDetailActivity.CIRCLE_ID, myCircle.id)
        intent.putExtra(
            CircleDetailActivity.LAUNCH_TAB,
            CircleDetailActivity.DETAIL_TYPE.CIRCLE_LEADER_BOARD.toString()
        )
        requireActivity().startActivityForResult(intent, 100)
    }

    /**
     * The top user is looked up again in the circle. A setting of 0 hides the score but keeps its
     * space (INVISIBLE). Otherwise the score shows when it is non-empty and not "0", and is
     * removed (GONE) when it is. The background then follows the rating drawable, and a rating
     * with no matching drawable is only logged.
     */
    private fun getTopUserTotalScore(
        circle: Circle,
        score: TextView,
        topUser: CircleUser
    ) {
        val topUserFromUserList =
            CircleUtil.getTopUser(
                circle.topUserId,
                circle.users
            )
        val setting = topUserFromUserList?.setting
        if (setting != null && setting.toInt() == 0) {
            score.visibility = View.INVISIBLE
        } else {
            val scoreValue =
                TripUtilV4.getTotalScoreValue(topUser.scores)
            if (!scoreValue.isNullOrEmpty() && scoreValue != "0") {
                score.visibility = View.VISIBLE
                score.text = scoreValue
            } else {
                score.visibility = View.GONE
            }
        }

        val ratingDrawable = TripUtilV4.getTotalScoreRating(topUser.scores)
        ratingDrawable?.let {
            val customizeImageId =
                MentorValues.getCustomizeDrawable(ratingDrawable)
            customizeImageId?.let {
                score.background = customizeImageId
            } ?: log.info("pre-defined with un-support rating, userId:${topUser.userId}")
        } ?: log.info("defined with un-support rating, userId:${topUser.userId}")
    }

    /**
     * Two image sources can both run. A cached image is read on the thread pool when the cache has
     * an entry for the user, and a network load follows when SessionManager reports that the image
     * needs updating. Both listeners are given the same icon view, and the network listener is
     * also given this fragment.
     */
    private fun getTopUserPhoto(topUser: CircleUser, goalsIcon: CircleImageView?) {

        topUser.userId?.takeIf {
            SessionManager.getInstance().getCacheImage(it) != null
        }?.let {
            try {
                CircleUtil.ReadImageFromCache(
                    topUser.userId!!,
                    TopUserPhotoBitmapListener(goalsIcon)
                )
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
            } catch (e: Exception) {
                log.error(
                    "Error in reading circle user data from database",
                    e
                )
            }
        }

        val doNeedToUpdateNetworkCacheImage =
            SessionManager.getInstance()
                .isCircleUserImageNeedTobeUpdated(topUser.userId!!)

        if (doNeedToUpdateNetworkCacheImage) {
            try {
                NetworkTask.LoadUserImageTask(
                    topUser.userId!!,
                    TopUserPhotoTaskListener(topUser, goalsIcon, this)
                )
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
            } catch (e: Exception) {
                log.error(
                    "Error in reading circle user image from network",
                    e
                )
            }
        }
    }

    /**
     * Clears the trip in view, registers for cache updates and local broadcasts, forces portrait,
     * and sets up the host toolbar. Only after that are the labels, the SOS state and the contents
     * refreshed. The host is cast to MainScreenActivity, and its toolbar views are asserted
     * non-null.
     */
    override fun onResume() {
        super.onResume()
        SessionManager.TripsEditSingleton.inViewTripId =
            null
        CachePolicyManager.getInstance()
            .registerCacheListener(cacheUpdateCallBackList, this)
        requireActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        localBroadcastManager?.registerReceiver(broadcastReceiver, intentFilter())

        MoreFragment.count = 0

        val mainActivity = activity as MainScreenActivity
        val layout = mainActivity.mainToolbarArea!!
        layout.visibility = View.VISIBLE

        mainActivity.aboveToolbar!!.findViewById<ImageView>(R.id.left_back_button).visibility = View.GONE

        mainActivity.aboveToolbar!!.findViewById<TextView>(R.id.left_done_text).visibility = View.GONE

        mainActivity.aboveToolbar!!.findViewById<Button>(R.id.feedback_button).visibility = View.GONE

        // The first matching environment wins, checked in the order written. Each branch shows one
        // logo and hides the views that would compete with it.
        when {
            EnvironmentManager.isMunich() -> {
                mainActivity.aboveToolbar!!.findViewById<View>(R.id.munich_brand).visibility =
                    View.VISIBLE
                mainActivity.aboveToolbar!!.findViewById<ImageView>(R.id.company_logo).visibility =
                    View.GONE
            }
            EnvironmentManager.isTsp() -> {
                mainActivity.aboveToolbar!!.findViewById<ImageView>(R.id.company_logo).visibility =
                    View.GONE
                mainActivity.aboveToolbar!!.findViewById<ImageView>(R.id.tsp_logo).visibility =
                    View.VISIBLE
                mainActivity.aboveToolbar!!.findViewById<View>(R.id.munich_brand).visibility =
                    View.GONE
                mainActivity.aboveToolbar!!.findViewById<TextView>(R.id.toolbar_middle_text).visibility =
                    View.GONE
            }
            EnvironmentManager.isAmazon() -> {
                mainActivity.aboveToolbar!!.findViewById<ImageView>(R.id.company_logo).visibility =
                    View.GONE
                mainActivity.aboveToolbar!!.findViewById<ImageView>(R.id.dsp_logo).visibility =
                    View.VISIBLE
                mainActivity.aboveToolbar!!.findViewById<View>(R.id.munich_brand).visibility =
                    View.GONE
                mainActivity.aboveToolbar!!.findViewById<TextView>(R.id.toolbar_middle_text).visibility =
                    View.GONE
            }
            else -> {
                mainActivity.aboveToolbar!!.findViewById<ImageView>(R.id.company_logo).visibility =
                    View.VISIBLE
                mainActivity.aboveToolbar!!.findViewById<View>(R.id.munich_brand).visibility =
                    View.GONE
                mainActivity.aboveToolbar!!.findViewById<TextView>(R.id.toolbar_middle_text).visibility =
                    View.GONE
            }
        }

        mainActivity.updateRedBar()

        // Redraws the stars from the retained score before refreshContents recomputes it, so a
        // recreated view shows the last known rating at once.
        if (lastTripValue != -1) {
            if (SessionManager.getInstance().isDev) {
                lastTripRate.text = "$lastTripValue"
            }
            lastTripStarScore.setImageDrawable(ImageUtil.getStars(context, lastTripValue))
        }

        // Registration uses the same shift-base condition as the unregister call in onPause, so
        // the two stay paired.
        if (EntitlementManager.getInstance().isShiftBase) {
            try {
                val intentFilter = IntentFilter()
                intentFilter.addAction("DATA_COLLECTOR_STARTED")
                LocalBroadcastManager.getInstance(mainActivity.applicationContext)
                    .registerReceiver(dataCollectorStartListener, intentFilter)
            } catch (e: Exception) {
                log.error("Failed to register")
            }
        }

        // The distraction and speeding ribbons are hidden for that entitlement and shown again
        // otherwise, on every resume.
        if (EntitlementManager.getInstance().isJustAbc) {
            distractionPart.visibility = View.GONE
            speedingPart.visibility = View.GONE
        } else {
            distractionPart.visibility = View.VISIBLE
            speedingPart.visibility = View.VISIBLE
        }
        updateTrackingButtonTitle()
        updateSosButtonState()
        refreshContents()
        shouldShowWorkActivationMessage()

        if (EntitlementManager.getInstance().isMentorRewardsEnabled) {

            // "%,d" groups digits using the default locale, so a balance of 12345 shows as
            // "12,345" in an English locale. A missing balance shows "-".
            var totalBalance = SessionManager.getInstance().rewardBalance?.balance?.let {
                String.format("%,d", it)
            } ?: kotlin.run {
                "-"
            }
            userReward.text = totalBalance
            // With no reward country set, a tap opens the country selection; once a country is
            // set, it opens the rewards screen.
            rewardSection.setOnClickListener {
                if (SessionManager.getInstance().rewardCountry.isNullOrEmpty()) {
                    EventTracker.trackFirebaseEvent("Rewards_Change_Country_From_Dashboard")
                    callback?.showRedeemCountrySelectionUi()
                } else {
                    EventTracker.trackFirebaseEvent("Rewards_Info_Box_On_Dashboard")
                    callback?.startRewardsUi()
                }
            }
            shouldShowRewardFirstMessage()
        }

        // Runs the coverage check with isFromResume set to true whenever SessionManager asks for
        // it.
        if (SessionManager.getInstance().shouldCheckErsOutOfSupportCountry()) {
            checkForErsCoverage(true)
        }
    }

    //---------------------------------------------------------------------------
    //                           Pause, Resume
    //---------------------------------------------------------------------------
    override fun onPause() {
        myActivity!!.hideRedBar()
        CachePolicyManager.getInstance().unRegisterCacheUpdateListener(cacheUpdateCallBackList, this)
        if (EntitlementManager.getInstance().isShiftBase) {
            try {
                LocalBroadcastManager.getInstance(myActivity!!.applicationContext).unregisterReceiver(dataCollectorStartListener)
            } catch (e: Exception) {
                log.error("Failed to unregister")
            }

        }
        refreshCompleted()

        cacheHelper.setUiFlag(false)
        if (progressDialog != null) {
            if (progressDialog!!.isShowing)
                progressDialog!!.dismiss()
        }

        if (localBroadcastManager != null)
            localBroadcastManager!!.unregisterReceiver(broadcastReceiver)
        super.onPause()
    }

    /**
     * The work hours message appears only when all three conditions hold. It runs after
     * refreshContents in onResume.
     */
    private fun shouldShowWorkActivationMessage() {
        if (EntitlementManager.getInstance().isWorkHoursEnabled &&
            SessionManager.getInstance().shouldShowWorkHoursActivationMessage &&
            EdMentorApp.hasAllRedBannerPermissions()
        ) {
            showActivatedWorkHours()
        }
    }
    /**
     * Both buttons clear the flag, so the message is not offered again. OK also opens the work
     * hours screen. A missing activity makes the !! throw, which is logged, and the flag stays
     * set.
     */
    private fun showActivatedWorkHours() {
        try {
            activatedWorkHoursAlertDialog = AlertDialog.Builder(WeakReference(activity).get()!!)
                .setTitle(R.string.work_hours_activated)
                .setMessage(R.string.please_set_work_hours).setCancelable(false)
                .setNegativeButton(MentorValues.getString(R.string.later)) { _, _ ->
                    SessionManager.getInstance().shouldShowWorkHoursActivationMessage = false
                    activatedWorkHoursAlertDialog?.dismiss()
                }
                .setPositiveButton(MentorValues.getString(R.string.ok)) { _, _ ->
                    SessionManager.getInstance().shouldShowWorkHoursActivationMessage = false
                    activatedWorkHoursAlertDialog?.dismiss()
                    callback?.startWorkHourUi()
                }
                .show()
        } catch (e: Exception) {
            log.error("Failed to show work activation dialog!!, ${e.localizedMessage}")
        }
    }

    /**
     * With SOS entitled and initialized, the reward introduction waits while the first ERS
     * notification is still pending. In that case it is only logged, and the flag is left set for
     * a later call.
     */
    private fun shouldShowRewardFirstMessage() {
        if (!EntitlementManager.getInstance().isMentorRewardsEnabled() || !SessionManager.getInstance().shouldShowRewardIntroductionMessage || !EdMentorApp.hasAllRedBannerPermissions()) {
            return
        }
        if (EntitlementManager.getInstance().isSosEnabled() && MiridexManager.isMiridexInitialized) {
            if (SessionManager.getInstance().shouldShowFirstErsNotification) {
                log.warn("shouldShowRewardFirstMessage, we should show sos first notification!")
            } else {
                showRewardFirstMessage()
            }
        } else {
            showRewardFirstMessage()
        }
    }

    /**
     * The redeem data comes from the first entry of the country list, or from the redeem setting
     * when the list is empty. With neither, the method returns and the flag stays set, so a later
     * call tries again. The flag is cleared before the dialog is built, so an exception while
     * showing it means the message is not offered again.
     */
    private fun showRewardFirstMessage() {
        try {
            val redeemCountryList = SessionManager.getInstance().cacheHelper.getRedeemCountryList()
            val redeem: Redeem? = if (!redeemCountryList.isNullOrEmpty()) {
                redeemCountryList[0]
            } else {
                SessionManager.getInstance().cacheHelper.getRedeemSetting()
            }
            if (redeem == null) {
                log.warn("Reward Setting Data is not ready yet!!")
                return
            }
            val messageRes = if (SessionManager.getInstance().isEcolabRedeemSystem(redeem)) {
                R.string.earn_redeemable_points_safe_driving_behaviors
            } else {
                R.string.earn_points_for_save_driving_behaviors
            }
            EventTracker.trackFirebaseEvent("Rewards_See_How_It_Works")
            val activity = activity
            val reference = WeakReference<Activity>(activity)
            SessionManager.getInstance().shouldShowRewardIntroductionMessage = false
            rewardAlertDialog = AlertDialog
                .Builder(reference.get()!!)
                .setTitle(R.string.mentor_rewards_is_here)
                .setMessage(messageRes)
                .setCancelable(false)
                .setPositiveButton(MentorValues.getString(R.string.see_how_it_works)) { _, _  ->
                    val hostActivity = requireActivity()
                    hostActivity.startActivity(Intent(hostActivity, RewardsHelpActivity::class.java))
                    rewardAlertDialog?.dismiss()
                }
                .show()
        } catch (ex: Exception) {
            log.error("Failed to show work activation dialog!!, " + ex.localizedMessage)
        }
    }

    /**
     * Called on each resume. The grey background marks the out-of-coverage state, but the enabled
     * state depends only on MiridexManager. The response card shows while
     * MiridexManager.isSosInitialized is true.
     */
    internal fun updateSosButtonState() {
        val isButtonVisible = EntitlementManager.getInstance().isSosEnabled()
        if (isButtonVisible) {
            sosButton.visibility = View.VISIBLE
            // The button stays visible while SOS is entitled but is disabled until Miridex is
            // enabled and ready.
            sosButton.isEnabled = MiridexManager().isMiridexManagerEnabledAndReady()
            if (SessionManager.getInstance().shouldSosButtonDisableBecauseOutOfCoverage) {
                sosButton.background = resources.getDrawable(R.drawable.round_corner_grey)
            } else {
                sosButton.background = resources.getDrawable(R.drawable.sos_rounded_button)
            }

        } else {
            sosButton.visibility = View.GONE
        }

        if (MiridexManager.isSosInitialized) {
            EventTracker.trackFirebaseEvent("Ers_Bosch_Card_View_Showing")
            boschView.visibility = View.VISIBLE
            val boschSecondaryComment = boschView.findViewById<TextView>(R.id.the_second_message)
            val boshMainIcon = boschView.findViewById<ImageView>(R.id.bosh_main_icon)
            val cancelBoschCard = boschView.findViewById<ImageView>(R.id.close_bosch_card)
            // The compact/expanded choice lives in a shared MiridexManager flag, so it survives this
            // fragment being recreated.
            boschView.setOnClickListener {
                MiridexManager.showBoshSmallCard = !MiridexManager.showBoshSmallCard
                handleBoschInformationSize(boschSecondaryComment, boshMainIcon)
            }
            // Applies the stored size once when the card is set up. Each later tap flips the flag
            // and applies it again.
            handleBoschInformationSize(boschSecondaryComment, boshMainIcon)
            cancelBoschCard.setOnClickListener { showCancelBoschCardDialog() }
        } else {
            boschView.visibility = View.GONE
        }
    }

    /**
     * Runs on an IO coroutine and switches to the main thread for every dialog. It checks the
     * network, shows the progress dialog through a weak reference to the activity, reads the
     * coverage, and passes the result with isFromResume to handleErsCoverageResult. Either failure
     * stage logs and calls finishErsHelp instead.
     */
    private fun checkForErsCoverage(isFromResume: Boolean) {
        val weakActivity = WeakReference<Activity>(activity)
        CoroutineScope(Dispatchers.IO).launch {
            try {
                if (!NetworkUtil.isNetworkAvailable()) {
                    log.error("Failed to update work schedule, no network!")
                    withContext(Dispatchers.Main) {
                        showNoNetworkAlertIfNotResumed(isFromResume)
                    }
                    // With no network, the coverage lookup and its display are skipped.
                    return@launch
                }
                withContext(Dispatchers.Main) {
                    showErsProgressDialog(weakActivity)
                }
            }
            catch (ex: Exception) {
                log.error("Failed to update the Work hours schedule!! ," + ex.localizedMessage)
                withContext(Dispatchers.Main) {
                    finishErsHelp(isFromResume)
                }
                // A failure here skips the coverage lookup and its display below.
                return@launch
            }
            try {
                // Reading isCountrySupportedErs runs the coverage lookup, here on IO, so the
                // display uses a fresh result.
                val isErsEnabled = SessionManager.getInstance().isCountrySupportedErs
                withContext(Dispatchers.Main) {
                    handleErsCoverageResult(isFromResume, isErsEnabled)
                }
            }
            catch (ex: Exception) {
                log.error("Failed to update the Work hours schedule!! ," + ex.localizedMessage)
                withContext(Dispatchers.Main) {
                    finishErsHelp(isFromResume)
                }
            }
        }
    }

    /**
     * true shows the compact card, with the secondary text and main icon removed from the layout.
     * false shows both.
     */
    private fun handleBoschInformationSize(boschSecondaryComment: TextView, boschMainIcon: ImageView) {
        if (MiridexManager.showBoshSmallCard){
            //Hide text
            boschSecondaryComment.visibility = View.GONE
            boschMainIcon.visibility = View.GONE
        } else {
            //Show text
            boschSecondaryComment.visibility = View.VISIBLE
            boschMainIcon.visibility = View.VISIBLE
        }
    }

    /**
     * Both answers hide the card and clear isSosInitialized and showBoshSmallCard, so
     * updateSosButtonState keeps the card hidden on later resumes. Trying the call again also
     * needs a network and opens the help screen with "sos". Offline, it shows the no-network alert
     * and keeps the card.
     */
    private fun showCancelBoschCardDialog(){
        EventTracker.trackFirebaseEvent("Close_Bosch_Dashboard")
        DialogUtil.showCancelDialogForBosch(requireActivity(), object: BoschCloseOptionCallbacks{
            override fun trySosCallAgain() {
                EventTracker.trackFirebaseEvent("Ers_Bosch_Card_View_Try_Sos_Call_Again")
                if (NetworkUtil.isNetworkAvailable()){
                    boschView.visibility = View.GONE
                    MiridexManager.isSosInitialized = false
                    MiridexManager.showBoshSmallCard = false
                    callback?.showUserNeedHelpActivity("sos")
                } else {
                    showNoNetworkAlert()
                }
            }

            override fun userAlreadyReceivedCall() {
                EventTracker.trackFirebaseEvent("Ers_Bosch_Card_View_User_Already_Received_Call")
                boschView.visibility = View.GONE
                MiridexManager.isSosInitialized = false
                MiridexManager.showBoshSmallCard = false
            }
        })
    }

    /**
     * A new filter is built on every call. onResume registers broadcastReceiver with it.
     */
    private fun intentFilter(): IntentFilter {
        val intentFilter = IntentFilter()
        // Only the dashboard refresh and Miridex ready broadcasts are accepted.
        intentFilter.addAction("DASHBOARD_CIRCLE_REFRESH")
        intentFilter.addAction("miridex_manager_initialized")
        return intentFilter
    }
    /**
     * The unit label is set again here with the same rule as in refreshSummary. A user with no
     * trips gets the no-content layout, without the comparison bars or the insurance banner, and
     * refreshTrips is not called. Otherwise the sections are shown, the last trip is refreshed,
     * and the banner follows shouldShowInsuranceOffer.
     */
    private fun refreshUI() {
        val isMileSet = SessionManager.getInstance().isKm
        if (isMileSet) {
            mileLabel.text = MentorValues.getString(R.string.km)
        } else {
            mileLabel.text = MentorValues.getString(R.string.miles)
        }
        if (SessionManager.getInstance().isUserDoesNotHaveAnyTripYet) {
            secondSection.visibility = View.GONE
            barView.visibility = View.GONE
            noContentTitle.visibility = View.VISIBLE
            lastTripTitle.setText(R.string.no_trip_two_lines)
            jerryView.visibility = View.GONE
        } else {
            barView.visibility = View.VISIBLE
            noContentTitle.visibility = View.GONE
            secondSection.visibility = View.VISIBLE
            refreshTrips()
            if (SessionManager.getInstance().shouldShowInsuranceOffer()) {
                jerryView.visibility = View.VISIBLE
            } else {
                jerryView.visibility = View.GONE
            }
        }
    }

    /**
     * Method for updating state of 'Begin Route/Vehicle Inspection' button according to trip type.
     */
    private fun updateTrackingButtonTitle() {

        if (EntitlementManager.getInstance().isAutoShiftStartStop()) {
            trackingButton.visibility = View.GONE
        } else if (EntitlementManager.getInstance().isAutoStart) {
            trackingButton.visibility = View.GONE
            floatingDvirContainer.visibility = View.GONE

            if (EntitlementManager.getInstance().shouldJustShowFloatingDvcrButton()) {
                justFloatingDvirButton.visibility = View.VISIBLE
            }
        } else if (EntitlementManager.getInstance().isTripBase) {

            if (EntitlementManager.getInstance().isDvcrEnabled) {
                trackingButton.visibility = View.VISIBLE
                trackingButton.text = MentorValues.getString(R.string.begin_vehicle_inspection)
            } else {
                trackingButton.visibility = View.GONE
            }
        } else {
            // For fleet products, either the floating container or the main button is visible,
            // never both. The label comes from isShiftBaseTripInProgress, while the click handlers
            // branch on isManualTripInProgress.
            if (EntitlementManager.getInstance().shouldShowFloatingDvcrButton()) {
                floatingDvirContainer.visibility = View.VISIBLE
                trackingButton.visibility = View.GONE
            } else {
                floatingDvirContainer.visibility = View.GONE
                trackingButton.visibility = View.VISIBLE
            }

            val showBeginRoute = SessionManager.getInstance().isShiftBaseTripInProgress

            if (showBeginRoute) {
                trackingButton.text = MentorValues.getString(R.string.end_route)
                onlyBeginRoute.text = MentorValues.getString(R.string.end_route)

            } else {
                trackingButton.text = MentorValues.getString(R.string.begin_route)
                onlyBeginRoute.text = MentorValues.getString(R.string.begin_route)
            }
        }
    }

    //---------------------------------------------------------------------------
    //                      onCacheUpdated implementation
    //---------------------------------------------------------------------------
    override fun onCacheUpdated() {
        // Cache updates that arrive while isFragmentUIActive is false are dropped; the next
        // onResume refreshes everything anyway.
        if (isFragmentUIActive) {
            refreshContents()
        }
    }

    /**
     * initViewResource looks up its view ids with requireView() in this layout, so the layout must
     * contain every id it uses.
     */
    override fun getLayoutId(): Int {
        return R.layout.fragment_dashboard
    }
}
