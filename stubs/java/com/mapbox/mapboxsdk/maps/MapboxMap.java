/*
 * Stand-in for the Mapbox map SDK (not to be had here): a map with no renderer behind it. It keeps the
 * style URL, the markers and polylines it is given (in lists) and the last camera update.
 */
package com.mapbox.mapboxsdk.maps;

import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.annotations.MarkerOptions;
import com.mapbox.mapboxsdk.annotations.PolylineOptions;
import com.mapbox.mapboxsdk.camera.CameraUpdate;

import java.util.ArrayList;
import java.util.List;

public class MapboxMap {

    private final List<Marker> markers = new ArrayList<>();
    private final List<PolylineOptions> polylines = new ArrayList<>();
    private String styleUrl;
    private CameraUpdate camera;

    MapboxMap() {
    }

    public void setStyle(String styleUrl) {
        this.styleUrl = styleUrl;
    }

    public void addPolyline(PolylineOptions options) {
        polylines.add(options);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    public void removeMarker(Marker marker) {
        markers.remove(marker);
    }

    /** A copy, so callers may remove markers while going through it. */
    public List<Marker> getMarkers() {
        return new ArrayList<>(markers);
    }

    public void animateCamera(CameraUpdate update) {
        camera = update;
    }
}
