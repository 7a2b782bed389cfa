package com.zenlara.mentor.coaching.model.driverIndexModel;

/**
 * The active events of one type (incident, collision, vrm, license) in a driver's index; a negative
 * count means not available.
 */
public class CoachingSessionDriverIndexActiveEventModel {
    private String eventType;
    private int events;
    private CoachingSessionDriverIndexActiveEventDataModel data;

    public String getEventType() {
        return eventType;
    }

    public int getEvents() {
        return events;
    }

    public CoachingSessionDriverIndexActiveEventDataModel getData() {
        return data;
    }
}
