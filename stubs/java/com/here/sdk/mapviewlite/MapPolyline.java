/*
 * Stand-in for the HERE SDK map view (not to be had here): a polyline on the map, with its style.
 */
package com.here.sdk.mapviewlite;

import com.here.sdk.core.GeoPolyline;

public class MapPolyline {

    private final GeoPolyline geometry;
    private final MapPolylineStyle style;

    public MapPolyline(GeoPolyline geometry, MapPolylineStyle style) {
        this.geometry = geometry;
        this.style = style;
    }
}
