/*
 * Stand-in for the HERE SDK (not to be had here): receives a tap on the map view.
 */
package com.here.sdk.gestures;

import com.here.sdk.core.Point2D;

public interface TapListener {
    void onTap(Point2D origin);
}
