/*
 * Serializable trip-start event that holds one SDK event and returns it from getEvent.
 */
package com.miridex.tripsdk.events;

import com.miridex.salsdk.events.SDKEvent;

import java.io.Serializable;

public class TripStartEvent implements TripStart, Serializable {

    public SDKEvent event;

    public TripStartEvent(SDKEvent event) {
        this.event = event;
    }

    @Override
    public SDKEvent getEvent() {
        return event;
    }
}
