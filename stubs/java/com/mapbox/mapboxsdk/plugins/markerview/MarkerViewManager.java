/*
 * Stand-in for the Mapbox marker-view plugin (not to be had here): manages views placed on a map; none
 * are placed here, so destroying it has nothing to release.
 */
package com.mapbox.mapboxsdk.plugins.markerview;

import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;

public class MarkerViewManager {

    private final MapView mapView;
    private final MapboxMap mapboxMap;

    public MarkerViewManager(MapView mapView, MapboxMap mapboxMap) {
        this.mapView = mapView;
        this.mapboxMap = mapboxMap;
    }

    public void onDestroy() {
    }
}
