/*
 * Identifies a sensor source: GPS, linear acceleration, gravity or gyroscope.
 */
package com.zenlara.telematics.api.model.v4.sensor;

public enum SensorId {
    GPS,
    LINEAR_ACCELERATION,
    GRAVITY,
    GYROSCOPE,
}
