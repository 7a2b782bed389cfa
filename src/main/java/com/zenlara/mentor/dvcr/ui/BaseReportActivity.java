/*
 * Base activity for damage-report screens that adds up the time spent on report screens, captures
 * and stores report photos, and runs the end-of-trip upload flow. For photos, getImageUri creates
 * a temporary file and URI, takePhoto hands that URI to a camera app, grabImage decodes the result
 * and rotates it using its EXIF orientation, and CompressTask writes rotatedBitmap into folder
 * through saveFile. The trip flow runs getEndTripSessionAndUploadingTripFiles, then
 * endTripManually, then isTripFilesUpload, which either polls upload progress every five seconds
 * through checkAfterDelayTripFileState or shows retry and failure dialogs. Every path through that
 * flow ends in finishTheReportAfterPostDvcrCompleted. The counters and dialogs are instance fields
 * shared by these callbacks, and subclasses must set reportManager before photo names are
 * requested.
 */
package com.zenlara.mentor.dvcr.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.zenlara.mentor.EdMentorApp;
import com.zenlara.mentor.MentorNotification;
import com.zenlara.mentor.amazon.R;
import com.zenlara.mentor.dvcr.interfaces.DamageReportManagerInterface;
import com.zenlara.mentor.dvcr.model.ReportItem;
import com.zenlara.mentor.network.SessionManager;
import com.zenlara.mentor.network.tasks.NetworkTask;
import com.zenlara.mentor.ui.callback.BackgroundTaskListenerWithStatus;
import com.zenlara.mentor.util.FileUtils;
import com.zenlara.mentor.util.MentorValues;
import com.zenlara.mentor.util.Util;
import com.zenlara.mentor.util.uiutil.DialogUtil;
import com.jallatec.DataCollector.dataCollector.DataCollectorDataUtil;
import com.jallatec.DataCollector.sensors.location.GPSListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.List;

import org.apache.log4j.Logger;

public abstract class BaseReportActivity extends AppCompatActivity {

    protected static Uri imageUri;
    public static final String PHOTO_FILE_EXTENSION = ".jpg";
    private static final Logger logger = Logger.getLogger(BaseReportActivity.class.getSimpleName());
    /**
     * Static, so it keeps adding up across every report activity in the process; it holds
     * milliseconds, and the log lines divide by 1000 to show seconds.
     */
    protected static long timeSpentInReportScreen = 0;
    /**
     * Set only by createTemporaryFile; saveFile writes into it, so a photo URI must have been
     * created before a CompressTask runs.
     */
    protected File folder;
    protected DamageReportManagerInterface reportManager;
    /**
     * saveFile compresses this bitmap; if it is still null, the NullPointerException is caught
     * there and saveFile returns false, leaving an empty file behind.
     */
    protected Bitmap rotatedBitmap;
    /**
     * Holds the timestamp of the last resume or flush; inside updateTotalTime it briefly holds the
     * elapsed interval instead.
     */
    protected long deltaTime;

    // handling the number of trip session request due to any failures..
    private int tripSessionRequestCounter = 0;
    /**
     * Incremented each time isTripFilesUpload runs with network: 1 starts the upload, 2 offers a
     * retry, and 3 or more shows the final failure dialog.
     */
    private int tripUploadFailCounter = 0;
    /**
     * Counts five-second polls within one upload attempt; showProgressBarForUploadingTripFile
     * resets it for every new attempt.
     */
    private int tripUploadInternalCounter = 0;
    private ProgressDialog progressDialog = null;
    private AlertDialog noNetworkAlertDialog = null;
    private AlertDialog tripUploadRequestAlert = null;
    private AlertDialog failedToGetTripSessionDialog;
    /**
     * Runs the delayed upload polls on the thread that created the activity; onDestroy clears it
     * so no poll fires after the activity is gone.
     */
    private final Handler tripStateHandler = new Handler();

