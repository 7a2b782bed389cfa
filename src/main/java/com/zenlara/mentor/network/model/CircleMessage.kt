/*
 * Models one circle chat message between drivers, built either directly from its fields or by
 * copying a CircleRealmMessage. The field-based constructor takes no message id, so callers set it
 * afterwards through setMessageId. Instances are Serializable, so they can be passed whole through
 * Java serialization.
 */
package com.zenlara.mentor.network.model

import java.io.Serializable

class CircleMessage: Serializable{
    var circleMessageId: String? = null
    var fromDriverName: String? = null
    /**
     * Starts as an empty list so the Realm-copying constructor can append to it; the field
     * constructor replaces it with the caller's list, and toDriverIds below follows the same
     * pattern.
     */
    var toDriverNames: MutableList<String>? = mutableListOf()
    var messageText: String? = null
    var circleId: String? = null
    var fromDriverId: String? = null
    var messageTimestamp: Long? = null // This is epoch time
    var toDriverIds: MutableList<String>? = mutableListOf()
    var isGroupMessage: Boolean? = null // Identifier to know this was message was part of individual chat or group chat
    var isActivityMessage: Boolean?= null
    var managerId: String? = null //Identifier to know which manager this message belongs to

    constructor()

    /**
     * Leaves circleMessageId null. tName and tId are stored as the same list objects, not copied,
     * so later changes the caller makes to them show here.
     */
    constructor (fName: String, tName: MutableList<String>, msg: String, cId: String, fId: String, time: Long, tId: MutableList<String>, isGroup: Boolean, isActivity: Boolean, managerId: String?) {
        this.fromDriverName = fName
        this.toDriverNames = tName
        this.messageText = msg
        this.circleId = cId
        this.fromDriverId = fId
        this.messageTimestamp = time
        this.toDriverIds = tId
        this.isGroupMessage = isGroup
        this.isActivityMessage = isActivity
        this.managerId = managerId
    }

    fun setMessageId(mId: String){
        circleMessageId = mId
    }

    /**
     * Converts Realm Message object into regular model class
     */
    constructor(rMsg: CircleRealmMessage){
        this.circleMessageId = rMsg.getCircleMessageId()
        this.fromDriverName = rMsg.getFromDriverName()

        // The recipient names, the recipient ids and messageText are all forced with !!, so a
        // Realm message missing any of them throws NullPointerException during the copy.
        rMsg.getToDriverNames()!!.forEach { toName -> toDriverNames!!.add(toName) }
        this.messageText = rMsg.getMessageText()!!
        this.fromDriverId = rMsg.getFromDriverId()
        this.messageTimestamp = rMsg.getMessageTimestamp()
        rMsg.getToDriverIds()!!.forEach { toId -> toDriverIds!!.add(toId) }
        isActivityMessage = rMsg.isActivityMessage()
        isGroupMessage = rMsg.isGroupMessage()
    }

    override fun toString(): String {
        return "CircleMessage(circleMessageId=$circleMessageId, fromDriverName=$fromDriverName, toDriverNames=$toDriverNames, messageText=$messageText, circleId=$circleId, fromDriverId=$fromDriverId, messageTimestamp=$messageTimestamp, toDriverIds=$toDriverIds, isGroupMessage=$isGroupMessage, isActivityMessage=$isActivityMessage, managerId=$managerId)"
    }


}
