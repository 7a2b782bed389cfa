/*
 * Common contract for trip events: each one exposes its underlying SDK event.
 */
package com.miridex.tripsdk.events;

import com.miridex.salsdk.events.SDKEvent;

public interface TripEvent {
    SDKEvent getEvent();
}
