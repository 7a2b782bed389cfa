package com.zenlara.mentor.custom

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.zenlara.mentor.amazon.R
import com.zenlara.mentor.coaching.util.CoachingUtil
import com.zenlara.mentor.eventtrack.EventTracker
import com.zenlara.mentor.network.CircleMessageManager
import com.zenlara.mentor.network.EntitlementManager
import com.zenlara.mentor.network.SessionManager
import com.zenlara.mentor.network.model.CircleMessage
import com.zenlara.mentor.network.model.CircleUser
import com.zenlara.mentor.network.tasks.NetworkTask
import com.zenlara.mentor.ui.BackgroundTaskListener
import com.zenlara.mentor.ui.activity.CircleUserInfoActivity
import com.zenlara.mentor.util.CircleUtil
import com.zenlara.mentor.util.MentorValues
import com.zenlara.mentor.util.TripUtilV4
import com.zenlara.mentor.util.Util
import com.zenlara.mentor.util.uiutil.OnSwipeTouchListener

import de.hdodenhof.circleimageview.CircleImageView

import org.apache.log4j.Logger

/**
 * Shows one circle member's rank, photo, name and score. setupUser must run before anything else
 * uses the row, because it fills the lateinit fields that initView, initInteraction and the click
 * handler read.
 */
@Suppress("DEPRECATION")
class CircleMemberItem @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {

    private val rView: View
    private val rContainer: View
    private val contentView: View
    private val rankNum: TextView
    private val userIcon: CircleImageView
    private val userDot: View
    private val userName: TextView
    private val userScore: TextView
    private val userArrow: ImageView
    private val actionView: View
    private val userScoreSelectMode: TextView
    /**
     * Created in initView. Its OK button sets uiActive back to true.
     */
    private var failedToSendMessage: AlertDialog? = null

    /**
     * Picks which score initView shows: the driver index when true, or the TripUtilV4 total score
     * when false.
     */
    private var sortByDriverIndex: Boolean = true
    internal lateinit var mCircleUser: CircleUser
    internal lateinit var mCurrentCircleId: String
    internal lateinit var mActivity: Activity
    /**
     * Guards the row click. While false, a tap is still tracked but opens no profile screen.
     */
    internal var uiActive = true
    /**
     * Shown as text in rankNum. It stays 1 until setupUser supplies the real rank.
     */
    private var mRank = 1
    private val logger = Logger.getLogger(CircleMemberItem::class.java.simpleName)

    init {
        // Passing this as the root attaches the inflated layout to this RelativeLayout, so rView
        // is this view and each findViewById below searches its children.
        rView = View.inflate(context, R.layout.circle_member_item, this)
        rContainer = rView.findViewById(R.id.root_container)
        contentView = rView.findViewById(R.id.content_view)
        rankNum = rView.findViewById(R.id.rank_number)
        userIcon = rView.findViewById(R.id.user_icon)
        userDot = rView.findViewById(R.id.red_dot)
        userName = rView.findViewById(R.id.user_name)
        userScore = rView.findViewById(R.id.user_score)
        userArrow = rView.findViewById(R.id.arrow)
        actionView = rView.findViewById(R.id.action_view)
        userScoreSelectMode = rView.findViewById(R.id.user_score_action)
    }

    /**
     * Fields are assigned first because initView and initInteraction read them. The red stroke is
     * applied last so it replaces the white background that initView sets for sharing members.
     */
    fun setupUser(user: CircleUser, activity: Activity, circleId: String, rank: Int, sortByDriverIndex: Boolean) {
        mCircleUser = user
        mActivity = activity
        mCurrentCircleId = circleId
        mRank = rank
        this.sortByDriverIndex = sortByDriverIndex
        initView(activity)
        initInteraction(activity)
        // Highlight non-manager members with outstanding coaching
        if (EntitlementManager.getInstance().isVrmCoachManagerEnabled) {
            // outstandingCoaching is nullable, so it is null-checked before the !! unwrap. For
            // example, a non-manager with 2 outstanding items gets the red stroke, while a manager
            // with 2, or anyone with 0, does not.
            if (user.outstandingCoaching != null && user.outstandingCoaching!! > 0 && !user.isManager)
                rContainer.background = resources.getDrawable(R.drawable.round_corner_red_stroke)
        }
    }

