/*
 * The kind of trips a DriverStatsRecord counts: driver, personal or passenger.
 */
package com.zenlara.telematics.api.model.v4.driver;

public enum DriverStatsTripType {
    DRIVER,
    PERSONAL,
    PASSENGER,
}