    @Override
    public void onResume() {
        super.onResume();
        deltaTime = System.currentTimeMillis();
        logger.info("In class:"+this.getClass().getSimpleName()+", onResume total Time:" + timeSpentInReportScreen / 1000);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        // Keep the font scale fixed regardless of the system setting
        try {
            // On API 28 and above, an override configuration with fontScale 1.0 makes these
            // screens ignore the user's font-size setting; any failure is swallowed, and the
            // system scale applies instead.
            if (Build.VERSION.SDK_INT >= 28) {
                Resources res = newBase.getResources();
                Configuration configuration = new Configuration(res.getConfiguration());
                configuration.fontScale = 1.0f;
                applyOverrideConfiguration(configuration);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Flushes the time since onResume into the static total before the screen is left.
        updateTotalTime();
        logger.info("In class:"+this.getClass().getSimpleName()+", onPause total Time:" + timeSpentInReportScreen / 1000+",End time:"+deltaTime);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each dialog is dismissed in its own try so that a failure on one does not skip the
        // others; a dialog still showing at destroy time would leak its window.
        try {
            if (noNetworkAlertDialog != null && noNetworkAlertDialog.isShowing()) {
                noNetworkAlertDialog.dismiss();
                noNetworkAlertDialog = null;
            }
        } catch (Exception e) {
        }

        try {
            if (tripUploadRequestAlert != null && tripUploadRequestAlert.isShowing()) {
                tripUploadRequestAlert.dismiss();
                tripUploadRequestAlert = null;
            }
        } catch (Exception e) {
        }

        try {
            if (failedToGetTripSessionDialog !=null && failedToGetTripSessionDialog.isShowing()) {
                failedToGetTripSessionDialog.dismiss();
                failedToGetTripSessionDialog = null;
            }
        } catch (Exception e) {
        }
        // Passing null removes every pending poll, so checkAfterDelayTripFileState cannot call
        // finish or show dialogs on a destroyed activity.
        tripStateHandler.removeCallbacksAndMessages(null);
        dismissTripUploadingProgressBar();
    }

    protected void updateTotalTime(){
        // Example: resume at 10,000 ms and pause at 25,000 ms add 15,000 ms to the total.
        // deltaTime is then reset to now, so a second call without a resume only adds the time
        // since this call.
        deltaTime = System.currentTimeMillis()-deltaTime;
        timeSpentInReportScreen+=deltaTime;
        deltaTime = System.currentTimeMillis();
    }

    protected void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The view must be attached to a window, since its window token identifies the target of
        // the request.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    protected void showKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
        } catch (Exception e) {
        }
    }

