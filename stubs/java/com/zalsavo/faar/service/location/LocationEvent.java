/* Stand-in for the place framework's location event: a place, the event type ("AT" or "LEFT"), its time, fix and duration. */
package com.zalsavo.faar.service.location;

import com.zalsavo.faar.protocol.Place;

public class LocationEvent {
    private final Place place;
    private final String eventType;
    private final long time;
    private final LocationFix location;
    private final long duration;

    public LocationEvent(Place place, String eventType, long time, LocationFix location, long duration) {
        this.place = place;
        this.eventType = eventType;
        this.time = time;
        this.location = location;
        this.duration = duration;
    }

    public Place getPlace() {
        return place;
    }

    public String getEventType() {
        return eventType;
    }

    public long getTime() {
        return time;
    }

    public LocationFix getLocation() {
        return location;
    }

    public long getDuration() {
        return duration;
    }
}