    /**
     * Fills the row from mCircleUser in this order: cached photo, background photo refresh, unread
     * dot, name, then a score whose kind depends on sortByDriverIndex and on whether the member
     * shares data.
     */
    private fun initView(activity: Activity) {
        rankNum.text = mRank.toString()
        val sessionManager = SessionManager.getInstance()
        // userId is force-unwrapped here and below, so a member without one throws.
        val userId = mCircleUser.userId!!
        if (sessionManager.getCacheImage(userId) != null) {
            userIcon.setImageBitmap(sessionManager.getCacheImage(mCircleUser.userId!!))
        }

        // When the cached photo is stale, it is reloaded in the background. The callback rereads
        // the cache rather than receiving the bitmap, and any exception there is swallowed, so a
        // late completion cannot crash the row.
        if (sessionManager.isCircleUserImageNeedTobeUpdated(mCircleUser.userId!!)) {
            val task = NetworkTask.LoadUserImageTask(mCircleUser.userId!!, object : BackgroundTaskListener {
                override fun onTaskComplete() {
                    try {
                        val sessionManager = SessionManager.getInstance()
                        val userId = mCircleUser.userId!!
                        if (sessionManager.getCacheImage(userId) != null) {
                            userIcon.setImageBitmap(sessionManager.getCacheImage(mCircleUser.userId!!))
                        }
                    } catch (e: Exception) {
                    }
                }
            })
            task.execute()
        }

        failedToSendMessage = AlertDialog.Builder(activity)
            .setMessage(MentorValues.getString(R.string.unable_to_send_the_message))
            .setPositiveButton(MentorValues.getString(R.string.ok)) { _, _ -> uiActive = true }.create()

        // The trailing !! means a null count from CircleMessageManager throws.
        val unReadMessageNum = CircleMessageManager.getInstance().getUnreadMessageCount(mCurrentCircleId, mCircleUser.userId!!)!!
        // The dot shows only when there are unread messages, the member shares data, and the
        // circle id differs from the signed-in user's id. Every other case uses INVISIBLE, which
        // keeps the dot's layout space so the row does not shift.
        if (unReadMessageNum != 0) {
            if (!CircleUtil.isNotSharing(mCurrentCircleId, mCircleUser)) {
                if (mCurrentCircleId != SessionManager.getInstance().userId)
                    userDot.visibility = VISIBLE
                else
                    userDot.visibility = View.INVISIBLE
            } else userDot.visibility = View.INVISIBLE
        } else userDot.visibility = View.INVISIBLE

        userName.text = Util.getUserName(mCircleUser)
        // The select-mode score text is set whatever sortByDriverIndex or the sharing state is.
        userScoreSelectMode.text = TripUtilV4.getTotalScoreValue(mCircleUser.scores)

        // Non-sharing members show only name and photo: the score is hidden, and neither the white
        // background nor any arrow is set.
        if (CircleUtil.isNotSharing(mCurrentCircleId, mCircleUser)) {
            userScore.visibility = View.INVISIBLE
        } else {
            rContainer.setBackgroundColor(MentorValues.getColor(R.color.white_color))

            if (sortByDriverIndex) {
                val driverIndex = mCircleUser.driverIndex
                if (driverIndex != null) {
                    userScore.visibility = View.VISIBLE
                    userScore.text = driverIndex.toString()

                    // A result of -1 means there is no arrow resource for this member, so the
                    // arrow is hidden instead.
                    val driverIndexArrowRes =  CoachingUtil.getDriverIndexArrowResource(mCircleUser.eid)
                    if (driverIndexArrowRes != -1) {
                        userArrow.visibility = View.VISIBLE
                        userArrow.setImageResource(driverIndexArrowRes)
                    }
                    else {
                        userArrow.visibility = View.INVISIBLE
                    }
                    userScore.background = CoachingUtil.getDriverIndexColorCodingDrawable(mCircleUser.eid)
                } else {
                    userScore.visibility = View.INVISIBLE
                }
            } else {
                val totalScore = TripUtilV4.getTotalScoreValue(mCircleUser.scores)
                // A blank or "0" total counts as no score. For example, " 0 " trims to "0", which
                // hides the score and skips the rating background and the trend arrow.
                if (!totalScore.isNullOrEmpty() && totalScore.trim() != "0") {
                    userScore.visibility = VISIBLE
                    userScore.text = totalScore
                    showTotalScoreRating()
                    setFicoArrow()
                } else {
                    userScore.visibility = View.INVISIBLE
                }
            }
        }
    }

