/*
 * One leg of a route, as an ordered list of GeoPoints stored and returned by reference.
 */
package com.zenlara.telematics.api.model.v4.geo;

import java.io.Serializable;
import java.util.List;

public class Leg implements Serializable {

    private List<GeoPoint> geoPoints;

    public List<GeoPoint> getGeoPoints() {
        return geoPoints;
    }

    public void setGeoPoints(List<GeoPoint> geoPoints) {
        this.geoPoints = geoPoints;
    }
}
