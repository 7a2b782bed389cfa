/*
 * Lets a driver identify a vehicle either by photographing its licence plate or by typing it, and
 * then decides what happens next. A photo arrives through cameraCallBack, is cropped and scaled on
 * a lazily created background thread, saved as license.jpg in the app's external pictures folder,
 * and handed to LicenseOcrActivity. A typed plate is validated, confirmed in a dialog and sent to
 * VehiclePairingTask. On success the pairing details go into SessionManager, and entitlements
 * choose between creating a damage report or requesting a trip session and starting data
 * collection. Permissions are rechecked on each resume, with a red banner shown while they are
 * missing, and open dialogs are dismissed on pause.
 */
package com.zenlara.mentor.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;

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
import com.zenlara.mentor.network.model.NetworkResponseStatus;
import com.zenlara.mentor.network.model.PairResponse;
import com.zenlara.mentor.network.tasks.NetworkTask;
import com.zenlara.mentor.network.tasks.UpdateVehicleInformation;
import com.zenlara.mentor.network.tasks.VehiclePairingTask;
import com.zenlara.mentor.util.DateUtil;
import com.zenlara.mentor.util.MentorValues;
import com.zenlara.mentor.util.uiutil.DialogUtil;
import com.google.android.cameraview.CameraView;
import com.jallatec.DataCollector.sensors.location.GPSListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.ref.WeakReference;

import org.apache.log4j.Logger;

