/*
 * Stand-in for the HERE SDK (not to be had here): a line through two or more points.
 */
package com.here.sdk.core;

import com.here.sdk.core.errors.InstantiationErrorException;

import java.util.ArrayList;
import java.util.List;

public class GeoPolyline {

    public final List<GeoCoordinates> vertices;

    public GeoPolyline(List<GeoCoordinates> vertices) throws InstantiationErrorException {
        if (vertices.size() < 2) {
            throw new InstantiationErrorException();
        }
        this.vertices = new ArrayList<>(vertices);
    }
}