    protected Bitmap grabImage(Uri imageUri) {
        Bitmap bitmap = null;
        try {
            ExifInterface ei;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                try (InputStream in = this.getContentResolver().openInputStream(imageUri)) {
                    ei = new ExifInterface(in);
                }
            } else
                ei = new ExifInterface(imageUri.getPath());
            Bitmap thumbnail = MediaStore.Images.Media.getBitmap(this.getContentResolver(), imageUri);
            bitmap = Bitmap.createScaledBitmap(thumbnail, thumbnail.getWidth(), thumbnail.getHeight(), true);

            int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
            int rotatedAngle = 0;
            // Only the three pure rotations are handled. Undefined, normal and mirrored
            // orientations keep angle 0, so the image is left unturned. For example,
            // ORIENTATION_ROTATE_90 gives 90 degrees.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotatedAngle = 270;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotatedAngle = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotatedAngle = 90;
            }
            Matrix matrix = new Matrix();
            // createBitmap with a matrix recomputes the output bounds after rotating about the
            // centre, so a 90-degree turn of a 4000x3000 image yields a 3000x4000 bitmap.
            matrix.postRotate(rotatedAngle, (float) thumbnail.getWidth() / 2, (float) thumbnail.getHeight() / 2);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (Exception exception) {
            logger.error("camera_capture_failed" + exception.getMessage());
            return null;
        }
        return bitmap;
    }

    protected String getDamagePhotoName(int index, int subIndex) {
        // index picks the category and subIndex the item within it; an out-of-range value throws,
        // and the exception reaches getImageUri's caller.
        ReportItem reportItem = reportManager.getCategories().get(index).getSubItemsList().get(subIndex);
        return Util.INSTANCE.getStandardPhotoName(reportItem.getItemKey());
    }

    protected void takePhoto(Uri imageUri) {
        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            try {
                // Besides the intent flag, write access to the URI is granted to each camera app
                // that can handle the intent; failures here are only logged, and the camera is
                // still started.
                List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                for (ResolveInfo resolveInfo : resInfoList) {
                    String packageName = resolveInfo.activityInfo.packageName;
                    grantUriPermission(packageName, imageUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    logger.info("Take_Picture,  Camera package name:" + packageName);
                }
            }catch (Exception e) {
                logger.error("Take_Picture error, Failed to add permission:"+e.getLocalizedMessage());
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            logger.info("Take_Picture , start camera intent");
            // Request code 4000 is what a subclass's onActivityResult must match to receive the
            // captured photo.
            startActivityForResult(intent, 4000);
        } catch (Exception e) {
            logger.error( "Take_Picture error, Can't create file to take picture:",e);
            // Any failure to build or start the camera intent ends in this toast; no exception
            // reaches the caller.
            Toast.makeText(this, this.getResources().getString(R.string.please_check_sd_card), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs on a background thread from CompressTask. Any existing file with the same name is
     * deleted first, so the photo is always written to a freshly created file; returns false if
     * creation or compression throws.
     */
    protected boolean saveFile(String photoName) {
        File customPhotoFile = null;
        try {
            customPhotoFile = new File(folder, photoName);
            if (customPhotoFile.exists()) {
                customPhotoFile.delete();
            }
            if (!customPhotoFile.createNewFile()) {
                logger.error("Failing to create a file for photo!!??");
                return false;
            }
        } catch (IOException e) {
            logger.error("Failing to create a file for photo!!??", e);
            return false;
        }
        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(customPhotoFile);
            // JPEG quality 15 out of 100, a strong compression to keep report photos small.
            rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 15, fOut);
            return true;
        } catch (Exception exc) {
            logger.warn("Error in the compressed file", exc);
            return false;
        } finally {
            if (fOut != null) {
                try {
                    fOut.close();
                } catch (IOException e) {
                    logger.warn("Error in the compressed file", e);
                }
            }
        }
    }

    protected Uri getImageUri(int index, int subCategoryType) throws Exception {
        File f = createTemporaryFile(getDamagePhotoName(index, subCategoryType));
        logger.info( "Take_Picture, photo is created:"+f.exists());
        Uri imageUri;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            imageUri = Uri.fromFile(f);
        } else
            imageUri = FileProvider.getUriForFile(this, "com.zenlara.mentor.amazon.provider", f);
        logger.info("Take_Picture, file provider has been created");
        return imageUri;
    }


    /**
     * Side effect: sets folder to the report path. File.createTempFile appends a random part to
     * photoName before ".jpg", and it throws if photoName is shorter than three characters.
     */
    protected File createTemporaryFile(String photoName) throws Exception {
        String reportPath  = EdMentorApp.Companion.getInstance().getReportPath();
        folder = new File(reportPath);
        // create folder if not exists
        if (!folder.exists())
            folder.mkdirs();
        File tempFolder = FileUtils.getTmpFolder(reportPath);
        // create temp folder ...
        if (!tempFolder.exists())
            tempFolder.mkdir();

        return File.createTempFile(photoName, ".jpg", tempFolder);
    }

    /**
     * Stops the trip as a manual end, clears the DVIR, session and pair-session ids, and stops the
     * collector service; unlike endTripManually, it neither hides the notification nor starts a
     * trip upload.
     */
    void endTripAndStopDataCollectorService() {
        logger.info("data collector stopped ...");
        SessionManager.Companion.getInstance().stopTrip(DataCollectorDataUtil.EndTrigger.MANUAL_END);
        SessionManager.Companion.getInstance().setDvirPreId("");
        SessionManager.Companion.getInstance().setSessionId("");
        SessionManager.Companion.getInstance().setPairSessionId("");
        SessionManager.Companion.getInstance().stopDataCollectorService();
    }

    /**
     * Starts nothing if no user id is available even after trying the token. Otherwise it starts
     * the service, then the collector for that user, then the midnight alarm; a GPS-off exception
     * is logged, not rethrown.
     */
    void startDataCollectorService() {
        String userId = SessionManager.Companion.getInstance().getUserId();
        if (userId.isEmpty()) {
            logger.warn("User Id was empty, try to extract from token");
            SessionManager.Companion.getInstance().setUserIdFromToken();
            userId = SessionManager.Companion.getInstance().getUserId();
        }
        if (!userId.isEmpty()) {
            try {
                SessionManager.Companion.getInstance().startDataCollectorService();
                SessionManager.Companion.getInstance().startDataCollector(userId);
                SessionManager.Companion.getInstance().registerMidnightAlarm();
            } catch (GPSListener.NoGPSDeviceException e) {
                logger.error("DVIRUploadTask failed to start SDK because GPS was off", e);
            }
        } else {
            logger.error("Starting the Data Collector failed because the user Id was empty or null");
        }
    }

    /**
     * Clears the stored report before finishing; every terminal branch of the trip-upload flow
     * ends here.
     */
    protected void finishTheReportAfterPostDvcrCompleted() {
        reportManager.clearExistenceReport();
        finish();
    }

    /**
     * Non-cancelable, with its only button re-sending the end-trip session request.
     */
    private void showFailedToGetEndTripSessionDialog() {
        failedToGetTripSessionDialog = new AlertDialog.Builder(BaseReportActivity.this)
                .setMessage(R.string.trip_upload_fail_try_again)
                .setCancelable(false)
                .setPositiveButton(R.string.try_again, (dialog, which) -> {
                    //Trigger End Trip Session again...
                    getEndTripSessionAndUploadingTripFiles();
                }).create();
        failedToGetTripSessionDialog.show();
    }

    /**
     * Without network, only an alert is shown and the request counter is unchanged. On failure,
     * the first two failures offer a retry dialog; the third (counter 3) ends the trip locally
     * anyway, so the user is never stuck. The task runs on the thread-pool executor rather than
     * the serial default.
     */
    protected void getEndTripSessionAndUploadingTripFiles() {
       if(SessionManager.Companion.getInstance().isNetworkAvailable()) {
           new NetworkTask.EndTripSessionNetworkCall(this, genericResponse -> {
               if (genericResponse.isSuccessful()) {
                   endTripManually();
               } else {
                   tripSessionRequestCounter++;
                   if(tripSessionRequestCounter < 3) {
                       showFailedToGetEndTripSessionDialog();
                   }else{
                       endTripManually();
                   }
               }
           }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
       } else {
           showNoNetworkAlertForGettingEndTripSession();
       }
    }

    /**
     * Cancel does nothing and leaves the user on the screen; Try again re-checks network and
     * re-sends the request.
     */
    private void showNoNetworkAlertForGettingEndTripSession(){
        try {
            noNetworkAlertDialog = new AlertDialog.Builder(this)
                    .setTitle(R.string.error_title)
                    .setMessage(R.string.no_network)
                    .setCancelable(false)
                    .setNegativeButton(R.string.cancel, (dialog, which) -> {
                    })
                    .setPositiveButton(R.string.try_again, (dialog, which) -> {
                        getEndTripSessionAndUploadingTripFiles();
                    }).create();
            noNetworkAlertDialog.show();
        } catch (Exception exception) {
            logger.error("Error:"+exception.getLocalizedMessage());
        }
    }

    /**
     * Ends the trip locally, then hides the end-shift notification before moving on to the
     * trip-file upload step.
     */
    private void endTripManually() {
        logger.info("Stopping Trip ...");
        SessionManager.Companion.getInstance().stopTrip(DataCollectorDataUtil.EndTrigger.MANUAL_END);
        SessionManager.Companion.getInstance().setDvirPreId("");
        SessionManager.Companion.getInstance().setPairSessionId("");
        SessionManager.Companion.getInstance().setSessionId("");
        SessionManager.Companion.getInstance().stopDataCollectorService();
        MentorNotification.INSTANCE.hideEndShiftNotification();
        isTripFilesUpload();
    }

    /**
     * Trace with trips pending: call 1 starts upload and polling. If polling times out, call 2
     * shows a retry dialog whose button polls again. A further timeout makes call 3 show the final
     * dialog, whose OK resets both counters and finishes. With no trips pending, any call finishes
     * at once.
     */
    private void isTripFilesUpload() {
        if(SessionManager.Companion.getInstance().isNetworkAvailable()) {
            tripUploadFailCounter ++;
            if (tripUploadFailCounter == 1) {
                if (SessionManager.Companion.getInstance().getNumberOfTripsInProgress() > 0) {
                    showProgressBarForUploadingTripFile();
                } else {
                    finishTheReportAfterPostDvcrCompleted();
                }
            } else if (tripUploadFailCounter < 3) {
                if (SessionManager.Companion.getInstance().getNumberOfTripsInProgress() > 0) {
                    try {
                        tripUploadRequestAlert = new AlertDialog.Builder(this)
                                .setMessage(R.string.trip_upload_fail_try_again)
                                .setCancelable(false)
                                .setPositiveButton(R.string.try_again, (dialog, which) -> {
                                    showProgressBarForUploadingTripFile();
                                }).create();
                        tripUploadRequestAlert.show();
                    } catch (Exception exception) {
                        logger.error("Error:" + exception.getLocalizedMessage());
                        // If the dialog cannot be shown, the report is finished rather than left
                        // waiting.
                        finishTheReportAfterPostDvcrCompleted();
                    }
                } else {
                    finishTheReportAfterPostDvcrCompleted();
                }
            } else {
                if (SessionManager.Companion.getInstance().getNumberOfTripsInProgress() > 0) {
                    try {
                        tripUploadRequestAlert = new AlertDialog.Builder(this)
                                .setTitle(R.string.trip_upload_fail)
                                .setMessage(R.string.trip_upload_fail_message)
                                .setCancelable(false)
                                .setPositiveButton(R.string.ok, (dialog, which) -> {
                                    tripUploadFailCounter = 0;
                                    tripSessionRequestCounter = 0;
                                    dismissTripUploadingProgressBar();
                                    finishTheReportAfterPostDvcrCompleted();
                                }).create();
                        tripUploadRequestAlert.show();
                    } catch (Exception exception) {
                        logger.error("Error:" + exception.getLocalizedMessage());
                        finishTheReportAfterPostDvcrCompleted();
                    }
                } else {
                    finishTheReportAfterPostDvcrCompleted();
                }
            }
        } else {
            // The no-network branch does not increment the counter, but its retry re-enters this
            // method and increments it once network is back.
            showNoNetworkAlertUploadTripFilesFailed();
        }
    }

    private void showNoNetworkAlertUploadTripFilesFailed(){
        // Dismisses the upload progress first so only the alert is on screen; a network loss
        // during polling thus costs one upload attempt when the user retries.
        dismissTripUploadingProgressBar();
        try {
            noNetworkAlertDialog = new AlertDialog.Builder(this)
                    .setTitle(R.string.error_title)
                    .setMessage(R.string.no_network)
                    .setCancelable(false)
                    .setPositiveButton(R.string.try_again, (dialog, which) -> isTripFilesUpload())
                    .show();
        } catch (Exception exception) {
            logger.error("Error: " + exception.getLocalizedMessage());
        }
    }

    /**
     * The field is cleared only when a dialog was showing; failures while dismissing are
     * swallowed.
     */
    private void dismissTripUploadingProgressBar(){
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        } catch (Exception exception) {
        }
    }

    /**
     * Polls every 5000 ms while trips remain. The poll counter passes 8 on the ninth poll, about
     * 45 seconds after the upload started, and the attempt is then handed back to
     * isTripFilesUpload as a failure. Network loss mid-poll shows the no-network alert, and an
     * empty queue finishes the report.
     */
    private void checkAfterDelayTripFileState() {
        tripStateHandler.postDelayed(() -> {
            if (SessionManager.Companion.getInstance().getNumberOfTripsInProgress() > 0) {
                tripUploadInternalCounter ++;
                if(tripUploadInternalCounter > 8){
                    dismissTripUploadingProgressBar();
                    isTripFilesUpload();
                } else {
                    if (SessionManager.Companion.getInstance().isNetworkAvailable()) {
                        checkAfterDelayTripFileState();
                    } else {
                        showNoNetworkAlertUploadTripFilesFailed();
                    }
                }
            } else {
                dismissTripUploadingProgressBar();
                finishTheReportAfterPostDvcrCompleted();
            }
        }, 5000);
    }

    /**
     * Asks SessionManager to process the pending trips, then shows the progress dialog and starts
     * polling; with nothing pending, the report finishes at once.
     */
    private void showProgressBarForUploadingTripFile() {
        tripUploadInternalCounter = 0;
        if(SessionManager.Companion.getInstance().getNumberOfTripsInProgress() > 0) {
            SessionManager.Companion.getInstance().processOldTrips();
            showTripUploadingProgressBar();
            checkAfterDelayTripFileState();
        } else {
            finishTheReportAfterPostDvcrCompleted();
        }
    }

    private void showTripUploadingProgressBar(){
        try {
            // The reference is built from this, so get() is non-null here; DialogUtil receives the
            // weak reference rather than the activity itself.
            WeakReference<Activity> weakReference = new WeakReference<Activity>(this);
            if (weakReference.get() != null) {
                progressDialog =  DialogUtil.INSTANCE.createProgressDialog(weakReference, MentorValues.INSTANCE.getString(R.string.uploading_trip_please_wait));
                progressDialog.setCancelable(false);
                progressDialog.show();
            }
        } catch (Exception t) {
           logger.error("Show Trip Uploading ProgressBar",t);
        }
    }

    /**
     * Inner class, so it calls the enclosing activity's saveFile and uses its rotatedBitmap and
     * folder. It shows an untitled progress dialog, saves on a background thread, then dismisses
     * the dialog and reports the result to the listener on the UI thread.
     */
    public class CompressTask extends AsyncTask<Void, Void, Boolean> {
        WeakReference<Activity> weakActivity;
        ProgressDialog progressDialog;
        BackgroundTaskListenerWithStatus mCompletionListener;
        String photoName;

        CompressTask(Activity activity, String photoName, final BackgroundTaskListenerWithStatus listener) {
            super();
            this.weakActivity = new WeakReference<Activity>(activity);
            this.mCompletionListener = listener;
            this.photoName = photoName;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                progressDialog = DialogUtil.INSTANCE.createProgressDialog(weakActivity, "");
                progressDialog.setCancelable(false);
                progressDialog.show();
            } catch (Exception e) {
            }
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            // photoName is given without an extension; ".jpg" is appended here.
            return saveFile(photoName + PHOTO_FILE_EXTENSION);
        }

        @Override
        protected void onPostExecute(Boolean success) {
            try {
                // Guarded because the dialog is null if onPreExecute failed, or its window may
                // already be gone.
                progressDialog.dismiss();
            } catch (Exception e) {
            }
            super.onPostExecute(success);
            // The listener is optional; with null, the result is simply dropped.
            if (mCompletionListener != null)
                mCompletionListener.onTaskComplete(success);
        }
    }


}
