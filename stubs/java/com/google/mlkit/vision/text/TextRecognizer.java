/*
 * Stand-in for ML Kit text recognition (not to be had here): a recogniser with no recognition model
 * behind it. It recognises no text: every image gives an empty result through the task's success
 * listeners.
 */
package com.google.mlkit.vision.text;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.common.InputImage;

import java.util.Collections;

public class TextRecognizer {

    public Task<Text> process(InputImage image) {
        return Tasks.forResult(new Text(Collections.emptyList()));
    }

    public void close() {
    }
}
