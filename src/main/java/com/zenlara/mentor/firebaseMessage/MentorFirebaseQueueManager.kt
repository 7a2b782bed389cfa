/*
 * Replays the payloads that the messaging service queued while driving, once a broadcast arrives.
 * If the session is logged out (empty access token), the queue is discarded. If the broadcast has
 * is_driving set to true, the queue is left untouched. Otherwise each payload goes through
 * MentorFirebaseMessagingHelper and the queue is then cleared.
 */
package com.zenlara.mentor.firebaseMessage

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.zenlara.mentor.network.SessionManager
import org.apache.log4j.Logger

/***
 * This class will handle the queued notifications once a broadcast is received.
 */
class MentorFirebaseQueueManager : BroadcastReceiver() {

    val logger: Logger = Logger.getLogger(MentorFirebaseQueueManager::class.java.simpleName)
    override fun onReceive(context: Context, intent: Intent?) {
        if (intent == null) {
            logger.info("Intent is null!!")
            return
        }
        // Clearing the queue here keeps payloads from the ended session from being shown after a
        // later login.
        if (SessionManager.instance.accessToken.isEmpty()) {
            logger.warn("The user logged out clean the queue:[${SessionManager.instance.messageQueue.size}]")
            SessionManager.instance.cleanTheMessageQueue()
            return
        }
        if (isUserDriving(intent)) {
            logger.info("Ignore the queue:[${SessionManager.instance.messageQueue.size}] the user is driving")
        } else {
            logger.info("Handling the queue notifications! Number of messages in queue:[${SessionManager.instance.messageQueue.size}]")
            SessionManager.instance.let {
                if (SessionManager.instance.messageQueue.isNotEmpty()) {
                    for (element in SessionManager.instance.messageQueue) {
                        MentorFirebaseMessagingHelper().createPushNotification(element)
                    }
                    SessionManager.instance.cleanTheMessageQueue()
                }
            }
        }
    }

    /**
     * Check the intent the the trip is active or no
     */
    private fun isUserDriving(intent: Intent): Boolean {
        // A missing extra defaults to false, so a broadcast without it is treated as not driving
        // and flushes the queue.
        return intent.getBooleanExtra("is_driving", false)
    }
}
