package com.zenlara.mentor.util

import androidx.recyclerview.widget.DiffUtil
import com.zenlara.mentor.network.model.CircleMessage

/**
 * Differences between two circle message lists for the message adapter: a message is the same
 * item when its id is the same, and unchanged when its sender, text, time and kind are.
 */
class MessageDiffUtil(
    private val oldList: List<CircleMessage>,
    private val newList: List<CircleMessage>
) : DiffUtil.Callback() {

    override fun getOldListSize(): Int = oldList.size

    override fun getNewListSize(): Int = newList.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val old = oldList[oldItemPosition]
        val new = newList[newItemPosition]
        return if (old.circleMessageId != null) {
            old.circleMessageId == new.circleMessageId
        } else {
            old === new
        }
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val old = oldList[oldItemPosition]
        val new = newList[newItemPosition]
        return old.fromDriverId == new.fromDriverId &&
                old.fromDriverName == new.fromDriverName &&
                old.messageText == new.messageText &&
                old.messageTimestamp == new.messageTimestamp &&
                old.isGroupMessage == new.isGroupMessage &&
                old.isActivityMessage == new.isActivityMessage
    }
}
