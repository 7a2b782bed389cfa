/*
 * Stand-in for ML Kit text recognition (not to be had here): hands out the recogniser.
 */
package com.google.mlkit.vision.text;

public class TextRecognition {

    public static TextRecognizer getClient() {
        return new TextRecognizer();
    }
}
