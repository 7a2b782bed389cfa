/*
 * Listener that only writes a log line through MainScreenActivity's logger when the FireBase token
 * background task completes.
 */
package com.zenlara.mentor.ui.activity

import com.zenlara.mentor.ui.BackgroundTaskListener

class FireBaseTokenUpdateListener(private val activity: MainScreenActivity) : BackgroundTaskListener {
    override fun onTaskComplete() {
        activity.log.info("fire_base_token_update, " + "FireBase token pushed to the backend successful")
    }
}
