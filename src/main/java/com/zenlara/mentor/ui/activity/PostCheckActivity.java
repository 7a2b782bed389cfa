/*
 * Runs the POST inspection choice: the user either starts a full report or submits one with no
 * damage, and after a successful upload the trip is ended and its files are given time to upload
 * before the screen closes. The yes path creates the report in DamageReportManager on Amazon
 * builds or in ReportManager on other builds, then hands off to another screen. The no path builds
 * and uploads the report body. On success it requests the end of the trip session, stops the trip
 * locally, and polls the pending trip count every five seconds under a progress dialog. Three
 * counters bound the retries at each stage, and the upload flow ends in
 * finishTheReportAfterPostDvcrCompleted, which clears DamageReportManager and finishes.
 */
package com.zenlara.mentor.ui.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Button;

import com.zenlara.mentor.amazon.R;
import com.zenlara.mentor.dvcr.ReportManager;
import com.zenlara.mentor.dvcr.exception.ReportModelJsonException;
import com.zenlara.mentor.network.DamageReportManager.ReportType;
import com.zenlara.mentor.dvcr.ui.ListDamageReportActivity;
import com.zenlara.mentor.eventtrack.EventTracker;
import com.zenlara.mentor.network.DamageReportManager;
import com.zenlara.mentor.network.EntitlementManager;
import com.zenlara.mentor.network.SessionManager;
import com.zenlara.mentor.network.api.EnvironmentManager;
import com.zenlara.mentor.network.model.DVIRReportBody;
import com.zenlara.mentor.network.tasks.DVIRUploadTask;
import com.zenlara.mentor.network.tasks.NetworkTask;
import com.zenlara.mentor.util.DateUtil;
import com.zenlara.mentor.util.MentorValues;
import com.zenlara.mentor.util.uiutil.DialogUtil;
import com.jallatec.DataCollector.dataCollector.DataCollectorDataUtil;

import java.lang.ref.WeakReference;

import org.apache.log4j.Logger;

public class PostCheckActivity extends EdBaseActivity {

