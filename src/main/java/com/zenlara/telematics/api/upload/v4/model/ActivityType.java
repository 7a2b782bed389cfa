/*
 * Activity kinds; binary_v4 carries the kind in the record's code byte.
 */
package com.zenlara.telematics.api.upload.v4.model;

public enum ActivityType {
    DRIVING,
    WALKING,
    RUNNING,
    STATIONARY,
    CYCLING,
    UNKNOWN,
}
