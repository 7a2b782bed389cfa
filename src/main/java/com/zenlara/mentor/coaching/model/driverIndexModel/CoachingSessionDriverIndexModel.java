/*
 * Read-only pair of a month's date text and its float index value. There are no setters.
 */
package com.zenlara.mentor.coaching.model.driverIndexModel;

/**
 * The driver index of one month.
 */
public class CoachingSessionDriverIndexModel {
    private String date;
    private float driverIndexValue;

    public String getDate() {
        return date;
    }

    public float getDriverIndexValue() {
        return driverIndexValue;
    }
}
