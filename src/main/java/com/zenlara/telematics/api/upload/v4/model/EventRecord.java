/*
 * An event of a fixed type; binary_v4 stores only its code byte and start offset.
 */
package com.zenlara.telematics.api.upload.v4.model;

public class EventRecord extends BaseRecordWithStartOffset {

    private final EventType eventType;

    public EventRecord(EventType eventType) {
        super(RecordType.EVENT);
        this.eventType = eventType;
    }

    public EventType getEventType() {
        return eventType;
    }
}
