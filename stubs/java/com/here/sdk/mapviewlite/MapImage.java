/*
 * Stand-in for the HERE SDK map view (not to be had here): an image for a marker.
 */
package com.here.sdk.mapviewlite;

import android.graphics.Bitmap;

public class MapImage {

    private final Bitmap bitmap;

    MapImage(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
