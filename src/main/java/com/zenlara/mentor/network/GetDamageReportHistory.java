/*
 * Fetches the audit (damage report) history for one VIN on a background thread through
 * SessionManager.getAuditHistory and hands the response to a callback on the UI thread. A
 * non-cancelable progress dialog is shown while it runs. The activity is held weakly, and the
 * dialog is shown and the callback invoked only while it exists and is not finishing.
 */
package com.zenlara.mentor.network;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.zenlara.mentor.amazon.R;
import com.zenlara.mentor.network.model.GenericResponse;
import com.zenlara.mentor.ui.callback.GenericResponseCallBack;
import com.zenlara.mentor.util.MentorValues;
import com.zenlara.mentor.util.uiutil.DialogUtil;

import java.lang.ref.WeakReference;

import org.apache.log4j.Logger;

public class GetDamageReportHistory extends AsyncTask<Void, Void, GenericResponse> {
    private static final Logger log = Logger.getLogger(GetDamageReportHistory.class.getSimpleName());
    private String vinNumber;
    private GenericResponseCallBack callBack;
    private ProgressDialog progressDialog;
    /**
     * Held weakly so a running task does not keep a closed activity alive.
     */
    private WeakReference<Activity> weakReference;

    public GetDamageReportHistory(Activity context, String vinNumber, GenericResponseCallBack callBack) {
        weakReference = new WeakReference<>(context);
        this.callBack = callBack;
        this.vinNumber = vinNumber;
    }

    /**
     * Clears the field after dismissing, so repeated calls do nothing.
     */
    public void dismissDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    protected void onPreExecute() {

        // If the activity is already gone or finishing, no dialog is created and progressDialog
        // stays null.
        if (weakReference.get() != null && !weakReference.get().isFinishing()) {
            String pleaseWait=  MentorValues.INSTANCE.getString(R.string.please_wait);
            progressDialog = DialogUtil.INSTANCE.createProgressDialog(weakReference, pleaseWait);
            // Non-cancelable so the user cannot dismiss it before the result arrives.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    @Override
    protected GenericResponse doInBackground(Void... params) {
        // Runs off the main thread, so the blocking network call does not freeze the UI.
        return SessionManager.Companion.getInstance().getAuditHistory(vinNumber);
    }

    @Override
    protected void onPostExecute(GenericResponse genericResponse) {
        try {
            // When the activity is gone or finishing, the callback is never called and the caller
            // gets no result.
            if (weakReference.get() != null && !weakReference.get().isFinishing()) {

                try {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } catch (Exception e) {
                    log.error("Failed to remove the progress bar", e);
                }

                // The callback may be null, in which case the response is dropped.
                if (this.callBack != null)
                    callBack.onTaskComplete(genericResponse);

            }
        } catch (Exception e) {
            log.error("Failed onPostExecute", e);
        }

    }
}
