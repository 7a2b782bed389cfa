package com.zenlara.mentor.scan;

import com.google.zxing.Result;

/**
 * Receives the decoded barcode from BarcodeCaptureManager.
 */
public interface BarcodeResultCallback {
    void gotResult(Result result);
}
