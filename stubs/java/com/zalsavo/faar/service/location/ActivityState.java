/* Stand-in for the place framework's published activity at a place: organization, event type, place, time, location and duration. */
package com.zalsavo.faar.service.location;

import com.zalsavo.faar.protocol.OrganizationPlace;

public class ActivityState {
    private Long organizationId;
    private String eventType;
    private OrganizationPlace place;
    private long time;
    private LocationFix location;
    private long duration;

    public void setOrganizationId(Long organizationId) {
        this.organizationId = organizationId;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public void setPlace(OrganizationPlace place) {
        this.place = place;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setLocation(LocationFix location) {
        this.location = location;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    @Override
    public String toString() {
        return eventType + " " + place.getName() + " (organization " + organizationId + ") at " + time + " for " + duration + " ms";
    }
}
