/*
 * A location fix whose fields are set one by one after construction. binary_v4 writes them after
 * the offset in declaration order: three doubles, then three floats, 36 bytes in all. Its reader
 * must keep that exact order.
 */
package com.zenlara.telematics.api.upload.v4.model;

/**
 * One location fix: degrees, metres, metres per second.
 */
public class GpsRecord extends BaseRecordWithStartOffset {

    /**
     * Doubles keep eight bytes each in binary_v4, so coordinates and altitude lose no precision in
     * the round trip.
     */
    private double latitude;
    private double longitude;
    private double altitude;
    /**
     * Speed, course and accuracy are floats and take four bytes each in binary_v4.
     */
    private float speed;
    private float course;
    private float horizontalAccuracy;

    public GpsRecord() {
        super(RecordType.GPS);
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getAltitude() {
        return altitude;
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public float getCourse() {
        return course;
    }

    public void setCourse(float course) {
        this.course = course;
    }

    public float getHorizontalAccuracy() {
        return horizontalAccuracy;
    }

    public void setHorizontalAccuracy(float horizontalAccuracy) {
        this.horizontalAccuracy = horizontalAccuracy;
    }
}
