/*
 * A location with nullable Float latitude and longitude, a road segment id and a time offset.
 */
package com.zenlara.telematics.api.model.v4.geo;

import java.io.Serializable;

public class GeoPoint implements Serializable {

    /**
     * A Float keeps about seven significant digits, so a value like 52.123456 may not come back
     * exactly as given.
     */
    private Float latitude;
    private Float longitude;
    private String roadSegmentId;
    private Long timeOffset;

    public Float getLatitude() {
        return latitude;
    }

    public void setLatitude(Float latitude) {
        this.latitude = latitude;
    }

    public Float getLongitude() {
        return longitude;
    }

    public void setLongitude(Float longitude) {
        this.longitude = longitude;
    }

    public String getRoadSegmentId() {
        return roadSegmentId;
    }

    public void setRoadSegmentId(String roadSegmentId) {
        this.roadSegmentId = roadSegmentId;
    }

    public Long getTimeOffset() {
        return timeOffset;
    }
}
