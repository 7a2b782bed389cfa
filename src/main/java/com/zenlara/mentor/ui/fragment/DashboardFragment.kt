package com.zenlara.mentor.ui.fragment

import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.BatteryManager
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.HorizontalScrollView
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentManager
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.zenlara.mentor.cache.CacheHelper
import com.zenlara.mentor.cache.CachePolicyManager
import com.zenlara.mentor.custom.NumberProgressBar
import com.zenlara.mentor.network.EntitlementManager
import com.zenlara.mentor.network.SessionManager
import com.zenlara.mentor.network.TripDisputeManager
import com.zenlara.mentor.network.model.Score
import com.zenlara.mentor.receiver.DataCollectorStartListener
import com.zenlara.mentor.receiver.receiverListener.DataCollectorStartEventListener
import com.zenlara.mentor.ui.LowBatteryDialog
import com.zenlara.mentor.util.CircleUtil
import com.zenlara.telematics.api.model.v4.trip.Trip
import com.github.mikephil.charting.utils.Utils
import com.zhy.android.percent.support.PercentRelativeLayout

import java.io.Serializable
import java.util.ArrayList

import org.apache.log4j.Logger

class DashboardFragment : MainFragment(), Serializable, CachePolicyManager.CacheUpdateListener {

    companion object {
        fun newInstance(): DashboardFragment {
            return DashboardFragment()
        }

        private const val MIN_LEVEL = 1
        private const val MAX_BATTERY_LEVEL_SHOW_DIALOG = 30
        private const val MAX_LEVEL = 100
        private const val DIALOG_LOW_BATTERY = "DialogLowBattery"
    }

    private var cacheHelper: CacheHelper =
        SessionManager.getInstance().cacheHelper
    private var fm: FragmentManager? = null
    private var trackingButton: Button? = null
    private var secondSection: PercentRelativeLayout? = null
    var callback: DashboardStartTasksCallback? = null
    private var manualTripAlertDialog: AlertDialog? = null
    private var userReward: TextView? = null
    private var beginDvir: Button? = null
    private var justFloatingDvirButton: Button? = null
    private var rewardAlertDialog: AlertDialog? = null
    private var ficoText: TextView? = null
    private var ficoIcon: ImageView? = null

    private var rewardSection: ConstraintLayout? = null
    private var lastTripPart: ConstraintLayout? = null
    private var lastTripRate: TextView? = null
    private var lastTripValue = -1
    private var lastTripTitle: TextView? = null
    private var lastTripEcoScore: ImageView? = null
    private var lastTripStarScore: ImageView? = null
    private var lastTripEcoScoreTextView: TextView? = null
    private var noNetworkAlertDialog: AlertDialog? = null
    private var mileValue: TextView? = null
    private var mileLabel: TextView? = null
    private var hourValue: TextView? = null
    private var tripValue: TextView? = null
    private var playlistValue: TextView? = null
    private var ecoPart: RelativeLayout? = null
    private var speedingPart: RelativeLayout? = null
    private var brakingPart: RelativeLayout? = null
    private var corneringPart: RelativeLayout? = null
    private var accelerationPart: RelativeLayout? = null
    private var distractionPart: RelativeLayout? = null
    private var ficoPart: RelativeLayout? = null
    private var ecoIcon: ImageView? = null
    private var speedingIcon: ImageView? = null
    private var brakingIcon: ImageView? = null
    private var corneringIcon: ImageView? = null
    private var accelerationIcon: ImageView? = null
    private var distractionIcon: ImageView? = null
    private var activatedWorkHoursAlertDialog: AlertDialog? = null
    private var driverScore: Score? = null

    private var noContentTitle: TextView? = null

    private var circleSection: PercentRelativeLayout? = null
    private var firstSection: RelativeLayout? = null
    private var coachingPlaylist: RelativeLayout? = null
    private var thirdSection: LinearLayout? = null
    private var swipeContainer: SwipeRefreshLayout? = null

    private var chinaLogo: ImageView? = null
    private var progressBar1: NumberProgressBar? = null
    private var progressBar2: NumberProgressBar? = null
    private var progressBar3: NumberProgressBar? = null
    private var bar1Text: TextView? = null
    private var bar2Text: TextView? = null
    private var bar3Text: TextView? = null
    private var you_bar: NumberProgressBar? = null
    private var youValue = 0
    private var lastYouValue: Int = 0
    private var bar_1: Int = 0
    private var bar_2: Int = 0
    private var bar_3: Int = 0
    private var lastBar_1: Int = 0
    private var lastBar_2: Int = 0
    private var lastBar_3: Int = 0
    private var barYouTitle: TextView? = null
    private var barView: View? = null
    private var driverCircle: View? = null
    private var managerCircle: View? = null
    private var createCircleBtn: Button? = null
    private var joinCircleBtn: Button? = null
    private var circlesLv: ListView? = null
    private var circlesLvContainer: View? = null
    private var hsv: HorizontalScrollView? = null
    private var leftArrow: ImageButton? = null
    private var rightArrow: ImageButton? = null