    private final Logger logger = Logger.getLogger(PostCheckActivity.class);
    /**
     * Built once in onCreate and reused whenever one of the buttons' first steps fails; the OK
     * button of each one re-enables both buttons so the user can choose again.
     */
    private AlertDialog noNetworkAlert, failSubmitReportAlert, jsonReportAlert;
    private Button yesBtn;
    private Button noBtn;
    /**
     * Counts unsuccessful end-trip-session responses. Below three a retry dialog is offered; on
     * the third the trip is ended locally anyway. Reset only in
     * finishTheReportAfterPostDvcrCompleted.
     */
    private int tripSessionRequestCounter = 0;
    /**
     * Counts upload rounds in isTripFilesUpload: round 1 starts the progress poll, round 2 offers
     * a retry dialog, and round 3 or later offers only a closing OK. endTripManually zeroes it
     * before its first round.
     */
    private int tripUploadFailCounter = 0;
    /**
     * Counts five-second polls within one upload round; showProgressBarForUploadingTripFile
     * restarts it at zero.
     */
    private int tripUploadInternalCounter = 0;
    private AlertDialog failedToGetTripSessionDialog = null;
    private ProgressDialog progressDialog = null;
    /**
     * Shared by both no-network dialogs, for the end-trip session and for the trip-file upload;
     * each new dialog replaces the reference that onDestroy dismisses.
     */
    private AlertDialog noNetworkAlertDialog = null;
    /**
     * Holds either the second-round retry dialog or the final notice, whichever was shown last.
     */
    private AlertDialog tripUploadRequestAlert = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_check);
        yesBtn = findViewById(R.id.yes_btn);
        noBtn = findViewById(R.id.no_btn);

        noNetworkAlert = new AlertDialog.Builder(this).setMessage(MentorValues.INSTANCE.getString(R.string.you_dont_have_network)).setCancelable(false)
                .setPositiveButton(MentorValues.INSTANCE.getString(R.string.ok), (dialog, which) -> enableButtons()).create();
        failSubmitReportAlert = new AlertDialog.Builder(this).setMessage(MentorValues.INSTANCE.getString(R.string.uploading_inspection_failed)).setCancelable(false)
                .setPositiveButton(MentorValues.INSTANCE.getString(R.string.ok), (dialog, which) -> enableButtons()).create();
        jsonReportAlert = new AlertDialog.Builder(this).setMessage(MentorValues.INSTANCE.getString(R.string.internal_error) + " (JSON)").setCancelable(false)
                .setPositiveButton(MentorValues.INSTANCE.getString(R.string.ok), (dialog, which) -> enableButtons()).create();

        this.yesBtn.setOnClickListener(view -> {
            // Both buttons are locked before any work so a second tap cannot start a second
            // report. Success finishes this screen, so they are unlocked only by alert buttons on
            // the failure paths.
            yesBtn.setEnabled(false);
            noBtn.setEnabled(false);
            noBtn.setClickable(false);
            yesBtn.setClickable(false);
            if (SessionManager.Companion.getInstance().isNetworkAvailable()) {
                if (EnvironmentManager.INSTANCE.isAmazon()) {
                    // Amazon builds create the report in DamageReportManager; other builds go
                    // through ReportManager below.
                    DamageReportManager.getInstance().createReport(DamageReportManager.ReportType.POST, 0L);
                    startActivity(new Intent(PostCheckActivity.this, DamageReportActivity.class));
                    PostCheckActivity.this.finish();
                } else {
                    //for TSP and DDP
                    try {
                        // The report code follows the build flavour: ddp_001 for DDP builds and
                        // tsp_001 for any other build reaching this branch.
                        String code = EnvironmentManager.INSTANCE.isDdpApp() ? "ddp_001" : "tsp_001";

                        logger.info("Post DVCR - Starting the new Damage report");
                        // The fourth argument is false here and true on the no-damage path. Both
                        // paths otherwise pass the same values: the session VIN, POST type, the
                        // code, 0L, the device time zone name and the current time.
                        ReportManager.getReportInstance().createNewReport(
                                SessionManager.Companion.getInstance().getVin(),
                                ReportType.POST,
                                code,
                                false,
                                0L,
                                DateUtil.INSTANCE.getCurrentTimeZoneName(),
                                System.currentTimeMillis());
                        // Pairs this report with SessionManager.getDvirPreId(), the same id whose
                        // emptiness makes onResume end the trip.
                        ReportManager.getReportInstance().setPairId(SessionManager.Companion.getInstance().getDvirPreId());

                        startActivity(new Intent(PostCheckActivity.this, ListDamageReportActivity.class));
                        PostCheckActivity.this.finish();
                    } catch (ReportModelJsonException e) {
                        logger.error("Post DVCR - Failed to create report", e);
                        EventTracker.INSTANCE.nonFatalCrashlyticsLog(e);
                        // The screen stays open; the alert's OK unlocks the buttons for another
                        // try.
                        jsonReportAlert.show();
                    }
                }
            } else {
                noNetworkAlert.show();
            }
        });

        this.noBtn.setOnClickListener(view -> {
            noBtn.setClickable(false);
            yesBtn.setClickable(false);
            noBtn.setEnabled(false);
            yesBtn.setEnabled(false);
            // Runs before the network check and on every build flavour, so the DamageReportManager
            // report exists even when no upload is attempted.
            DamageReportManager.getInstance().createReport(DamageReportManager.ReportType.POST, true);
            if (SessionManager.Companion.getInstance().isNetworkAvailable()) {
                DVIRReportBody reportBody;

                if (EnvironmentManager.INSTANCE.isAmazon()) {
                    logger.info("Start submitting a POST DVCR For Amazon");
                    // Amazon builds upload the body held by DamageReportManager after the
                    // createReport call above.
                    reportBody = DamageReportManager.getInstance().getReportBody();
                } else {
                    logger.info("Start submitting a POST DVCR For TSP");
                    try {
                        String code = EnvironmentManager.INSTANCE.isDdpApp() ? "ddp_001" : "tsp_001";

                        ReportManager.getReportInstance().createNewReport(SessionManager.Companion.getInstance().getVin(),
                                ReportType.POST,
                                code,
                                true,
                                0L,
                                DateUtil.INSTANCE.getCurrentTimeZoneName(),
                                System.currentTimeMillis());
                        ReportManager.getReportInstance().setPairId(SessionManager.Companion.getInstance().getDvirPreId());
                        // No inspection screen follows on this path, so the submit time is set
                        // here, just before the body is built.
                        ReportManager.getReportInstance().setSubmitTime(System.currentTimeMillis());
                    } catch (ReportModelJsonException e) {
                        logger.error("Post DVCR - Failed to create report", e);
                        EventTracker.INSTANCE.nonFatalCrashlyticsLog(e);
                        jsonReportAlert.show();
                        // Returning skips the upload, because the report was not created and there
                        // is no body to send.
                        return;
                    }

                    // The entitlement flag decides whether the licence photo goes into the body.
                    reportBody = ReportManager.getReportInstance()
                            .getReportBody(EntitlementManager.getInstance().isNeedAddLicensePhotoIntoDvcr());
                }

                // The upload runs on the thread pool. A non-null result counts as success and
                // starts ending the trip session; null shows the failure alert, whose OK unlocks
                // the buttons so the no path can be tried again.
                new DVIRUploadTask(this, reportBody, result -> {
                    if (result != null) {
                        getEndTripSessionAndUploadingTripFiles();
                    } else {
                        // Showing is guarded because the callback can arrive after onDestroy, when
                        // the window is gone or the field has been nulled.
                        try {
                            failSubmitReportAlert.show();
                        } catch (Exception e) {
                            logger.error("Error in showing POST DVCR, failed message:" + e.getLocalizedMessage());
                        }
                    }
                }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                noNetworkAlert.show();
            }
        });

    }

    private void enableButtons() {
        noBtn.setEnabled(true);
        yesBtn.setEnabled(true);
        noBtn.setClickable(true);
        yesBtn.setClickable(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Without a pre id there is nothing to pair a post report with, so the trip is ended and
        // the upload flow starts at once; this check runs on every resume.
        if (SessionManager.Companion.getInstance().getDvirPreId().isEmpty()) {
            logger.warn("Post DVCR with out PreId??, exit post DVCR");
            endTripManually();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each dialog is dismissed only if it is showing, and each sits in its own try so one
        // failure does not stop the rest.
        try {
            if (noNetworkAlert != null && noNetworkAlert.isShowing()) {
                noNetworkAlert.dismiss();
                noNetworkAlert = null;
            }
        } catch (Exception ignored) {
        }
        try {
            if (failSubmitReportAlert != null && failSubmitReportAlert.isShowing()) {
                failSubmitReportAlert.dismiss();
                failSubmitReportAlert = null;
            }
        } catch (Exception ignored) {
        }
        try {
            if (jsonReportAlert != null && jsonReportAlert.isShowing()) {
                jsonReportAlert.dismiss();
                jsonReportAlert = null;
            }
        } catch (Exception ignored) {
        }
        // Clearing resources initialized
        try {
            if (failedToGetTripSessionDialog != null && failedToGetTripSessionDialog.isShowing()) {
                failedToGetTripSessionDialog.dismiss();
                failedToGetTripSessionDialog = null;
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
        try {
            if (tripUploadRequestAlert != null && tripUploadRequestAlert.isShowing()) {
                tripUploadRequestAlert.dismiss();
                tripUploadRequestAlert = null;
            }
        } catch (Exception ignored) {
        }
        dismissTripUploadingProgressBar();
    }

    /**
     * Ends the remote trip session, then continues with endTripManually. Failure count example:
     * the first and second unsuccessful responses raise tripSessionRequestCounter to 1 and 2 and
     * show the retry dialog. The third raises it to 3, and the trip is ended locally without a
     * confirmed response.
     */
    private void getEndTripSessionAndUploadingTripFiles() {
        if (SessionManager.Companion.getInstance().isNetworkAvailable()) {
            try {
                new NetworkTask.EndTripSessionNetworkCall(PostCheckActivity.this, response -> {
                    if (response.isSuccessful()) {
                        endTripManually();
                    } else {
                        tripSessionRequestCounter++;
                        if (tripSessionRequestCounter < 3) {
                            showFailedToGetEndTripSessionDialog();
                        } else {
                            endTripManually();
                        }
                    }

                }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            } catch (Exception e) {
                // An exception while starting the call is only logged; no dialog or retry follows.
                logger.error("Failed to end the trip" + e.getLocalizedMessage());
            }
        } else {
            showNoNetworkAlertForGettingEndTripSession();
        }
    }

    /**
     * Try again restarts the end-trip request. Cancel only unlocks the buttons, and the trip is
     * not stopped.
     */
    private void showNoNetworkAlertForGettingEndTripSession() {
        try {
            noNetworkAlertDialog = new AlertDialog.Builder(PostCheckActivity.this)
                    .setTitle(R.string.error_title)
                    .setMessage(R.string.no_network)
                    .setCancelable(false)
                    .setNegativeButton(R.string.cancel, (dialog, which) -> enableButtons())
                    .setPositiveButton(R.string.try_again, (dialog, which) -> getEndTripSessionAndUploadingTripFiles()).create();
            noNetworkAlertDialog.show();
        } catch (Exception e) {
            logger.error("Error:" + e.getLocalizedMessage());
        }
    }

    /**
     * Stops the trip locally with a manual-end trigger, clears the pre id and both session ids,
     * and stops the data collector service. The upload round counter is zeroed so the following
     * isTripFilesUpload call counts as round one.
     */
    private void endTripManually() {

        SessionManager.Companion.getInstance().setDvirPreId("");
        SessionManager.Companion.getInstance().stopTrip(DataCollectorDataUtil.EndTrigger.MANUAL_END);

        SessionManager.Companion.getInstance().setSessionId("");
        SessionManager.Companion.getInstance().setPairSessionId("");
        SessionManager.Companion.getInstance().stopDataCollectorService();
        tripUploadFailCounter = 0;

        isTripFilesUpload();
    }

    /**
     * Chooses the next step of the trip-file upload for each round. Trace: round 1 with pending
     * trips starts polling, round 2 asks to try again and then restarts polling, and round 3 shows
     * a final notice whose OK closes the screen. With no pending trips, any round closes at once.
     * Without network the counter is not raised, so a round is only counted once network is back.
     */
    private void isTripFilesUpload() {
        // Checking network and showing alerts accordingly
        if (SessionManager.Companion.getInstance().isNetworkAvailable()) {
            tripUploadFailCounter++;
            // Showing progress if there are some files to process
            if (tripUploadFailCounter == 1) {
                if (SessionManager.Companion.getInstance().getNumberOfTripsInProgress() > 0) {
                    showProgressBarForUploadingTripFile();
                } else {
                    finishTheReportAfterPostDvcrCompleted();
                }
            } else if (tripUploadFailCounter < 3) { // Showing the try again alert second time
                if (SessionManager.Companion.getInstance().getNumberOfTripsInProgress() > 0) {
                    try {
                        tripUploadRequestAlert = new AlertDialog.Builder(PostCheckActivity.this)
                                .setMessage(R.string.trip_upload_fail_try_again)
                                .setCancelable(false)
                                .setPositiveButton(R.string.try_again, (dialog, which) -> showProgressBarForUploadingTripFile()).create();
                        tripUploadRequestAlert.show();
                    } catch (Exception e) {
                        // If the dialog cannot be shown, the screen closes rather than waiting
                        // with no way forward.
                        logger.error("Error:" + e.getLocalizedMessage());
                        finishTheReportAfterPostDvcrCompleted();
                    }
                } else {
                    finishTheReportAfterPostDvcrCompleted();
                }
            } else { // Third and later attempts: give up
                if (SessionManager.Companion.getInstance().getNumberOfTripsInProgress() > 0) {
                    try {
                        tripUploadRequestAlert = new AlertDialog.Builder(PostCheckActivity.this)
                                .setTitle(R.string.trip_upload_fail)
                                .setMessage(R.string.trip_upload_fail_message)
                                .setCancelable(false)
                                .setPositiveButton(R.string.ok, (dialog, which) -> {
                                    dismissTripUploadingProgressBar();
                                    finishTheReportAfterPostDvcrCompleted();
                                }).create();

                        tripUploadRequestAlert.show();
                    } catch (Exception e) {
                        logger.error("Error:" + e.getLocalizedMessage());
                        finishTheReportAfterPostDvcrCompleted();
                    }
                } else {
                    finishTheReportAfterPostDvcrCompleted();
                }
            }
        } else {
            showNoNetworkAlertUploadTripFilesFailed();
        }
    }

    /**
     * The progress dialog is closed first because polling has stopped. Try again re-enters
     * isTripFilesUpload.
     */
    private void showNoNetworkAlertUploadTripFilesFailed() {
        dismissTripUploadingProgressBar();
        try {
            noNetworkAlertDialog = new AlertDialog.Builder(PostCheckActivity.this)
                    .setTitle(R.string.error_title)
                    .setMessage(R.string.no_network)
                    .setCancelable(false)
                    .setPositiveButton(R.string.try_again, (dialog, which) -> isTripFilesUpload()).show();
        } catch (Exception e) {
            logger.error("Error: " + e.getLocalizedMessage());
            finishTheReportAfterPostDvcrCompleted();
        }
    }

    /**
     * Unlike the no-network dialog it has no Cancel and cannot be dismissed, so the only way
     * forward is another end-trip request.
     */
    private void showFailedToGetEndTripSessionDialog() {
        failedToGetTripSessionDialog = new AlertDialog.Builder(PostCheckActivity.this)
                .setMessage(R.string.trip_upload_fail_try_again)
                .setCancelable(false)
                .setPositiveButton(R.string.try_again, (dialog, which) -> getEndTripSessionAndUploadingTripFiles()).create();
        failedToGetTripSessionDialog.show();
    }

    /**
     * Starts one polling round. The internal counter restarts so each round gets its own nine
     * checks, processOldTrips is triggered, and the progress dialog is shown before the first
     * check is scheduled.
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
     * Polls every 5000 ms on a Handler tied to the calling thread's looper. Checks 1 to 8
     * reschedule while trips remain and network is up. The ninth check, about 45 s after the round
     * began, exceeds 8 and hands back to isTripFilesUpload for the next round. A pending count of
     * zero at any check closes the screen.
     */
    private void checkAfterDelayTripFileState() {
        new Handler().postDelayed(() -> {
            if (SessionManager.Companion.getInstance().getNumberOfTripsInProgress() > 0) {
                tripUploadInternalCounter++;
                if (tripUploadInternalCounter > 8) {     // Showing the try again alert if the upload is not done after 8 checks
                    dismissTripUploadingProgressBar();
                    isTripFilesUpload();
                } else if (SessionManager.Companion.getInstance().isNetworkAvailable()) {
                    checkAfterDelayTripFileState();
                } else {
                    // Lost network ends this round's polling; the alert's retry goes through
                    // isTripFilesUpload rather than straight back here.
                    showNoNetworkAlertUploadTripFilesFailed();
                }
            } else {
                dismissTripUploadingProgressBar();
                finishTheReportAfterPostDvcrCompleted();
            }
        }, 5000L);
    }

    private void showTripUploadingProgressBar() {
        try {
            // DialogUtil takes the context wrapped in a WeakReference. If creating or showing the
            // dialog fails, the error is logged and polling still goes ahead with no visible
            // dialog.
            WeakReference<Context> contextRef = new WeakReference<>(this);
            if (contextRef.get() != null) {
                progressDialog = DialogUtil.INSTANCE.createProgressDialog(contextRef, MentorValues.INSTANCE.getString(R.string.uploading_trip_please_wait));
                progressDialog.setCancelable(false);
                progressDialog.show();
            }
        } catch (Exception e) {
            logger.error("Show Trip Uploading ProgressBar", e);
        }
    }

    // Checking the status of the progress dialog; if it is showing then dismiss it
    private void dismissTripUploadingProgressBar() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                // Nulled so that the repeated calls from several exit paths and from onDestroy do
                // nothing.
                progressDialog = null;
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Common exit of the upload flow: both retry counters are reset and the DamageReportManager
     * singleton is cleared before this screen finishes.
     */
    private void finishTheReportAfterPostDvcrCompleted() {
        tripUploadFailCounter = 0;
        tripSessionRequestCounter = 0;
        DamageReportManager.getInstance().clear();
        finish();
    }

}
