/*
 * Stand-in for Google's CameraView (not to be had here): a camera preview view with no camera behind
 * it. It inflates and keeps the callbacks and flash mode it is given; start and stop do nothing, and
 * takePicture gives no picture.
 */
package com.google.android.cameraview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class CameraView extends FrameLayout {

    public static final int FLASH_OFF = 0;

    private final List<Callback> callbacks = new ArrayList<>();
    private int flash = FLASH_OFF;

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addCallback(Callback callback) {
        callbacks.add(callback);
    }

    public void setFlash(int flash) {
        this.flash = flash;
    }

    public void start() {
    }

    public void stop() {
    }

    public void takePicture() {
    }

    public abstract static class Callback {
        public void onCameraOpened(CameraView cameraView) {
        }

        public void onCameraClosed(CameraView cameraView) {
        }

        public void onPictureTaken(CameraView cameraView, byte[] data) {
        }
    }
}
