/*
 * Turns a push payload map into a user notification by matching its "type" value in lower case
 * against reward, message, engagement and the two telematics types. The reward and message types
 * first need an entitlement from EntitlementManager and refresh the matching CachePolicyManager
 * fields before MentorNotification is called. The helper holds no state other than its logger, so
 * callers create a new instance for each payload. An empty map, a missing "type" or any other type
 * produces no notification and no log.
 */
package com.zenlara.mentor.firebaseMessage

import com.zenlara.mentor.MentorNotification
import com.zenlara.mentor.cache.CachePolicyManager
import com.zenlara.mentor.cache.CachePolicyManager.CacheField.BADGES
import com.zenlara.mentor.cache.CachePolicyManager.CacheField.LOAD_MESSAGES
import com.zenlara.mentor.cache.CachePolicyManager.CacheField.REWARD_BALANCE
import com.zenlara.mentor.cache.CachePolicyManager.CacheField.REWARD_METADATA
import com.zenlara.mentor.network.EntitlementManager
import com.zenlara.mentor.network.SessionManager
import org.apache.log4j.Logger

class MentorFirebaseMessagingHelper {
    private val logger: Logger = Logger.getLogger(MentorFirebaseMessagingHelper::class.java.simpleName)

     /**
      * The messaging service calls this for live payloads, and the queue receiver calls it for
      * payloads held back while driving.
      */
     fun createPushNotification(data: Map<String, String>) {
        if (data.isNotEmpty() && data["type"] != null) {
            if (data["type"]!!.lowercase() == "reward") {
                if (EntitlementManager.getInstance().isMentorRewardsEnabled) {
                    val context = data["context"]
                    val message = data["message"]
                    // The refresh runs before the notification. A failure is caught and logged, so
                    // the reward notification below is still shown.
                    try {
                        // This will ensure any new update regarding the rewards updated
                        CachePolicyManager.instance.refreshCache(
                            arrayListOf(REWARD_BALANCE, BADGES, REWARD_METADATA)
                        )
                    } catch (e: Exception) {
                        logger.error("Failed to update the Reward message, ${e.localizedMessage}")
                    }
                    MentorNotification.showRewardNotification(context, message)
                } else {
                    logger.warn("Ignore the Reward message because of entitlement!")
                }
            } else if (data["type"]!!.lowercase() == "message") {
                // chat (circle message)
                if (EntitlementManager.getInstance().isCircleEnable || EntitlementManager.getInstance().isVrmCoachManagerEnabled || EntitlementManager.getInstance().isWorkCircleEnable) {
                    // Any one of the three circle entitlements is enough. Without them the payload
                    // is dropped with no log.
                    try {
                        val msg: String? = data["message"]
                        val circleId: String? = data["circleId"]
                        val userId: String? = data["fromUserId"]
                        // These flags are true only for the exact string "true". "True", "1" or a
                        // missing key all give false.
                        val isGroupMessage: Boolean = data["isGroupMessage"] == "true"
                        val isActivityMessage: Boolean = data["isActivityMessage"] == "true"
                        // The message cache is refreshed before the sender check, so the refresh
                        // also runs for the user's own messages.
                        CachePolicyManager.instance.refreshCache(LOAD_MESSAGES)
                        // Same user with Creating a chat
                        userId?.let {
                            if ((SessionManager.instance.userId == userId)) {
                                // This return leaves createPushNotification entirely, so no
                                // notification is shown for a message the current user sent.
                                return
                            }
                        }
                        MentorNotification.createFirebaseMessagingNotification(
                            msg,
                            circleId,
                            userId,
                            isGroupMessage,
                            isActivityMessage
                        )
                    } catch (e: Exception) {
                        logger.error("Failed to Create Circle Notification, ${e.localizedMessage}")
                    }
                }
            } else if (data["type"]!!.lowercase() == "engagement") {
                // engagement
                val body = data["body"]
                // This branch has no entitlement check and no try block, so an exception from the
                // notification call reaches the caller.
                val title = data["title"]
                val topicId = data["topicId"]
                val tripId = data["tripId"]
                MentorNotification.createEngageNotification(title, body, topicId, tripId)
            } else if (data["type"]!!.lowercase() == "telematics_trip".lowercase()
                || data["type"]!!.lowercase() == "telematics_daily".lowercase()
            ) {
                try {
                    val message: String? = data["message"]
                    val context: String? = data["context"]
                    // The type is passed as received, not lower-cased, so "TELEMATICS_TRIP"
                    // reaches createDynamicNotification in upper case.
                    MentorNotification.createDynamicNotification(data["type"]!!, message, context)
                } catch (e: Exception) {
                    logger.error("Failed to Create Dynamic Notification ${e.localizedMessage} ")
                }
            }
        }
    }
}
