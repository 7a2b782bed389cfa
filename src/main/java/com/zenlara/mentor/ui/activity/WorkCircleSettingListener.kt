package com.zenlara.mentor.ui.activity

import android.widget.Toast
import com.zenlara.mentor.amazon.R
import com.zenlara.mentor.network.model.NetworkResponseStatus
import com.zenlara.mentor.ui.BackgroundTaskListenerWithContent
import com.zenlara.mentor.util.MentorValues

/**
 * Told when a work circle's sharing setting has been sent: closes the setting screen on success,
 * otherwise asks the user to try again.
 */
class WorkCircleSettingListener(val activity: CircleSettingActivity) : BackgroundTaskListenerWithContent {
    override fun onTaskComplete(status: NetworkResponseStatus) {
        if (status.isSuccessStatus) {
            activity.finish()
        } else {
            Toast.makeText(activity, MentorValues.getString(R.string.please_try_again), Toast.LENGTH_SHORT).show()
        }
    }
}
