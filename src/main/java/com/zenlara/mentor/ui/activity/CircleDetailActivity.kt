/*
 * Shows one circle's detail from the SessionManager cache and fetches it with GetCircleDetailTask
 * when the cache is empty or expired. onCreate reads the circle id and starting tab, binds the
 * views, wires the clicks and then shows the tab, in that order, because switchToTab touches
 * lateinit views. refreshContents later fills currentCircle, the title and the ranked leader
 * board, and the settings button waits on currentCircle. The leader board lives in a RecyclerView,
 * while messages and activity are fragments swapped into one container, and opening either of them
 * resets its unread count.
 */
package com.zenlara.mentor.ui.activity

import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zenlara.mentor.amazon.R
import com.zenlara.mentor.cache.CachePolicyManager
import com.zenlara.mentor.network.EntitlementManager
import com.zenlara.mentor.network.SessionManager
import com.zenlara.mentor.network.model.Circle
import com.zenlara.mentor.network.tasks.NetworkTask
import com.zenlara.mentor.ui.BackgroundTaskListener
import com.zenlara.mentor.ui.adapter.CircleLeaderBoardAdapter
import com.zenlara.mentor.ui.fragment.CircleActivityFragment
import com.zenlara.mentor.ui.fragment.CircleMessageFragment
import com.zenlara.mentor.util.CircleUtil
import com.zenlara.mentor.util.MentorValues
import com.zenlara.mentor.util.TripUtilV4
import org.apache.log4j.Logger

/**
 * A circle's page: its members ranked (leader board), its group messages and its activity. The
 * settings button opens CircleSettingActivity with the circle.
 */
class CircleDetailActivity : EdBaseActivity() {

    /**
     * The LAUNCH_TAB extra is parsed with valueOf, so a caller must pass one of these names
     * exactly, for example "CIRCLE_MESSAGES"; any other string throws IllegalArgumentException in
     * onCreate.
     */
    enum class DETAIL_TYPE {
        CIRCLE_LEADER_BOARD,
        CIRCLE_MESSAGES,
        CIRCLE_ACTIVITY
    }

    /**
     * Keys of the intent extras that onCreate reads.
     */
    companion object {
        var CIRCLE_ID = "circle_id"
        var LAUNCH_TAB = "launch_tab"
    }

    val log: Logger = Logger.getLogger(CircleDetailActivity::class.java.simpleName)

    private lateinit var backBtn: ImageView
    private lateinit var settingBtn: View
    private lateinit var titleTv: TextView
    private lateinit var leaderBoardTab: TextView
    private lateinit var messagesTab: TextView
    private lateinit var activityTab: TextView
    private lateinit var leaderBoardList: RecyclerView
    private lateinit var fragmentContainer: View

