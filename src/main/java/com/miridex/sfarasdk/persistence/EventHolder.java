package com.miridex.sfarasdk.persistence;

/**
 * Body of a sensor data upload: the event whose sensor file is sent with it.
 */
public class EventHolder {
    public final Event event;

    public EventHolder(Event event) {
        this.event = event;
    }
}
