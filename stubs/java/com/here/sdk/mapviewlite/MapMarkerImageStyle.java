/*
 * Stand-in for the HERE SDK map view (not to be had here): how a marker's image is drawn (the default
 * way; nothing is drawn here).
 */
package com.here.sdk.mapviewlite;

public class MapMarkerImageStyle {
}
