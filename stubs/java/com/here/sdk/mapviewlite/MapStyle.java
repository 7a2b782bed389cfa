/*
 * Stand-in for the HERE SDK map view (not to be had here): the look of the map.
 */
package com.here.sdk.mapviewlite;

public enum MapStyle {
    NORMAL_DAY
}
