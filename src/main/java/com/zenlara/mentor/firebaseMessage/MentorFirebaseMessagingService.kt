/*
 * Receives Firebase Cloud Messaging callbacks and forwards data payloads to
 * MentorFirebaseMessagingHelper, but only while the session access token is non-empty. While
 * SessionManager reports active driving, payloads are added to its message queue instead of being
 * shown. The next payload that arrives when not driving first replays the queue, then clears it,
 * then is handled itself. A new registration token only resets a flag in SessionManager.
 */
package com.zenlara.mentor.firebaseMessage

import com.zenlara.mentor.network.SessionManager
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import org.apache.log4j.Logger

class MentorFirebaseMessagingService : FirebaseMessagingService() {
    private val logger: Logger = Logger.getLogger(MentorFirebaseMessagingService::class.java.simpleName)

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        logger.info("fire_base_messaging, The Token has been refreshed}")
        SessionManager.instance.resetTokenFlag()
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        // Only Handle notifications when the access token is active!
        if (SessionManager.accessToken.isNotEmpty()) {
            // Messages whose data map is empty, such as notification-only messages, are ignored.
            if (remoteMessage.data.isNotEmpty()) {
                logger.info("fire_base_messaging, handling a new FireBase messages")
                val data = remoteMessage.data
                if (SessionManager.instance.isActiveDriving) {
                    logger.info("fire_base_messaging, Since the user driving, adding to the queue. Queue size: ${SessionManager.instance.messageQueue.size}")
                    SessionManager.instance.addToMessageQueue(data)
                    logger.info("fire_base_messaging,  Queue size: ${SessionManager.instance.messageQueue.size}")
                } else {
                    if (SessionManager.instance.messageQueue.isNotEmpty()) {
                        logger.info("fire_base_messaging, Number of messages in queue:[${SessionManager.instance.messageQueue.size}]")
                        for (message in SessionManager.instance.messageQueue) {
                            MentorFirebaseMessagingHelper().createPushNotification(message)
                        }
                        // The queue is cleared after the loop, so queued payloads are shown before
                        // the current one and none is replayed a second time.
                        SessionManager.instance.cleanTheMessageQueue()
                    }
                    MentorFirebaseMessagingHelper().createPushNotification(data)
                }
            }
        }
    }
}
