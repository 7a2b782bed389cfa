/*
 * A trip's status: SUCCESS or one of three other listed outcomes.
 */
package com.zenlara.telematics.api.model.v4.trip;

public enum TripStatus {
    SUCCESS,
    INSUFFICIENT_DATA,
    BAD_DATA,
    OUT_OF_WORK_HOURS,
}