    private lateinit var circleId: String
    /**
     * Stays null until refreshContents finds a cached detail; until then a tap on the settings
     * button does nothing.
     */
    private var currentCircle: Circle? = null
    /**
     * selectTab compares against this, so tapping the tab that is already shown does not run
     * switchToTab again.
     */
    private var type: DETAIL_TYPE = DETAIL_TYPE.CIRCLE_LEADER_BOARD
    /**
     * Each fragment is created on its first use and kept, so later switches put the same instance
     * back into the container.
     */
    private var messageFragment: CircleMessageFragment? = null
    private var activityFragment: CircleActivityFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_circle_detail)
        // The callers always pass the circle id; a missing one throws here.
        circleId = intent.getStringExtra(CIRCLE_ID)!!
        // With no extra, the page opens on the leader board.
        type = DETAIL_TYPE.valueOf(intent.getStringExtra(LAUNCH_TAB) ?: DETAIL_TYPE.CIRCLE_LEADER_BOARD.toString())
        initViewResource()
        initInteraction()
        switchToTab()
    }

    override fun onResume() {
        super.onResume()
        // The cached detail is drawn at once; the network is asked when it is missing or expired.
        val cacheData = SessionManager.getInstance().getCircleDetailFromCache(circleId)
        if (cacheData != null) {
            refreshContents()
            if (CachePolicyManager.getInstance().checkCircleDetailExpiration(cacheData)) {
                // No progress indicator here, since cached content is already on screen; when
                // nothing is cached the request below shows one.
                circleDetailRequest(false)
            }
        } else {
            circleDetailRequest(true)
        }
    }

    private fun initViewResource() {
        backBtn = findViewById(R.id.back_button)
        settingBtn = findViewById(R.id.circle_setting_button)
        titleTv = findViewById(R.id.circle_title)
        leaderBoardTab = findViewById(R.id.leader_board_tab)
        messagesTab = findViewById(R.id.messages_tab)
        activityTab = findViewById(R.id.activity_tab)
        leaderBoardList = findViewById(R.id.leader_board_list)
        fragmentContainer = findViewById(R.id.circle_detail_fragment)
        leaderBoardList.layoutManager = LinearLayoutManager(this)
    }

    private fun initInteraction() {
        backBtn.setOnClickListener { finish() }
        settingBtn.setOnClickListener {
            val circle = currentCircle ?: return@setOnClickListener
            val intent = Intent(this, CircleSettingActivity::class.java)
            intent.putExtra(CircleSettingActivity.CIRCLE_DETAIL, circle)
            startActivity(intent)
        }
        leaderBoardTab.setOnClickListener { selectTab(DETAIL_TYPE.CIRCLE_LEADER_BOARD) }
        messagesTab.setOnClickListener { selectTab(DETAIL_TYPE.CIRCLE_MESSAGES) }
        activityTab.setOnClickListener { selectTab(DETAIL_TYPE.CIRCLE_ACTIVITY) }
    }

    private fun selectTab(newType: DETAIL_TYPE) {
        if (type != newType) {
            type = newType
            switchToTab()
        }
    }

    private fun circleDetailRequest(showProgress: Boolean) {
        // The callback takes no content: the task's result is read back from the cache by
        // refreshContents.
        NetworkTask.GetCircleDetailTask(this, circleId, showProgress, object : BackgroundTaskListener {
            override fun onTaskComplete() {
                refreshContents()
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    private fun refreshContents() {
        // The request can finish after the user has left the page, and then nothing is drawn.
        if (isFinishing) {
            return
        }
        // This reads a different cache accessor from the getCircleDetailFromCache call that
        // onResume checks, so it can still return null after that check passed.
        val circle = SessionManager.getInstance().getCircleDetailWithoutUserIdZeroFromCache(circleId)
        if (circle == null) {
            log.error("circle_detail, no detail for circle:$circleId")
            return
        }
        currentCircle = circle
        // The two team circles show a localized label instead of the server name.
        titleTv.text = when {
            CircleUtil.isMyReportTeamCircle(circleId) -> getString(R.string.my_work_team_manager)
            CircleUtil.isMyWorkTeamCircle(circleId) -> getString(R.string.my_work_team_driver)
            else -> circle.name
        }
        // Report-team members are ranked by DriverINDEX for coach managers, all others by total
        // score; the highest comes first.
        val sortByDriverIndex = CircleUtil.isMyReportTeamCircle(circleId) &&
                EntitlementManager.getInstance().isVrmCoachManagerEnabled
        // A circle without users gives an empty board, not an error.
        val users = circle.users ?: emptyList()
        val ranked = if (sortByDriverIndex) {
            // A missing DriverINDEX counts as -1.0 and sinks below any real index: 72.5, null and
            // 80.0 rank as 80.0, 72.5, null. The sort is stable, so ties keep the server's order.
            users.sortedByDescending { it.driverIndex ?: -1.0 }
        } else {
            users.sortedByDescending { TripUtilV4.getTotalScoreValueTypeInt(it.scores) }
        }
        // A new adapter is set on each refresh, and it is told which ranking was used.
        leaderBoardList.adapter = CircleLeaderBoardAdapter(this, ranked, circleId, sortByDriverIndex)
    }

    private fun switchToTab() {
        updateTab(leaderBoardTab, type == DETAIL_TYPE.CIRCLE_LEADER_BOARD)
        updateTab(messagesTab, type == DETAIL_TYPE.CIRCLE_MESSAGES)
        updateTab(activityTab, type == DETAIL_TYPE.CIRCLE_ACTIVITY)
        // The leader board needs no fragment: the container is only hidden, and whatever fragment
        // it holds stays in it.
        if (type == DETAIL_TYPE.CIRCLE_LEADER_BOARD) {
            leaderBoardList.visibility = View.VISIBLE
            fragmentContainer.visibility = View.GONE
            return
        }
        leaderBoardList.visibility = View.GONE
        fragmentContainer.visibility = View.VISIBLE
        val fragment: Fragment = if (type == DETAIL_TYPE.CIRCLE_MESSAGES) {
            // Each time the messages tab is shown, including at launch, its unread count is
            // cleared.
            SessionManager.getInstance().resetUnreadGroupMessageCount(circleId)
            messageFragment ?: CircleMessageFragment.newInstance(circleId).also { messageFragment = it }
        } else {
            SessionManager.getInstance().resetUnreadActivityCount(circleId)
            activityFragment ?: CircleActivityFragment.newInstance(circleId).also { activityFragment = it }
        }
        // Network callbacks can arrive after the state is saved, where commit() would throw.
        supportFragmentManager.beginTransaction()
            .replace(R.id.circle_detail_fragment, fragment).commitAllowingStateLoss()
    }

    private fun updateTab(tab: TextView, selected: Boolean) {
        // The selected tab takes the background color and the others take the blue bar color.
        tab.setBackgroundColor(MentorValues.getColor(if (selected) R.color.back_ground_color else R.color.blue_bar))
    }
}
