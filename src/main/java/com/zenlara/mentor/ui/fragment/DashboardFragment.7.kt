package com.zenlara.mentor.ui.fragment

import android.content.Intent
import android.os.AsyncTask
import android.view.View
import android.widget.AdapterView.OnItemClickListener
import android.widget.ImageView
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView
import com.zenlara.mentor.amazon.R
import com.zenlara.mentor.cache.CachePolicyManager
import com.zenlara.mentor.custom.NumberIndicator
import com.zenlara.mentor.eventtrack.EventTracker
import com.zenlara.mentor.network.EntitlementManager
import com.zenlara.mentor.network.SessionManager
import com.zenlara.mentor.network.model.Circle
import com.zenlara.mentor.network.model.Score
import com.zenlara.mentor.ui.activity.CircleDetailActivity
import com.zenlara.mentor.ui.adapter.CirclesAdapter
import com.zenlara.mentor.ui.uimodel.BackgroundTaskWithValueListener
import com.zenlara.mentor.util.CircleUtil
import com.zenlara.mentor.util.ImageUtil
import com.zenlara.mentor.util.Util
import com.zenlara.mentor.util.uiutil.ListViewUtil
import com.zenlara.telematics.api.model.v4.score.ScoreCategory
import com.zenlara.telematics.api.model.v4.score.ScoreRating
import com.zhy.android.percent.support.PercentRelativeLayout
import de.hdodenhof.circleimageview.CircleImageView
import java.io.Serializable

class DashboardFragment : MainFragment(), Serializable, CachePolicyManager.CacheUpdateListener {
    private var youValue = 0
    private lateinit var circleSection: PercentRelativeLayout
    private var driverScore: Score? = null
    private lateinit var accelerationIcon: ImageView
    private lateinit var brakingIcon: ImageView
    private lateinit var corneringIcon: ImageView
    private lateinit var distractionIcon: ImageView
    private lateinit var speedingIcon: ImageView
    private lateinit var ecoIcon: ImageView
    private lateinit var ficoIcon: ImageView
    private lateinit var ecoPart: RelativeLayout
    private lateinit var circlesLv: ListView
    private lateinit var circlesLvContainer: View
    private lateinit var driverCircle: View
    private lateinit var managerCircle: View
    private lateinit var playlistValue: TextView

    /**
     * Only TOTAL and the five behaviour categories change the UI. Any other category is ignored.
     */
    private fun updateDriverRibbon(category: ScoreCategory, driverScore: Score) {
        when (category) {
            ScoreCategory.TOTAL -> {
                // Keeps the total score and the full Score object for later use by the fragment.
                youValue = driverScore.score
                this.driverScore = driverScore
                // The eco ribbon is set only when eco driving is on for the session but not in the
                // entitlement. When the session has it off, the eco part is hidden and the overall
                // ribbon is shown instead.
                if (SessionManager.getInstance().isEcoDrivingEnabled) {
                    if (!EntitlementManager.getInstance().isEcoDrivingEnable) {
                        // ScoreRating.valueOf throws IllegalArgumentException if the rating string
                        // is not the exact name of a constant. This applies to every branch here.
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

    private fun refreshCourse() {
        playlistValue.text = Util.getNewCoursesNumber(SessionManager.getInstance().courses)
            .toString()
    }

    /**
     * Handles only the user's own circles. Predefined circles are handled in
     * refreshPreDefinedCircle. The container is hidden only when both lists are null or empty.
     */
    private fun refreshCircles() {
        val circleArray = SessionManager.getInstance().circleList as MutableList<Circle>?
        val predefinedCircleList =
            SessionManager.getInstance().predefinedCircleList as MutableList<Circle>?
        if (circleArray.isNullOrEmpty() && predefinedCircleList.isNullOrEmpty()) {
            circlesLvContainer.visibility = View.GONE
        } else {
            // When only predefined circles exist, this method leaves the list view untouched.
            if (!circleArray.isNullOrEmpty()) {
                // Sorted in place before the adapter and click listener use it, so a row position
                // indexes the same circle in both. compareValues puts null names first. This
                // reorders the list held by SessionManager.
                circleArray.sortWith(Comparator { first, second -> compareValues(first.name, second.name) })
                circlesLvContainer.visibility = View.VISIBLE
                circleSection.visibility = View.VISIBLE
                val activity = requireActivity()
                val adapter = CirclesAdapter(activity, circleArray)
                circlesLv.adapter = adapter
                circlesLv.isFocusable = false
                circlesLv.divider = null
                // Sizes the list from its rows, so it must run after the adapter is set.
                ListViewUtil.setListViewHeightBasedOnChildren(circlesLv)
                // Started on the activity, so the result with request code 100 goes to the
                // activity's onActivityResult, not to this fragment's.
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
     * Fills the manager and driver cards from the predefined circles. Each circle fills the card
     * matching its kind.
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
                    // Declared inside the loop, so each message-count listener keeps the indicator
                    // of its own circle.
                    var countIndicator: NumberIndicator?
                    var topUserIcon: CircleImageView?
                    var topScoreTv: TextView?
                    var circleNameTv: TextView? = null
                    // The view references for the count, photo and score are taken from the card
                    // this circle fills. The code after both checks reads them.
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
                        // The manager view is hidden only when this is the sole predefined circle.
                        // With more circles, another iteration may be the one that shows it.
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
                        // Same rule as for the manager view: hidden only when no other predefined
                        // circle could claim it.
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
                    // Started before the empty-users check, so every predefined circle gets its
                    // count even when the rest of the iteration is skipped.
                    CircleUtil.CalculateMessageCount(circle.id!!, listener)
                        .executeOnExecutor(
                            AsyncTask.THREAD_POOL_EXECUTOR
                        )
                    // INVISIBLE keeps the score's layout space. The photo and score lookups are
                    // skipped for a circle with no users.
                    if (circle.users.isNullOrEmpty()) {
                        topScoreTv!!.visibility = View.INVISIBLE
                        continue
                    }
                    val topUser = CircleUtil.getTopUser(circle.topUserId, circle.users)
                    // If no user matches topUserId, the score view is removed entirely rather than
                    // left blank.
                    if (topUser == null) {
                        topScoreTv!!.visibility = View.GONE
                    } else {
                        getTopUserPhoto(topUser, topUserIcon)
                        getTopUserTotalScore(circle, topScoreTv!!, topUser)
                    }
                }
            } else {
                // User circles exist but there are no predefined ones, so both cards are hidden.
                managerCircle.visibility = View.GONE
                driverCircle.visibility = View.GONE
            }
        }
    }

    companion object {
        fun newInstance(): DashboardFragment {
            return DashboardFragment()
        }
    }
}
