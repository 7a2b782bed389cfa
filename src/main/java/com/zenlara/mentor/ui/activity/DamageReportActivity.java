/*
 * Runs the vehicle inspection report screen: the driver marks every category in an expandable
 * list, optionally photographs items, adds a comment and submits, and the screen then starts or
 * ends a trip session depending on the report type. A photo goes from the camera app to
 * onActivityResult, then grabImage (EXIF rotation on the main thread), then CompressTask (JPEG
 * written to the report folder in the background), then the predefined-comment screen. The fields
 * currentReportItem, mImageUri, folder and rotatedBitmap carry state between these steps, so
 * takePicture must run before the others. Submission uploads through DVIRUploadTask. A PRE report
 * then requests a start-trip session and starts data collection, while any other type requests an
 * end-trip session, stops the trip and polls until pending trip files are uploaded. Retries are
 * bounded by three counters, and report data and elapsed screen time are saved through
 * DamageReportManager on every pause.
 */
package com.zenlara.mentor.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.zenlara.mentor.EdMentorApp;
import com.zenlara.mentor.amazon.R;
import com.zenlara.mentor.network.DamageReportManager;
import com.zenlara.mentor.network.SessionManager;
import com.zenlara.mentor.network.api.EnvironmentManager;
import com.zenlara.mentor.network.model.ReportHeader;
import com.zenlara.mentor.network.model.ReportItem;
import com.zenlara.mentor.network.tasks.DVIRUploadTask;
import com.zenlara.mentor.network.tasks.NetworkTask;
import com.zenlara.mentor.ui.adapter.ReportExpandableListAdapter;
import com.zenlara.mentor.ui.callback.BackgroundTaskListenerWithStatus;
import com.zenlara.mentor.ui.callback.OnCameraRequest;
import com.zenlara.mentor.ui.callback.OnThumbDownClick;
import com.zenlara.mentor.ui.callback.OnThumbUpClick;
import com.zenlara.mentor.ui.custom.NestedExpandableListView;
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

public class DamageReportActivity extends BaseDamageReportActivity implements OnThumbDownClick, OnThumbUpClick, OnCameraRequest {
    private static final Logger log = Logger.getLogger(DamageReportActivity.class.getSimpleName());

    /**
     * Request code for the camera permission asked in requestImage; onRequestPermissionsResult
     * reacts only to this code, so the other permission requests, made with 1000, get no handling
     * here.
     */
    private static final int PERMISSIONS_REQUEST_CODE = 110;
    private ScrollView reportContainer;
    private View welcomeContainer;
    private View informationIcon;
    private RelativeLayout pageHeader;
    private ReportExpandableListAdapter listAdapter;
    private NestedExpandableListView expListView;
    private RelativeLayout commentContainer;
    private EditText commentEtv;
    private ImageView cancelReportButton;
    private AlertDialog alertDialog;
    private AlertDialog failedToSavePhotoDialog;
    private AlertDialog insufficientTimeDialog;
    private AlertDialog driverCertifyVehicleInspectionDialog;
    private AlertDialog vehicleWithDamageAlert;
    private AlertDialog failedToGetTripSessionDialog;
    private AlertDialog permissionIsMissingAlert;
    /**
     * False only while the submit button is disabled (see enableSubmitButton), which makes
     * onBackPressed do nothing while checks and the upload are running.
     */
    boolean askForConfirmationBeforeQuit = true;
    /**
     * Row the camera or comment flow currently works on; set by requestImage or
     * categoryDoNotNeedPhoto and read later by takePicture, saveFile and startPredefinedComments,
     * so a new request before the photo is saved sends the result to the newer item.
     */
    private ReportItem currentReportItem;
    /**
     * Shared by start-trip and end-trip session requests; the start path counts every attempt, the
     * end path counts only failures, and the final trip-upload failure dialog resets it to 0.
     */
    private int tripSessionRequestCounter = 0;
    /**
     * Counts calls to isTripFilesUpload made while online: 1 starts the upload wait, 2 offers a
     * retry, 3 or more shows the final failure.
     */
    private int tripUploadFailCounter = 0;
    /**
     * Number of 5-second polls in the current upload wait; reset to 0 by
     * showProgressBarForUploadingTripFile.
     */
    private int tripUploadInternalCounter = 0;
    /**
     * Runs the upload polling callbacks; onDestroy removes all of its pending messages so polling
     * stops with the activity.
     */
    private final Handler tripStateHandler = new Handler();
    private ProgressDialog progressDialog = null;
    private AlertDialog noNetworkAlertDialog = null;
    private AlertDialog tripUploadRequestAlert = null;
    private TextView paringType;
    private Button submitBtn;
    private Button cancelBtn;
    /**
     * Upright photo produced by grabImage on the main thread and compressed by CompressTask in the
     * background; null after a failed grab, which makes saveFile return false.
     */
    private Bitmap rotatedBitmap;
    /**
     * Report photo folder, set by createTemporaryFile; saveFile writes the final JPEG here, so it
     * only holds a value after takePicture has run.
     */
    private File folder;
    /**
     * Output Uri handed to the camera app and read back by grabImage once the camera returns.
     */
    private Uri mImageUri;

