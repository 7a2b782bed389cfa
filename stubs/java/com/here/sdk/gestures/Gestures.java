/*
 * Stand-in for the HERE SDK (not to be had here): the map view's gesture listeners; a tap goes to the
 * tap listener, if one is set.
 */
package com.here.sdk.gestures;

import com.here.sdk.core.Point2D;

public class Gestures {

    private TapListener tapListener;

    public void setTapListener(TapListener tapListener) {
        this.tapListener = tapListener;
    }

    public void tap(Point2D origin) {
        if (tapListener != null) {
            tapListener.onTap(origin);
        }
    }
}
