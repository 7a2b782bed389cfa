/*
 * Stand-in for the HERE SDK map view (not to be had here): a marker at a point, with the images it is
 * given.
 */
package com.here.sdk.mapviewlite;

import com.here.sdk.core.GeoCoordinates;

import java.util.ArrayList;
import java.util.List;

public class MapMarker {

    private final GeoCoordinates coordinates;
    private final List<MapImage> images = new ArrayList<>();

    public MapMarker(GeoCoordinates coordinates) {
        this.coordinates = coordinates;
    }

    public void addImage(MapImage image, MapMarkerImageStyle style) {
        images.add(image);
    }
}