    /**
     * Binds the views and attaches the adapter before initInteraction, because that method sets
     * listeners on those views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_damage_report);
        welcomeContainer = findViewById(R.id.welcome_page);
        informationIcon = findViewById(R.id.information_icon);
        reportContainer = findViewById(R.id.dsp_inspection_scroll_container);
        pageHeader = findViewById(R.id.dsp_header);
        commentEtv = findViewById(R.id.comment_etv);
        commentContainer = findViewById(R.id.dsp_comment_container);
        expListView = findViewById(R.id.report_list);
        submitBtn = findViewById(R.id.report_btn);
        cancelBtn = findViewById(R.id.cancel_btn);
        paringType = findViewById(R.id.paring_type);
        cancelReportButton = findViewById(R.id.dsp_cancel_button);
        // The activity is passed four times because it serves as the context and as the
        // thumb-down, thumb-up and camera-request listener for the rows.
        listAdapter = new ReportExpandableListAdapter(this, this, this, this);
        expListView.setAdapter(listAdapter);
        // Restores the elapsed time saved by onPause, so the total keeps growing across leaving
        // and returning to the screen.
        timeSpentInReportScreen = DamageReportManager.getInstance().getReportTotalTimeStamp();
        log.info("Total Time on Start:" + timeSpentInReportScreen / 1000L);
        initInteraction();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pair type is compared case-insensitively, so "phone" matches too; only that mode has
        // location permissions checked on every resume.
        String mode = SessionManager.Companion.getInstance().getPairType();
        if (mode.equalsIgnoreCase("PHONE")) {
            if (!EdMentorApp.Companion.hasLocationPermissions()) {
                ActivityCompat.requestPermissions(this, EdMentorApp.Companion.getLocationPermission(), 1000);
            }
        }
        // Refreshing on every resume lets changes made in PredefinedCommentActivity appear when
        // the user returns.
        updateList();
    }

    /**
     * Reloads the adapter data and redraws the list; if the adapter is missing it is recreated and
     * attached instead of refreshed.
     */
    protected void updateList() {
        if (listAdapter != null) {
            listAdapter.refreshData();
            listAdapter.notifyDataSetChanged();
        } else {
            log.warn("onResume Adaptor is null this should not happens!!??");
            listAdapter = new ReportExpandableListAdapter(this, this, this, this);
            expListView.setAdapter(listAdapter);
        }
        expListView.invalidate();
    }


