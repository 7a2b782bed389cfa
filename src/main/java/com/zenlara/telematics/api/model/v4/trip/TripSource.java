/*
 * The source a trip was recorded by; only two sources are listed.
 */
package com.zenlara.telematics.api.model.v4.trip;

public enum TripSource {
    MENTOR,
    MENTOR_GEOTAB,
}
