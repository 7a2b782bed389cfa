/*
 * Reacts to the result of leaving a circle by showing a long toast built from the status content
 * when it succeeds. In every case it then opens the main screen in a fresh task and closes the
 * settings screen.
 */
package com.zenlara.mentor.ui.activity

import android.content.Intent
import android.widget.Toast
import com.zenlara.mentor.amazon.R
import com.zenlara.mentor.network.model.NetworkResponseStatus
import com.zenlara.mentor.ui.BackgroundTaskListenerWithContent
import com.zenlara.mentor.util.MentorValues

class LeaveCircleListener(val activity: CircleSettingActivity) : BackgroundTaskListenerWithContent {
    override fun onTaskComplete(status: NetworkResponseStatus) {
        if(status.isSuccessStatus){
            val template = MentorValues.getString(R.string.circles_left_circle)
            val text = String.format(template, status.content)
            activity.showToast(text, Toast.LENGTH_LONG)
        }

        val intent = Intent(activity, MainScreenActivity::class.java)
        // Clearing the task removes the settings screen of the circle that was left.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent)
        activity.finish()
    }
}
