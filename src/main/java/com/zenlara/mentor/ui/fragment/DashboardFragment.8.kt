package com.zenlara.mentor.ui.fragment

import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.os.AsyncTask
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.zenlara.mentor.EdMentorApp
import com.zenlara.mentor.amazon.R
import com.zenlara.mentor.cache.CachePolicyManager
import com.zenlara.mentor.eventtrack.EventTracker
import com.zenlara.mentor.network.EntitlementManager
import com.zenlara.mentor.network.SessionManager
import com.zenlara.mentor.network.api.EnvironmentManager
import com.zenlara.mentor.network.model.Circle
import com.zenlara.mentor.network.model.CircleUser
import com.zenlara.mentor.network.tasks.NetworkTask
import com.zenlara.mentor.receiver.DataCollectorStartListener
import com.zenlara.mentor.ui.activity.CircleDetailActivity
import com.zenlara.mentor.ui.activity.MainScreenActivity
import com.zenlara.mentor.util.CircleUtil
import com.zenlara.mentor.util.ImageUtil
import com.zenlara.mentor.util.MentorValues
import com.zenlara.mentor.util.TripUtilV4
import de.hdodenhof.circleimageview.CircleImageView
import org.apache.log4j.Logger
import java.io.Serializable
import java.lang.ref.WeakReference