    private fun initInteraction(activity: Activity) {
        // The swipe listener's onClick tracks the event before checking uiActive, so taps are
        // counted even when they are ignored. Any exception while launching the profile screen is
        // swallowed.
        contentView.setOnTouchListener(object : OnSwipeTouchListener(context) {
            override fun onClick() {
                super.onClick()
                EventTracker.trackFirebaseEvent("Circles_Driver_Name")
                if (!uiActive) return

                try {
                    val intent = Intent(mActivity, CircleUserInfoActivity::class.java)
                    intent.putExtra(CircleUserInfoActivity.CIRCLE_USER_ID, mCircleUser.userId)
                    intent.putExtra(CircleUserInfoActivity.LAUNCH_TAB, CircleUserInfoActivity.DetailType.CIRCLE_PROFILE.toString())
                    intent.putExtra(CircleUserInfoActivity.CIRCLE_ID, mCurrentCircleId)
                    mActivity.startActivity(intent)
                } catch (e: Exception) {
                }

            }
        })
    }

    /**
     * Maps the total score rating to a background drawable. A null rating, or one with no matching
     * drawable, leaves the current background unchanged and only logs the circle and user ids.
     */
    private fun showTotalScoreRating() {
        val rating = TripUtilV4.getTotalScoreRating(mCircleUser.scores)
        if (rating != null) {
            val ratingBk = MentorValues.getCustomizeDrawable(rating)
            if (ratingBk != null) {
                userScore.background = ratingBk
            } else {
                logger.info("CircleMemberItem with un-support rating, circle:" + mCurrentCircleId + ", userId:" + mCircleUser.userId)
            }
        } else {
            logger.info("CircleMemberItem with un-support rating, circle:" + mCurrentCircleId + ", userId:" + mCircleUser.userId)
        }
    }

    /**
     * The sign of the trend picks the arrow: positive shows the green up arrow, negative the red
     * down arrow, and zero the no-change arrow. Missing current or previous scores, or a null
     * trend, hide the arrow.
     */
    private fun setFicoArrow() {
        if (mCircleUser.previousScores != null && mCircleUser.scores != null) {
            val previousValue = TripUtilV4.getTotalScoreTrends(mCircleUser.scores, mCircleUser.previousScores)
            if (previousValue != null) {
                userArrow.visibility = View.VISIBLE
                if (previousValue > 0) {
                    userArrow.setImageResource(R.drawable.green_arrow_up)
                } else if (previousValue < 0) {
                    userArrow.setImageResource(R.drawable.red_arrow_down)
                } else userArrow.setImageResource(R.drawable.no_change_arrow)
            } else {
                userArrow.visibility = View.INVISIBLE
            }
        } else {
            userArrow.visibility = View.INVISIBLE
        }
    }

    /**
     * Builds a message addressed only to this member, with the member's display name as the single
     * placeholder and the circle's VRM manager id from SessionManager. The two boolean arguments
     * are passed to formMessage as fixed values.
     */
    private fun formMessageBody(msgType: String): CircleMessage {
        val messagePlaceHolders = ArrayList<String>()
        messagePlaceHolders.add(Util.getUserName(mCircleUser))

        val receivers = ArrayList<String>()
        receivers.add(mCircleUser.userId!!)
        val vrmCircleManagerEid = SessionManager.getInstance().getVrmCirclesManagerId(
            mCurrentCircleId)
        return CircleMessageManager.getInstance().formMessage(msgType, mCurrentCircleId,
            receivers, messagePlaceHolders, false, true,vrmCircleManagerEid)
    }
}
