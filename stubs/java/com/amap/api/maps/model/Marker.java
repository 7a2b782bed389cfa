/*
 * Stand-in for the AMap map SDK (not to be had here): a marker on a map; removing it takes it out of the
 * map's marker list.
 */
package com.amap.api.maps.model;

import java.util.List;

public class Marker {

    private final LatLng position;
    private final String title;
    private BitmapDescriptor icon;
    private final List<Marker> mapMarkers;

    public Marker(MarkerOptions options, List<Marker> mapMarkers) {
        this.position = options.position;
        this.title = options.title;
        this.icon = options.icon;
        this.mapMarkers = mapMarkers;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    public void remove() {
        mapMarkers.remove(this);
    }
}
