/*
 * Marker type for trip-starting events that expose their wrapped SDK event.
 */
package com.miridex.tripsdk.events;

public interface TripStart extends TripEvent {
}
