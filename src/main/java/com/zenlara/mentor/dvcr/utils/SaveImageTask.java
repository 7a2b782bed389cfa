/*
 * Saves a bitmap through ImageUtil.saveFile on a background thread while a progress dialog covers
 * the screen, then reports the result. AsyncTask runs onPreExecute on the UI thread to show the
 * dialog, doInBackground off it to write the file, and onPostExecute back on the UI thread to
 * dismiss the dialog and call the listener.
 */
package com.zenlara.mentor.dvcr.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.zenlara.mentor.dvcr.ui.callback.BackgroundTaskCallback;
import com.zenlara.mentor.util.uiutil.DialogUtil;

import java.io.File;
import java.lang.ref.WeakReference;

import org.apache.log4j.Logger;

public class SaveImageTask extends AsyncTask<Void, Void, Boolean> {
    private static final Logger logger = Logger.getLogger(SaveImageTask.class.getSimpleName());
    /**
     * The activity is held weakly and handed to DialogUtil to build the dialog.
     */
    private WeakReference<Activity> weakActivity;
    private BackgroundTaskCallback taskCompletionListener;
    private String currentSubcategoryKey;
    private Bitmap image;
    private File folder;
    ProgressDialog progressDialog;

    public SaveImageTask(WeakReference<Activity> weakActivity, Bitmap image, File folder, String currentSubcategoryKey, BackgroundTaskCallback taskCompletionListener) {
        this.weakActivity = weakActivity;
        this.taskCompletionListener = taskCompletionListener;
        this.image = image;
        this.folder = folder;
        this.currentSubcategoryKey = currentSubcategoryKey;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = DialogUtil.INSTANCE.createProgressDialog(weakActivity, "");
        // The dialog cannot be cancelled, so it stays up until onPostExecute dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        // True only when the JPEG was written to the folder.
        return ImageUtil.saveFile(folder, currentSubcategoryKey, image);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        try {
            // Dismisses only a dialog that is still showing; an exception here is logged, and the
            // listener is still called.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception ex) {
            try {
                logger.warn("Error in removing the progressbar," + ex.getMessage());
            } catch (Exception nestedEx) {
                logger.error("Error in removing the progressbar," + nestedEx);
                // Only if logging that first error also fails does it return, and the listener is
                // then never called.
                return;
            }
        }
        try {
            if (taskCompletionListener != null) {
                // Receives the save result from doInBackground; errors thrown by the listener are
                // caught and logged.
                taskCompletionListener.onTaskComplete(result);
            }
        } catch (Exception nestedEx) {
            logger.error("Error in removing the progressbar," + nestedEx);
        }
    }
}
