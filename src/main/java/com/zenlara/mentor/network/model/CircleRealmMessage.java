/*
 * Copies a network CircleMessage into a Realm object so circle messages can be stored and queried
 * on the device. The copy constructor is the only place the fields are filled, since the class has
 * getters but no setters. Recipient names and ids are copied into Realm lists that start empty, so
 * a message without recipients yields empty lists rather than null.
 */
package com.zenlara.mentor.network.model;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A circle message as stored in Realm; the queries match circleId, messageTimestamp,
 * isActivityMessage and isGroupMessage by field name.
 */
public class CircleRealmMessage extends RealmObject {
    /**
     * Primary key: Realm keeps at most one stored message per circleMessageId.
     */
    @PrimaryKey
    private String circleMessageId;
    private String fromDriverName;
    /**
     * Initialised here so that the copy constructor can add to it and the getter never returns
     * null for a newly built object.
     */
    private RealmList<String> toDriverNames = new RealmList<>();
    private String messageText;
    private String circleId;
    private String fromDriverId;
    private Long messageTimestamp;
    private RealmList<String> toDriverIds = new RealmList<>();
    /**
     * Boolean objects rather than primitives, so whatever CircleMessage gives, null included, is
     * stored as is and returned by the getters.
     */
    private Boolean isGroupMessage;
    private Boolean isActivityMessage;

    /**
     * No-argument constructor that Realm needs to create the objects it loads.
     */
    public CircleRealmMessage() {
    }

    public CircleRealmMessage(CircleMessage message) {
        circleMessageId = message.getCircleMessageId();
        fromDriverName = message.getFromDriverName();
        // A null list from the message is skipped, which leaves the empty RealmList in place
        // instead of failing in addAll.
        if (message.getToDriverNames() != null) {
            toDriverNames.addAll(message.getToDriverNames());
        }
        messageText = message.getMessageText();
        circleId = message.getCircleId();
        fromDriverId = message.getFromDriverId();
        // Kept as a Long object, so a message without a timestamp is stored with null rather than
        // zero.
        messageTimestamp = message.getMessageTimestamp();
        if (message.getToDriverIds() != null) {
            toDriverIds.addAll(message.getToDriverIds());
        }
        isGroupMessage = message.isGroupMessage();
        isActivityMessage = message.isActivityMessage();
    }

    public String getCircleMessageId() {
        return circleMessageId;
    }

    public String getFromDriverName() {
        return fromDriverName;
    }

    public RealmList<String> getToDriverNames() {
        return toDriverNames;
    }

    public String getMessageText() {
        return messageText;
    }

    public String getCircleId() {
        return circleId;
    }

    public String getFromDriverId() {
        return fromDriverId;
    }

    public Long getMessageTimestamp() {
        return messageTimestamp;
    }

    public RealmList<String> getToDriverIds() {
        return toDriverIds;
    }

    public Boolean isGroupMessage() {
        return isGroupMessage;
    }

    public Boolean isActivityMessage() {
        return isActivityMessage;
    }
}
