/*
 * Stand-in for the AMap map SDK (not to be had here): a map with no renderer behind it. It keeps the
 * markers and polylines it is given in lists and the last camera update; camera animations finish at
 * once, and the map-loaded listener is called back on the main thread, as there is nothing to load.
 */
package com.amap.api.maps;

import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {

    private final List<Marker> markers = new ArrayList<>();
    private final List<PolylineOptions> polylines = new ArrayList<>();
    private CameraUpdate camera;

    AMap() {
    }

    public void moveCamera(CameraUpdate update) {
        camera = update;
    }

    public void animateCamera(CameraUpdate update) {
        camera = update;
    }

    public void animateCamera(CameraUpdate update, long durationMs, CancelableCallback callback) {
        camera = update;
        if (callback != null) {
            callback.onFinish();
        }
    }

    public void addPolyline(PolylineOptions options) {
        polylines.add(options);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, markers);
        markers.add(marker);
        return marker;
    }

    public void setOnMapLoadedListener(OnMapLoadedListener listener) {
        new Handler(Looper.getMainLooper()).post(listener::onMapLoaded);
    }

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    public interface CancelableCallback {
        void onFinish();
    }
}
