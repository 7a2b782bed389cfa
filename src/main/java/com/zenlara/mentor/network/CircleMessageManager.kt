/*
 * Keeps circle messaging state in SessionManager and holds no message data of its own.
 * loadCircleMessages adds incoming messages to three unread-count maps and stores the messages.
 * The activity and group getters clear their unread count before reading, and formMessage and
 * sendCircleMessage build and post new messages. The single instance is reached through
 * getInstance.
 */
package com.zenlara.mentor.network

import android.os.Handler
import android.os.Looper
import com.zenlara.mentor.network.model.CircleDirectMessageCountMap
import com.zenlara.mentor.network.model.CircleMessage
import com.zenlara.mentor.network.model.CircleMessages
import com.zenlara.mentor.network.model.CircleUser
import com.zenlara.mentor.network.model.NetworkResponseStatus
import com.zenlara.mentor.ui.BackgroundTaskListener
import com.zenlara.mentor.ui.BackgroundTaskListenerWithContent
import com.zenlara.mentor.util.Util
import org.apache.log4j.Logger

/**
 * Circle messages: stores the fetched ones and counts the unread ones per circle (activities,
 * group messages, and direct messages per sender), reads them back for the screens, and builds and
 * sends new ones.
 */
class CircleMessageManager private constructor() {

    private val log: Logger = Logger.getLogger(CircleMessageManager::class.java.simpleName)

    /**
     * Stores the messages and adds those sent to this user by others to the unread counts.
     */
    fun loadCircleMessages(circleMessages: CircleMessages) {
        val messages = circleMessages.messages
        if (messages.isNullOrEmpty()) {
            return
        }
        val sessionManager = SessionManager.getInstance()
        val myId = sessionManager.userId
        // The outer maps are shallow copies that are written back whole at the end. The
        // CircleDirectMessageCountMap values in directCount are the same objects the session
        // holds, so their scores change in place.
        val activityCount = HashMap(sessionManager.getUnreadActivityCountMap())
        val groupCount = HashMap(sessionManager.getUnreadGroupMessageCountMap())
        val directCount = HashMap(sessionManager.getUnreadMessageCountMap())
        for (message in messages) {
            val circleId = message.circleId
            val fromId = message.fromDriverId
            // Skips messages with no circle or sender, and this user's own messages, so a sent
            // message never raises the sender's own count.
            if (circleId == null || fromId == null || fromId == myId) {
                continue
            }
            // A group message counts for the whole circle whatever toDriverIds holds; any other
            // message counts only when this user is a recipient. For example, two group messages
            // plus one direct message from driver A in circle C add 2 to groupCount[C] and 1 to
            // directCount[C].scores[A].
            if (message.isGroupMessage == true) {
                groupCount[circleId] = (groupCount[circleId] ?: 0) + 1
            } else if (message.toDriverIds?.contains(myId) == true) {
                if (message.isActivityMessage == true) {
                    activityCount[circleId] = (activityCount[circleId] ?: 0) + 1
                } else {
                    // A circle seen for the first time gets a new count map. If its scores is
                    // null, the ?. skips the put and that message goes uncounted.
                    val senderCount = directCount.getOrPut(circleId) { CircleDirectMessageCountMap() }
                    senderCount.scores?.put(fromId, (senderCount.scores?.get(fromId) ?: 0) + 1)
                }
            }
        }
        // The counts are saved before the messages are stored. The store's listener only logs how
        // many messages were stored.
        sessionManager.setUnreadActivityCount(activityCount)
        sessionManager.setUnreadGroupMessageCount(groupCount)
        sessionManager.setUnreadMessageCount(directCount)
        sessionManager.addCircleMessages(messages, object : BackgroundTaskListener {
            override fun onTaskComplete() {
                log.info("${messages.size} circle messages stored")
            }
        })
    }

    fun findUserById(userId: String, circleId: String): CircleUser? {
        return SessionManager.getInstance().getCircleDetailFromCache(circleId)?.users?.firstOrNull { it.userId == userId }
    }

