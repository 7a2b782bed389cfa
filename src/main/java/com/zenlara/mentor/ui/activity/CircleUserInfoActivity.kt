/*
 * Shows one circle member's detail screen: a header with score, name, avatar and driving stats,
 * and a tab bar that switches between a profile fragment and a message fragment. onCreate reads
 * the member id, circle id and launch tab from the intent. initViewResource then binds views,
 * decides which header parts are visible, and loads stats and avatar. initInteraction wires the
 * tabs. onResume registers a cache listener and a local broadcast receiver, and onPause removes
 * both; either path ends in refreshContents, which redraws the header and calls switchToTab. The
 * type field is the shared tab state: click handlers set it, then switchToTab and updateTab read
 * it.
 */
package com.zenlara.mentor.ui.activity

import android.app.Activity
import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.os.AsyncTask
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.BackgroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.zenlara.mentor.amazon.R
import com.zenlara.mentor.cache.CacheHelper
import com.zenlara.mentor.cache.CachePolicyManager
import com.zenlara.mentor.cache.CachePolicyManager.CacheField
import com.zenlara.mentor.cache.CachePolicyManager.CacheUpdateListener
import com.zenlara.mentor.coaching.ui.activity.CoachingSessionDetailActivity
import com.zenlara.mentor.coaching.ui.fragment.DriverInsightsFragment
import com.zenlara.mentor.custom.NumberIndicator
import com.zenlara.mentor.eventtrack.EventTracker
import com.zenlara.mentor.network.CircleMessageManager
import com.zenlara.mentor.network.EntitlementManager
import com.zenlara.mentor.network.SessionManager
import com.zenlara.mentor.network.model.Circle
import com.zenlara.mentor.network.model.Scores
import com.zenlara.mentor.network.tasks.NetworkTask
import com.zenlara.mentor.ui.BackgroundTaskListener
import com.zenlara.mentor.ui.fragment.CircleMessageFragment
import com.zenlara.mentor.ui.fragment.UserProfileFragment
import com.zenlara.mentor.ui.uimodel.NetworkTaskCallback
import com.zenlara.mentor.util.CircleUtil
import com.zenlara.mentor.util.DateUtil
import com.zenlara.mentor.util.MentorValues
import com.zenlara.mentor.util.TripUtilV4
import com.zenlara.mentor.util.Util
import com.zenlara.mentor.util.uiutil.DialogUtil
import com.zenlara.telematics.api.model.v4.score.ScoreCategory
import com.zenlara.telematics.api.model.v4.score.ScoreRating

import de.hdodenhof.circleimageview.CircleImageView

import java.lang.ref.WeakReference
import java.text.DecimalFormat

import kotlin.math.roundToInt

import org.apache.log4j.Logger

class CircleUserInfoActivity : EdBaseActivity(), CacheUpdateListener {
    /**
     * The tab being shown; switchToTab picks the fragment from it and updateTab picks the tab
     * colours.
     */
    enum class DetailType {
        CIRCLE_PROFILE,
        CIRCLE_MESSAGES
    }

    private var progressDialog: AlertDialog? = null
    private var cacheHelper: CacheHelper = SessionManager.getInstance().cacheHelper

    val log: Logger = Logger.getLogger(CircleUserInfoActivity::class.java.simpleName)

    private var titleTv 	:TextView? 	= null
    private var scoreTv		:TextView? 	= null
    private var hourValueTv :TextView? 	= null
    private var tripCountTv :TextView? 	= null
    private var mileTv 		:TextView?  = null
    private var mileValueTv :TextView?  = null

    private var userIcon 	:CircleImageView? 	= null
    private var mainContainer   :View? 			= null
    private var userContainer   :View? 			= null
    private var tabContainer    :View? 			= null
    private var backBtn 		:ImageView? 	= null