public class CameraActivity extends EdBaseActivity {
    private static final Logger logger = Logger.getLogger(CameraActivity.class.getSimpleName());
    /**
     * Validation requires the trimmed plate to be longer than this, so at least two characters.
     */
    public static final int MIN_LICENSE_SIZE = 1;
    private EditText manualLicenseValue;
    private ImageButton confirmButton;
    private View cameraViewContainer, welcomePageViewContainer;
    private ConstraintLayout topBar;
    private boolean flashOn = false;
    private TextView redBar, cameraMessage;
    private CameraView cameraView;
    private AlertDialog licenseConfirmationAlert = null, failedToStartDataCollector;
    /**
     * Created on first use by getBackgroundHandler and quit in onDestroy; all saved photos are
     * processed on this one thread, in order.
     */
    private Handler mBackgroundHandler;
    /**
     * Counts trip-session attempts for the life of this activity instance, including retries from
     * the failure dialog; it decides when that dialog offers Cancel.
     */
    private int tripSessionRequestCounter = 0;
    private AlertDialog failedToGetTripSessionDialog;
    /**
     * Read from the launching intent; it steers the route taken after pairing and is passed on to
     * LicenseOcrActivity.
     */
    private boolean startFromDvcr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_view);
        final ImageView close = findViewById(R.id.close_button);
        cameraView = findViewById(R.id.camera_view);
        if (cameraView != null) {
            cameraView.addCallback(cameraCallBack);
        }
        redBar = findViewById(R.id.camera_red_bar_text);
        cameraMessage = findViewById(R.id.camera_title);
        topBar = findViewById(R.id.camera_top_toolbar);
        manualLicenseValue = findViewById(R.id.manual_input_license_edit_text);
        confirmButton = findViewById(R.id.camera_go_button);
        cameraViewContainer = findViewById(R.id.camera_view_container);
        welcomePageViewContainer = findViewById(R.id.welcome_page);
        startFromDvcr = getIntent().getBooleanExtra("startFromDvcr", false);

        final Button flashButton = findViewById(R.id.camera_flash_light_button);
        final ImageButton takePhoto = findViewById(R.id.take_photo_button);
        // takePicture only starts the capture; the image bytes arrive later in
        // cameraCallBack.onPictureTaken.
        takePhoto.setOnClickListener(v -> {
            if (cameraView != null) {
                try {
                    cameraView.takePicture();
                } catch (Exception e) {
                    logger.error("Failed to take photo:" + e.getLocalizedMessage());
                }
            } else {
                logger.warn("Camera Preview is not ready yet!!");
            }
        });
        close.setOnClickListener(view -> finish());

        // flashOn mirrors the mode last set on the camera, because the button only toggles between
        // the two modes.
        flashButton.setOnClickListener(view -> {
            if (flashOn) {
                flashOn = false;
                cameraView.setFlash(CameraView.FLASH_OFF);
                flashButton.setBackground(getResources().getDrawable(R.drawable.flash_light_off));

            } else {
                flashOn = true;
                // 2 keeps the flash lit as a torch
                cameraView.setFlash(2);
                flashButton.setBackground(getResources().getDrawable(R.drawable.flash_light_on));
            }
        });

        // Tapping the red banner opens this app's system settings page, where missing permissions
        // can be granted by hand.
        redBar.setOnClickListener(view -> startSettingPage());

        manualLicenseValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // No implementation
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Confirm is enabled for any non-empty text, including whitespace only; the
                // stricter length check runs only when the button is tapped.
                enableConfirmButton(charSequence != null && charSequence.length() > 0);
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // No implementation
            }
        });

        // Empty or too-short input is ignored without feedback; a valid plate must still be
        // confirmed in a dialog before pairing starts.
        confirmButton.setOnClickListener(view -> {
            if (manualLicenseValue.getText() == null || manualLicenseValue.getText().toString().isEmpty()) {
                return;
            }
            final String license = manualLicenseValue.getText().toString();
            if (!isLicenseValid(license)) {
                return;
            }
            runOnUiThread(() -> {
                licenseConfirmationAlert = requestUserConfirmTheLicenseAlert(license);
                licenseConfirmationAlert.show();
            });
        });
    }

    private void enableConfirmButton(boolean status) {
        confirmButton.setEnabled(status);
        confirmButton.setClickable(status);
    }

    /**
     * The builder's show() already displays the dialog before it is returned. The dialog cannot be
     * dismissed by tapping outside, so the user must choose. The positive button pairs with
     * licenseValue exactly as typed, untrimmed, so surrounding spaces reach VehiclePairingTask and
     * the VIN stored in SessionManager.
     */
    private AlertDialog requestUserConfirmTheLicenseAlert(final String licenseValue) {
        final AlertDialog alertDialog = new AlertDialog.Builder(CameraActivity.this)
                .setTitle(getResources().getString(R.string.confirm_reg_plate_code))
                .setMessage(licenseValue)
                .setCancelable(false)
                .setNegativeButton(getResources().getString(R.string.cancel), (dialog, which) ->
                        logger.info("The user canceled the manual input"))
                .setPositiveButton(getResources().getString(R.string.confirm), (dialog, which) -> {
                    logger.info("Start paring with manual input");
                    startParing(licenseValue);
                }).show();
        // The message view exists only after the dialog has been shown, which is why centring
        // happens after show().
        TextView textView = alertDialog.findViewById(android.R.id.message);
        if (textView != null) {
            textView.setGravity(Gravity.CENTER);
        }
        return alertDialog;
    }

    private boolean isLicenseValid(final String licenseValue) {
        if (licenseValue == null) {
            return false;
        }
        final String licenseNoWhiteSpace = licenseValue.trim();
        // The check runs on the trimmed text: "  A " trims to "A", whose length 1 is rejected,
        // while "AB" passes.
        return !licenseNoWhiteSpace.isEmpty() && licenseNoWhiteSpace.length() > MIN_LICENSE_SIZE;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The camera starts only when every permission is held. Otherwise the banner appears only
        // if the banner-relevant subset is missing, and permissions are requested with code 1000,
        // which onRequestPermissionsResult matches.
        if (!EdMentorApp.Companion.hasAllPermissions()) {
            if (!EdMentorApp.Companion.hasAllRedBannerPermissions()) {
                addRedBanner();
            }
            ActivityCompat.requestPermissions(this, EdMentorApp.Companion.getPermissions(),
                    1000);
        } else {
            removeRedBanner();
            try {
                cameraView.start();
            } catch (Exception e) {
                logger.error("Failed to Start the Camera:" + e.getLocalizedMessage());
            }
        }
    }

    private void addRedBanner() {
        redBar.setVisibility(View.VISIBLE);
        cameraMessage.setVisibility(View.GONE);
        topBar.setBackgroundColor(getResources().getColor(R.color.red));
    }

    private void removeRedBanner() {
        redBar.setVisibility(View.GONE);
        cameraMessage.setVisibility(View.VISIBLE);
        // add Background color
        topBar.setBackgroundColor(getResources().getColor(R.color.above_toolbar_color));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any other request code, or a banner-relevant permission still missing, keeps the banner.
        // This method only updates the banner; starting the camera is left to onResume.
        if (requestCode != 1000 || !EdMentorApp.Companion.hasAllRedBannerPermissions()) {
            addRedBanner();
            return;
        }
        removeRedBanner();
    }

    @Override
    public void onPause() {
        // The camera is stopped before super.onPause, and a failure is only logged so the rest of
        // the pause still runs.
        try {
            cameraView.stop();
        } catch (Exception e) {
            logger.error("Failed to Pause the Camera:" + e.getLocalizedMessage());
        }
        super.onPause();
        // Open dialogs are dismissed when the activity pauses, so none is left attached to a
        // screen the user has left.
        dismissAlert();
        dismissFailedToGetTripSessionDialog();
    }

    /**
     * Dismiss errors are swallowed, and the field is always cleared in finally, so a later pause
     * never touches an old dialog.
     */
    private void dismissFailedToGetTripSessionDialog() {
        try {
            if (failedToGetTripSessionDialog != null && failedToGetTripSessionDialog.isShowing()) {
                failedToGetTripSessionDialog.dismiss();
            }
        } catch (Exception ignored) {
        } finally {
            failedToGetTripSessionDialog = null;
        }
    }

    /**
     * Each dialog has its own try block, so a failure dismissing the first still lets the second
     * be dismissed and cleared.
     */
    private void dismissAlert() {
        try {
            if (licenseConfirmationAlert != null && licenseConfirmationAlert.isShowing()) {
                licenseConfirmationAlert.dismiss();
            }
        } catch (Exception ignored) {
        } finally {
            licenseConfirmationAlert = null;
        }

        try {
            if (failedToStartDataCollector != null && failedToStartDataCollector.isShowing()) {
                failedToStartDataCollector.dismiss();
            }
        } catch (Exception ignored) {
        } finally {
            failedToStartDataCollector = null;
        }
    }

    private Handler getBackgroundHandler() {
        if (mBackgroundHandler == null) {
            // A dedicated looper thread keeps decoding, cropping and file writing off the UI
            // thread.
            HandlerThread thread = new HandlerThread("background-camera");
            thread.start();
            mBackgroundHandler = new Handler(thread.getLooper());
        }
        return mBackgroundHandler;
    }

    @Override
    protected void onDestroy() {
        if (mBackgroundHandler != null) {
            // quitSafely lets messages that are already due finish, then stops the thread;
            // clearing the field lets a later call create a new one.
            mBackgroundHandler.getLooper().quitSafely();
            mBackgroundHandler = null;
        }
        super.onDestroy();
    }

    private final CameraView.Callback cameraCallBack = new CameraView.Callback() {
        @Override
        public void onCameraOpened(CameraView cameraView) {
            // No implementation
        }

        @Override
        public void onCameraClosed(CameraView cameraView) {
            // No implementation
        }

        @Override
        public void onPictureTaken(CameraView cameraView, byte[] bytes) {
            // bytes holds the encoded image from the camera. All further work is posted to the
            // background thread, so this callback returns at once.
            logger.info("on Picture Taken and it size is:" + bytes.length);
            try {
                getBackgroundHandler().post(() -> {
                    Bitmap cropped = crapScalePhoto(bytes);
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // The cropped bitmap is re-encoded as JPEG at quality 100 into memory before
                    // being written out.
                    cropped.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                    final File dir = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES).getPath());
                    if (!dir.exists()) {
                        dir.mkdir();
                    }
                    // The file name is fixed, so each capture overwrites the previous one.
                    final File finalFile = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                            "license.jpg");
                    try (OutputStream os = new FileOutputStream(finalFile)) {
                        os.write(baos.toByteArray());
                        os.close();
                        // onSuccess and onFailed are called here on the background thread, not the
                        // UI thread.
                        onSuccess();
                    } catch (IOException e) {
                        logger.info("Cannot write to " + finalFile, e);
                        onFailed();
                    }
                });
            } catch (Exception e) {
                logger.error("Error:", e);
                onFailed();
            }
        }
    };

    /**
     * Crops a window around the photo centre and scales it to 90%. With a plate view of 200x100
     * px, a 56 px toolbar and a 1920x1080 photo: excessXVal = 300, excessYVal = 140, excessYVal1 =
     * 416, startX = 810, startY = 332. The result is a 300x140 crop, scaled to 270x126.
     */
    private Bitmap crapScalePhoto(byte[] bytes) {
        Bitmap cropped = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        Matrix matrix = new Matrix();
        matrix.postScale(0.9f, 0.9f);
        final int licensePlateViewWidth = getResources().getDimensionPixelSize(R.dimen.license_plate_view_width);
        final int licensePlateViewHeight = getResources().getDimensionPixelSize(R.dimen.license_plate_view_height);
        final int excessXVal = (int) (licensePlateViewWidth + 0.5 * licensePlateViewWidth);
        final int excessYVal = (int) (0.4 * licensePlateViewHeight + licensePlateViewHeight);
        final int excessYVal1 = (int) (licensePlateViewHeight * 3.6 + getResources().getDimensionPixelSize(R.dimen.camera_top_toolbar_height));
        final int width = cropped.getWidth();
        final int height = cropped.getHeight();
        int startX = (width - excessXVal) / 2;
        int startY = (height - excessYVal1) / 2;
        // If the photo is narrower than the window, the crop starts at the centre instead. For
        // example, width 200 with excessXVal 300 gives startX 100 and a crop width of min(300,
        // 100) = 100.
        if (startX < 0) {
            logger.warn("Dimension X is wrong, correction:" + excessXVal + ", original value:" + licensePlateViewWidth);
            startX = width / 2;
        }

        if (startY < 0) {
            logger.warn("Dimension Y is wrong, correction:" + excessYVal1 + ", original value:" + licensePlateViewHeight);
            startY = height / 2;
        }
        // Each min keeps the crop inside the bitmap; the vertical start is centred using the
        // toolbar-inclusive excessYVal1, but the crop height is the smaller excessYVal.
        return Bitmap.createBitmap(cropped, startX, startY, Math.min(excessXVal, width - startX),
                Math.min(excessYVal, height - startY), matrix, true);
    }

    public void onSuccess() {
        logger.info("On Ocr Success!!");
        // On a shift-based account with a trip already tracking, the photo is discarded and the
        // screen closes instead of opening OCR.
        if (SessionManager.Companion.getInstance().isTracking() && EntitlementManager.getInstance().isShiftBase()) {
            logger.warn("Trip has been already started, ignore the picture!");
            finish();
            return;
        }
        startOcrActivity();
    }

    public void onFailed() {
        try {
            final DialogUtil dialogUtil = DialogUtil.INSTANCE;
            MentorValues mentorValues = MentorValues.INSTANCE;
            // Any failure while showing the error dialog is swallowed, so this method never
            // throws.
            dialogUtil.showOneOptionDialog(new WeakReference<Activity>(this), mentorValues.getString(R.string.internal_error));
        } catch (Exception ignored) {
        }
    }

    private void startOcrActivity() {
        final Intent licenseOcrIntent = new Intent(this, LicenseOcrActivity.class);
        licenseOcrIntent.putExtra("startFromDvcr", startFromDvcr);
        startActivity(licenseOcrIntent);
        finish();
    }

    private void startSettingPage() {
        final Intent intent = new Intent();
        // Opens the system app-details screen for this package, identified by a "package:" URI.
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        final Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }

    private void startParing(final String licenseValue) {
        // Pairing runs on the shared thread-pool executor. Both failure branches of the callback
        // re-enable the confirm button so the user can retry.
        new VehiclePairingTask(CameraActivity.this, licenseValue, false, responseObject -> {
            if (responseObject == null) {
                final MentorValues mentorValues = MentorValues.INSTANCE;
                showToast(mentorValues.getString(R.string.pairing_failed), Toast.LENGTH_LONG);
                // Enable the button to allow retry
                logger.info("Confirm button state --> enable");
                confirmButton.setEnabled(true);
            } else {
                if (responseObject.isSuccessful()) {
                    final PairResponse pairResponse = (PairResponse) responseObject.getResponseObject();
                    logger.info("Paring response for:[" + licenseValue + "] is: " + pairResponse);
                    // The server's pairing type is used only when Geotab is enabled and the type
                    // is non-null; otherwise it is "PHONE".
                    final String pairingType = EntitlementManager.getInstance().isGeotabEnabled()
                            && pairResponse.getType() != null ? pairResponse.getType() : "PHONE";
                    SessionManager.Companion.getInstance().setPairType(pairingType);
                    SessionManager.Companion.getInstance().setTripDataSource(pairingType);
                    // The plate text is stored as the VIN, and the server session id is kept for
                    // the rest of the flow.
                    SessionManager.Companion.getInstance().setVin(licenseValue);
                    SessionManager.Companion.getInstance().setPairSessionId(pairResponse.getSessionId());
                    // Captured once after pairing and passed on as the report's start time.
                    final long startTimeMillis = System.currentTimeMillis();

                    // Trip-based accounts always go to the damage report, and close if DVCR is
                    // off. For others, a report is created when the screen was started from DVCR
                    // and floating DVIR is enabled, or when DVCR is enabled and either
                    // startFromDvcr or showDvcrInBeginRoute holds. For example, shift-based with
                    // DVCR on, not from DVCR, and no begin-route DVCR leads to
                    // getTripSessionIdAndStartTrip.
                    if (EntitlementManager.getInstance().isTripBase()) {
                        if (!EntitlementManager.getInstance().isDvcrEnabled()){
                            logger.error("User should never see this !!");
                            finish();
                        } else {
                            handlePreDVCRAfterParing(licenseValue, startTimeMillis);
                        }
                    } else if (startFromDvcr && EntitlementManager.getInstance().isFloatingDvirEnabled()) {
                        handlePreDVCRAfterParing(licenseValue, startTimeMillis);
                    } else {
                        if (EntitlementManager.getInstance().isDvcrEnabled()) {
                            if (startFromDvcr || EntitlementManager.getInstance().showDvcrInBeginRoute()) {
                                handlePreDVCRAfterParing(licenseValue, startTimeMillis);
                            } else {
                                logger.info("License OCR - Starting getting  trip session id for Shift base with Geotab enabled and floating ");
                                getTripSessionIdAndStartTrip();
                            }
                        } else {
                            logger.info("Starting getting  trip session id for Shift base No DVCR ");
                            getTripSessionIdAndStartTrip();
                        }
                    }
                } else {
                    confirmButton.setEnabled(true);
                    logger.info("Paring is failed , Changing the confirm button state --> enable");
                    final MentorValues mentorValues = MentorValues.INSTANCE;
                    showToast(mentorValues.getString(R.string.internal_error)
                            , Toast.LENGTH_LONG);
                }
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void handlePreDVCRAfterParing(String licenseValue, long startTimeMillis) {
        try {
            // The vehicle-information service is started first; its failures are only logged, so
            // report creation still goes ahead.
            getVehicleHistory();

            final boolean isDdpApp = EnvironmentManager.INSTANCE.isDdpApp();
            // The trip id is one of two fixed strings, chosen by whether EnvironmentManager
            // reports the DDP app.
            final String tripId = isDdpApp ? "ddp_001" : "tsp_001";
            ReportType reportType = ReportType.PRE;
            // The default report type is PRE; trip-based accounts, or those that should just show
            // the floating DVCR button, get TRIP_INSPECTION instead.
            if (EntitlementManager.getInstance().isTripBase() || EntitlementManager.getInstance().shouldJustShowFloatingDvcrButton()) {
                reportType = ReportType.TRIP_INSPECTION;
            }
            ReportManager.getReportInstance().createNewReport(licenseValue,
                    reportType, tripId, false, startTimeMillis
                    , DateUtil.INSTANCE.getCurrentTimeZoneName(), System.currentTimeMillis());
            // Once the report exists, the report list screen replaces this one.
            startActivity(new Intent(this, ListDamageReportActivity.class));
            finish();
        } catch (ReportModelJsonException e) {
            logger.error("Failed to create report, Changing the confirm button state --> enable", e);
            confirmButton.setEnabled(true);
        }
    }

    private void getVehicleHistory() {
        //Start the service here
        try {
            Intent vehicleInfoService = new Intent(this, UpdateVehicleInformation.class);
            startService(vehicleInfoService);
        } catch (Exception e) {
            logger.error("Failing to getting vehicle history:" + e.getLocalizedMessage());
        }
    }

    private void getTripSessionIdAndStartTrip() {
        // If a shift-based trip is already tracking, no new session is requested; only the welcome
        // view is shown.
        if (SessionManager.Companion.getInstance().isTracking() && EntitlementManager.getInstance().isShiftBase()) {
            logger.info("Trip has been already started, no need to get the trip session!!");
            showWelcomeView();
            return;
        }
        // Incremented before each request, so the first failure dialog sees 1.
        tripSessionRequestCounter++;
        try {
            new NetworkTask.TripSessionTask(this,
                    (NetworkResponseStatus networkResponseStatus) -> {
                        // On success, data collection starts; on any failure status, a retry
                        // dialog is shown.
                        if (networkResponseStatus.isSuccessStatus()) {
                            startDataCollector();
                        } else {
                            showFailedToGetTripSessionDialog();
                        }
                    }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            logger.error("Failed to get the trip session," + e.getLocalizedMessage());
        }
    }

    private void showFailedToGetTripSessionDialog() {
        try {
            final MentorValues mentorValues = MentorValues.INSTANCE;
            final AlertDialog.Builder builder = new AlertDialog.Builder(this)
                    .setMessage(mentorValues.getString(R.string.internal_error))
                    .setCancelable(false)
                    .setPositiveButton(mentorValues.getString(R.string.ok),
                            (dialog, which) -> getTripSessionIdAndStartTrip());
            // Cancel appears only from the third attempt on. Attempts one and two show only OK,
            // which retries; because the dialog cannot be dismissed by tapping outside, the user
            // must retry until then.
            if (tripSessionRequestCounter >= 3) {
                builder.setNegativeButton(mentorValues.getString(R.string.cancel),
                        (dialog, which) -> closeActivityAndFinish());
            }
            failedToGetTripSessionDialog = builder.create();
            failedToGetTripSessionDialog.show();
        } catch (Exception exception) {
            logger.error("Failed to show error for start trip " + exception.getLocalizedMessage());
        }
    }

    private void closeActivityAndFinish() {
        logger.info("Cancel DVCR because of Session ID Api failing");
        // Clears the pairing session and DVIR pre ids and the damage-report state, so nothing from
        // this pairing carries over.
        SessionManager.Companion.getInstance().setPairSessionId("");
        SessionManager.Companion.getInstance().setDvirPreId("");
        DamageReportManager.getInstance().clear();
        finish();
    }

    private void startDataCollector() {
        // The service is started before the collector is given the user id, and the midnight alarm
        // is registered only after both succeed.
        try {
            SessionManager.Companion.getInstance().startDataCollectorService();
            SessionManager.Companion.getInstance().startDataCollector(SessionManager.Companion.getInstance().getUserId());
            SessionManager.Companion.getInstance().registerMidnightAlarm();
            showWelcomeView();
        } catch (GPSListener.NoGPSDeviceException e) {
            logger.info("failed to start the Data Collector!!");
            showFailedToStartDataCollector();
        }
    }

    private void showFailedToStartDataCollector() {
        try {
            // Kept in a field so dismissAlert can close it on pause; OK closes the activity.
            failedToStartDataCollector = new AlertDialog.Builder(this)
                    .setMessage(MentorValues.INSTANCE.getString(R.string.internal_error))
                    .setCancelable(false)
                    .setPositiveButton(MentorValues.INSTANCE.getString(R.string.ok),
                            (dialog, which) -> finish())
                    .create();

            failedToStartDataCollector.show();
        } catch (Exception e) {
            logger.error("Failed to show error for start trip " + e.getLocalizedMessage());
            // If the dialog cannot be shown, the activity closes directly so the user is not left
            // on the camera screen.
            finish();
        }
    }

    private void showWelcomeView() {
        try {
            cameraViewContainer.setVisibility(View.GONE);
            welcomePageViewContainer.setVisibility(View.VISIBLE);
            // Making the welcome view clickable lets it consume taps, so they do not reach the
            // camera controls underneath.
            welcomePageViewContainer.setClickable(true);
            // The welcome view stays up for 5000 ms, then the activity closes itself.
            new Handler().postDelayed(this::finish, 5000L);
        } catch (Exception e) {
            logger.error("Failed to delay!" + e.getLocalizedMessage());
            finish();
        }
    }
}
