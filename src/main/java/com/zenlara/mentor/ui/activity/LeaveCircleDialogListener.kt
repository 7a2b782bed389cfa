/*
 * Runs the leave-circle request when the user confirms the dialog. The request runs on AsyncTask's
 * thread pool, and the boolean result goes to LeaveCircleListener on the main thread, wrapped with
 * the circle's name.
 */
package com.zenlara.mentor.ui.activity

import android.os.AsyncTask
import com.zenlara.mentor.network.SessionManager
import com.zenlara.mentor.network.model.NetworkResponseStatus
import com.zenlara.mentor.util.uiutil.DialogTwoOptionClickListener

/**
 * The leave-circle question of the circle setting screen: on OK the session user leaves the
 * circle, and LeaveCircleListener tells the result (the circle's name as content).
 */
class LeaveCircleDialogListener(val activity: CircleSettingActivity) : DialogTwoOptionClickListener {

    /**
     * Cancel starts no request.
     */
    override fun onNegativeClicked() {
    }

    override fun onPositiveClicked() {
        // The circle id is read with !!, so a circle without an id throws here on the main thread
        // before any task starts.
        LeaveCircleTask(activity.currentCircle.id!!, activity.currentCircle.name, LeaveCircleListener(activity))
            .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    private class LeaveCircleTask(
        val circleId: String,
        val circleName: String?,
        val listener: LeaveCircleListener
    ) : AsyncTask<Void, Void, Boolean>() {

        @Deprecated("Deprecated in Java")
        override fun doInBackground(vararg params: Void?): Boolean {
            // Without a session user id the task reports failure and makes no network call.
            val userId = SessionManager.getInstance().userId ?: return false
            return SessionManager.getInstance().leaveCircle(circleId, userId)
        }

        @Deprecated("Deprecated in Java")
        override fun onPostExecute(result: Boolean) {
            // Runs on the main thread; the circle name travels as the status content whether the
            // request succeeded or failed.
            listener.onTaskComplete(NetworkResponseStatus(result, circleName))
        }
    }
}