    private var profileContainer:View? 			= null
    private var profileIcon 	:ImageView? 	= null
    private var messageContainer:View? 			= null
    private var messageIcon 	:ImageView? 	= null
    private var messageNumber 	:NumberIndicator? = null
    /**
     * Assigned only inside switchToTab, so it holds a value only after a tab has been shown once.
     */
    private lateinit var fragment			:Fragment
    /**
     * The three fragments are created lazily on first use and then reused, so switching tabs back
     * and forth keeps the same instances.
     */
    var profileFragment: UserProfileFragment? = null
    var predefinedUserProfileFragment: DriverInsightsFragment? = null
    var messageFragment: CircleMessageFragment? = null
    /**
     * The default is overwritten in onCreate from the intent and can be forced to CIRCLE_MESSAGES
     * again in initInteraction, which runs later and so wins.
     */
    private var type: DetailType = DetailType.CIRCLE_PROFILE

    private var coachingOutstandingTV : TextView? = null
    /**
     * Looked up once in initViewResource; refreshContents fetches its own copy and does not update
     * this field.
     */
    private var currentUser : com.zenlara.mentor.network.model.CircleUser? = null
    private lateinit var statsPart : ConstraintLayout

    private var localBroadcastManager: LocalBroadcastManager? = null

    private var currentUserId : String? = null
    private var currentCircleId: String? = null
    private var currentCircle: Circle? = null

    companion object {
        const val circleUserInfoAction = "mentor.intent.CIRCLE_USER_INFO_ACTION"
        /**
         * Extra keys read in onCreate; the member id and circle id extras must both be present,
         * because later code dereferences them with !!.
         */
        var CIRCLE_USER_ID = "circle_user_id"
        var LAUNCH_TAB = "launch_tab"
        var CIRCLE_ID = "circle_id"

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setContentView(R.layout.activity_circle_user)
        // Only an exact "CIRCLE_PROFILE" string selects the profile tab; a missing extra (null) or
        // any other value opens the messages tab.
        type = if ((intent.getStringExtra(LAUNCH_TAB) == DetailType.CIRCLE_PROFILE.toString())) DetailType.CIRCLE_PROFILE  else DetailType.CIRCLE_MESSAGES
        currentUserId = intent.getStringExtra(CIRCLE_USER_ID)
        currentCircleId = intent.getStringExtra(CIRCLE_ID)
        initViewResource()
        initInteraction()
        localBroadcastManager = LocalBroadcastManager.getInstance(this)
    }

