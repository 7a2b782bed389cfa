/*
 * Lets the user scan a vehicle code with the camera or type it in, then acts on it according to
 * the integer request type read from the launching intent. Types 6000 and 7000 hand the raw
 * scanned text back to the caller as a result extra. Type 8000 stores the cleaned code in the
 * session and opens FormSessionActivity. Type 3000 and the manual Go button run uploadVIN, which
 * goes through entitlement checks, an optional damage-history check and pairing, and ends either
 * in a new inspection report or in a trip session, data collector start and a timed welcome
 * screen. The barcodeInProcess flag is shared by every scan path: it blocks repeated detections
 * until resumeScanning clears it. The dialog fields are kept so the lifecycle callbacks can
 * dismiss them.
 */
package com.zenlara.mentor.ui.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.zenlara.mentor.amazon.R;
import com.zenlara.mentor.der.ui.activity.FormSessionActivity;
import com.zenlara.mentor.dvcr.ReportManager;
import com.zenlara.mentor.dvcr.exception.ReportModelJsonException;
import com.zenlara.mentor.network.DamageReportManager.ReportType;
import com.zenlara.mentor.dvcr.ui.ListDamageReportActivity;
import com.zenlara.mentor.eventtrack.EventTracker;
import com.zenlara.mentor.network.DamageReportManager;
import com.zenlara.mentor.network.EntitlementManager;
import com.zenlara.mentor.network.GetDamageReportHistory;
import com.zenlara.mentor.network.SessionManager;
import com.zenlara.mentor.network.api.EnvironmentManager;
import com.zenlara.mentor.network.model.GenericResponse;
import com.zenlara.mentor.network.model.PairResponse;
import com.zenlara.mentor.network.model.ReportItem;
import com.zenlara.mentor.network.model.VehicleHistory;
import com.zenlara.mentor.network.tasks.NetworkTask;
import com.zenlara.mentor.network.tasks.UpdateVehicleInformation;
import com.zenlara.mentor.network.tasks.VehiclePairingTask;
import com.zenlara.mentor.scan.BarcodeCaptureManager;
import com.zenlara.mentor.ui.fragment.EmailLoginActivityFragment;
import com.zenlara.mentor.util.DateUtil;
import com.zenlara.mentor.util.FileUtils;
import com.zenlara.mentor.util.MentorValues;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.jallatec.DataCollector.sensors.location.GPSListener;

import java.util.List;
import java.util.Objects;

import org.apache.log4j.Logger;

public class BarcodeCaptureActivity extends EdBaseActivity {
    private static final Logger log = Logger.getLogger(BarcodeCaptureActivity.class.getSimpleName());
    private static final String INVALID_VIN_FOUND = "Invalid VIN found";
    /**
     * Extras key that onCreate reads to get requestType. It is public and non-final, so other
     * classes can read it and could reassign it.
     */
    public static String request_code = "request_code";
    /**
     * isBarCodeValid rejects shorter codes and checks the character set of only this many leading
     * characters.
     */
    private static final int MINIMUM_BAR_CODE_LENGTH = 9;
    private BarcodeCaptureManager captureManager;
    private DecoratedBarcodeView barcodeScannerView;
    private ImageButton goButton;
    private Button flashLightButton;
    private View barCodeReaderContainer;
    private View welComeViewContainer;
    private int requestType;
    private boolean startFromDvcr;
    private EditText manualVinText;
    /**
     * Set on the first accepted detection and cleared only in resumeScanning. Continuous decoding
     * keeps calling onBarcodeDetected, so while this is true every further frame is dropped.
     */
    private boolean barcodeInProcess = false;
    /**
     * Starts true to match the setTorchOn call in onCreate; the flash button flips both together.
     */
    private boolean flashOn = true;
    /**
     * Each dialog is held in a field so onPause and onDestroy can dismiss it. The dismiss helpers
     * then reset the field to null.
     */
    private AlertDialog badVinNumberAlert = null;
    private AlertDialog vehicleHasDamageHistoryDialog = null;
    private AlertDialog vehicleDspHistory = null;
    private AlertDialog notSupportedProduct = null;
    private AlertDialog failedToGetTripSessionDialog;
    private AlertDialog failedToStartDataCollector;

