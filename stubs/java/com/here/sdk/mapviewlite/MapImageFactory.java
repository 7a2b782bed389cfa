/*
 * Stand-in for the HERE SDK map view (not to be had here): makes marker images.
 */
package com.here.sdk.mapviewlite;

import android.graphics.Bitmap;

public class MapImageFactory {

    public static MapImage fromBitmap(Bitmap bitmap) {
        return new MapImage(bitmap);
    }
}