    private void initInteraction() {
        WeakReference<DamageReportActivity> activityRef = new WeakReference<>(this);
        // Dialogs are built once here and reused by the click handlers; onDestroy dismisses any
        // that are still showing.
        failedToSavePhotoDialog = new AlertDialog.Builder(activityRef.get())
                .setMessage(MentorValues.INSTANCE.getString(R.string.please_check_sd_card))
                .setCancelable(false)
                .setPositiveButton(MentorValues.INSTANCE.getString(R.string.ok), (dialog, id) -> {
                }).create();

        // Shown instead of the certify dialog when a PRE report is submitted too soon; its OK
        // undoes the disabling done by the submit click, so the driver can submit again later.
        insufficientTimeDialog = new AlertDialog.Builder(activityRef.get())
                .setMessage(MentorValues.INSTANCE.getString(R.string.dvcr_insufficient_time_message))
                .setCancelable(false)
                .setPositiveButton(MentorValues.INSTANCE.getString(R.string.ok), (dialog, id) -> {
                    enableSubmitButton(true);
                    updateList();
                }).create();

        // Certification step: OK sends the report, while Cancel restores the submit button and
        // reloads the list without sending.
        driverCertifyVehicleInspectionDialog = new AlertDialog.Builder(this)
                .setMessage(MentorValues.INSTANCE.getString(R.string.dvcr_certify_message))
                .setCancelable(false)
                .setPositiveButton(R.string.ok, (dialog, whichButton) -> {
                    submitReport();
                })
                .setNegativeButton(R.string.cancel, (dialog, whichButton) -> {
                    enableSubmitButton(true);
                    updateList();
                }).create();

        permissionIsMissingAlert = new AlertDialog.Builder(activityRef.get())
                .setMessage(MentorValues.INSTANCE.getString(R.string.the_required_permission_settings))
                .setCancelable(false)
                .setPositiveButton(MentorValues.INSTANCE.getString(R.string.ok), (dialog, which) -> {
                }).create();

        // Leave confirmation used by both cancel controls and back press; Yes clears the stored
        // report and returns RESULT_CANCELED.
        alertDialog = new AlertDialog.Builder(this)
                .setMessage(MentorValues.INSTANCE.getString(R.string.are_you_sure))
                .setPositiveButton(R.string.yes, (dialog, whichButton) -> {
                    cancelDamageReport();
                })
                .setNegativeButton(R.string.cancel, null).create();

        informationIcon.setOnClickListener(v -> startActivity(new Intent(DamageReportActivity.this, FailQualificationActivity.class)));

        // Checks run in order: required permissions, a non-empty header list, every header
        // checked, then the timing rule. Every early exit re-enables the button except the
        // permission check, which returns before the button is disabled.
        submitBtn.setOnClickListener(v -> {
            if (!EdMentorApp.Companion.hasAllRedBannerPermissions()) {
                log.info("permission Is Missing Can not submit report");
                permissionIsMissingAlert.show();
                return;
            }
            log.info("User start sending DVCR report");
            // Disabling here also turns off the back-press confirmation, so the report can't be
            // left or sent twice while the checks and the upload run.
            enableSubmitButton(false);
            hideKeyboard();
            List<ReportHeader> headersList = DamageReportManager.getInstance().getListDataHeader();
            if (headersList == null || headersList.isEmpty()) {
                log.warn("During submitting DVCR the Headers are null or empty!!??, This should not happens");
                enableSubmitButton(true);
                return;
            }
            // The first header still NOT_CHECKED stops submission with a toast naming its
            // category; later headers are not inspected.
            for (ReportHeader header : headersList) {
                if (header.getCheckStatus() == ReportHeader.CheckStatus.NOT_CHECKED) {
                    showToast(getString(R.string.please_check) + "  " + header.getCategory().toString());
                    listAdapter.refreshData();
                    enableSubmitButton(true);
                    return;
                }
            }


            // Only in the environment flagged by EnvironmentManager does the driver certify first;
            // elsewhere the report is sent at once.
            if (EnvironmentManager.INSTANCE.isAmazon()) {
                if (DamageReportManager.getInstance().getReportType() == DamageReportManager.ReportType.PRE) {
                    // Elapsed milliseconds since pairing. Under 95000 ms the report is refused:
                    // paired 60,000 ms ago gives 60000 < 95000 and the insufficient-time dialog;
                    // paired 120,000 ms ago passes on to the certify dialog.
                    if ((System.currentTimeMillis() - DamageReportManager.getInstance().getReportBody().getPairTime()) < 95000L) {
                        insufficientTimeDialog.show();
                    } else {
                        driverCertifyVehicleInspectionDialog.show();
                    }
                } else {
                    driverCertifyVehicleInspectionDialog.show();
                }
            } else {
                submitReport();
            }
        });

        cancelBtn.setOnClickListener(view -> {
            alertDialog.show();
        });

        cancelReportButton.setOnClickListener(view -> alertDialog.show());

        //Help users by popping out the keyboard
        commentContainer.setOnClickListener(v -> {
            commentEtv.requestFocus();
            showKeyboard();
        });
        // The pair type label is filled in only on dev sessions.
        if (SessionManager.Companion.getInstance().isDev()) {
            paringType.setText(SessionManager.Companion.getInstance().getPairType());
        }
        // Asks for the full permission set up front; the submit click checks the same permissions
        // again before sending.
        if (!EdMentorApp.Companion.hasAllPermissions()) {
            ActivityCompat.requestPermissions(this, EdMentorApp.Companion.getPermissions(), 1000);
        }
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Activity.INPUT_METHOD_SERVICE);
        // Uses the comment field's window token, so the field must be attached to a window for the
        // keyboard to close.
        imm.hideSoftInputFromWindow(commentEtv.getWindowToken(), 0);
    }


    /**
     * Clears the manager before finishing, so the save that onPause performs afterwards sees the
     * cleared report.
     */
    private void cancelDamageReport() {
        DamageReportManager.getInstance().clear();
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Stores a non-empty comment, stamps the screen time in seconds and the report time, then
     * uploads on the thread pool. With no network it only shows a dialog and re-enables submit,
     * leaving the stored report as it is.
     */
    private void submitReport() {
        String comment = commentEtv.getText().toString();
        if (!TextUtils.isEmpty(comment)) {
            DamageReportManager.getInstance().setComment(comment);
        }

        if (SessionManager.Companion.getInstance().isNetworkAvailable()) {
            // Folds the current visit into the total just before the upload, so the time sent
            // includes it.
            updateTotalTime();
            DamageReportManager.getInstance().getReportBody().setTimeSpentInDvirScreen(Math.round(timeSpentInReportScreen / 1000L));
            DamageReportManager.getInstance().getReportBody().setReportTime(System.currentTimeMillis());
            log.info("Start submitting DVCR, type is:" + DamageReportManager.getInstance().getReportType() + ", Total Time:" + timeSpentInReportScreen / 1000L);

            new DVIRUploadTask(this, DamageReportManager.getInstance().getReportBody(), dvcrReportResponse -> {
                // A null response means the upload failed; a non-null one continues to the
                // trip-session step that matches the report type.
                if (dvcrReportResponse != null) {
                    String severity = dvcrReportResponse.getMax_severity();

                    if (DamageReportManager.getInstance().getReportType() == DamageReportManager.ReportType.PRE) {
                        // Severity is compared as the string "1"; null or any other value skips
                        // the unsafe-vehicle warning, and the warning's OK continues exactly as
                        // the no-warning branch does.
                        if (severity != null && severity.equals("1")) {
                            vehicleWithDamageAlert = new AlertDialog.Builder(this)
                                    .setMessage(MentorValues.INSTANCE.getString(R.string.damages_unsafe))
                                    .setCancelable(false)
                                    .setPositiveButton(MentorValues.INSTANCE.getString(R.string.ok), (dialog, id) -> {
                                        getStartTripSession();
                                    }).create();
                            vehicleWithDamageAlert.show();
                        } else {
                            getStartTripSession();
                        }
                    } else {
                        // Non-PRE reports take the end-trip path, with the same unsafe warning
                        // first when severity is "1".
                        if (severity != null && severity.equals("1")) {
                            vehicleWithDamageAlert = new AlertDialog.Builder(this)
                                    .setMessage(MentorValues.INSTANCE.getString(R.string.damages_unsafe))
                                    .setCancelable(false)
                                    .setPositiveButton(MentorValues.INSTANCE.getString(R.string.ok), (dialog, id) -> {
                                        getEndTripSessionAndUploadingTripFiles();
                                    }).create();
                            vehicleWithDamageAlert.show();
                        } else {
                            getEndTripSessionAndUploadingTripFiles();
                        }
                    }
                } else {
                    // Reloads list state and re-enables submit, so the driver can retry the upload
                    // with the same report.
                    listAdapter.refreshData();
                    WeakReference<Activity> activityRef = new WeakReference<>(this);
                    DialogUtil.INSTANCE.showOneOptionDialog(activityRef, MentorValues.INSTANCE.getString(R.string.uploading_inspection_failed));
                    enableSubmitButton(true);
                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            WeakReference<Activity> activityRef = new WeakReference<>(this);
            DialogUtil.INSTANCE.showOneOptionDialog(activityRef, MentorValues.INSTANCE.getString(R.string.you_dont_have_network));
            enableSubmitButton(true);
        }
    }

    /**
     * Counts every attempt before the request, so the failure dialog gains Cancel once three
     * attempts have been made. Success starts data collection and then shows the welcome page;
     * failure shows a dialog whose OK calls this method again.
     */
    private void getStartTripSession() {
        tripSessionRequestCounter++;
        new NetworkTask.StartTripSessionTask(this, startTripSessionResponse -> {
            if (startTripSessionResponse.isSuccessful()) {
                startDataCollectorService();
                showWelcomePageAndFinish();
            } else {
                showFailedToGetStartTripSessionDialog();
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void showFailedToGetStartTripSessionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setMessage(MentorValues.INSTANCE.getString(R.string.internal_error))
                .setCancelable(false).setPositiveButton(MentorValues.INSTANCE.getString(R.string.ok),
                        (dialog, id) -> {
                            getStartTripSession();
                        });

        // Cancel appears from the third failed attempt on: counter 1 or 2 shows only OK, and 3
        // adds Cancel. OK keeps retrying with no limit.
        if (tripSessionRequestCounter >= 3) {
            builder.setNegativeButton(MentorValues.INSTANCE.getString(R.string.cancel),
                    (dialog, id) -> {
                        closeActivityAndFinish();
                    });
        }
        failedToGetTripSessionDialog = builder.create();
        failedToGetTripSessionDialog.show();
    }

    /**
     * Gives up on the start-trip session: clears the pair session and pre-inspection ids and the
     * report, and still returns RESULT_OK to the caller.
     */
    private void closeActivityAndFinish() {
        log.info("Cancel DVCR because of Session ID Api failing");
        SessionManager.Companion.getInstance().setPairSessionId("");
        SessionManager.Companion.getInstance().setDvirPreId("");
        setResult(RESULT_OK);
        DamageReportManager.getInstance().clear();
        finish();
    }

    /**
     * Runs after the end-trip session succeeds or after its third failure. It stops the trip with
     * a manual end trigger, clears the session ids, stops the collector service and then moves on
     * to the trip-file upload check.
     */
    private void endTripManually() {
        log.info("Stopping Trip ...");
        SessionManager.Companion.getInstance().stopTrip(DataCollectorDataUtil.EndTrigger.MANUAL_END);
        SessionManager.Companion.getInstance().setDvirPreId("");
        SessionManager.Companion.getInstance().setPairSessionId("");
        SessionManager.Companion.getInstance().setSessionId("");
        SessionManager.Companion.getInstance().stopDataCollectorService();
        isTripFilesUpload();
    }


    /**
     * If the stored user id is empty it is refreshed from the token once; the collector, its
     * service and the midnight alarm start only with a non-empty id.
     */
    private void startDataCollectorService() {
        String userId = SessionManager.Companion.getInstance().getUserId();
        if (userId.isEmpty()) {
            log.warn("User Id was empty, try to extract from token");
            SessionManager.Companion.getInstance().setUserIdFromToken();
            userId = SessionManager.Companion.getInstance().getUserId();
        }

        if (userId != null && !userId.isEmpty()) {
            try {
                SessionManager.Companion.getInstance().startDataCollectorService();
                SessionManager.Companion.getInstance().startDataCollector(userId);
                SessionManager.Companion.getInstance().registerMidnightAlarm();

            } catch (GPSListener.NoGPSDeviceException e) {
                log.error("DVIRUploadTask failed to start SDK because GPS was off", e);
            }
        } else {
            log.error("Starting the Data Collector failed because the user Id was empty or null");
        }
    }


    /**
     * Swaps the report for the welcome view, sets RESULT_OK and clears the report at once, then
     * finishes five seconds later.
     */
    private void showWelcomePageAndFinish() {
        reportContainer.setVisibility(View.GONE);
        pageHeader.setVisibility(View.GONE);
        welcomeContainer.setVisibility(View.VISIBLE);
        // Clickable, so taps on the welcome view are consumed by it during the wait.
        welcomeContainer.setClickable(true);
        setResult(RESULT_OK);
        DamageReportManager.getInstance().clear();
        // Posted on a new Handler rather than tripStateHandler, so the callback removal in
        // onDestroy does not cancel this finish.
        new Handler().postDelayed(this::finish, 5000L);
    }

    /**
     * End point of the non-PRE path once trip uploads are done or abandoned; no result is set
     * here, so the caller gets the activity's default unless one was set earlier.
     */
    private void finishTheReportAfterPostDvcrCompleted() {
        DamageReportManager.getInstance().clear();
        finish();
    }

    /**
     * Back only opens the leave confirmation, and only while submit is enabled; super is never
     * called, so back never finishes the activity directly.
     */
    @Override
    public void onBackPressed() {
        if (askForConfirmationBeforeQuit)
            alertDialog.show();
    }


    /**
     * Down toggles the group: when expandGroup reports false, as for a group already open, the
     * group is collapsed instead.
     */
    @Override
    public void onDownClick(int index) {
        if (expListView.expandGroup(index))
            return;
        expListView.collapseGroup(index);
    }

    @Override
    public void onUpClick(int index) {
        expListView.collapseGroup(index);
    }

    /**
     * Records the item first so the later photo steps know which row the image belongs to; with
     * camera permission already granted it goes straight to the camera.
     */
    @Override
    public void requestImage(ReportItem item) {
        currentReportItem = item;
        if (ContextCompat.checkSelfPermission(DamageReportActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(DamageReportActivity.this, new String[]{Manifest.permission.CAMERA}, PERMISSIONS_REQUEST_CODE);
        } else {
            takePicture();
        }
    }

    /**
     * Only the camera request code is handled, and only the first result is checked since just one
     * permission is requested; a denial does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PERMISSIONS_REQUEST_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                takePicture();
            }
        }
    }

    /**
     * Inner, non-static task, so it can reach the activity's saveFile and photo fields. It shows a
     * non-cancelable progress dialog, writes the photo in the background and reports success to
     * the listener on the main thread.
     */
    public class CompressTask extends AsyncTask<Void, Void, Boolean> {
        ProgressDialog progressDialog;
        WeakReference<Activity> weakActivity;
        BackgroundTaskListenerWithStatus mCompletionListener;

        CompressTask(Activity activity, BackgroundTaskListenerWithStatus taskListener) {
            this.weakActivity = new WeakReference<>(activity);
            this.mCompletionListener = taskListener;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = DialogUtil.INSTANCE.createProgressDialog(weakActivity, "");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Boolean doInBackground(Void... param) {
            return saveFile();
        }

        @Override
        protected void onPostExecute(Boolean success) {
            // Dismissing can throw if the activity's window is already gone; that is swallowed so
            // the listener is still called.
            try {
                progressDialog.dismiss();
            } catch (Exception ignored) {
            }
            super.onPostExecute(success);
            if (mCompletionListener != null) {
                mCompletionListener.onTaskComplete(success);
            } else {
                log.warn("Failed to notify the completion of Compress Task");
            }
        }

    }

    /**
     * Code 4000 matches takePicture. The bitmap is decoded and rotated here on the main thread,
     * then CompressTask saves it, and on success the comment screen opens. A cancelled camera
     * result does nothing, leaving the item without a photo.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 4000 && resultCode == RESULT_OK) {
            grabImage();

            new CompressTask(this, success -> {
                if (success) {
                    startPredefinedComments();
                } else {
                    // The guard keeps the same dialog from being shown twice and skips it once
                    // onDestroy has nulled it.
                    if (failedToSavePhotoDialog != null && !failedToSavePhotoDialog.isShowing()) {
                        failedToSavePhotoDialog.show();
                    }
                }
            }).execute();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Creates a temp file named after the item and exposes it through a Uri the camera app can
     * write. It grants write access to every app that handles the capture intent, then starts the
     * camera with code 4000. Any failure, including file creation, shows the SD-card toast.
     */
    private void takePicture() {
        try {
            File photoFile = createTemporaryFile(Util.INSTANCE.getStandardPhotoName(currentReportItem.getName()), ".jpg");
            log.info("Take_Picture, photo is created:" + photoFile.exists());
            int currentapiVersion = android.os.Build.VERSION.SDK_INT;
            if (currentapiVersion < Build.VERSION_CODES.N) {
                mImageUri = Uri.fromFile(photoFile);
            } else {
                mImageUri = FileProvider.getUriForFile(DamageReportActivity.this, "com.zenlara.mentor.amazon.provider", photoFile);
            }
            log.info("Take_Picture, file provider has been created");

            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (Build.VERSION.SDK_INT >= 21) {
                takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
            try {
                // Explicit grants to each resolved package cover camera apps that ignore the
                // intent flag; a failure here is only logged and the camera still starts.
                List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(takePictureIntent, PackageManager.MATCH_DEFAULT_ONLY);
                for (ResolveInfo resolveInfo : resInfoList) {
                    String packageName = resolveInfo.activityInfo.packageName;
                    grantUriPermission(packageName, mImageUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    log.info("Take_Picture,  Camera package name:" + packageName);
                }
            } catch (Exception e) {
                log.error("Take_Picture error, Failed to add permission:" + e.getLocalizedMessage());
            }

            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
            log.info("Take_Picture , start camera intent");
            startActivityForResult(takePictureIntent, 4000);
        } catch (Exception e) {
            log.error("Take_Picture error, Can't create file to take picture:", e);
            showToast(getResources().getString(R.string.please_check_sd_card));
        }
    }

    /**
     * Reads the EXIF orientation, decodes the full image from mImageUri and rotates it upright
     * into rotatedBitmap. Any exception leaves rotatedBitmap null, which later makes saveFile
     * return false.
     */
    private void grabImage() {
        try {
            ExifInterface exif = null;
            Bitmap myBitmap = null;
            // ExifInterface from an InputStream needs API 24; earlier versions read from the file
            // path, which works there because takePicture uses a file Uri below API 24.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                try (InputStream exifStream = getContentResolver().openInputStream(mImageUri)) {
                    exif = new ExifInterface(exifStream);
                }
            } else {
                exif = new ExifInterface(mImageUri.getPath());
            }

            myBitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), mImageUri);
            // Scaling to the bitmap's own width and height leaves the pixel dimensions unchanged.
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(myBitmap, myBitmap.getWidth(), myBitmap.getHeight(), true);

            int rotationAngle = 0;
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);

            // Only the three rotate values are mapped; normal, undefined and mirrored orientations
            // leave the angle at 0, so the image is kept as decoded.
            switch (orientation) {

                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotationAngle = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotationAngle = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotationAngle = 270;
                    break;

            }

            // createBitmap with a rotation matrix computes new bounds, so 90 or 270 degrees swaps
            // the sides: a 4000x3000 photo tagged ROTATE_90 becomes 3000x4000.
            Matrix matrix = new Matrix();
            matrix.postRotate(rotationAngle, (float) myBitmap.getWidth() / 2, (float) myBitmap.getHeight() / 2);
            rotatedBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight(), matrix, true);

        } catch (Exception e) {
            rotatedBitmap = null;
            log.error("camera_capture_failed" + e.getMessage());
        }
    }

    /**
     * Also sets the folder field that saveFile writes into, and creates that folder and its temp
     * subfolder when they are absent. createTempFile inserts random characters between prefix and
     * suffix and throws if the prefix is shorter than three characters; takePicture catches that.
     */
    private File createTemporaryFile(String part, String ext) throws Exception {
        String path = EdMentorApp.Companion.getInstance().getReportPath();
        folder = new File(path);
        if (!folder.exists()) {
            folder.mkdirs();
        }

        File tempFolder = FileUtils.getTmpFolder(path);
        if (!tempFolder.exists()) {
            tempFolder.mkdir();
        }

        return File.createTempFile(part, ext, tempFolder);
    }

    /**
     * Runs on CompressTask's background thread. The target name is built from the item name plus
     * ".jpg", the same name startPredefinedComments records, and any older file with that name is
     * replaced. Returns false if no file could be prepared, if rotatedBitmap is null, or on a
     * write error.
     */
    private boolean saveFile() {
        FileOutputStream out = null;
        File file = null;
        try {
            // With no current item the file stays null, so the stream constructor below throws and
            // the method returns false.
            if (currentReportItem != null) {
                file = new File(folder, Util.INSTANCE.getStandardPhotoName(currentReportItem.getName() + ".jpg"));
                if (file.exists()) {
                    file.delete();
                }
                file.createNewFile();
            }
        } catch (IOException ignored) {
            return false;
        }

        try {
            out = new FileOutputStream(file);
            // JPEG quality 15 out of 100 keeps stored photos small at the cost of detail.
            rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 15, out);
            return true;
        } catch (Exception e) {
            log.warn("Error in the compressed file", e);
            return false;
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                log.warn("Error in the compressed file", e);
            }
        }

    }

    /**
     * Persists elapsed screen time and report data on every pause, including when the camera or
     * the comment screen opens on top of this one.
     */
    @Override
    public void onPause() {
        super.onPause();
        DamageReportManager.getInstance().setReportTimeSpentInScreen(timeSpentInReportScreen);
        //Save the current data locally
        DamageReportManager.getInstance().saveData();
    }

    @Override
    protected void onDestroy() {
        // Each showing dialog is dismissed so its window is not leaked; each sits in its own try
        // so one failure does not skip the rest.
        super.onDestroy();
        try {
            if (alertDialog != null && alertDialog.isShowing()) {
                alertDialog.dismiss();
                alertDialog = null;
            }
        } catch (Exception ignored) {
        }

        try {
            if (failedToSavePhotoDialog != null && failedToSavePhotoDialog.isShowing()) {
                failedToSavePhotoDialog.dismiss();
                failedToSavePhotoDialog = null;
            }
        } catch (Exception ignored) {
        }
        try {
            if (permissionIsMissingAlert != null && permissionIsMissingAlert.isShowing()) {
                permissionIsMissingAlert.dismiss();
                permissionIsMissingAlert = null;
            }
        } catch (Exception ignored) {
        }
        try {
            if (insufficientTimeDialog != null && insufficientTimeDialog.isShowing()) {
                insufficientTimeDialog.dismiss();
                insufficientTimeDialog = null;
            }
        } catch (Exception ignored) {
        }
        try {
            if (driverCertifyVehicleInspectionDialog != null && driverCertifyVehicleInspectionDialog.isShowing()) {
                driverCertifyVehicleInspectionDialog.dismiss();
                driverCertifyVehicleInspectionDialog = null;
            }
        } catch (Exception ignored) {
        }
        try {
            if (vehicleWithDamageAlert != null && vehicleWithDamageAlert.isShowing()) {
                vehicleWithDamageAlert.dismiss();
                vehicleWithDamageAlert = null;
            }
        } catch (Exception ignored) {
        }

        try {
            if (failedToGetTripSessionDialog != null && failedToGetTripSessionDialog.isShowing()) {
                failedToGetTripSessionDialog.dismiss();
                failedToGetTripSessionDialog = null;
            }
        } catch (Exception ignored) {
        }

        try {
            if (tripUploadRequestAlert != null && tripUploadRequestAlert.isShowing()) {
                tripUploadRequestAlert.dismiss();
                tripUploadRequestAlert = null;
            }
        } catch (Exception ignored) {
        }

        try {
            if (noNetworkAlertDialog != null && noNetworkAlertDialog.isShowing()) {
                noNetworkAlertDialog.dismiss();
                noNetworkAlertDialog = null;
            }
        } catch (Exception ignored) {
        }

        if (failedToGetTripSessionDialog != null && failedToGetTripSessionDialog.isShowing()) {
            failedToGetTripSessionDialog.dismiss();
        }

        // Drops pending upload polls so they do not run against a destroyed activity.
        tripStateHandler.removeCallbacksAndMessages(null);
        dismissTripUploadingProgressBar();
    }


    /**
     * Records the saved photo's file name on the item, then opens the comment screen with the item
     * as the "sub_category" extra; putExtra requires the item to be Serializable or Parcelable.
     */
    private void startPredefinedComments() {
        String filename = Util.INSTANCE.getStandardPhotoName(currentReportItem.getName() + ".jpg");
        DamageReportManager.getInstance().setItemImage(filename, currentReportItem);
        Intent predefinedCommentIntent = new Intent(this, PredefinedCommentActivity.class);
        predefinedCommentIntent.putExtra("sub_category", currentReportItem);
        startActivity(predefinedCommentIntent);
        overridePendingTransition(R.anim.enter, R.anim.leave_blank);
    }

    /**
     * For categories that need no photo, the item is added without an image and goes straight to
     * the same comment screen.
     */
    @Override
    public void categoryDoNotNeedPhoto(ReportItem item) {
        currentReportItem = item;
        DamageReportManager.getInstance().addItemWithoutImage(currentReportItem);
        Intent predefinedCommentIntent = new Intent(this, PredefinedCommentActivity.class);
        predefinedCommentIntent.putExtra("sub_category", currentReportItem);
        startActivity(predefinedCommentIntent);
        overridePendingTransition(R.anim.enter, R.anim.leave_blank);
    }


    /**
     * Exceptions from the input method service are swallowed, so a failure only leaves the
     * keyboard closed.
     */
    private void showKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
        } catch (Exception e) {
        }
    }

    /**
     * Keeps button state and back-press behaviour in step: enabled means back asks for
     * confirmation, disabled means back is ignored.
     */
    private void enableSubmitButton(Boolean enabled) {
        log.info("Enabling /Disabling the Submit button?" + enabled);
        if (enabled) {
            submitBtn.setEnabled(true);
            submitBtn.setClickable(true);
            submitBtn.setBackgroundResource(R.drawable.blue_rounded_button);
            askForConfirmationBeforeQuit = true;
        } else {
            submitBtn.setEnabled(false);
            submitBtn.setClickable(false);
            submitBtn.setBackgroundResource(R.drawable.grey_rounded_button);
            askForConfirmationBeforeQuit = false;
        }
    }

    /**
     * Called after the trip ends and whenever an upload wait gives up. Each online call raises
     * tripUploadFailCounter: 1 starts waiting for pending trips, 2 offers Try again, and 3 or more
     * shows the final failure, whose OK resets both counters and finishes. With no trips in
     * progress every branch finishes at once; offline it shows a no-network dialog without
     * counting.
     */
    private void isTripFilesUpload() {
        if (SessionManager.Companion.getInstance().isNetworkAvailable()) {
            tripUploadFailCounter++;
            if (tripUploadFailCounter == 1) {
                if (SessionManager.Companion.getInstance().getNumberOfTripsInProgress() > 0) {
                    showProgressBarForUploadingTripFile();
                } else {
                    finishTheReportAfterPostDvcrCompleted();
                }
                return;
            }

            if (tripUploadFailCounter < 3) {
                if (SessionManager.Companion.getInstance().getNumberOfTripsInProgress() > 0) {
                    try {
                        // Creating or showing the dialog can fail if the window is gone; the
                        // report is then finished instead of left waiting.
                        tripUploadRequestAlert = new AlertDialog.Builder(DamageReportActivity.this)
                                .setMessage(R.string.trip_upload_fail_try_again)
                                .setCancelable(false)
                                .setPositiveButton(R.string.try_again, (dialog, whichButton) ->
                                        showProgressBarForUploadingTripFile()).create();
                        tripUploadRequestAlert.show();
                    } catch (Exception e) {
                        log.error("Error:" + e.getLocalizedMessage());
                        finishTheReportAfterPostDvcrCompleted();
                    }
                } else {
                    finishTheReportAfterPostDvcrCompleted();
                }
                return;
            }
            // tripUploadFailCounter >= 3
            if (SessionManager.Companion.getInstance().getNumberOfTripsInProgress() > 0) {
                try {
                    tripUploadRequestAlert = new AlertDialog.Builder(DamageReportActivity.this)
                            .setTitle(R.string.trip_upload_fail)
                            .setMessage(R.string.trip_upload_fail_message)
                            .setCancelable(false)
                            .setPositiveButton(R.string.ok, (dialog, whichButton) -> {
                                tripUploadFailCounter = 0;
                                tripSessionRequestCounter = 0;
                                dismissTripUploadingProgressBar();
                                finishTheReportAfterPostDvcrCompleted();
                            }).create();
                    tripUploadRequestAlert.show();
                } catch (Exception e) {
                    log.error("Error:" + e.getLocalizedMessage());
                    finishTheReportAfterPostDvcrCompleted();
                }
            } else {
                finishTheReportAfterPostDvcrCompleted();
            }

        } else {
            showNoNetworkAlertUploadTripFilesFailed();
        }
    }

    /**
     * Closes any upload progress first; Try again re-enters isTripFilesUpload, which checks the
     * network before counting.
     */
    private void showNoNetworkAlertUploadTripFilesFailed() {
        dismissTripUploadingProgressBar();
        try {
            noNetworkAlertDialog = new AlertDialog.Builder(DamageReportActivity.this)
                    .setTitle(R.string.error_title)
                    .setMessage(R.string.no_network)
                    .setCancelable(false)
                    .setPositiveButton(R.string.try_again, (dialog, whichButton) -> isTripFilesUpload()).show();
        } catch (Exception e) {
            log.error("Error: " + e.getLocalizedMessage());
        }
    }

    /**
     * Try again repeats the end-trip session request; no Cancel is offered, and
     * getEndTripSessionAndUploadingTripFiles stops asking after the third failure.
     */
    private void showFailedToGetEndTripSessionDialog() {
        failedToGetTripSessionDialog = new AlertDialog.Builder(DamageReportActivity.this).setMessage(R.string.trip_upload_fail_try_again)
                .setCancelable(false).setPositiveButton(R.string.try_again,
                        (dialog, id) -> {
                            getEndTripSessionAndUploadingTripFiles();
                        }).create();
        failedToGetTripSessionDialog.show();
    }

    /**
     * Online, it requests the end-trip session, and success ends the trip. Each failure raises
     * tripSessionRequestCounter: below 3 a retry dialog appears, and at 3 the trip is ended
     * anyway. Example: two failures give counters 1 and 2 with dialogs, then a third makes 3 and
     * calls endTripManually. Offline, a dialog offers to retry.
     */
    private void getEndTripSessionAndUploadingTripFiles() {
        if (SessionManager.Companion.getInstance().isNetworkAvailable()) {
            new NetworkTask.EndTripSessionNetworkCall(this, endTripSessionResponse -> {
                if (endTripSessionResponse.isSuccessful()) {
                    endTripManually();
                } else {
                    tripSessionRequestCounter += 1;
                    if (tripSessionRequestCounter < 3) {
                        showFailedToGetEndTripSessionDialog();
                    } else {
                        endTripManually();
                    }
                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            showNoNetworkAlertForGettingEndTripSession();
        }
    }

    /**
     * Cancel only closes the dialog; Try again re-runs the network check and the request.
     */
    private void showNoNetworkAlertForGettingEndTripSession() {
        try {
            noNetworkAlertDialog = new AlertDialog.Builder(DamageReportActivity.this)
                    .setTitle(R.string.error_title)
                    .setMessage(R.string.no_network)
                    .setCancelable(false)
                    .setNegativeButton(R.string.cancel, (dialog, whichButton) -> {
                    }).setPositiveButton(R.string.try_again, (dialog, whichButton) ->
                            getEndTripSessionAndUploadingTripFiles()).create();
            noNetworkAlertDialog.show();
        } catch (Exception e) {
            log.error("Error:" + e.getLocalizedMessage());
        }
    }

    /**
     * Starts a fresh wait: resets the poll count, asks SessionManager to process old trips, shows
     * progress and schedules the first check. With nothing in progress it finishes directly.
     */
    private void showProgressBarForUploadingTripFile() {
        tripUploadInternalCounter = 0;
        if (SessionManager.Companion.getInstance().getNumberOfTripsInProgress() > 0) {
            SessionManager.Companion.getInstance().processOldTrips();
            showTripUploadingProgressBar();
            checkAfterDelayTripFileState();
        } else {
            finishTheReportAfterPostDvcrCompleted();
        }
    }

    /**
     * Polls every 5000 ms while trips remain. When no trips are left the report finishes. If trips
     * are still pending and the count passes 8, it hands over to isTripFilesUpload, which counts a
     * failure; offline, it shows the no-network dialog. Example: checks at 5, 10 ... 45 s, and the
     * ninth makes the count 9 > 8.
     */
    private void checkAfterDelayTripFileState() {
        tripStateHandler.postDelayed(() -> {
            if (SessionManager.Companion.getInstance().getNumberOfTripsInProgress() > 0) {
                tripUploadInternalCounter += 1;
                if (tripUploadInternalCounter > 8) {
                    dismissTripUploadingProgressBar();
                    isTripFilesUpload();
                } else if (SessionManager.Companion.getInstance().isNetworkAvailable()) {
                    checkAfterDelayTripFileState();
                } else {
                    showNoNetworkAlertUploadTripFilesFailed();
                }
            } else {
                dismissTripUploadingProgressBar();
                finishTheReportAfterPostDvcrCompleted();
            }
        }, 5000);
    }

    /**
     * Stores the dialog in progressDialog so dismissTripUploadingProgressBar and onDestroy can
     * close it; errors while showing are only logged.
     */
    private void showTripUploadingProgressBar() {
        try {
            WeakReference<Activity> activityRef = new WeakReference<>(this);
            if (activityRef.get() != null) {
                progressDialog = DialogUtil.INSTANCE.createProgressDialog(activityRef, MentorValues.INSTANCE.getString(R.string.uploading_trip_please_wait));
                progressDialog.setCancelable(false);
                progressDialog.show();
            }
        } catch (Exception e) {
            log.error("Show Trip Uploading ProgressBar", e);
        }
    }

    /**
     * Does nothing when no dialog is showing, and nulls the field after dismissing so a second
     * call also does nothing.
     */
    private void dismissTripUploadingProgressBar() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        } catch (Exception ignored) {
        }
    }

}
