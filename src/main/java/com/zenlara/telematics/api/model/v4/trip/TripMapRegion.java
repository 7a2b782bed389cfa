/*
 * The region a trip's map belongs to: global, China, Japan or South Korea.
 */
package com.zenlara.telematics.api.model.v4.trip;

public enum TripMapRegion {
    GLOBAL,
    CHINA,
    JAPAN,
    SOUTH_KOREA,
}
