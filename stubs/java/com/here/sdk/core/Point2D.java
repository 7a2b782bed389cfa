/*
 * Stand-in for the HERE SDK (not to be had here): a point on the map view, in pixels.
 */
package com.here.sdk.core;

public class Point2D {

    public final double x;
    public final double y;

    public Point2D(double x, double y) {
        this.x = x;
        this.y = y;
    }
}
