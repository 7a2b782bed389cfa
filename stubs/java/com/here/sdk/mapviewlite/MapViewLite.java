/*
 * Stand-in for the HERE SDK map view (not to be had here): a map view with no renderer behind it. It
 * inflates, holds one scene, one camera and the gesture listeners, and passes a tap (a touch lifted)
 * to the tap listener.
 */
package com.here.sdk.mapviewlite;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.here.sdk.core.Point2D;
import com.here.sdk.gestures.Gestures;

public class MapViewLite extends FrameLayout {

    private final MapScene mapScene = new MapScene();
    private final Camera camera = new Camera(this);
    private final Gestures gestures = new Gestures();

    public MapViewLite(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public MapScene getMapScene() {
        return mapScene;
    }

    public Camera getCamera() {
        return camera;
    }

    public Gestures getGestures() {
        return gestures;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            gestures.tap(new Point2D(event.getX(), event.getY()));
        }
        return true;
    }
}
