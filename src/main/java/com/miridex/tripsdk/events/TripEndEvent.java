/*
 * Serializable trip-end event that holds one SDK event and returns it from getEvent.
 */
package com.miridex.tripsdk.events;

import com.miridex.salsdk.events.SDKEvent;

import java.io.Serializable;

public class TripEndEvent implements TripEnd, Serializable {

    public SDKEvent event;

    public TripEndEvent(SDKEvent event) {
        this.event = event;
    }

    @Override
    public SDKEvent getEvent() {
        return event;
    }
}