    private var trip: Trip? = null

    private var circleJoinButtonContainer: PercentRelativeLayout? = null

    private var requiringDriverCoaching: View? = null

    private var containerThree: LinearLayout? = null

    private var failedToGetTripSessionDialog: AlertDialog? = null
    private var onlyBeginRoute: Button? = null
    private var tripUploadRequestAlert: AlertDialog? = null
    private var tripSessionRequestCounter: Int = 0
    private var tripUploadInternalCounter: Int = 0
    private var tripUploadFailCounter: Int = 0
    private lateinit var sosButton: Button
    var progressDialog: ProgressDialog? = null

    private var statsPart: LinearLayout? = null
    private var floatingDvirContainer: LinearLayout? = null
    var jerryView: View? = null
    private var boschView: View? = null

    /**
     * Base cache fields this screen reacts to; onCreate appends more depending on the user's
     * entitlements.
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
    private var localBroadcastManager: LocalBroadcastManager? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The fragment manager is taken only when an activity is attached; fm stays null
        // otherwise.
        if (activity != null) {
            fm = requireActivity().supportFragmentManager
        }

        initViewResource()
        initInteraction()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (EntitlementManager.getInstance().isCircleEnable()) {
            cacheUpdateCallBackList.add(
                CachePolicyManager.CacheField.CIRCLE_LIST
            )
            cacheUpdateCallBackList.add(
                CachePolicyManager.CacheField.LOAD_MESSAGES
            )
        }
        // Predefined circles are needed for either work circles or the coach-manager view, while
        // COACHING below is added only for the latter.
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
        // All four reward-related fields are added together, so the reward UI refreshes on any of
        // them.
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

        // Uses the application context so the chart utilities do not keep a reference to an
        // activity that this retained fragment can outlive.
        Utils.init(requireActivity().applicationContext)
        // A retained instance is not recreated on configuration change, so onCreate and the list
        // additions above run once per instance and add no duplicate fields.
        retainInstance = true

        checkAndShowLowBatteryMessage()

        TripDisputeManager.getInstance().cleanList()
        localBroadcastManager = LocalBroadcastManager.getInstance(requireActivity())
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The callback is set only when the host implements the interface; otherwise it keeps its
        // previous value.
        if (context is DashboardStartTasksCallback) {
            callback = context
        }
    }

    val log = Logger.getLogger(DashboardFragment::class.java.simpleName)
    private val broadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // A null action turns into the string "null" here and falls through to the else branch
            // rather than throwing.
            when (intent.action.toString()) {
                "DASHBOARD_CIRCLE_REFRESH" -> {
                    val circleId = intent.getStringExtra("circleId")
                    // A missing circleId is treated as a regular circle, so it refreshes the
                    // circle list when circles are enabled.
                    if (circleId != null && CircleUtil.isPredefinedCircle(circleId)) {
                        if (EntitlementManager.getInstance().isWorkCircleEnable()) refreshPreDefinedCircle()
                    } else {
                        if (EntitlementManager.getInstance().isCircleEnable()) refreshCircles()
                    }
                }
                "miridex_manager_initialized" -> {
                    log.info("Miridex is ready!!")
                    // sosButton is lateinit, so this action must not arrive before the button is
                    // assigned during view setup or the access throws.
                    sosButton.isEnabled = true
                }
                else -> log.info("not supported action? " + intent.action)
            }
        }
    }
    /**
     * Refreshes the tracking button label once data collection reports that it has started.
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

    override fun onDestroyView() {
        super.onDestroyView()

        // Each dialog is dismissed in its own try block, so a failure on one does not skip the
        // others.
        try {
            if (manualTripAlertDialog != null && manualTripAlertDialog?.isShowing == true) {
                manualTripAlertDialog?.dismiss()
                manualTripAlertDialog = null
            }

        } catch (e: Exception) {

        }

        // Runs between the dialog blocks; any exception it throws is not caught here and would
        // skip the cleanup below.
        dismissTripUploadingProgressBar()

        try {
            if (noNetworkAlertDialog != null && noNetworkAlertDialog?.isShowing == true) {
                noNetworkAlertDialog?.dismiss()
            }
        } catch (e: Exception) {

        } finally {
            // The reference is cleared even if dismiss throws, so the retained fragment does not
            // hold a dialog built on the destroyed view.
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
        val bm = requireActivity().getSystemService(Context.BATTERY_SERVICE) as? BatteryManager
        // When the battery service is unavailable the level falls back to MAX_LEVEL (100), which
        // is outside the range below, so no dialog is shown.
        val batteryLevel = bm?.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY) ?: MAX_LEVEL
        // The range is 1 to 29 inclusive (until excludes 30): 29 shows the dialog, 30 does not,
        // and a reading of 0 or below never does.
        if (batteryLevel in MIN_LEVEL until MAX_BATTERY_LEVEL_SHOW_DIALOG) {
            LowBatteryDialog()
                .show(requireActivity().supportFragmentManager, DIALOG_LOW_BATTERY)
        }
    }
}
