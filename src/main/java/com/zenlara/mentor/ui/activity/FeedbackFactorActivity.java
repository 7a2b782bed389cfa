/*
 * Shows the feedback for one trip, whose id comes in the "trip_id" extra. The trip is read from
 * SessionManager; if it is missing or has no event counts the screen closes at once. Otherwise a
 * FeedbackFactorManager is built with the trip, this activity as its FeedbackFactorView and a new
 * IncidentReportStorage. The view methods here then set the start time, stars, eco rating, event
 * counts and feedback texts. initializeUi runs before manager.start so every view field is
 * assigned before the manager is started. The report-incident button leads to the DER form flow or
 * to the manager, depending on entitlements, and a local "REPORT_DELETED" broadcast closes the
 * screen.
 */
package com.zenlara.mentor.ui.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zenlara.mentor.amazon.R;
import com.zenlara.mentor.der.model.form.FormSavedDataModel;
import com.zenlara.mentor.der.ui.activity.FormSessionActivity;
import com.zenlara.mentor.network.EntitlementManager;
import com.zenlara.mentor.network.SessionManager;
import com.zenlara.mentor.network.api.EnvironmentManager;
import com.zenlara.mentor.storage.IncidentReportStorage;
import com.zenlara.mentor.storage.StorageContracts;
import com.zenlara.mentor.ui.contracts.FeedbackFactorView;
import com.zenlara.mentor.ui.manager.FeedbackFactorManager;
import com.zenlara.mentor.util.ImageUtil;
import com.zenlara.mentor.util.MentorValues;
import com.zenlara.mentor.util.TripUtilV4;
import com.zenlara.mentor.util.uiutil.DateDataFormatter;
import com.zenlara.mentor.util.uiutil.DialogUtil;
import com.zenlara.telematics.api.model.v4.trip.Trip;

import java.lang.ref.WeakReference;

import org.apache.log4j.Logger;

public class FeedbackFactorActivity extends EdBaseActivity implements FeedbackFactorView {


