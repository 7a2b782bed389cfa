/*
 * A latitude and longitude pair held in primitive doubles, so unset values read as 0.0 rather than
 * null.
 */
package com.miridex.sfarasdk.persistence;

public class LocationCoordinates {
    public double latitude;
    public double longitude;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
