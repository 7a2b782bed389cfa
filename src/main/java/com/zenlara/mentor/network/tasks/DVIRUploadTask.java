/*
 * Uploads a DVIR report body on a background thread while a non-cancelable progress dialog covers
 * the calling activity, then hands the server response to a callback. The activity is held weakly.
 * onPreExecute shows the dialog only if the activity is still present and not finishing.
 * onPostExecute dismisses it under the same check, then notifies the listener.
 */
package com.zenlara.mentor.network.tasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.zenlara.mentor.amazon.R;
import com.zenlara.mentor.network.SessionManager;
import com.zenlara.mentor.network.model.DVIRReportBody;
import com.zenlara.mentor.network.model.DVIRReportResponse;
import com.zenlara.mentor.ui.callback.ParingResponseCallBack;
import com.zenlara.mentor.util.MentorValues;
import com.zenlara.mentor.util.uiutil.DialogUtil;

import java.lang.ref.WeakReference;

import org.apache.log4j.Logger;

public class DVIRUploadTask extends AsyncTask<Void, Void, DVIRReportResponse> {

    private Logger logger = Logger.getLogger(DVIRUploadTask.class);
    /**
     * Weak, so an activity that closes while the request runs can still be collected; every use
     * checks get() for null first.
     */
    private WeakReference<Activity> weakActivity;
    private DVIRReportBody mBody;
    private ParingResponseCallBack mCompletionListener;
    /**
     * Stays null when onPreExecute skips the dialog, and dismissDialog tolerates that.
     */
    private ProgressDialog progressDialog;

    public DVIRUploadTask(Activity activity, DVIRReportBody mBody, ParingResponseCallBack completionListener) {
        this.weakActivity = new WeakReference<>(activity);
        this.mBody = mBody;
        this.mCompletionListener = completionListener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (weakActivity.get() == null || weakActivity.get().isFinishing()) {
            return;
        }

        progressDialog = DialogUtil.INSTANCE.createProgressDialog(weakActivity, MentorValues.INSTANCE.getString(R.string.saving));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    protected DVIRReportResponse doInBackground(Void... voids) {
        // Calling the API for Uploading the DIRV information
        DVIRReportResponse response = SessionManager.Companion.getInstance().sendDamageReport(this.mBody);
        logger.info("response:" + response);
        return response;
    }

    @Override
    protected void onPostExecute(DVIRReportResponse dvirReportResponse) {
        super.onPostExecute(dvirReportResponse);
        try {
            if (weakActivity.get() != null && !weakActivity.get().isFinishing()) {
                dismissDialog();
            }

            // The listener is called even when the activity is gone or finishing, so it must not
            // assume a live UI.
            if (mCompletionListener != null) {
                mCompletionListener.onTaskComplete(dvirReportResponse);
            }
        } catch (Exception e) {
            logger.error("Error:", e);
        }

    }

    /**
     * Any exception from dismissing is ignored, so it cannot stop the listener call that follows.
     */
    private void dismissDialog() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception ex) {
            //no-op
        }
    }

}
