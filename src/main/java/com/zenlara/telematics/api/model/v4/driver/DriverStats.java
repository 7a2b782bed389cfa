/*
 * A driver's trip totals (trip count, distance and duration as nullable Integers), with the
 * per-interval DriverStatsRecord entries kept alongside in historicalRecords. The list is stored
 * and returned by reference, not copied. Java serialization of the whole object only succeeds if
 * the list it holds is itself serializable.
 */
package com.zenlara.telematics.api.model.v4.driver;

import java.io.Serializable;
import java.util.List;

public class DriverStats implements Serializable {

    private Integer tripCount;
    private Integer totalDistance;
    private Integer totalDuration;
    /**
     * Each record carries its own trip type and interval, so one list can mix DAY, WEEK and MONTH
     * entries.
     */
    private List<DriverStatsRecord> historicalRecords;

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

    public List<DriverStatsRecord> getHistoricalRecords() {
        return historicalRecords;
    }

    public void setHistoricalRecords(List<DriverStatsRecord> historicalRecords) {
        this.historicalRecords = historicalRecords;
    }
}
