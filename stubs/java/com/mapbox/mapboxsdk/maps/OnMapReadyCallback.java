/*
 * Stand-in for the Mapbox map SDK (not to be had here): receives the map once it is ready.
 */
package com.mapbox.mapboxsdk.maps;

public interface OnMapReadyCallback {
    void onMapReady(MapboxMap mapboxMap);
}
