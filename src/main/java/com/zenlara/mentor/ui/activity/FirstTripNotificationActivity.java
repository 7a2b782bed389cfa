/*
 * Shows a notification's title and body, from the "notification_title" and "notification_body"
 * extras, above an animated image. Leaving through the close icon or back opens the detail screen
 * of the trip in "notification_trip_id" and then closes. With no network the screen just closes. A
 * trip that is already ready is shown at once; otherwise it is downloaded behind a progress dialog
 * and shown if it is ready when the download completes. Every failure is logged and ends in
 * finish().
 */
package com.zenlara.mentor.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenlara.mentor.amazon.R;
import com.zenlara.mentor.cache.CacheHelper;
import com.zenlara.mentor.network.SessionManager;
import com.zenlara.mentor.network.utils.NetworkUtil;
import com.zenlara.mentor.ui.uimodel.CurrentTrip;
import com.zenlara.mentor.ui.uimodel.NetworkTaskCallback;
import com.zenlara.mentor.util.MentorValues;
import com.zenlara.mentor.util.uiutil.DialogUtil;
import com.zenlara.mentor.util.uiutil.TripDataUtil;
import com.zenlara.telematics.api.model.v4.trip.Trip;

import java.lang.ref.WeakReference;

import org.apache.log4j.Logger;

public class FirstTripNotificationActivity extends EdBaseActivity {


    private static final Logger logger = Logger.getLogger(FirstTripNotificationActivity.class.getSimpleName());
    private String tripId;
    /**
     * Taken from SessionManager once in onCreate and used for the trip download.
     */
    private CacheHelper cacheHelper;
    /**
     * Kept in a field so the download callbacks and onDestroy can dismiss it.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first_trip_notification);
        String notificationHeader = getIntent().getStringExtra("notification_title");
        String notificationDetail = getIntent().getStringExtra("notification_body");
        // Stored so both the close listener and onBackPressed use the same id.
        tripId = getIntent().getStringExtra("notification_trip_id");
        cacheHelper = SessionManager.Companion.getInstance().getCacheHelper();
        ImageView closeIcon = findViewById(R.id.close_icon);

        // Every path inside downLoadTheTripAndExit ends in finish(), a download only once it is
        // done.
        closeIcon.setOnClickListener(view -> downLoadTheTripAndExit(tripId));
        ImageView imageView = findViewById(R.id.score_desorption_icon);
        TextView description = findViewById(R.id.score_descreaption_title);
        TextView descriptionDetail = findViewById(R.id.score_desorption_detail);
        description.setText(notificationHeader);
        descriptionDetail.setText(notificationDetail);
        try{
            // Glide loads the animated raw resource into the image; a failure is only logged and
            // the text still shows.
            Glide.with(this).load(R.raw.engagement_clap_animated).into(imageView);
        }catch (Exception e){
            logger.error("Failed to show animation:"+e.getLocalizedMessage());
        }

    }
    private void showTripAndExit(Trip trip){
        // The intent from TripDataUtil gets "type" set to DETAIL and the trip's id. Finishing
        // afterwards keeps this screen out of the back stack.
        Intent intent = TripDataUtil.INSTANCE.getTripDetailIntent(this,trip);
        intent.putExtra("type", DetailType.DETAIL.name());
        intent.putExtra("trip_id",trip.getTripId());
        startActivity(intent);
        finish();
    }

    private void downLoadTheTripAndExit(String tripId) {

        try{
            // Network is checked first, so with no network the screen closes even if the trip is
            // already held by SessionManager.
            if (NetworkUtil.isNetworkAvailable()){
                Trip trip = SessionManager.Companion.getInstance().getUserTrip(tripId);
                // A trip that is not ready, including one SessionManager could not find, leads to
                // a download.
                if (TripDataUtil.INSTANCE.isTripReadyForShowing(trip)){
                    showTripAndExit(trip);
                }else {
                    downloadTheTripStartTripPage(tripId);
                }
            }else {
                logger.warn("No network !!!");
                finish();
            }
        }catch (Exception e){
            logger.error("Failed to show the trip "+e.getLocalizedMessage());
            finish();
        }

    }

    private void downloadTheTripStartTripPage(String tripId){

        WeakReference<EdBaseActivity> activityWeakReference = new WeakReference<>(this);
        // Shown before the download starts; each of the three callbacks dismisses it before
        // acting.
        progressDialog = DialogUtil.INSTANCE.createProgressDialog(new WeakReference<>(this), MentorValues.INSTANCE.
                getString(R.string.please_wait));
        if (activityWeakReference.get() != null){
            progressDialog.show();
        }

        // Once the download completes, the trip is read from CurrentTrip, not looked up by tripId,
        // so whatever that holder has afterwards is checked and shown.
        cacheHelper.downloadTripDetails(tripId, new NetworkTaskCallback() {
            @Override
            public void onFailedNoNetwork() {
                logger.error("Failed to download the trip data onFailedNoNetwork!!");
                progressDialog.dismiss();
                finish();
            }

            @Override
            public void onTaskFailed() {
                logger.error("Failed to download the trip data onTaskFailed!!");
                progressDialog.dismiss();
                finish();
            }

            @Override
            public void onTaskComplete() {
                progressDialog.dismiss();
                Trip trip = CurrentTrip.getInstance().getCurrentTrip();
                if (TripDataUtil.INSTANCE.isTripReadyForShowing(trip)){
                    showTripAndExit(trip);
                }else {
                    logger.error("Failed trip is not ready yet!!");
                    finish();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The screen is finished by downLoadTheTripAndExit, after the trip lookup and any download.
        downLoadTheTripAndExit(tripId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Dismisses a progress dialog still open when the screen is destroyed; errors from a
        // dialog whose window is gone are ignored.
        try{
            if (progressDialog != null && progressDialog.isShowing()){
                progressDialog.dismiss();
            }
        }catch (Exception e){

        }
    }
}