    fun getUnreadMessageCount(circleId: String, userId: String): Int? {
        // Falls back to 0 when the circle, its scores or the sender is missing, so the result is
        // never null.
        return SessionManager.getInstance().getUnreadMessageCountMap()[circleId]?.scores?.get(userId) ?: 0
    }

    fun resetUnreadMessageCount(circleId: String, userId: String) {
        SessionManager.getInstance().resetUnreadMessageCount(circleId, userId)
    }

    /**
     * The activities sent to this user in the circle, newest first; they count as read from now on.
     */
    fun getActivitiesByCircleId(circleId: String): List<CircleMessage> {
        val sessionManager = SessionManager.getInstance()
        // The count is cleared before the read, so calling this marks the activities read even if
        // nothing shows them.
        sessionManager.resetUnreadActivityCount(circleId)
        return sessionManager.getCircleActivities(circleId, sessionManager.userId)
    }

    /**
     * The group messages of the circle, oldest first; they count as read from now on.
     */
    fun getMessagesByCircleId(circleId: String): MutableList<CircleMessage> {
        val sessionManager = SessionManager.getInstance()
        sessionManager.resetUnreadGroupMessageCount(circleId)
        return sessionManager.getGroupMessages(circleId).toMutableList()
    }

    fun getMessagesByUserAndCircle(circleId: String, userId: String): MutableList<CircleMessage> {
        return SessionManager.getInstance().getDirectMessages(circleId, userId).toMutableList()
    }

    /**
     * A group message from this user to the other members of the circle.
     */
    fun formMessage(text: String, circleId: String, isActivity: Boolean): CircleMessage {
        val myId = SessionManager.getInstance().userId
        // Receivers are the cached circle members minus this user and minus members without an id.
        // A circle that is not cached gives an empty list, and a message is still built.
        val receivers = SessionManager.getInstance().getCircleDetailFromCache(circleId)?.users
            ?.filter { it.userId != null && it.userId != myId }.orEmpty()
        // The !! cannot throw because null ids were filtered out. The ids and names come from the
        // same list, so they stay in matching order.
        return formMessage(text, circleId, receivers.map { it.userId!! }, receivers.map { Util.getUserName(it) },
            true, isActivity, SessionManager.getInstance().getVrmCirclesManagerId(circleId))
    }

    fun formMessage(
        text: String, circleId: String, receiverIds: List<String>, receiverNames: List<String>,
        isGroup: Boolean, isActivity: Boolean, managerId: String?
    ): CircleMessage {
        val myId = SessionManager.getInstance().userId
        // Looks the sender up in the cached circle; the name is empty when this user is not found
        // there.
        val myName = findUserById(myId, circleId)?.let { Util.getUserName(it) } ?: ""
        // The receiver lists are copied into mutable ones, and the timestamp is taken when the
        // message is built, not when it is sent.
        return CircleMessage(myName, receiverNames.toMutableList(), text, circleId, myId, System.currentTimeMillis(),
            receiverIds.toMutableList(), isGroup, isActivity, managerId)
    }

    /**
     * Sends the message off the main thread; the listener gets the new message id on success.
     */
    fun sendCircleMessage(message: CircleMessage, listener: BackgroundTaskListenerWithContent) {
        Thread {
            // The blocking call runs on a new plain thread. A null response is reported as a
            // failure with an empty id, and a response without a message id as a success with an
            // empty id.
            val response = SessionManager.getInstance().sendCircleMsg(message)
            val status = if (response != null) NetworkResponseStatus(true, response.circleMessageId ?: "")
            else NetworkResponseStatus(false, "")
            // The listener is always called on the main thread, whatever the outcome.
            Handler(Looper.getMainLooper()).post { listener.onTaskComplete(status) }
        }.start()
    }

    companion object {
        const val ED_POKE = "ED_POKE"
        const val ED_TEASE = "ED_TEASE"

        /**
         * Created eagerly, when the companion object is first touched.
         */
        private val instance = CircleMessageManager()

        @JvmStatic
        fun getInstance(): CircleMessageManager = instance
    }
}
