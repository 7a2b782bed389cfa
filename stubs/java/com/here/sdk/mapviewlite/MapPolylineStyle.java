/*
 * Stand-in for the HERE SDK map view (not to be had here): how a polyline is drawn, its colour
 * (ARGB) and width in pixels.
 */
package com.here.sdk.mapviewlite;

public class MapPolylineStyle {

    private int color;
    private double widthInPixels;

    public void setColor(int color) {
        this.color = color;
    }

    public void setWidthInPixels(double widthInPixels) {
        this.widthInPixels = widthInPixels;
    }
}
