/*
 * The length of the period one DriverStatsRecord covers: day, week or month.
 */
package com.zenlara.telematics.api.model.v4.driver;

public enum DriverStatsIntervalType {
    DAY,
    WEEK,
    MONTH,
}
