/*
 * Reads license.jpg from the app's external pictures folder, saves a compressed copy to the report
 * folder on a background task, shows it, and runs text recognition on a scaled-down version to
 * fill the VIN field. The user can edit that VIN and confirm it, which starts a pairing request.
 * On success the session's pair type, data source, VIN and pair session id are stored. The flow
 * then either creates an inspection report and opens the damage report list, or requests a trip
 * session and starts data collection before a self-closing welcome view. Rescanning reopens the
 * camera screen and closes this activity.
 */
package com.zenlara.mentor.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Pair;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.zenlara.mentor.EdMentorApp;
import com.zenlara.mentor.amazon.R;
import com.zenlara.mentor.dvcr.ReportManager;
import com.zenlara.mentor.dvcr.exception.ReportModelJsonException;
import com.zenlara.mentor.network.DamageReportManager.ReportType;
import com.zenlara.mentor.dvcr.ui.ListDamageReportActivity;
import com.zenlara.mentor.network.DamageReportManager;
import com.zenlara.mentor.network.EntitlementManager;
import com.zenlara.mentor.network.SessionManager;
import com.zenlara.mentor.network.api.EnvironmentManager;
import com.zenlara.mentor.network.model.PairResponse;
import com.zenlara.mentor.network.tasks.NetworkTask;
import com.zenlara.mentor.network.tasks.UpdateVehicleInformation;
import com.zenlara.mentor.network.tasks.VehiclePairingTask;
import com.zenlara.mentor.ocr.TextRecognitionProcessor;
import com.zenlara.mentor.ui.callback.BackgroundTaskListenerWithStatus;
import com.zenlara.mentor.util.DateUtil;
import com.zenlara.mentor.util.MentorValues;
import com.zenlara.mentor.util.Util;
import com.zenlara.mentor.util.uiutil.DialogUtil;
import com.jallatec.DataCollector.sensors.location.GPSListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;

import org.apache.log4j.Logger;

/**
 * Passed to the recognition processor as its callback, so results come back through onSuccess and
 * onFailure.
 */
