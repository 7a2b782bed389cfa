/*
 * Stand-in for the HERE SDK (not to be had here): a box between two corners.
 */
package com.here.sdk.core;

public class GeoBox {

    public final GeoCoordinates southWestCorner;
    public final GeoCoordinates northEastCorner;

    public GeoBox(GeoCoordinates southWestCorner, GeoCoordinates northEastCorner) {
        this.southWestCorner = southWestCorner;
        this.northEastCorner = northEastCorner;
    }
}
