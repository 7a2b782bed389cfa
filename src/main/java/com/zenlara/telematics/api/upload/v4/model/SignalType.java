/*
 * Sensor signal kinds; binary_v4 carries the kind in the vector record's code byte.
 */
package com.zenlara.telematics.api.upload.v4.model;

public enum SignalType {
    LINEAR_ACCELERATION,
    TAG_LINEAR_ACCELERATION,
    GRAVITY,
    GYROSCOPE,
    GRAVITY_AVG,
    GYROSCOPE_AVG,
}