    private fun initViewResource()
    {
        mainContainer	= findViewById(R.id.main_container)
        userContainer	= findViewById(R.id.user_container)

        mileTv		= findViewById(R.id.mile_tv)
        mileValueTv	= findViewById(R.id.mile_value)
        hourValueTv	= findViewById(R.id.hour_value)
        tripCountTv	= findViewById(R.id.trip_value)
        titleTv 	= findViewById(R.id.user_title)
        scoreTv 	= findViewById(R.id.score_value)

        userIcon 	= findViewById(R.id.user_icon)

        backBtn 	= findViewById(R.id.back_button)
        tabContainer = findViewById(R.id.tab_container)
        // The tab bar is hidden when the member being viewed is the signed-in user.
        val isMyself = currentUserId == SessionManager.getInstance().userId
        if (isMyself)
        {
            tabContainer!!.visibility = View.GONE
        }
        else
        {
            tabContainer!!.visibility = View.VISIBLE
        }
        profileContainer = findViewById(R.id.profile_container)
        profileIcon 	= findViewById(R.id.profile_img)
        messageContainer = findViewById(R.id.msg_container)
        messageIcon 	= findViewById(R.id.msg_img)
        messageNumber 	= findViewById(R.id.msg_indicator)
        coachingOutstandingTV = findViewById(R.id.coaching_outstanding)

        statsPart = findViewById<ConstraintLayout>(R.id.stats_part)

        // Throws if either id extra is missing; a null result just means the member is not in the
        // local circle data, and several checks below then fall through.
        currentUser = CircleMessageManager.getInstance().findUserById(currentUserId!!, currentCircleId!!)

        // The outstanding-coaching label needs a coaching circle, the coach-manager entitlement
        // and a known member; it is then shown only for a non-manager in the report-team circle.
        // If the outer checks pass but the inner one fails, the label keeps the visibility set by
        // the layout.
        if (CircleUtil.isCoachingCircle(currentCircleId) &&
            EntitlementManager.getInstance().isVrmCoachManagerEnabled && currentUser != null)
        {
            if (CircleUtil.isMyReportTeamCircle(currentCircleId)
                && !currentUser!!.isManager!!)
            {
                coachingOutstandingTV!!.visibility = View.VISIBLE

                // A null or zero count both render with "0" in the string.
                if (currentUser?.outstandingCoaching != null
                    && currentUser?.outstandingCoaching != 0
                ) {
                    highlightTextPart(coachingOutstandingTV!!, resources.getString(R.string.outstanding_vrmcoach, currentUser?.outstandingCoaching.toString()))
                } else {
                    highlightTextPart(coachingOutstandingTV!!, resources.getString(R.string.outstanding_vrmcoach, "0"))
                }
                // Opens the coaching session screen for this member, passed by eid under the "eid"
                // key.
                coachingOutstandingTV!!.setOnClickListener {
                    val intent = Intent(applicationContext, CoachingSessionDetailActivity::class.java)
                    val bundle = Bundle()
                    bundle.putString("eid", currentUser!!.eid)
                    intent.putExtras(bundle)
                    startActivity(intent)
                }
            }
        }
        else
        {
            coachingOutstandingTV!!.visibility = View.GONE
        }

        // Stats are shown only for a known member of a coaching circle that is either the
        // report-team circle or the work-team circle.
        if (CircleUtil.isCoachingCircle(currentCircleId)
            && currentUser != null
            && (CircleUtil.isMyReportTeamCircle(currentCircleId)
                || (CircleUtil.isMyWorkTeamCircle(currentCircleId)
                    && currentUser?.userId == this.currentUserId))
        ) {
            statsPart.visibility = View.VISIBLE
        } else {
            statsPart.visibility = View.GONE
        }

        // Stats already in memory are drawn at once; otherwise circleUserDetailRequest downloads
        // them behind a progress dialog.
        if (currentUser?.stats != null)
        {
            setStats(currentUser!!)
        }
        else
        {
            circleUserDetailRequest()
        }

        // Any cached avatar is shown right away, and a background download replaces it only when
        // SessionManager reports the image as stale.
        if (SessionManager.getInstance().getCacheImage(currentUserId!!) != null) {
            userIcon!!.setImageBitmap(SessionManager.getInstance().getCacheImage(currentUserId!!))
        }
        if (SessionManager.getInstance().isCircleUserImageNeedTobeUpdated(currentUserId!!)) {
            val task = NetworkTask.LoadUserImageTask(
                currentUserId!!,
                object : BackgroundTaskListener {
                    // Runs after the download and redraws from the image cache; any exception here
                    // is ignored, so a failed redraw leaves the old image.
                    override fun onTaskComplete() {
                        try{
                            if (SessionManager.getInstance()
                                    .getCacheImage(currentUserId!!) != null
                            )
                                {
                                    userIcon!!.setImageBitmap(
                                        SessionManager.getInstance()
                                            .getCacheImage(currentUserId!!)
                                    )
                                }
                        } catch (e: Exception) {

                        }
                               }
                })
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
        }
    }

