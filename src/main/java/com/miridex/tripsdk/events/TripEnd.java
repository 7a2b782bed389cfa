/*
 * Marker type for trip-ending events that expose their wrapped SDK event.
 */
package com.miridex.tripsdk.events;

public interface TripEnd extends TripEvent {
}
