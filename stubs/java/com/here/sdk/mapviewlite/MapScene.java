/*
 * Stand-in for the HERE SDK map view (not to be had here): the scene drawn on the map. It keeps the
 * markers and polylines it is given in lists; loading a style has nothing to load and calls back, on the main
 * thread, with no error.
 */
package com.here.sdk.mapviewlite;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class MapScene {

    private final List<MapMarker> markers = new ArrayList<>();
    private final List<MapPolyline> polylines = new ArrayList<>();
    private MapStyle style;

    MapScene() {
    }

    public void loadScene(MapStyle style, LoadSceneCallback callback) {
        this.style = style;
        new Handler(Looper.getMainLooper()).post(() -> callback.onLoadScene(null));
    }

    public void addMapMarker(MapMarker marker) {
        markers.add(marker);
    }

    public void removeMapMarker(MapMarker marker) {
        markers.remove(marker);
    }

    public void addMapPolyline(MapPolyline polyline) {
        polylines.add(polyline);
    }

    public interface LoadSceneCallback {
        void onLoadScene(ErrorCode errorCode);
    }

    /** Why a scene failed to load; loading never fails here, so there are none. */
    public enum ErrorCode {
    }
}
