/*
 * One entry of a DriverStats history: trip count, distance and duration for one trip type and one
 * interval, tied to a date. Every field is nullable. The date is kept as the String it was given;
 * nothing here checks or parses its format.
 */
package com.zenlara.telematics.api.model.v4.driver;

import java.io.Serializable;

public class DriverStatsRecord implements Serializable {

    private DriverStatsTripType tripType;
    private DriverStatsIntervalType intervalType;
    private String date;
    /**
     * Null rather than zero when never set, so unboxing it into an int throws a
     * NullPointerException.
     */
    private Integer tripCount;
    private Integer totalDistance;
    private Integer totalDuration;

    public DriverStatsTripType getTripType() {
        return tripType;
    }

    public void setTripType(DriverStatsTripType tripType) {
        this.tripType = tripType;
    }

    public DriverStatsIntervalType getIntervalType() {
        return intervalType;
    }

    public void setIntervalType(DriverStatsIntervalType intervalType) {
        this.intervalType = intervalType;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public Integer getTripCount() {
        return tripCount;
    }

    public void setTripCount(Integer tripCount) {
        this.tripCount = tripCount;
    }

    public Integer getTotalDistance() {
        return totalDistance;
    }

    public void setTotalDistance(Integer totalDistance) {
        this.totalDistance = totalDistance;
    }

    public Integer getTotalDuration() {
        return totalDuration;
    }

    public void setTotalDuration(Integer totalDuration) {
        this.totalDuration = totalDuration;
    }
}