    /**
     * Gives only the first character a red background; the text must have at least one character,
     * or setSpan throws for the 0..1 range.
     */
    private fun highlightTextPart(textView: TextView, text: String) {
        val spannable = SpannableString(text)
        spannable.setSpan(BackgroundColorSpan(Color.RED), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        textView.text = spannable
    }

    /**
     * Wires the back button and both tabs. A member who is not sharing, or is in a non-coaching
     * circle, gets no profile click handler unless it is the user themselves, so that tab does
     * nothing. The screen is also forced to messages with the header hidden.
     */
    private fun initInteraction()
    {
        backBtn!!.setOnClickListener { v: View? -> this@CircleUserInfoActivity.finish() }
        if ((CircleUtil.isNotSharing(currentCircleId, currentUser)
                        || !CircleUtil.isCoachingCircle(currentCircleId))
                && currentUserId != SessionManager.getInstance().userId
        )
        {
            type = DetailType.CIRCLE_MESSAGES
            userContainer!!.visibility = View.GONE
            coachingOutstandingTV!!.visibility = View.GONE
            statsPart.visibility = View.GONE
        } else {
            profileContainer!!.setOnClickListener { v: View? ->
                if(type != DetailType.CIRCLE_PROFILE) {
                    type = DetailType.CIRCLE_PROFILE
                    userContainer!!.visibility = View.VISIBLE
                    if (CircleUtil.isCoachingCircle(currentCircleId) && EntitlementManager.getInstance().isVrmCoachManagerEnabled
                        && CircleUtil.isMyReportTeamCircle(currentCircleId) && currentUser?.isManager == false) {
                        coachingOutstandingTV!!.visibility = View.VISIBLE
                    } else {
                        coachingOutstandingTV!!.visibility = View.GONE
                    }
                    switchToTab()
                }
            }
        }
        // The messages tab is always clickable. Switching to it hides the header and the coaching
        // label, but the stats block keeps its visibility.
        messageContainer!!.setOnClickListener { v: View? ->
            if (type != DetailType.CIRCLE_MESSAGES) {
                EventTracker.trackFirebaseEvent("One_to_one_chat")
                type = DetailType.CIRCLE_MESSAGES
                userContainer!!.visibility = View.GONE
                coachingOutstandingTV!!.visibility = View.GONE
                switchToTab()
            }
        }
    }

    /**
     * Missing stats draw as zeros. The formatter groups digits with the locale's separator, so a
     * trip count of 1234567 shows as "1,234,567".
     */
    private fun setStats(user: com.zenlara.mentor.network.model.CircleUser) {
        var mileCount = 0
        var durationSec = 0
        var tripCount = 0

        val stats = user.stats
        val formatter = DecimalFormat("#,###,###")

        if (stats != null)
        {
            mileCount = user.stats!!.totalDistance
            durationSec = user.stats!!.totalDuration
            tripCount = user.stats!!.tripCount
        }
        val isKm = SessionManager.getInstance().isKm
        if(isKm){
            // The distance is divided by 1000 as a double and then rounded: 12999 gives "13".
            mileValueTv!!.text = formatter.format((mileCount / 1000.0).roundToInt())
            mileTv!!.text = MentorValues.getString(R.string.km)
        }else{
            // The miles value is converted from the fractional kilometres: 12999 becomes
            // kmToMile(12.999), which is then rounded.
            mileValueTv!!.text = formatter.format(Util.kmToMile(mileCount / 1000.0).roundToInt())
            mileTv!!.text = MentorValues.getString(R.string.miles)
        }
        hourValueTv!!.text = DateUtil.secToHour(durationSec)
        tripCountTv!!.text = formatter.format(tripCount)
    }

    /**
     * Registering the cache listener before refreshCache means any update announced by that
     * refresh finds this activity listening. Cached circle detail is drawn immediately and
     * re-fetched only when checkCircleDetailExpiration says it has expired. Without a cache entry,
     * nothing is drawn until the request completes.
     */
    override fun onResume() {
        super.onResume()
        log.info("Cache Policy, CircleUserInfoActivity registerCacheListener: " + CacheField.LOAD_MESSAGES)
        CachePolicyManager.getInstance().registerCacheListener(CacheField.LOAD_MESSAGES, this)
        CachePolicyManager.getInstance().refreshCache(CacheField.LOAD_MESSAGES)
        if (localBroadcastManager != null) {
            localBroadcastManager!!.registerReceiver(
                broadcastReceiver,
                IntentFilter("CIRCLE_USER_REFRESH")
            )
        }

        val cacheData = SessionManager.getInstance().getCircleDetailFromCache(currentCircleId!!)
        if (cacheData != null) {
            refreshContents()
            if (CachePolicyManager.getInstance().checkCircleDetailExpiration(cacheData)) {
                circleDetailRequest()
            }
        } else {
            circleDetailRequest()
        }
    }

    /**
     * On completion refreshContents reads the newly cached circle detail and rebuilds the header
     * and the current tab.
     */
    private fun circleDetailRequest() {
        val task = NetworkTask.GetCircleDetailTask(
            this@CircleUserInfoActivity, currentCircleId!!, true,
            object : BackgroundTaskListener {
                override fun onTaskComplete() {
                    refreshContents()
                }
            })
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    /**
     * The dialog is shown only while the activity is not finishing, and the user can cancel it.
     * Every callback path dismisses it, so it cannot outlive a completed or failed download.
     */
    private fun circleUserDetailRequest() {
        val weakAct = WeakReference<Activity>(this@CircleUserInfoActivity)
        progressDialog = DialogUtil.createProgressDialog(weakAct, MentorValues.getString(R.string.please_wait))
        progressDialog!!.setCancelable(true)
        if (weakAct.get() != null && !weakAct.get()!!.isFinishing && progressDialog != null) {
            progressDialog!!.show()
        }
        cacheHelper.downloadCircleUserDetail(currentCircleId!!, currentUserId!!, object :
            NetworkTaskCallback {
            override fun onTaskComplete() {
                if (progressDialog != null) progressDialog!!.dismiss()
                try {
                    // Re-reads the member because the download updates the manager's data rather
                    // than handing back a user. The profile fragment is refreshed only if it is
                    // the one on screen and the member now has a playlist summary.
                    val tmpUser = CircleMessageManager.getInstance().findUserById(currentUserId!!, currentCircleId!!)
                    if (tmpUser != null) {
                        setStats(tmpUser)
                    } else {
                        log.error("In Circle User Detail Request the user is null true ")
                    }
                    if (fragment === profileFragment) {
                        if (tmpUser?.playlistSummary != null && profileFragment!=null) {
                            profileFragment!!.refreshContent()
                        }
                    }
                } catch (e: Exception) {
                    log.error("Failed to update",e)
                }
            }

            override fun onTaskFailed() {
                if (progressDialog != null) progressDialog!!.dismiss()
            }

            override fun onFailedNoNetwork() {
                if (progressDialog != null) progressDialog!!.dismiss()
            }
        })
    }

    /**
     * Undoes both registrations made in onResume, so no cache update or refresh broadcast reaches
     * the activity while it is paused.
     */
    override fun onPause() {
        super.onPause()
        CachePolicyManager.getInstance()
            .unRegisterCacheUpdateListener(CacheField.LOAD_MESSAGES, this)
        if (localBroadcastManager != null) {
            localBroadcastManager!!.unregisterReceiver(broadcastReceiver)
        }
    }

    /**
     * Any dialog still showing is dismissed, and errors during the dismiss are ignored.
     */
    override fun onDestroy() {
        super.onDestroy()
        cacheHelper.setUiFlag(false)
        try {
            if (progressDialog != null && progressDialog!!.isShowing) {
                progressDialog?.dismiss()
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Builds or reuses the fragment for the current type and replaces the container with it. For
     * the profile tab, a non-manager in the report-team circle with the coach-manager entitlement
     * gets the driver insights view, and everyone else gets the plain profile. Each choice is
     * re-made on every call.
     */
    private fun switchToTab()
    {
        fragment = when(type)
        {
            DetailType.CIRCLE_PROFILE ->{
                val member = currentUser ?: CircleMessageManager.getInstance().findUserById(currentUserId!!, currentCircleId!!)
                if (CircleUtil.isMyReportTeamCircle(currentCircleId!!) && member?.isManager == false && EntitlementManager.getInstance().isVrmCoachManagerEnabled)
                {
                    if(predefinedUserProfileFragment == null) {
                        predefinedUserProfileFragment = DriverInsightsFragment.
                                                            newInstance(member?.eid, currentUserId!!,false)
                    }
                    predefinedUserProfileFragment!!
                } else {
                    if (profileFragment == null) {
                        profileFragment = UserProfileFragment.newInstance(currentCircleId!!, currentUserId!!)
                    }
                    profileFragment!!
                }
            }

            DetailType.CIRCLE_MESSAGES ->{
                // Opening the chat marks this member's messages as read locally and clears the
                // badge to 0.
                CircleMessageManager.getInstance().resetUnreadMessageCount(currentCircleId!!, currentUserId!!)
                EventTracker.trackFirebaseEvent("Circles_Driver_Chat")
                messageNumber!!.onDataUpdated(0)
                if (messageFragment == null) {
                    messageFragment = CircleMessageFragment.newInstance(currentCircleId!!, currentUserId!!)
                }
                messageFragment!!
            }

        }
        val transaction = supportFragmentManager.beginTransaction()
        // commitAllowingStateLoss keeps the commit from throwing when this runs after the activity
        // state was saved, as can happen from network or broadcast callbacks.
        transaction.replace(R.id.circle_user_fragment, fragment).commitAllowingStateLoss()
        updateTab()
    }

    /**
     * The active tab gets the page background and a blue icon, and the inactive one gets the blue
     * bar with a white icon. On the messages tab, the profile tab turns dark grey when the member
     * is not sharing or the circle is not coaching, the same condition that leaves it without a
     * click handler for other users.
     */
    private fun updateTab()
    {
        when(type)
        {
            DetailType.CIRCLE_PROFILE ->{

                profileContainer!!.setBackgroundColor(MentorValues.getColor(R.color.back_ground_color))
                profileIcon!!.setImageResource(com.zenlara.mentor.copilotandroid.R.drawable.snav_personaldata_blue)
                messageContainer!!.setBackgroundColor(MentorValues.getColor(R.color.blue_bar))
                messageIcon!!.setImageResource(com.zenlara.mentor.copilotandroid.R.drawable.snav_chat_white)
            }

            DetailType.CIRCLE_MESSAGES ->{
                if ((!CircleUtil.isNotSharing(currentCircleId, currentUser) &&
                        CircleUtil.isCoachingCircle(currentCircleId))) {
                    profileContainer!!.setBackgroundColor(MentorValues.getColor(R.color.blue_bar))
                } else {
                    profileContainer!!.setBackgroundColor(MentorValues.getColor(R.color.dark_grey))
                }
                profileIcon!!.setImageResource(com.zenlara.mentor.copilotandroid.R.drawable.snav_personaldata_white)
                messageContainer!!.setBackgroundColor(MentorValues.getColor(R.color.back_ground_color))
                messageIcon!!.setImageResource(com.zenlara.mentor.copilotandroid.R.drawable.snav_chat_blue)
            }
        }
    }

    /**
     * Called by CachePolicyManager for LOAD_MESSAGES; besides redrawing, it reloads the unread
     * badge, which needs a non-null count.
     */
    override fun onCacheUpdated() {
        refreshContents()
        val count = CircleMessageManager.getInstance()
            .getUnreadMessageCount(currentCircleId!!, currentUserId!!)
        messageNumber!!.onDataUpdated(count!!)
    }

    /**
     * Reacts only when both the circleId and fromDriverId extras match the member on screen. It
     * then redraws and asks the cache to reload messages, which comes back through onCacheUpdated.
     */
    private val broadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action == "CIRCLE_USER_REFRESH") {
                val circleId = intent.getStringExtra("circleId")
                val userId = intent.getStringExtra("fromDriverId")
                if ((circleId != null) && (circleId == currentCircleId)) {
                    if (userId != null && userId == currentUserId) {
                        refreshContents()
                        CachePolicyManager.getInstance().refreshCache(CacheField.LOAD_MESSAGES)
                    }
                }
            }
        }
    }

    /**
     * Without cached circle detail it returns early, and switchToTab is then not reached either,
     * so the fragment area stays empty until circleDetailRequest fills the cache.
     */
    private fun refreshContents() {
        currentCircle = SessionManager.getInstance().getCircleDetailFromCache(currentCircleId!!)
        if (currentCircle == null)
            return

        val circleUser: com.zenlara.mentor.network.model.CircleUser? = CircleMessageManager.getInstance()
            .findUserById(currentUserId!!, currentCircleId!!)

        if (circleUser != null) {
            // For the signed-in user's own entry while not sharing, the score comes from their own
            // driver score list; for everyone else it comes from the member's circle scores.
            var score = if (circleUser.userId == SessionManager.getInstance().userId && isCurrentUserNotSharing(currentCircleId, circleUser))
                            getCurrentUserScoreWhenShareIsOff()
                        else {
                            TripUtilV4.getTotalScoreValue(circleUser.scores)
                        }
            val scoreNull = score == null || score.isEmpty()
            // A null, empty or "0" score hides the badge but keeps its space (INVISIBLE). For
            // example, the "0" fallback from getCurrentUserScoreWhenShareIsOff hides it.
            if (scoreNull || score?.trim() == "0") {
                scoreTv!!.visibility = View.INVISIBLE
            } else {
                scoreTv!!.visibility = View.VISIBLE
                scoreTv!!.text = score
            }
            val rating = if (circleUser.userId == SessionManager.getInstance().userId && isCurrentUserNotSharing(currentCircleId, circleUser))
                            getCurrentUserScoreRatingWhenShareIsOff()
                         else {
                            TripUtilV4.getTotalScoreRating(circleUser.scores)
                         }
            // The rating picks the badge background drawable; a null rating or one with no
            // drawable only logs and keeps the previous background.
            if (rating != null) {
                    val circleShape = MentorValues.getCustomizeDrawable(rating)
                    if (circleShape != null) {
                        scoreTv!!.background = circleShape
                    } else {
                        log.info("Circle User info with un-support rating, circle:$currentCircle, userId:${circleUser.userId}")
                    }
                } else {
                    log.info("CircleMemberItem with un-support rating, circle:$currentCircle, userId:${circleUser.userId}")
                }
            if (circleUser.profile != null) {
                titleTv!!.text = Util.getUserName(circleUser)
            }
        }
        // Runs on every refresh, so the current tab's fragment is re-committed even when it did
        // not change.
        switchToTab()
    }

    /**
     * Starts from true, so null arguments or any exception (such as a null isManager hit by !!)
     * report not sharing. It returns true in three cases: a non-manager in the work-team circle
     * with shareToMyColleague 0, any member of a non-coaching circle whose setting is 0, or a
     * manager in the work-team circle with shareToMyReport 0. Example: a work-team manager with
     * shareToMyColleague 0 and shareToMyReport 1 skips the first rule, fails the third, and gets
     * false.
     */
    private fun isCurrentUserNotSharing(mCurrentCircleId: String?, mCircleUser: com.zenlara.mentor.network.model.CircleUser?): Boolean {
        var isNotSharing = true
        try {
            if (mCurrentCircleId != null && mCircleUser != null) {
                if (CircleUtil.isMyWorkTeamCircle(mCurrentCircleId)) {
                    if (mCircleUser.shareToMyColleague != null && mCircleUser.shareToMyColleague == 0 && !mCircleUser.isManager!!) {
                        return true
                    }
                }
                if (!CircleUtil.isCoachingCircle(mCurrentCircleId)) {
                    if (mCircleUser.setting != null && mCircleUser.setting!!
                            .toInt() == 0
                    ) {
                        return true
                    }
                }
                if (CircleUtil.isMyWorkTeamCircle(mCurrentCircleId) && mCircleUser.isManager!!) {
                    if (mCircleUser.shareToMyReport != null && mCircleUser.shareToMyReport == 0) {
                        return true
                    }
                }
                isNotSharing = false
            }
        } catch (e: Exception) {
            log.info("is Current User Not Sharing? " + "Failed " + e.localizedMessage)
        }
        return isNotSharing
    }

    /**
     * Returns the first TOTAL-category entry's score as text. No list, no TOTAL entry or an
     * exception all give "0", which refreshContents treats as no score.
     */
    private fun getCurrentUserScoreWhenShareIsOff(): String {
        try {
            val curDriverScoreList = SessionManager.getInstance().getDriverScoreList()
            val scoreList = curDriverScoreList?.scores
            if (scoreList != null && !scoreList.isEmpty()) {
                for (score in scoreList) {
                    if (score.category == ScoreCategory.TOTAL) {
                        return score.score.toString()
                    }
                }
            }
        } catch (e: Exception) {
            log.error("get current user score from cache exception is $e")
        }
        return "0"
    }

    /**
     * Maps the first TOTAL-category entry's rating to ScoreRating by name. A name matching no
     * constant throws inside the try, and that case also yields null.
     */
    private fun getCurrentUserScoreRatingWhenShareIsOff(): ScoreRating? {
        try {
            val curDriverScoreList: Scores? = SessionManager.getInstance().getDriverScoreList()
            val scoreList = curDriverScoreList?.scores
            if (scoreList != null && !scoreList.isEmpty()) {
                for (score in scoreList) {
                    if (score.category == ScoreCategory.TOTAL) {
                        return ScoreRating.valueOf(score.rating)
                    }
                }
            }
        } catch (e: Exception) {
            log.error("get current user score rating from cache exception is $e")
        }
        return null
    }
}
