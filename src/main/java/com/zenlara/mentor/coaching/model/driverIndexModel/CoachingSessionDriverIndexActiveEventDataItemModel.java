package com.zenlara.mentor.coaching.model.driverIndexModel;

/**
 * One event counted in a driver's index: its date, code, description and value.
 */
public class CoachingSessionDriverIndexActiveEventDataItemModel {
    private String date;
    private String eventCode;
    private String description;
    private String value;

    public String getDate() {
        return date;
    }

    public String getEventCode() {
        return eventCode;
    }

    public String getDescription() {
        return description;
    }

    public String getValue() {
        return value;
    }
}