    private static final Logger log = Logger.getLogger(FeedbackFactorActivity.class.getSimpleName());
    private FeedbackFactorManager manager;
    private TextView tripStartTime;
    private TextView noEventMessage;
    private ImageView scoreIcon;
    private ImageView ecoScoreIcon;
    private TextView eventTitle;
    private TextView eventCount;
    private TextView noFeedbackMessage;
    private TextView positiveFeedBackText;
    private TextView negativeFeedBackText;
    private ConstraintLayout driverPositiveScoreContainer;
    private ConstraintLayout driverNegativeScoreContainer;
    private TextView driveNegativeScoreText;
    private AlertDialog derAlertDialog;
    private TextView driverPositiveScoreText;
    /**
     * Holds the same IncidentReportStorage instance that is passed to the manager in onCreate.
     */
    private StorageContracts.IncidentReportStorageContract incidentReportStorage;
    private LocalBroadcastManager localBroadcastManager;
    /**
     * Finishes the screen on any broadcast it receives. onResume registers it only for
     * "REPORT_DELETED" and onDestroy unregisters it.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            //finishing the activity
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback_factor_layout);
        // May be null when the extra is absent; it is passed unchanged to getUserTrip.
        String tripId = getIntent().getStringExtra("trip_id");
        try {
            // Assigned before the trip lookup so onResume and onDestroy can use it even when the
            // screen closes here.
            localBroadcastManager = LocalBroadcastManager.getInstance(this);
            Trip trip = SessionManager.Companion.getInstance().getUserTrip(tripId);
            // finish() does not leave onCreate, so the else branch keeps the views and manager
            // from being set up for a missing trip or missing event counts.
            if (trip == null || trip.getEventCounts() == null){
                finish();
            }else {
                IncidentReportStorage storage = new IncidentReportStorage();
                incidentReportStorage = storage;
                manager = new FeedbackFactorManager(trip,this,storage);
                initializeUi();
                manager.start();
            }
        }catch (Exception e){
            log.warn("Exception:"+e.getMessage());
            finish();
        }
    }

    private void initializeUi() {
        TextView closeIcon = findViewById(R.id.close_icon);
        tripStartTime = findViewById(R.id.trip_time_stamp);
        noEventMessage = findViewById(R.id.no_event_title);
        scoreIcon = findViewById(R.id.driver_score_icon);
        ecoScoreIcon = findViewById(R.id.eco_driving_score_icon);
        eventTitle = findViewById(R.id.event_title);
        eventCount = findViewById(R.id.event_count);
        noFeedbackMessage = findViewById(R.id.no_feedback_factor);
        positiveFeedBackText = findViewById(R.id.positive_feedback_text);
        negativeFeedBackText = findViewById(R.id.negative_feedback_text);
        driverPositiveScoreContainer = findViewById(R.id.driver_positive_score_container);
        driverNegativeScoreContainer = findViewById(R.id.driver_negative_score_container);
        driveNegativeScoreText = findViewById(R.id.driver_negative_score_text);
        driverPositiveScoreText = findViewById(R.id.driver_positive_score_text);
        // The seat belt exclusion note is shown only with this entitlement. Its text depends on
        // EnvironmentManager.isAmazon; otherwise the view keeps its layout visibility.
        if (EntitlementManager.getInstance().showSeatbeltAndReverseEvents()){
            TextView textView = findViewById(R.id.seat_belt_excluded_message);
            if (EnvironmentManager.INSTANCE.isAmazon()){
                textView.setText(R.string.seat_belt_reverse_sse_excluded);
            }else {
                textView.setText(R.string.seat_belt_reverse_excluded);
            }
            textView.setVisibility(View.VISIBLE);
        }
        Button reportIncidentButton = findViewById(R.id.report_incident_button);
        closeIcon.setOnClickListener(view -> finish());
        // The DER entitlement is checked on every click, not once at setup. With DER on,
        // handleDerReport resumes or offers a form; with it off, the manager decides what happens.
        reportIncidentButton.setOnClickListener(view -> {
            if (EntitlementManager.getInstance().isDerEnabled()){
                handleDerReport();
            }else {
                manager.handleReportIncidentButton();
            }
        });
        // The button's visibility depends only on the FNOL entitlement, while the click path
        // depends on the DER entitlement, so the two checks are independent.
        if (EntitlementManager.getInstance().isFnolEnabled()){
            log.info("Fnoal is enabled");
            reportIncidentButton.setVisibility(View.VISIBLE);
        }else {
            reportIncidentButton.setVisibility(View.GONE);
        }


    }

    private void handleDerReport(){
        // With saved DER answers the form session is reopened directly; with none the user must
        // first confirm in the dialog.
        if (derIsInProgress()){
            startActivity(new Intent(this, FormSessionActivity.class));
        }else {
            showMessageForDer();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        localBroadcastManager.registerReceiver(broadcastReceiver, new IntentFilter("REPORT_DELETED"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        localBroadcastManager.unregisterReceiver(broadcastReceiver);

        // Dismissing can throw once the window is gone; that error is ignored and the field is
        // cleared in finally either way.
        try{
            if(derAlertDialog!=null && derAlertDialog.isShowing()){
                derAlertDialog.dismiss();
            }
        }catch (Exception e){

        }finally {
            derAlertDialog = null;
        }
    }

    @Override
    public void showNoEventMessage() {
        noEventMessage.setVisibility(View.VISIBLE);
    }

    @Override
    public void showTripStartTime(Long startTime, String timeZone) {
        tripStartTime.setText(DateDataFormatter.INSTANCE.getTripDateString(startTime,timeZone));
    }

    @Override
    public void setScoreStars(int stars) {
        scoreIcon.setImageDrawable(ImageUtil.getStars(this,stars));
    }

    @Override
    public void notifyUserAnotherIncidentReportInProgress() {
        // The dialog gets a weak reference to this activity; its action reopens the report already
        // in progress through continueCurrentIncidentReport.
        DialogUtil.INSTANCE.showIncidentReportExistAlert(new WeakReference<>(this),
                MentorValues.INSTANCE.getString(R.string.error_message_event_report_exist_title),
                MentorValues.INSTANCE.getString(R.string.error_message_event_report_exist_message),
                () -> continueCurrentIncidentReport());
    }
    private void continueCurrentIncidentReport(){
        startActivity(new Intent(this,IncidentReportActivity.class));
    }

    private void showMessageForDer() {
        try {
            // Joins the injury reminder and the event-report question with a blank line between
            // them.
            String message = MentorValues.INSTANCE.getString(R.string.contact_emergency_service_any_injuries)
                    + "\n\n"
                    + MentorValues.INSTANCE.getString(R.string.like_create_event_report);
            // The dialog is not cancelable, so it closes only through Yes, which starts barcode
            // capture, or No. It is kept in derAlertDialog so onDestroy can dismiss it.
            derAlertDialog = new AlertDialog.Builder(this)
                    .setTitle(R.string.report_an_event)
                    .setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton(MentorValues.INSTANCE.getString(R.string.yes), (dialog, which) -> startBarCodeForDer())
                    .setNegativeButton(MentorValues.INSTANCE.getString(R.string.no), (dialog, which) -> {
                        derAlertDialog.dismiss();
                    })
                    .show();



        }catch (Exception e){
            // A failure while building or showing the dialog is only logged, and the click then
            // has no visible effect.
            log.error("Error:"+e.getLocalizedMessage());
        }
    }
    private void startBarCodeForDer(){
        Intent intent = new Intent(this, BarcodeCaptureActivity.class);
        // The value 8000 is passed as an extra under BarcodeCaptureActivity.request_code; the
        // screen is started with startActivity, not for a result.
        intent.putExtra(BarcodeCaptureActivity.request_code,8000);
        startActivity(intent);
    }

    private boolean derIsInProgress(){
        FormSavedDataModel derSavedAnswer = SessionManager.Companion.getInstance().getCacheHelper().getDerSavedAnswer();
        // True only when the cached DER answers exist and their form data is non-null and
        // non-empty. With no cached answers, or an empty form, it returns false and the dialog is
        // shown.
        if (derSavedAnswer != null && derSavedAnswer.getFormData() != null && !derSavedAnswer.getFormData().isEmpty()){
            return true;
        }
        return false;
    }

    @Override
    public void startNewIncidentReport(String tripId) {
        // The DER form session is started without the trip id; only the incident report screen
        // gets it, under "trip_id".
        if (EntitlementManager.getInstance().isDerEnabled()){
            startActivity(new Intent(this, FormSessionActivity.class));
        }else {
            Intent intent = new Intent(this, IncidentReportActivity.class);
            intent.putExtra("trip_id",tripId);
            startActivity(intent);
        }

    }

    @Override
    public void showPositiveEventCount(String positiveEventCount) {
        driverPositiveScoreText.setText(positiveEventCount);
    }

    @Override
    public void hidePositiveEventCounter() {
        driverPositiveScoreContainer.setVisibility(View.GONE);
    }

    @Override
    public void showNegativeEventCount(String negativeEventCount) {
        driveNegativeScoreText.setText(negativeEventCount);
    }

    @Override
    public void hideNegativeEventCounter() {
        driverNegativeScoreContainer.setVisibility(View.GONE);
    }

    @Override
    public void showEcoRating(int ecoRating) {

        // Only ratings 1 to 5 are shown. For example, 0 or 6 returns here and the icon keeps its
        // layout visibility, while 3 makes it visible.
        if (ecoRating <= 0 || ecoRating > 5){
            return;
        }
        ecoScoreIcon.setVisibility(View.VISIBLE);
        Drawable image = TripUtilV4.INSTANCE.getEcoOneLeave(this,ecoRating);
        // If no drawable is found, the icon is still visible but keeps whatever image it had.
        if (image != null){
            ecoScoreIcon.setImageDrawable(image);
        }
    }

    @Override
    public void showEventListName(String title) {
        eventTitle.setText(title);
    }

    @Override
    public void showEventListValue(String value) {
        eventCount.setText(value);
    }

    @Override
    public void showNoFeedBack() {
        // The no-feedback message replaces both the positive and the negative feedback texts.
        this.noFeedbackMessage.setVisibility(View.VISIBLE);
        positiveFeedBackText.setVisibility(View.GONE);
        negativeFeedBackText.setVisibility(View.GONE);
    }

    @Override
    public void showPositiveFeedBacks(String value) {
        positiveFeedBackText.setText(value);
    }

    @Override
    public void showNegativeFeedBacks(String value) {
        negativeFeedBackText.setText(value);
    }

}
