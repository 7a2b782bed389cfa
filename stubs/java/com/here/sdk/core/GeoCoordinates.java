/*
 * Stand-in for the HERE SDK (not to be had here): a point, latitude and longitude in degrees.
 */
package com.here.sdk.core;

public class GeoCoordinates {

    public final double latitude;
    public final double longitude;

    public GeoCoordinates(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
