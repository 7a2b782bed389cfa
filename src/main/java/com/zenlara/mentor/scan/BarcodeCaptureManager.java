/*
 * Overrides returnResult so decoded barcodes go to a caller-supplied BarcodeResultCallback.
 * decodeContinuous starts scanning with the internal callback. On a non-null result the view is
 * paused and returnResult is posted to the handler, which passes the ZXing Result to gotResult.
 */
package com.zenlara.mentor.scan;

import android.app.Activity;
import android.os.Handler;

import com.google.zxing.ResultPoint;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import java.util.List;

import org.apache.log4j.Logger;

public class BarcodeCaptureManager extends CaptureManager {

    private static final Logger log = Logger.getLogger(BarcodeCaptureManager.class.getSimpleName());

    private BarcodeResultCallback resultCallback;
    private DecoratedBarcodeView barcodeView;

    private BarcodeCallback callback = new BarcodeCallback() {
        @Override
        public void barcodeResult(BarcodeResult result) {
            if (result != null) {
                // Pausing stops decoding, so later frames don't fire this callback again while the
                // first result is being delivered.
                barcodeView.pause();
                log.info("Barcode Reader, the barcode:" + result.getText());
                handler.post(() -> returnResult(result));
            } else {
                log.warn("Attention, Barcode Reader, Result is null??");
            }
        }

        @Override
        public void possibleResultPoints(List<ResultPoint> resultPoints) {}
    };

    private Handler handler;

    public BarcodeCaptureManager(Activity activity, DecoratedBarcodeView barcodeView, BarcodeResultCallback resultCallback) {
        super(activity, barcodeView);
        this.resultCallback = resultCallback;
        this.barcodeView = barcodeView;
        // A Handler built with no Looper is bound to the constructing thread's looper. The manager
        // must therefore be created on a looper thread, and gotResult runs on that thread.
        this.handler = new Handler();
    }

    @Override
    protected void returnResult(BarcodeResult rawResult) {
        if (rawResult != null && rawResult.getResult()!=null) {
            resultCallback.gotResult(rawResult.getResult());
        }
    }

    public void decodeContinuous(){
        barcodeView.decodeContinuous(callback);
    }
}
