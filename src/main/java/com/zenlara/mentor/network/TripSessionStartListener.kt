package com.zenlara.mentor.network

import com.zenlara.mentor.network.model.NetworkResponseStatus
import com.zenlara.mentor.ui.BackgroundTaskListenerWithContent

/**
 * This class will handle the callback after the response for new trip session
 */
class TripSessionStartListener : BackgroundTaskListenerWithContent {
    override fun onTaskComplete(status: NetworkResponseStatus) {
        // The trip starts whatever the status is. The returned session id is only logged.
        SessionManager.instance.let { sessionManager ->
            SessionManager.log.info("startNewManualTripWithGettingTripSession -  Start Trip Session Id:[${status.content}]")
            sessionManager.startManualTripWithNoVin()
        }
    }

}