    /**
     * Counts trip-session requests for the lifetime of this activity and is never reset. From the
     * third attempt on, the failure dialog also offers Cancel.
     */
    private int tripSessionRequestCounter = 0;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        } else if (resultCode == RESULT_CANCELED) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // requireNonNull below throws a NullPointerException if the activity is launched with no
        // extras. If extras exist but lack the key, getInt returns 0. That value keeps the manual
        // entry visible and falls into the switch's default branch.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_barcode_view);
        TextView scanDescription = findViewById(R.id.scan_desc);
        LinearLayout manualVinLayout = findViewById(R.id.manual_input_vin_container);
        flashLightButton = findViewById(R.id.flash_light_button);
        manualVinText = findViewById(R.id.manual_input_vin_edit_text);
        goButton = findViewById(R.id.go_button);
        //used to find out if we need to hide the bar code reader after the reading
        barCodeReaderContainer = findViewById(R.id.barcode_reader_container);
        welComeViewContainer = findViewById(R.id.welcome_page);
        //Get bundle from previous activity
        requestType = Objects.requireNonNull(getIntent().getExtras()).getInt(request_code);
        startFromDvcr = getIntent().getBooleanExtra("startFromDvcr", false);

        // These three types hide both the description and the manual-entry row, so for them only
        // camera scans arrive. For example, 3000 with the DVCR entitlement shows both; 8000 shows
        // manual entry without the description.
        if (requestType == 2000 ||
                requestType == 7000 ||
                requestType == 6000) {
            scanDescription.setVisibility(View.GONE);
            manualVinLayout.setVisibility(View.GONE);
        } else {
            manualVinLayout.setVisibility(View.VISIBLE);
            if(requestType == 8000){
                scanDescription.setVisibility(View.GONE);
            }else if (startFromDvcr || EntitlementManager.getInstance().isDvcrEnabled()) {
                //Document trip inspection feature is enable for the entitlement
                scanDescription.setVisibility(View.VISIBLE);
            } else {
                scanDescription.setVisibility(View.GONE);
            }
        }

        barcodeScannerView = findViewById(R.id.decorated_barcode_scanner_view);
        // The callback passes only the decoded text on to onBarcodeDetected. The capture manager
        // must exist before onResume, onSaveInstanceState and onRequestPermissionsResult, which
        // call it.
        captureManager = new BarcodeCaptureManager(this, barcodeScannerView, result -> onBarcodeDetected(result.getText()));
        //as default we want the flash light on
        barcodeScannerView.setTorchOn();

        //Start scanning
        Intent launchIntent = getIntent();
        // The intent and saved state are applied before decodeContinuous, so scanning starts with
        // the restored settings. Continuous mode keeps decoding after a hit, which is why
        // barcodeInProcess exists.
        captureManager.initializeFromIntent(launchIntent, savedInstanceState);
        captureManager.decodeContinuous();
        initializeInteractions();
        // Low storage is only logged; scanning goes ahead.
        if (FileUtils.isUsableSpaceLow(this)) {
            log.warn("Attention, Low memory space");
        }
    }

    protected void initializeInteractions() {
        // Toggles the torch, the flashOn flag and the button icon together, so the icon always
        // reflects the last command sent.
        flashLightButton.setOnClickListener(v -> {
            if (flashOn) {
                flashOn = false;
                barcodeScannerView.setTorchOff();
                flashLightButton.setBackground(getResources().getDrawable(R.drawable.flash_light_off));
            } else {
                flashOn = true;
                barcodeScannerView.setTorchOn();
                flashLightButton.setBackground(getResources().getDrawable(R.drawable.flash_light_on));
            }
        });

        //Manual VIN Listener button
        manualVinText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Enables Go for any non-empty text, including whitespace only. For example, "   "
                // enables the button, is stripped to "" on click, fails the length check, and
                // shows the invalid-VIN alert.
                if (s == null || s.length() <= 0) {
                    goButton.setEnabled(false);
                    goButton.setClickable(false);
                } else {
                    goButton.setEnabled(true);
                    goButton.setClickable(true);
                }
            }
        });

        //go button listener
        goButton.setOnClickListener(v -> {
            // All whitespace is removed before validation. For example, "AB12 CD34 EF5" becomes
            // "AB12CD34EF5", which is 11 characters.
            if (manualVinText.getText() != null && !manualVinText.getText().toString().isEmpty()) {
                String vin = manualVinText.getText().toString().replaceAll("\\s+", "");
                if (!isBarCodeValid(vin)) {
                    runOnUiThread(() -> {
                        badVinNumberAlert = getShowBarCodeWrongMessage(vin);
                        badVinNumberAlert.show();
                    });
                } else {
                    // Manual entry reaches this branch for every request type that shows the
                    // manual row. Only 8000 goes to the form; all others, including 3000 and 0, go
                    // through uploadVIN.
                    if (requestType == 8000) {
                        EventTracker.INSTANCE.trackFirebaseEvent("Der_Scan_Vin");
                        // This stores the whitespace-stripped vin that was validated.
                        SessionManager.Companion.getInstance().setDerVin(vin);
                        Intent sessionFormIntent = new Intent(this, FormSessionActivity.class);
                        startActivity(sessionFormIntent);
                        finish();
                    } else {
                        // uploadVIN validates again, so it can also be called directly with
                        // unchecked input.
                        uploadVIN(vin);
                    }
                }
            }
        });

        //Close button listener
        findViewById(R.id.close_button).setOnClickListener(v -> finish());

        // Built here, not cancelable by touch or back; its only button closes the activity.
        notSupportedProduct = new AlertDialog.Builder(this)
                .setTitle(getResources().getString(R.string.error_title))
                .setMessage("Not Supported for Version")
                .setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.try_again), (dialog, which) -> finish()).create();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only logs an error for a trip-based entitlement without DVCR; it does not block the
        // screen.
        if (EntitlementManager.getInstance().isTripBase() && !EntitlementManager.getInstance().isDvcrEnabled()) {
            log.error("User should see this message,score:" + EntitlementManager.getInstance().isTripBase());
        }
        // Null-checked because onResume can run even if onCreate threw before the manager was
        // assigned.
        if (captureManager != null)
            captureManager.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the capture manager save its state so initializeFromIntent can restore it from
        // savedInstanceState.
        captureManager.onSaveInstanceState(outState);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The scanner view gets the key first; the base activity handles it only if the view does
        // not consume it.
        return barcodeScannerView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    public void checkIfNeedToLogout() {
        // Only request type 3000 runs the base logout check. Every other type skips it so a scan
        // can finish without logging out.
        if (requestType == 3000)
            super.checkIfNeedToLogout();
        else {
            //Don't need to log-out in order to read barcode
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Shown dialogs are dismissed while paused. Scanning is paused too, and resumes in
        // onResume without clearing barcodeInProcess.
        dismissBadBarCodeAlert();
        dismissVehicleHistoryDialog();
        if(captureManager != null)
            captureManager.onPause();
    }

    private void dismissVehicleHistoryDialog() {
        // Any exception from dismiss is swallowed. The finally block still nulls the field, so a
        // second call does nothing. The other dismiss helpers follow the same pattern.
        try {
            if (vehicleHasDamageHistoryDialog != null && vehicleHasDamageHistoryDialog.isShowing()) {
                vehicleHasDamageHistoryDialog.dismiss();
            }
        } catch (Exception ex) {
            //Don't need to handle this exception
        } finally {
            vehicleHasDamageHistoryDialog = null;
        }
    }

    private void dismissBadBarCodeAlert() {
        try {
            if (badVinNumberAlert != null && badVinNumberAlert.isShowing()) {
                badVinNumberAlert.dismiss();
            }
        } catch (Exception ex) {
            //Don't need to handle this exception
        } finally {
            badVinNumberAlert = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the capture manager, then dismisses every held dialog so none remains attached
        // to a destroyed activity.
        super.onDestroy();
        if (captureManager != null)
            captureManager.onDestroy();
        dismissVehicleDspHistory();
        dismissVehicleHistoryDialog();
        dismissBadBarCodeAlert();
        dismissNotSupportedProduct();
        dismissFailedToGetTripSessionDialog();
    }

    private void dismissNotSupportedProduct() {
        try {
            if (notSupportedProduct != null && notSupportedProduct.isShowing()) {
                notSupportedProduct.dismiss();
            }
        } catch (Exception ex) {
            //Don't need to handle this exception
        } finally {
            notSupportedProduct = null;
        }
    }

    private void dismissVehicleDspHistory() {
        try {
            if (vehicleDspHistory != null && vehicleDspHistory.isShowing()) {
                vehicleDspHistory.dismiss();
            }
        } catch (Exception ex) {
            //Don't need to handle this exception
        } finally {
            vehicleDspHistory = null;
        }
    }

    /**
     * Clears both error dialogs from the trip-session and data-collector paths. Each has its own
     * try block, so a failure on the first does not skip the second.
     */
    private void dismissFailedToGetTripSessionDialog() {
        try {
            if (failedToGetTripSessionDialog != null && failedToGetTripSessionDialog.isShowing()) {
                failedToGetTripSessionDialog.dismiss();
            }
        } catch (Exception ex) {
            //Don't need to handle this exception
        } finally {
            failedToGetTripSessionDialog = null;
        }

        try {
            if (failedToStartDataCollector != null && failedToStartDataCollector.isShowing()) {
                failedToStartDataCollector.dismiss();
            }
        } catch (Exception ex) {
            //Don't need to handle this exception
        } finally {
            failedToStartDataCollector = null;
        }
    }

    public void onBarcodeDetected(String barcodeValue) {
        // Repeated frames of the same code land here while the first is still being handled.
        if (barcodeInProcess) {
            //Prevent to handle multiple repeated qr codes
            return;
        }
        // An empty decode resumes scanning without setting the flag.
        if (barcodeValue == null || barcodeValue.isEmpty()) {
            resumeScanning();
            return;
        }
        barcodeInProcess = true;

        // Requests 6000 and 7000 return the raw text with no whitespace stripping or validation,
        // under keys supplied by EmailLoginActivityFragment. Any other type, such as 2000, hits
        // default. That sets the flag and does nothing else, so later scans are ignored.
        switch (requestType) {
            case 6000:
                Intent userNameResult = new Intent();
                userNameResult.putExtra(EmailLoginActivityFragment.Companion.getRefreshUserName(), barcodeValue);
                setResult(RESULT_OK, userNameResult);
                finish();
                break;
            case 7000:
                Intent passwordResult = new Intent();
                passwordResult.putExtra(EmailLoginActivityFragment.Companion.getRefreshPassword(), barcodeValue);
                setResult(RESULT_OK, passwordResult);
                finish();
                break;
            case 8000:
                // On an invalid code the flag stays true until the alert's Try Again button calls
                // resumeScanning. Its Cancel button closes the activity instead.
                String cleanedVin = barcodeValue.replaceAll("\\s+", "");
                if (!isBarCodeValid(cleanedVin)) {
                    runOnUiThread(() -> {
                        badVinNumberAlert = getShowBarCodeWrongMessage(cleanedVin);
                        badVinNumberAlert.show();
                    });
                } else {
                    log.debug("Updating the Vin from Session Der vin number to:" + cleanedVin);
                    EventTracker.INSTANCE.trackFirebaseEvent("Der_Scan_Vin");
                    SessionManager.Companion.getInstance().setDerVin(cleanedVin);
                    Intent sessionFormIntent = new Intent(this, FormSessionActivity.class);
                    startActivity(sessionFormIntent);
                    finish();
                }
                break;
            case 3000:
                uploadVIN(barcodeValue.replaceAll("\\s+", ""));
                break;
            default:
                break;
        }
    }


    private void uploadVIN(String vin) {
        // Both branches post to the UI thread because the caller may be a scanner callback. The
        // dialogs and toasts below must be built on the main thread.
        if (!isBarCodeValid(vin)) {
            runOnUiThread(() -> {
                badVinNumberAlert = getShowBarCodeWrongMessage(vin);
                badVinNumberAlert.show();
            });
        } else {
            runOnUiThread(() -> {
                // Routing: shift-based with DVCR checks vehicle history first, but only when the
                // EnvironmentManager check is true; otherwise it pairs directly. Non-shift plans
                // pair only with DVCR or floating DVIR enabled; anything else shows a toast and
                // closes.
                if (EntitlementManager.getInstance().isShiftBase()) {
                    if (EntitlementManager.getInstance().isDvcrEnabled()) {
                        if (EnvironmentManager.INSTANCE.isAmazon()) {
                            checkVehicleHistory(vin);
                        } else {
                            startParing(vin);
                        }
                    } else {
                        //dvcr is off, continue with normal trip route
                        startParing(vin);
                    }
                } else if (EntitlementManager.getInstance().isDvcrEnabled() || EntitlementManager.getInstance().isFloatingDvirEnabled()) {
                    startParing(vin);
                } else {// Just in case for trip base
                    Toast.makeText(this, "Entitlement is not supporting DVCI", Toast.LENGTH_SHORT).show();
                    finish();
                }
            });
        }
    }

    private void checkVehicleHistory(String vin) {
        // Runs on the thread-pool executor, so it does not wait behind other AsyncTasks. A
        // grounded status (1) takes priority over a last-report severity of 1; any other history,
        // including a null body, pairs straight away.
        GetDamageReportHistory checkHistory = new GetDamageReportHistory(this, vin, response -> {
            if (response.isSuccessful()) {
                VehicleHistory vehicleHistory = (VehicleHistory) response.getResponseObject();
                log.info("Barcode Reader, Vehicle history downloaded");
                if (vehicleHistory != null && vehicleHistory.getStatus() == 1) {
                    log.info("Barcode Reader, Vehicle has been grounded");
                    showVehicleHasDamageHistory(vin);
                } else if (vehicleHistory != null && vehicleHistory.getLastDvcrMaxSeverity() == 1) {
                    showDvcrDamageHistory(vin, vehicleHistory.getDamagedCategories());
                }else{
                    log.info("Barcode Reader, No damage history or no report with severity");
                    startParing(vin);
                }
            } else {
                log.info("Barcode Reader , Getting history is failed ");
                // On failure the internal-error text is passed as the second argument.
                // handleBusinessError shows it in the invalid-VIN alert only for a 400 whose
                // message names no code after the prefix.
                handleBusinessError(response, MentorValues.INSTANCE.getString(R.string.internal_error));
            }
        });
        checkHistory.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void showDvcrDamageHistory(String vin, List<String> damagedCategories) {
        // Joins display names with ", ". For example, ["a", "b"], where only "a" matches a
        // ReportItem named "a" with display name "Alpha", gives "Alpha, b".
        StringBuilder sb = new StringBuilder();
        if(damagedCategories != null){
            for(String c: damagedCategories){
                if(sb.length() > 0){
                    sb.append(", ");
                }
                sb.append(getSubCategoryName(c));
            }
        }
        // A null or empty category list skips the warning and pairs at once.
        if(sb.length() > 0){
            showVehicleDspHistory(vin, sb.toString());
        }else{
            startParing(vin);
        }
    }

    private String getSubCategoryName(String c) {
        // Linear search over ReportItem.values() by internal name; an unknown name is returned
        // unchanged.
        for(ReportItem r: ReportItem.values()){
            if(r.getName().equals(c)){
                return r.getDisplayName();
            }
        }
        return c;
    }

    private void startParing(String vin) {
        log.info("vehicle pairing - Scanned QR code content:" + vin);
        // The callback covers three outcomes: a null response, success, and a business failure.
        // Only the null and business-failure cases resume scanning or show an alert. On success
        // the activity either moves on or closes.
        final VehiclePairingTask pairingTask = new VehiclePairingTask(this, vin, true, response -> {
            if (response == null) {
                showToast(MentorValues.INSTANCE.getString(R.string.pairing_failed), Toast.LENGTH_LONG);
                resumeScanning();
            } else if (response.isSuccessful()) {
                final PairResponse responseObject = (PairResponse) response.getResponseObject();
                log.info("Barcode Reader - response vin is: " + responseObject);
                // "PHONE" is the default source. The server's type replaces it only when the
                // matching entitlement flag is on and the response carries a type.
                String pairType = "PHONE";
                if (EntitlementManager.getInstance().isGeotabEnabled() && responseObject.getType() != null) {
                    pairType = responseObject.getType();
                }
                SessionManager.Companion.getInstance().setPairType(pairType);
                SessionManager.Companion.getInstance().setTripDataSource(pairType);
                // Session VIN, pair type and pair session id are stored before any routing.
                // closeActivityAndFinish later clears the session id if the trip session is
                // abandoned.
                setVinNumber(vin, responseObject);
                SessionManager.Companion.getInstance().setPairSessionId(responseObject.getSessionId());

                // Captured once and passed to the report path as the report's start time.
                final long ts = System.currentTimeMillis();
                // Trip-based plans need DVCR to continue. Otherwise DVCR decides between the
                // environment-specific report path, a pre-trip report (when started from DVCR or
                // configured to show it at route start), and a plain trip start.
                if (EntitlementManager.getInstance().isTripBase()) {
                    //Trip base , dvcr is enabled , but will show as trip inspection only
                    if (EntitlementManager.getInstance().isDvcrEnabled()) {
                        handlePreDVCRAfterParing(vin,ts);
                    } else {
                        log.error("User should never see this ");
                        finish();
                    }
                } else if (EntitlementManager.getInstance().isDvcrEnabled()) {
                    if (EnvironmentManager.INSTANCE.isAmazon()) {
                        handleAmazonAfterParing(ts);
                    } else {
                        if (startFromDvcr || EntitlementManager.getInstance().showDvcrInBeginRoute()) {
                            log.info("Barcode Reader - Starting getting  trip session id for Shift base with Geotab enabled and floating ");
                            handlePreDVCRAfterParing(vin,ts);
                        } else {
                            getTripSessionIdAndStartTrip();
                        }
                    }
                }else if(startFromDvcr && EntitlementManager.getInstance().isFloatingDvirEnabled()) {//Started from DVCR with floating dvir enabled
                    log.info("Barcode Reader - Starting getting  trip session id for Shift base with Geotab enabled and floating ");
                    handlePreDVCRAfterParing(vin,ts);
                } else {
                    //Normal Geotab trip or zenlaRa Trip
                    log.info("Barcode Reader - Starting getting  trip session id for Shift base No DVCR ");
                    getTripSessionIdAndStartTrip();
                }
            } else {
                log.info("Barcode Reader - Paring is failed ");
                handleBusinessError(response, vin);
            }
        });

        pairingTask.execute();
    }

    private void getTripSessionIdAndStartTrip() {
        // An already running shift-based trip skips a new session request and goes straight to the
        // welcome screen.
        if (SessionManager.Companion.getInstance().isTracking() && EntitlementManager.getInstance().isShiftBase()) {
            log.info("Trip has been already started, no need to get the trip session!!");
            showWelcomeView();
        } else {
            // Counted before the request, so the failure dialog sees the attempt that just failed.
            // For example, after the third failed request the counter is 3 and Cancel appears.
            tripSessionRequestCounter++;
            try {
                NetworkTask.TripSessionTask tripSessionTask = new NetworkTask.TripSessionTask(BarcodeCaptureActivity.this, status -> {
                    if (status.isSuccessStatus()) {
                        startDataCollector();
                    } else {
                        showFailedToGetTripSessionDialog();
                    }
                });
                tripSessionTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } catch (Exception ex) {
                log.error("Failed to get the trip session," + ex.getLocalizedMessage());
            }
        }
    }

    private void showWelcomeView() {
        try {
            // Replaces the scanner with the welcome page, then closes the activity after 5000 ms
            // through a Handler on the current thread's looper. If any step throws, it closes at
            // once.
            barCodeReaderContainer.setVisibility(View.GONE);
            welComeViewContainer.setVisibility(View.VISIBLE);
            welComeViewContainer.setClickable(true);
            Handler h = new Handler();
            h.postDelayed(this::finish, 5000);
        } catch (Exception ex) {
            log.error("Fail to show welcome page," + ex.getLocalizedMessage());
            finish();
        }
    }

    private void showFailedToGetTripSessionDialog() {
        try {
            // OK retries the request, which raises the counter again. The dialog is not
            // cancelable, so below three attempts OK is the only way out.
            AlertDialog.Builder builder = new AlertDialog.Builder(BarcodeCaptureActivity.this)
                    .setMessage(MentorValues.INSTANCE.getString(R.string.internal_error))
                    .setCancelable(false)
                    .setPositiveButton(MentorValues.INSTANCE.getString(R.string.ok), (dialog, which) -> getTripSessionIdAndStartTrip());
            if (tripSessionRequestCounter >= 3) {
                builder.setNegativeButton(MentorValues.INSTANCE.getString(R.string.cancel), (dialog, which) -> closeActivityAndFinish());
            }
            failedToGetTripSessionDialog = builder.create();
            failedToGetTripSessionDialog.show();
        } catch (Exception ex) {
            log.error("Failed to show trip session," + ex.getLocalizedMessage());
        }
    }

    private void closeActivityAndFinish() {
        // Clears the pair session id that startParing stored before the activity closes.
        SessionManager.Companion.getInstance().setPairSessionId("");
        finish();
    }

    private void startDataCollector() {
        try {
            // Starts the service first, then the collector for the current user, then the midnight
            // alarm. The welcome screen appears only if all three return. Only
            // NoGPSDeviceException is caught here; other exceptions propagate.
            SessionManager.Companion.getInstance().startDataCollectorService();
            SessionManager.Companion.getInstance().startDataCollector(SessionManager.Companion.getInstance().getUserId());
            SessionManager.Companion.getInstance().registerMidnightAlarm();
            showWelcomeView();
        } catch (GPSListener.NoGPSDeviceException e) {
            log.info("Barcode Reader - failed to start the Data collector");
            showFailedToStartDataCollector();
        }
    }

    private void showFailedToStartDataCollector() {
        try {
            // Single OK button that closes the activity. If the dialog cannot be shown, the
            // activity closes directly.
            failedToStartDataCollector = new AlertDialog.Builder(BarcodeCaptureActivity.this)
                    .setMessage(MentorValues.INSTANCE.getString(R.string.internal_error))
                    .setCancelable(false)
                    .setPositiveButton(MentorValues.INSTANCE.getString(R.string.ok), (dialog, which) -> finish()).create();
            failedToStartDataCollector.show();
        } catch (Exception ex) {
            log.error("Failed to show error for Data Collector " + ex.getLocalizedMessage());
            finish();
        }
    }

    private void handlePreDVCRAfterParing(String vin, long timestamp) {
        try {
            // The vehicle-information service is started before the report is created; if it fails
            // to start, that is only logged and report creation continues.
            getVehicleHistory();
            // The version tag is "tsp_001" unless EnvironmentManager reports the DDP app, in which
            // case it is "ddp_001". The report type becomes TRIP_INSPECTION for trip-based plans
            // or when only the floating DVCR button should show; otherwise it is PRE.
            String version = "tsp_001";
            if(EnvironmentManager.INSTANCE.isDdpApp()){
                version = "ddp_001";
            }
            ReportType type = ReportType.PRE;
            if(EntitlementManager.getInstance().isTripBase() || EntitlementManager.getInstance().shouldJustShowFloatingDvcrButton()){
                type = ReportType.TRIP_INSPECTION;
            }
            ReportManager.getReportInstance().createNewReport(vin, type, version, false, timestamp, DateUtil.INSTANCE.getCurrentTimeZoneName(), System.currentTimeMillis());
            startActivity(new Intent(BarcodeCaptureActivity.this, ListDamageReportActivity.class));
            finish();
        } catch (ReportModelJsonException e) {
            // On a report JSON failure the activity stays on the scanner with barcodeInProcess
            // still true, so no new scan is handled.
            log.error("Barcode Reader - Failed to create report", e);
        }
    }

    private void handleAmazonAfterParing(long timestamp) {
        // Creates a PRE report with the pairing timestamp through DamageReportManager instead of
        // ReportManager, then hands over to DamageReportActivity.
        DamageReportManager.getInstance().createReport(DamageReportManager.ReportType.PRE, timestamp);
        startActivity(new Intent(BarcodeCaptureActivity.this, DamageReportActivity.class));
        finish();
    }

    private void getVehicleHistory() {
        try {
            startService(new Intent(BarcodeCaptureActivity.this, UpdateVehicleInformation.class));
        } catch (Exception ex) {
            log.error("Failing to getting vehicle history:" + ex.getLocalizedMessage());
        }
    }

    private void handleBusinessError(GenericResponse response, String vin) {
        log.error("Barcode Reader - Paring failed:" + response);
        // Only a 400 whose message contains the prefix shows the invalid-VIN alert. The text after
        // the prefix length replaces the VIN when it is non-empty. For example, "Invalid VIN
        // foundAB12" gives "AB12", while a message equal to the prefix keeps the passed value.
        // Every other error shows a toast and resumes scanning.
        if (response.getStatus() == 400) {
            log.info("Barcode Reader - Is failed with 400 Error, and the reason is:" + response.getMessage());
            if (response.getMessage().contains(INVALID_VIN_FOUND)) {
                String vinMsg = response.getMessage().substring(INVALID_VIN_FOUND.length());
                if (vinMsg.length() > 0) {
                    vin = vinMsg;
                }
                badVinNumberAlert = getShowBarCodeWrongMessage(vin);
                badVinNumberAlert.show();
            } else {
                showToast(MentorValues.INSTANCE.getString(R.string.internal_error), Toast.LENGTH_LONG);
                resumeScanning();
            }
        } else {
            showToast(MentorValues.INSTANCE.getString(R.string.pairing_failed), Toast.LENGTH_LONG);
            resumeScanning();
        }
    }

    /**
     * Builder.show() both creates and displays the dialog, so it is already showing when returned.
     * The message view exists only after that, which is why centering comes after show.
     */
    private AlertDialog getShowBarCodeWrongMessage(String vin) {
        final String msg = "VIN " + vin + "\n" + getResources().getString(R.string.invalid_vin_error_msg);
        AlertDialog dialog = new AlertDialog.Builder(BarcodeCaptureActivity.this)
                .setTitle(getResources().getString(R.string.invalid_vin))
                .setMessage(msg)
                .setCancelable(false)
                .setNegativeButton(getResources().getString(R.string.cancel), (dialog1, which) -> {
                    finish();
                })
                .setPositiveButton(getResources().getString(R.string.try_again), (dialog1, which) -> {
                    // Try Again clears barcodeInProcess through resumeScanning so the next
                    // detection is handled; Cancel closes the activity.
                    log.info("Barcode Reader - start read ");
                    resumeScanning();
                }).show();
        TextView textView = dialog.findViewById(android.R.id.message);
        if (textView != null) {
            textView.setGravity(Gravity.CENTER);
        }
        return dialog;
    }

    private void setVinNumber(String barcodeValue, PairResponse responseObject) {
        // Prefers the VIN returned by pairing and falls back to the scanned code only when the
        // response VIN is null or empty.
        if (responseObject.getVin() != null && !responseObject.getVin().isEmpty()) {
            SessionManager.Companion.getInstance().setVin(responseObject.getVin());
            log.info("Barcode Reader - get vin from pair: " + responseObject.getVin());
        } else {
            SessionManager.Companion.getInstance().setVin(barcodeValue);
            log.info("Barcode Reader - the vin from pair was null, we used the scanned barcode: " + barcodeValue);
        }
    }

    private boolean isBarCodeValid(String barcodeValue) {
        // Requires at least 9 characters and checks only the first 9 against letters, digits and
        // hyphen; later characters are not checked. For example, "ABCD1234#XY" fails at the ninth
        // character, while "ABCDE1234#!" passes.
        if (barcodeValue == null || barcodeValue.length() < MINIMUM_BAR_CODE_LENGTH) {
            return false;
        }
        String firstChars = barcodeValue.substring(0, MINIMUM_BAR_CODE_LENGTH);
        String regex = "[a-zA-Z0-9\\-]+";
        return firstChars.matches(regex);
    }

    private void showVehicleHasDamageHistory(String vin) {
        log.info("Barcode Reader - Vehicle Has Damage History");
        // Not cancelable; its only button, OK, continues to pairing, so the warning does not stop
        // the flow.
        vehicleHasDamageHistoryDialog = new AlertDialog.Builder(BarcodeCaptureActivity.this)
                .setTitle(getResources().getString(R.string.warning))
                .setMessage(getResources().getString(R.string.scanned_vehicle_grounded_msg))
                .setCancelable(false)
                .setNegativeButton(getResources().getString(R.string.ok), (dialog, which) -> startParing(vin)).show();
    }

    private void showVehicleDspHistory(String vin, String categories) {
        log.info("Barcode Reader - Vehicle Has DSP History");
        try{
            try{
                // Inserts the category list into the warning resource. If that resource or the
                // formatting fails, the plain list is used as the message instead.
                categories = String.format(getResources().getString(R.string.high_severity_defects_alert), categories);
            }catch (Resources.NotFoundException ex){
                log.error("Error in generating error message:" + ex.getLocalizedMessage());
            }
        }catch (Exception e){
            log.error("Failed to generate the proper message! " + e.getLocalizedMessage());
        }

        vehicleDspHistory = new AlertDialog.Builder(BarcodeCaptureActivity.this)
                .setTitle(getResources().getString(R.string.warning))
                .setMessage(categories)
                .setCancelable(false)
                .setNegativeButton(getResources().getString(R.string.ok), (dialog, which) -> startParing(vin)).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the permission result so the capture manager can react to the camera
        // permission.
        captureManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void resumeScanning() {
        // Restarts capture before clearing the flag, so the next frame decoded after the restart
        // is accepted.
        captureManager.onResume();
        barcodeInProcess = false;
    }
}
