/*
 * Pairs the vehicle named by a scanned QR or barcode string through SessionManager on a background
 * thread, showing a non-cancelable progress dialog meanwhile and passing the GenericResponse to a
 * callback. The activity is held weakly. If it is gone or finishing when the task starts, no
 * dialog is shown. If it is gone or finishing after the request, neither the dismissal nor the
 * callback happens.
 */
package com.zenlara.mentor.network.tasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.zenlara.mentor.amazon.R;
import com.zenlara.mentor.network.SessionManager;
import com.zenlara.mentor.network.model.GenericResponse;
import com.zenlara.mentor.ui.callback.GenericResponseCallBack;
import com.zenlara.mentor.util.MentorValues;
import com.zenlara.mentor.util.uiutil.DialogUtil;

import java.lang.ref.WeakReference;

import org.apache.log4j.Logger;

public class VehiclePairingTask extends AsyncTask<Void, Void, GenericResponse> {

    private WeakReference<Activity> weakActivity;
    private GenericResponseCallBack taskCompletionListener;
    private ProgressDialog progressDialog;
    private String qrBarCode;
    /**
     * Passed unchanged to pairingVehicle, together with qrBarCode, to tell it how to read the
     * scanned string.
     */
    private boolean isBarCodeType;

    private static final Logger log = Logger.getLogger(VehiclePairingTask.class.getSimpleName());

    public VehiclePairingTask(Activity activity, String qrBarcode, boolean barcodeType, GenericResponseCallBack listener) {
        weakActivity = new WeakReference<>(activity);
        this.taskCompletionListener = listener;
        this.qrBarCode = qrBarcode;
        this.isBarCodeType = barcodeType;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (weakActivity.get() == null || weakActivity.get().isFinishing()) {
            return;
        }

        // The dialog is built in a Runnable queued on the main looper, so it appears only after
        // onPreExecute returns and progressDialog stays null until then. It is queued before
        // onPostExecute can be, so it runs first; onPostExecute still checks for null.
        new Handler(Looper.getMainLooper()).post(() -> {
            progressDialog = DialogUtil.INSTANCE.createProgressDialog(weakActivity, MentorValues.INSTANCE.getString(R.string.pairing_your_vehicle));
            progressDialog.setCancelable(false);
            progressDialog.show();
        });

    }

    @Override
    protected GenericResponse doInBackground(Void... voids) {
        return SessionManager.Companion.getInstance().pairingVehicle(this.qrBarCode, this.isBarCodeType);
    }

    @Override
    protected void onPostExecute(GenericResponse response) {
        super.onPostExecute(response);
        try {
            if (weakActivity.get() == null || weakActivity.get().isFinishing()) {
                return;
            }

            // Dismissal failures are caught and logged separately, so they do not skip the
            // listener call.
            try {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } catch (Exception ex) {
                log.error("Failed to remove the progress bar", ex);
            }

            if (taskCompletionListener != null) {
                taskCompletionListener.onTaskComplete(response);
            }
        } catch (Exception ex) {
            log.error("Failed onPostExecute", ex);
        }

    }


}
