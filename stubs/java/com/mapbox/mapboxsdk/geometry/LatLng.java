/*
 * Stand-in for the Mapbox map SDK (not to be had here): a point, latitude and longitude in degrees.
 */
package com.mapbox.mapboxsdk.geometry;

public class LatLng {

    final double latitude;
    final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