class DashboardFragment : MainFragment(), Serializable,
    CachePolicyManager.CacheUpdateListener {


    private val log = Logger.getLogger(DashboardFragment::class.java)
    private var localBroadcastManager: LocalBroadcastManager? = null
    private val broadcastReceiver: BroadcastReceiver = DashboardBroadcastReceiver()
    private val dataCollectorStartListener = DataCollectorStartListener()

    var callback: DashboardStartTasksCallback? = null
    private lateinit var lastTripRate: TextView
    private lateinit var lastTripStarScore: ImageView
    private var lastTripValue = -1

    private val cacheUpdateCallBackList = arrayListOf<CachePolicyManager.CacheField>()
    private lateinit var speedingPart: RelativeLayout
    private lateinit var distractionPart: RelativeLayout
    private lateinit var rewardSection: ConstraintLayout
    private lateinit var userReward: TextView

    // Opens the leader board tab of the given circle.
    private fun openCircleLeaderBoard(myCircle: Circle) {
        EventTracker.trackFirebaseEvent("Dashboard_Circle_Name")
        val intent = Intent(activity, CircleDetailActivity::class.java)
        intent.putExtra(CircleDetailActivity.CIRCLE_ID, myCircle.id)
        intent.putExtra(
            CircleDetailActivity.LAUNCH_TAB,
            CircleDetailActivity.DETAIL_TYPE.CIRCLE_LEADER_BOARD.toString()
        )
        // The request goes through the host activity, so the result with code 100 reaches the
        // activity's onActivityResult, not this fragment's.
        requireActivity().startActivityForResult(intent, 100)
    }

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
        // A setting of 0 on the top user hides the score with INVISIBLE, which keeps its layout
        // space. An empty or "0" score below uses GONE, which collapses it.
        if (setting != null && setting.toInt() == 0) {
            score.visibility = View.INVISIBLE
        } else {
            val scoreValue =
                TripUtilV4.getTotalScoreValue(topUser.scores)
            // A score of "0" counts as no score, so the badge is removed rather than showing zero.
            if (!scoreValue.isNullOrEmpty() && scoreValue != "0") {
                score.visibility = View.VISIBLE
                score.text = scoreValue
            } else {
                score.visibility = View.GONE
            }
        }

        val ratingDrawable = TripUtilV4.getTotalScoreRating(topUser.scores)
        // The background changes only when the rating maps to a drawable at both steps. The two
        // log messages tell apart which lookup had no match, and the old background stays.
        ratingDrawable?.let {
            val customizeImageId =
                MentorValues.getCustomizeDrawable(ratingDrawable)
            customizeImageId?.let {
                score.background = customizeImageId
            } ?: log.info("pre-defined with un-support rating, userId:${topUser.userId}")
        } ?: log.info("defined with un-support rating, userId:${topUser.userId}")
    }

    private fun getTopUserPhoto(topUser: CircleUser, goalsIcon: CircleImageView) {

        // The cached image is read only when a cache entry exists for this user. The network
        // reload below is checked separately, so a cached photo can show first and then be
        // replaced.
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
                    TopUserPhotoImageListener(topUser, goalsIcon, this)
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

    override fun onResume() {
        super.onResume()
        // Clears the in-view trip id, since no single trip is on screen while the dashboard is
        // visible.
        SessionManager.TripsEditSingleton.setInViewTripId(
            null
        )
        CachePolicyManager.getInstance()
            .registerCacheListener(cacheUpdateCallBackList, this)
        requireActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        // When no broadcast manager has been set, the safe call skips registration, and the
        // matching unregister in onPause is skipped too.
        localBroadcastManager?.registerReceiver(broadcastReceiver, intentFilter())

        MoreFragment.setCount(0)

        // This cast throws if the fragment is hosted by any activity other than
        // MainScreenActivity.
        val mainActivity = activity as MainScreenActivity
        val layout = mainActivity.mainToolbarArea!!
        layout.visibility = View.VISIBLE

        mainActivity.aboveToolbar!!.findViewById<ImageView>(R.id.left_back_button).visibility = View.GONE

        mainActivity.aboveToolbar!!.findViewById<TextView>(R.id.left_done_text).visibility = View.GONE

        mainActivity.aboveToolbar!!.findViewById<Button>(R.id.feedback_button).visibility = View.GONE

        // Branches are tested in order and the first match wins, so Munich takes precedence over
        // TSP, and TSP over Amazon.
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

        // -1 means no last trip value is known yet, so the stars keep their previous state. The
        // raw number is shown only in dev sessions.
        if (lastTripValue != -1) {
            if (SessionManager.getInstance().isDev) {
                lastTripRate.text = "$lastTripValue"
            }
            lastTripStarScore.setImageDrawable(ImageUtil.getStars(context, lastTripValue))
        }

        // The data-collector listener is registered only for shift-based entitlements. A failed
        // registration is logged and the rest of onResume still runs.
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

        // Just-ABC entitlements hide the distraction and speeding sections. Every other
        // entitlement shows both.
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

            // "%,d" groups thousands by the default locale, e.g. 12345 becomes "12,345". A missing
            // balance shows "-".
            var totalBalance = SessionManager.getInstance().rewardBalance?.balance?.let {
                String.format("%,d", it)
            } ?: kotlin.run {
                "-"
            }
            userReward.text = totalBalance
            rewardSection.setOnClickListener {
                // A null or empty reward country sends the user to country selection before the
                // rewards screen.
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

        if (SessionManager.getInstance().shouldCheckErsOutOfSupportCountry()) {
            checkForErsCoverage(true)
        }
    }

    /**
     * Undoes the broadcast and cache registrations made in onResume, so no updates reach a paused
     * fragment.
     */
    override fun onPause() {
        super.onPause()
        localBroadcastManager?.unregisterReceiver(broadcastReceiver)
        CachePolicyManager.getInstance().unRegisterCacheUpdateListener(
            cacheUpdateCallBackList,
            this
        )
    }

    private var activatedWorkHoursAlertDialog: AlertDialog? = null

    private fun shouldShowWorkActivationMessage() {
        // The dialog needs all three: the work-hours entitlement, the pending flag, and every
        // red-banner permission granted.
        if (EntitlementManager.getInstance().isWorkHoursEnabled &&
            SessionManager.getInstance().shouldShowWorkHoursActivationMessage &&
            EdMentorApp.hasAllRedBannerPermissions()
        ) {
            showActivatedWorkHours()
        }
    }
    private fun showActivatedWorkHours() {
        try {
            // If the fragment has no activity, the !! throws and the catch below logs it, so no
            // dialog is shown.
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
    companion object {
        /**
         * Creates a new instance of this fragment.
         *
         * @return A new instance of DashboardFragment.
         */
        @JvmStatic
        fun newInstance() = DashboardFragment()
    }
}
