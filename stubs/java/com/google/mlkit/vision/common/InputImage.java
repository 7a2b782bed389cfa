/*
 * Stand-in for ML Kit (not to be had here): an image handed to a recogniser, a bitmap and its rotation.
 */
package com.google.mlkit.vision.common;

import android.graphics.Bitmap;

public class InputImage {

    private final Bitmap bitmap;
    private final int rotationDegrees;

    private InputImage(Bitmap bitmap, int rotationDegrees) {
        this.bitmap = bitmap;
        this.rotationDegrees = rotationDegrees;
    }

    public static InputImage fromBitmap(Bitmap bitmap, int rotationDegrees) {
        return new InputImage(bitmap, rotationDegrees);
    }
}
