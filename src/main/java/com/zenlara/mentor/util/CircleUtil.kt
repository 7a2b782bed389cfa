package com.zenlara.mentor.util

import android.graphics.Bitmap
import android.os.AsyncTask
import com.zenlara.mentor.network.SessionManager
import com.zenlara.mentor.network.model.Circle
import com.zenlara.mentor.network.model.CircleUser
import com.zenlara.mentor.ui.uimodel.BackgroundTaskWithValueBitmapListener
import com.zenlara.mentor.ui.uimodel.BackgroundTaskWithValueListener
import org.apache.log4j.Logger

/**
 * Rules of the predefined (work) circles: "MY_REPORTS" (the manager's report team) and
 * "MY_WORKTEAM" (the driver's work team), which are also the coaching circles, and the sharing
 * settings, top user, unread counts and cached photos of circle members.
 */
object CircleUtil {
    private val log: Logger = Logger.getLogger(CircleUtil::class.java.simpleName)

    const val MY_REPORT_TEAM_CIRCLE_ID = "MY_REPORTS"
    const val MY_WORK_TEAM_CIRCLE_ID = "MY_WORKTEAM"

    fun isMyReportTeamCircle(circleId: String?): Boolean = circleId == MY_REPORT_TEAM_CIRCLE_ID

    fun isMyWorkTeamCircle(circleId: String?): Boolean = circleId == MY_WORK_TEAM_CIRCLE_ID

    fun isPredefinedCircle(circleId: String?): Boolean =
        isMyReportTeamCircle(circleId) || isMyWorkTeamCircle(circleId)

    /**
     * The coaching circles are the predefined ones.
     */
    fun isCoachingCircle(circleId: String?): Boolean = isPredefinedCircle(circleId)

    /**
     * The cached predefined circle with this id, or null.
     */
    fun getPredefinedCircleDetail(circleId: String?): Circle? {
        if (!isPredefinedCircle(circleId)) {
            return null
        }
        return try {
            SessionManager.getInstance().getPredefinedCircleList().firstOrNull { it.id == circleId }
        } catch (e: Exception) {
            log.error("Failed to read the predefined circles: " + e.localizedMessage)
            null
        }
    }

    fun isMyReportTeamExist(): Boolean = getPredefinedCircleDetail(MY_REPORT_TEAM_CIRCLE_ID) != null

    @get:JvmName("isMyReportTeamExistProperty")
    val isMyReportTeamExist: Boolean
        get() = isMyReportTeamExist()

    fun isMyWorkTeamExist(): Boolean = getPredefinedCircleDetail(MY_WORK_TEAM_CIRCLE_ID) != null

    /**
     * How many drivers of the report team have outstanding coaching, as text ("0" when none).
     * Managers and members without a real user id are not counted.
     */
    fun getNumDriverCoaching(): String {
        val users = getPredefinedCircleDetail(MY_REPORT_TEAM_CIRCLE_ID)?.users ?: return "0"
        return users.count { user ->
            !user.isManager && user.userId != null && user.userId != "0" &&
                    (user.outstandingCoaching ?: 0) > 0
        }.toString()
    }

    @get:JvmName("getNumDriverCoachingProperty")
    val numDriverCoaching: String
        get() = getNumDriverCoaching()

    /**
     * Whether the member hides his data in this circle: in the work team the "share to my
     * colleague" setting, in the report team the "share to my report" setting (both share when
     * unset), in other circles the member's setting; 0 means not sharing. An unknown member does
     * not share.
     */
    fun isNotSharing(circleId: String?, user: CircleUser?): Boolean {
        if (user == null) {
            return true
        }
        return when {
            isMyWorkTeamCircle(circleId) -> (user.shareToMyColleague ?: 1) == 0
            isMyReportTeamCircle(circleId) -> (user.shareToMyReport ?: 1) == 0
            else -> user.setting?.trim()?.toIntOrNull() == 0
        }
    }

    /**
     * The member whose user id is topUserId, or null.
     */
    fun getTopUser(topUserId: String?, users: List<CircleUser>?): CircleUser? {
        if (topUserId == null || users == null) {
            return null
        }
        return users.firstOrNull { it.userId == topUserId }
    }

    /**
     * Counts the unread items of a circle (activities, group messages and the direct messages
     * of every member) and hands the sum to the listener.
     */
    @Suppress("DEPRECATION")
    class CalculateMessageCount(
        private val circleId: String,
        private val listener: BackgroundTaskWithValueListener?
    ) : AsyncTask<Void, Void, Int>() {

        override fun doInBackground(vararg params: Void?): Int {
            return try {
                val sessionManager = SessionManager.getInstance()
                val activities = sessionManager.getUnreadActivityCountMap()[circleId] ?: 0
                val groupMessages = sessionManager.getUnreadGroupMessageCountMap()[circleId] ?: 0
                val directMessages = sessionManager.getUnreadMessageCountMap()[circleId]
                    ?.scores?.values?.sumOf { it ?: 0 } ?: 0
                activities + groupMessages + directMessages
            } catch (e: Exception) {
                log.error("Failed to count the unread messages of circle $circleId: " + e.localizedMessage)
                0
            }
        }

        override fun onPostExecute(result: Int) {
            listener?.onTaskComplete(result)
        }
    }

    /**
     * Reads a member's cached photo off the main thread and hands it (or null) to the listener.
     */
    @Suppress("DEPRECATION")
    class ReadImageFromCache(
        private val userId: String,
        private val listener: BackgroundTaskWithValueBitmapListener?
    ) : AsyncTask<Void, Void, Bitmap?>() {

        override fun doInBackground(vararg params: Void?): Bitmap? {
            return try {
                SessionManager.getInstance().getCacheImage(userId)
            } catch (e: Exception) {
                log.error("Failed to read the cached photo of $userId: " + e.localizedMessage)
                null
            }
        }

        override fun onPostExecute(result: Bitmap?) {
            listener?.onTaskComplete(result)
        }
    }
}
