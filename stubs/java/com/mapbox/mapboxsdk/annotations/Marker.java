/*
 * Stand-in for the Mapbox map SDK (not to be had here): a marker on a map.
 */
package com.mapbox.mapboxsdk.annotations;

import com.mapbox.mapboxsdk.geometry.LatLng;

public class Marker {

    private final LatLng position;
    private final Icon icon;

    public Marker(MarkerOptions options) {
        this.position = options.getPosition();
        this.icon = options.icon;
    }
}
