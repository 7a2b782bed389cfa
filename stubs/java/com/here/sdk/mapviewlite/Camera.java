/*
 * Stand-in for the HERE SDK map view (not to be had here): the camera over a map view, a target point
 * and a zoom level. View points convert to coordinates in the usual web-mercator tiling (a 256-pixel
 * world at zoom 0, doubling with each level), with the target at the centre of the view.
 */
package com.here.sdk.mapviewlite;

import android.view.View;

import com.here.sdk.core.GeoBox;
import com.here.sdk.core.GeoCoordinates;
import com.here.sdk.core.Point2D;

public class Camera {

    private final View view;
    private GeoCoordinates target = new GeoCoordinates(0, 0);
    private double zoomLevel = 2;

    Camera(View view) {
        this.view = view;
    }

    public GeoCoordinates getTarget() {
        return target;
    }

    public void setTarget(GeoCoordinates target) {
        this.target = target;
    }

    public void setZoomLevel(double zoomLevel) {
        this.zoomLevel = zoomLevel;
    }

    public GeoCoordinates viewToGeoCoordinates(Point2D point) {
        double worldSize = 256 * Math.pow(2, zoomLevel);
        double latitude = Math.toRadians(target.latitude);
        double centreX = (target.longitude + 180) / 360 * worldSize;
        double centreY = (1 - Math.log(Math.tan(latitude) + 1 / Math.cos(latitude)) / Math.PI) / 2 * worldSize;
        double x = centreX + point.x - view.getWidth() / 2.0;
        double y = centreY + point.y - view.getHeight() / 2.0;
        double longitude = x / worldSize * 360 - 180;
        return new GeoCoordinates(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / worldSize)))), longitude);
    }

    public GeoBox getBoundingBox() {
        return new GeoBox(viewToGeoCoordinates(new Point2D(0, view.getHeight())),
                viewToGeoCoordinates(new Point2D(view.getWidth(), 0)));
    }
}
