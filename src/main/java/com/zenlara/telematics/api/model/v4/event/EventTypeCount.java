/*
 * How many events of one EventType were counted, one line of an EventCount breakdown; the count
 * defaults to 0 and the type to null.
 */
package com.zenlara.telematics.api.model.v4.event;

import java.io.Serializable;

public class EventTypeCount implements Serializable {

    private EventType eventType;
    private int count;

    public EventType getEventType() {
        return eventType;
    }

    public void setEventType(EventType eventType) {
        this.eventType = eventType;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