public class LicenseOcrActivity extends EdBaseActivity
        implements TextRecognitionProcessor.OcrCallback{

    private static final Logger logger = Logger.getLogger(LicenseOcrActivity.class.getSimpleName());
    /**
     * Appended in CompressTask to the name from Util, so saveFile always receives a full file
     * name.
     */
    private static final String PHOTO_FILE_EXTENSION = ".jpg";


    private AlertDialog failedToGetTripSessionDialog;
    private AlertDialog failedToStartDataCollector;
    private View ocrViewContainer, welcomeView;
    private Button confirmButton;
    /**
     * Read from the intent; in shift mode with DVCR enabled, true forces the report path instead
     * of the trip session path.
     */
    private boolean startFromDvcr;
    /**
     * True while the VIN field is editable and the edit icon shows a check mark; flipped by the
     * edit button and by the photo-extraction fallback.
     */
    private boolean editMode=false;

    protected File folder;
    /**
     * Decoded in extractPhoto on the main thread, then read by saveFile on the CompressTask
     * background thread and by showLicence afterwards.
     */
    protected Bitmap bitmap;
    protected static Uri imageUri;

    private EditText manualVinText;
    private ImageView platePhoto, editButton;
    private TextRecognitionProcessor imageProcessor;
    private AlertDialog failedToSavePhotoDialog;
    /**
     * Incremented before each trip session request, including retries from the error dialog; from
     * the third attempt the dialog also offers Cancel.
     */
    private int tripSessionRequestCounter = 0;


    /**
     * Fixed once in onCreate; selects the target box used to shrink the photo before recognition.
     */
    boolean isLandScape;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_license_ocr_view);
        logger.info("onCreate, ...");
        manualVinText = findViewById(R.id.manual_input_vin_edit_text);
        final ImageView closeButton = findViewById(R.id.close_button);
        editButton  = findViewById(R.id.edit_button);
        final Button reScanButton = findViewById(R.id.rescan_btn);
        confirmButton = findViewById(R.id.confirm_btn);
        platePhoto = findViewById(R.id.customer_plate_photo);
        ocrViewContainer = findViewById(R.id.ocr_view_container);
        welcomeView  = findViewById(R.id.welcome_page);
        startFromDvcr = getIntent().getBooleanExtra("startFromDvcr", false);
        // Closes before any listener or dialog is set up, so no photo is loaded or recognized when
        // a shift trip is already running.
        if(SessionManager.Companion.getInstance().isTracking() && EntitlementManager.getInstance().isShiftBase()){
            logger.info("Trip has been already started, no need to OCR!!");
            finish();
            return;
        }
        closeButton.setOnClickListener(view -> {
            finish();
        });

        reScanButton.setOnClickListener(view -> {

            editButton.setImageResource(R.drawable.ic_edit);
            manualVinText.setEnabled(false);
            manualVinText.setText("");
            startTakingPhoto();
        });

        // Each press toggles between read-only and editable. Leaving edit mode hides the keyboard
        // and moves focus to Confirm so the field stops receiving input.
        editButton.setOnClickListener(view -> {
            if(editMode){
                editButton.setImageResource(R.drawable.ic_edit);
                manualVinText.setEnabled(false);
                hideKeyboard();
                confirmButton.requestFocus();
            }else{
                editButton.setImageResource(R.drawable.ic_check_white);
                manualVinText.setEnabled(true);
                showKeyboard();

                // Put the cursor at the end of the text
                manualVinText.requestFocus();
                String text = manualVinText.getText().toString();
                // Places the cursor after the last character, e.g. after a 17-character VIN it
                // sits at index 17.
                if(!text.isEmpty()){
                    manualVinText.setSelection(text.length());
                }
            }
            editMode = !editMode;
        });

        // An empty field is ignored. The button disables itself so repeated taps cannot start
        // several pairings; each failure path in startParing and handlePreDVCRAfterParing enables
        // it again.
        confirmButton.setOnClickListener(view -> {
            if(!manualVinText.getText().toString().isEmpty()){
                confirmButton.setEnabled(false);
                logger.info("User clicks on confirm button, change the button state to disabling");
                startParing(manualVinText.getText().toString());
            }
        });

        final int displayMode = getResources().getConfiguration().orientation;
        isLandScape = (Configuration.ORIENTATION_LANDSCAPE == displayMode);

        // Create error dialog if failed to save photo
        failedToSavePhotoDialog = new AlertDialog.Builder(new WeakReference<>(LicenseOcrActivity.this).get())
                .setMessage(MentorValues.INSTANCE.getString(R.string.please_check_sd_card))
                .setCancelable(false)
                .setPositiveButton(MentorValues.INSTANCE.getString(R.string.ok), (dialog, which) -> {
                })
                .create();
        imageProcessor = new TextRecognitionProcessor(this,this);

        // Failures here, such as getExternalFilesDir returning null when storage is unavailable,
        // fall back to manual entry; flipping editMode from false to true keeps it in step with
        // the check icon and enabled field.
        try{
            extractPhoto();
        }catch (Exception e){
            logger.error("Failed to extract photo "+e.getLocalizedMessage());
            editMode=!editMode;
            editButton.setImageResource(R.drawable.ic_check_white);
            manualVinText.setEnabled(true);
            showKeyboard();
            manualVinText.requestFocus();
        }
    }

    /**
     * A null response means the request failed and gets a pairing-failed toast; an unsuccessful
     * response gets an internal-error toast; both re-enable Confirm.
     */
    private void startParing(String vin) {
        VehiclePairingTask vehicleIDTask = new VehiclePairingTask(this, vin, false, response -> {
            if(response == null){
                showToast(MentorValues.INSTANCE.getString(R.string.pairing_failed), Toast.LENGTH_LONG);
                logger.info("Confirm button state --> enable");
                confirmButton.setEnabled(true);
            }else{
                if(response.isSuccessful()){
                    PairResponse pairResponse = (PairResponse)response.getResponseObject();
                    logger.info("License OCR - response vin is: "+pairResponse);

                    // Stays "PHONE" unless Geotab is enabled and the response carries a type, in
                    // which case that type is used as both pair type and trip data source.
                    String tripDataSource = "PHONE";
                    if(EntitlementManager.getInstance().isGeotabEnabled() && pairResponse.getType() != null) {
                        tripDataSource = pairResponse.getType();
                    }
                    SessionManager.Companion.getInstance().setPairType(tripDataSource);

                    SessionManager.Companion.getInstance().setTripDataSource(tripDataSource);
                    SessionManager.Companion.getInstance().setVin(vin);

                    // A missing session id is stored as an empty string.
                    String pairSessionId =  pairResponse.getSessionId() != null? pairResponse.getSessionId():"";
                    SessionManager.Companion.getInstance().setPairSessionId(pairSessionId);
                    // Captured once after pairing and passed to createNewReport as the report's
                    // start time.
                    long startTime = System.currentTimeMillis();

                    // Trip-based accounts always go to the report path when DVCR is enabled.
                    // Shift-based accounts go there only with DVCR and either startFromDvcr or the
                    // begin-route setting; every other shift case requests a trip session.
                    if(EntitlementManager.getInstance().isTripBase()){
                        if (EntitlementManager.getInstance().isDvcrEnabled()) {
                            handlePreDVCRAfterParing(vin, startTime);
                        } else {
                            logger.error("User should never see this !!");
                            finish();
                        }
                    }else{
                        if (EntitlementManager.getInstance().isDvcrEnabled()) {
                            if(startFromDvcr || EntitlementManager.getInstance().showDvcrInBeginRoute()){
                                handlePreDVCRAfterParing(vin, startTime);
                            }else{
                                // For floating mode, we don't create PRE DVCR, TripInspection instead
                                logger.info("License OCR - Starting getting  trip session id for Shift base with Geotab enabled and floating ");
                                getTripSessionIdAndStartTrip();
                            }

                        } else {
                            logger.info("License OCR - Starting getting  trip session id for Shift base No DVCR ");
                            getTripSessionIdAndStartTrip();
                        }
                    }
                }else {
                    confirmButton.setEnabled(true);
                    logger.info("License OCR - Paring is failed , Changing the confirm button state --> enable");
                    showToast(MentorValues.INSTANCE.getString(R.string.internal_error), Toast.LENGTH_LONG);
                }
            }

        });

        vehicleIDTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * On success it opens the damage report list and finishes. A ReportModelJsonException keeps
     * this screen open with Confirm enabled again, but the vehicle information service has already
     * been started by then.
     */
    private void handlePreDVCRAfterParing(String vin, long startTime) {
        try {
            getVehicleHistory();
            String deviceId = EnvironmentManager.INSTANCE.isDdpApp() ? "ddp_001" : "tsp_001";
            // TRIP_INSPECTION for trip-based accounts or when only the floating DVCR button is
            // shown; PRE otherwise.
            ReportType reportType = EntitlementManager.getInstance().isTripBase() || EntitlementManager.getInstance().shouldJustShowFloatingDvcrButton()? ReportType.TRIP_INSPECTION: ReportType.PRE;
            ReportManager mReportManager = ReportManager.getReportInstance();
            mReportManager.createNewReport(vin, reportType, deviceId, false,startTime, DateUtil.INSTANCE.getCurrentTimeZoneName() , System.currentTimeMillis());
            Intent i = new Intent(LicenseOcrActivity.this, ListDamageReportActivity.class);
            startActivity(i);
            finish();
        } catch (ReportModelJsonException e) {
            logger.error("License OCR - Failed to create report, Changing the confirm button state --> enable", e);
            confirmButton.setEnabled(true);
        }
    }

    /**
     * Any error starting the service is only logged, so report creation still goes ahead.
     */
    private void getVehicleHistory() {
        try{
            Intent i = new Intent(this, UpdateVehicleInformation.class);
            startService(i);
        }catch (Exception e){
            logger.error("Failing to getting vehicle history:"+e.getLocalizedMessage());
        }
    }

    /**
     * The tracking check is repeated because retries from the error dialog can come after a trip
     * has started. Success starts data collection; a failed status shows the retry dialog.
     */
    private void getTripSessionIdAndStartTrip() {

        if(SessionManager.Companion.getInstance().isTracking() && EntitlementManager.getInstance().isShiftBase()){
            logger.info("Trip has been already started, no need to get the trip session!!");
            showWelcomeView();
        }else{
            tripSessionRequestCounter++;
            try{
                NetworkTask.TripSessionTask tripSessionTask = new NetworkTask.TripSessionTask(this, status -> {
                    if(status.isSuccessStatus()){
                        startDataCollector();
                    }else{
                        showFailedToGetTripSessionDialog();
                    }
                });
                tripSessionTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            }catch (Exception e){
                // Only logged; no dialog is shown and Confirm stays disabled.
                logger.error("Failed to get the trip session,"+e.getLocalizedMessage());
            }
        }
    }

    /**
     * A new dialog is built on every failure. OK retries. Cancel is added once the counter reaches
     * 3: after the first failure only OK shows, after the third both show. The dialog cannot be
     * dismissed without a choice.
     */
    private void showFailedToGetTripSessionDialog() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(LicenseOcrActivity.this)
                    .setMessage(MentorValues.INSTANCE.getString(R.string.internal_error))
                    .setCancelable(false)
                    .setPositiveButton(MentorValues.INSTANCE.getString(R.string.ok), (dialog, which) -> {
                        getTripSessionIdAndStartTrip();
                    });
            if (tripSessionRequestCounter >= 3) {
                builder.setNegativeButton(MentorValues.INSTANCE.getString(R.string.cancel), (dialog, which) -> {
                    closeActivityAndFinish();
                });
            }
            failedToGetTripSessionDialog = builder.create();
            failedToGetTripSessionDialog.show();
        } catch (Exception e) {
            logger.error("Failed to show error for start trip " + e.getLocalizedMessage());
        }
    }

    /**
     * Runs in order: service, collector for the current user id, midnight alarm, then the welcome
     * view. A NoGPSDeviceException skips the remaining steps and shows the error dialog instead.
     */
    private void startDataCollector() {
        try {
            SessionManager.Companion.getInstance().startDataCollectorService();
            SessionManager.Companion.getInstance().startDataCollector(SessionManager.Companion.getInstance().getUserId());
            SessionManager.Companion.getInstance().registerMidnightAlarm();
            showWelcomeView();
        } catch (GPSListener.NoGPSDeviceException e) {
            logger.info("License OCR - failed to start the Data collector ");
            showFailedToStartDataCollector();
        }
    }

    /**
     * OK closes the activity. If the dialog itself cannot be shown, the activity is finished
     * directly so the user is not left on a stalled screen.
     */
    private void showFailedToStartDataCollector() {
        try {
            failedToStartDataCollector = new AlertDialog.Builder(LicenseOcrActivity.this)
                    .setMessage(MentorValues.INSTANCE.getString(R.string.internal_error))
                    .setCancelable(false)
                    .setPositiveButton(MentorValues.INSTANCE.getString(R.string.ok), (dialog, which) -> {
                        finish();
                    })
                    .create();
            failedToStartDataCollector.show();
        } catch (Exception e) {
            logger.error("Failed to show error for start trip " + e.getLocalizedMessage());
            finish();
        }
    }

    private void extractPhoto(){
        // If the file is missing or cannot be decoded, bitmap is null, compress throws inside
        // saveFile, the task reports false and the storage dialog appears.
        bitmap = BitmapFactory.decodeFile(getExternalFilesDir(Environment.DIRECTORY_PICTURES).getPath() + "/" +"license.jpg");

        String photoName = Util.INSTANCE.getStandardPhotoName("EXTRA");
        // Display and recognition wait until the copy has been saved; on failure the photo is
        // neither shown nor recognized.
        CompressTask compressTask = new CompressTask(LicenseOcrActivity.this, photoName, (success) -> {
            if (success) {
                platePhoto.setImageBitmap(bitmap);
                showLicence(bitmap);
            }else{
                if (failedToSavePhotoDialog != null && !failedToSavePhotoDialog.isShowing()) {
                    failedToSavePhotoDialog.show();
                }
            }

        });
        // execute() uses AsyncTask's default serial executor, unlike the network tasks here, which
        // use the thread pool.
        compressTask.execute();

    }

    /**
     * Clears the pair session id, pre-DVIR id and damage report data set up by pairing, so nothing
     * from the failed attempt carries over.
     */
    private void closeActivityAndFinish() {
        logger.info("Cancel DVCR because of Session ID Api failing");
        SessionManager.Companion.getInstance().setPairSessionId("");
        SessionManager.Companion.getInstance().setDvirPreId("");
        DamageReportManager.getInstance().clear();
        finish();
    }

    /**
     * Marking the welcome view clickable makes it consume taps. The activity closes itself 5000 ms
     * later on the looper of the calling thread.
     */
    private void showWelcomeView() {
        try {
            ocrViewContainer.setVisibility(View.GONE);
            welcomeView.setVisibility(View.VISIBLE);
            welcomeView.setClickable(true);
            new Handler().postDelayed(this::finish, 5000);
        } catch (Exception e) {
            logger.error("Failed to delay:" + e.getLocalizedMessage());
            finish();
        }
    }

    /**
     * The new recognition run happens in a fresh instance once the camera screen returns here;
     * this instance is finished.
     */
    private void startTakingPhoto() {
        final Intent i = new Intent(LicenseOcrActivity.this, CameraActivity.class);
        startActivity(i);
        finish();
    }

    /**
     * Each dialog that is still showing is dismissed so its window does not outlive the activity.
     * Errors are ignored and every field is nulled either way.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        try {
            if (failedToSavePhotoDialog != null && failedToSavePhotoDialog.isShowing()) {
                failedToSavePhotoDialog.dismiss();
            }
        } catch (Exception ignore) {
        } finally {
            failedToSavePhotoDialog = null;
        }

        try {
            if (failedToGetTripSessionDialog != null && failedToGetTripSessionDialog.isShowing()) {
                failedToGetTripSessionDialog.dismiss();
            }
        } catch (Exception ignore) {
        } finally {
            failedToGetTripSessionDialog = null;
        }

        try {
            if (failedToStartDataCollector != null && failedToStartDataCollector.isShowing()) {
                failedToStartDataCollector.dismiss();
            }
        } catch (Exception ignore) {
        } finally {
            failedToStartDataCollector = null;
        }

    }

    /**
     * Shrinks or enlarges the photo to fit the target box while keeping its aspect ratio.
     * Portrait, 4000x3000 against 768x1024: scaleX 5.208, scaleY 2.93, factor 5.208, giving
     * 768x576. A 512x384 photo in landscape gets factor 0.5 and grows to 1024x768.
     */
    private void showLicence(Bitmap photoBitmap) {
        logger.info("Starting parsing the licence plate");

        if (photoBitmap == null) {
            return;
        }

        try {
            Pair<Integer, Integer> targetedWidthHeight = getTargetedWidthHeight();
            float scaleX = (float) photoBitmap.getWidth() / (float) targetedWidthHeight.first;
            float scaleY = (float) photoBitmap.getHeight() / (float) targetedWidthHeight.second;
            float scaleFactor = Math.max(scaleX, scaleY);
            int desiredWidth = (int) (photoBitmap.getWidth() / scaleFactor) ;
            int desiredHeight = (int) (photoBitmap.getHeight() / scaleFactor);
            Bitmap resizedBitmap = Bitmap.createScaledBitmap(photoBitmap, desiredWidth, desiredHeight, true);
            if(imageProcessor!=null){
                imageProcessor.processBitmap(resizedBitmap);
            }else{
                logger.info("Null imageProcessor, please check adb logs for imageProcessor creation error");
            }
        } catch (Exception e) {
            logger.error("Error retrieving saved image", e);
            imageUri = null;
        }
    }

    private Pair<Integer, Integer> getTargetedWidthHeight() {
        int targetWidth;
        int targetHeight;
        if (isLandScape) {
            targetWidth = 1024;
            targetHeight = 768;
        } else {
            targetWidth = 768;
            targetHeight = 1024;
        }
        return new Pair<>(targetWidth, targetHeight);
    }

    /**
     * Recognized text replaces the field and stays read-only until the user presses the edit
     * button; editMode is left unchanged.
     */
    @Override
    public void onSuccess(String vin) {
        logger.info("Ocr Activity - Update the data:"+vin);
        manualVinText.setText(vin);
        manualVinText.setEnabled(false);
    }

    /**
     * The processor's message is not shown; the user always sees the generic internal-error
     * dialog.
     */
    @Override
    public void onFailure(String message) {
        DialogUtil.INSTANCE.showOneOptionDialog(new WeakReference<Activity>(this), MentorValues.INSTANCE.getString(R.string.internal_error));
    }

    /**
     * toggleSoftInput flips keyboard visibility, so it hides the keyboard if it is already open;
     * errors are swallowed.
     */
    protected void showKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
        } catch (Exception e){
        }
    }

    private void hideKeyboard() {
        try {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(manualVinText.getWindowToken(), 0);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Runs on the CompressTask background thread and writes the shared bitmap, so bitmap must be
     * set before the task starts. Returns false when the file cannot be created or compression
     * throws; an error while closing the stream is only logged and still returns true.
     */
    protected boolean saveFile (String photoName) {

        File fileName;
        try {
            folder = new File(EdMentorApp.Companion.getInstance().getReportPath());
            if (!folder.exists()) {
                folder.mkdirs();
            }
            fileName = new File(folder, photoName);

            if (fileName.exists()) {
                // Needed because createNewFile returns false for an existing file, which the next
                // check would treat as failure.
                fileName.delete();
            }

            boolean created = fileName.createNewFile(); // If file already exists will do nothing
            if (!created) {
                logger.error("Ocr Activity - Failing to create a file for photo!!??");
                return false;
            }
        } catch (IOException e) {
            logger.error("Ocr Activity - Failing to create a file for photo!!??", e);
            return false;
        }

        FileOutputStream out = null;
        try {
            out = new FileOutputStream(fileName);
            // Quality 15 on JPEG's 0 to 100 scale, trading image detail for a small file.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 15, out);
        } catch (Exception e) {
            logger.warn("Error in the compressed file", e);
            return false;
        } finally {
            try {
                if (out != null) out.close();
            } catch (IOException e) {
                logger.warn("Error in the compressed file", e);
            }
        }
        return true;
    }

    /**
     * An inner class so doInBackground can call the activity's saveFile. A non-cancelable progress
     * dialog covers the save, and the listener receives the result on the main thread after that
     * dialog is dismissed.
     */
    public class CompressTask extends AsyncTask<Void, Void, Boolean> {

        WeakReference<Activity> weakActivity;
        ProgressDialog progressDialog;
        BackgroundTaskListenerWithStatus mCompletionListener;
        String photoName;

        CompressTask(Activity activity, final String photoName, final BackgroundTaskListenerWithStatus compressionListener) {
            weakActivity = new WeakReference<>(activity);
            mCompletionListener = compressionListener;
            this.photoName = photoName;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress dialog is shown with an empty message.
            progressDialog = DialogUtil.INSTANCE.createProgressDialog(weakActivity, "");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Boolean doInBackground(final Void... params) {
            return saveFile(photoName + PHOTO_FILE_EXTENSION);
        }

        @Override
        protected void onPostExecute(final Boolean isSuccess) {
            super.onPostExecute(isSuccess);

            try {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } catch (Exception ignore) {
            } finally {
                progressDialog = null;
            }

            if (mCompletionListener != null) {
                mCompletionListener.onTaskComplete(isSuccess);
            }
        }
    }
}
