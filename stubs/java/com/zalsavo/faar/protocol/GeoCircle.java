/* Stand-in for the place framework's circular boundary: a centre and a radius in metres. */
package com.zalsavo.faar.protocol;

public final class GeoCircle {
    private final double latitude;
    private final double longitude;
    private final float radius;

    public GeoCircle(double latitude, double longitude, float radius) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return radius;
    }
}
