/*
 * Receives activity-recognition intents from Google Play services and passes the most probable
 * detected activity to the trip session manager of the DataCollector singleton. In-vehicle
 * detections above 60% confidence can start or resume tracking, and while tracking they are stored
 * as DRIVING records. On-foot, walking and running detections made while tracking below a GPS
 * speed threshold are stored as WALKING, and they can stop or slow down collection. A static last
 * state shared across service instances suppresses repeated records and is exposed to callers for
 * 30 seconds. If no collector has been built, the manager stays null and every detection is
 * dropped.
 */
package com.jallatec.DataCollector;

import android.app.IntentService;
import android.content.Intent;

import com.zenlara.telematics.api.upload.v4.model.ActivityConfidence;
import com.zenlara.telematics.api.upload.v4.model.ActivityRecord;
import com.zenlara.telematics.api.upload.v4.model.ActivityType;
import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.DetectedActivity;
import com.jallatec.DataCollector.dataCollector.DataCollectorDataUtil;

import java.util.List;
import java.util.Objects;

import org.apache.log4j.Logger;

public class ActivityRecognitionService extends IntentService {

    private static Logger LOG =
        Logger.getLogger(ActivityRecognitionService.class.getSimpleName());

    private static final String TAG = "ActivityRecognitionService";

    /**
     * Static so it survives the service object, which may be recreated between intents; only the
     * two handlers write it, and they only do so after a detection passes their filters.
     */
    private static ActivityState lastActivityState;

    private TripSessionManager tripSessionManager;


    /**
     * If the DataCollector has not been built yet, the manager stays null here and is looked up
     * again in onCreate.
     */
    public ActivityRecognitionService() {
        super(TAG);

        if (DataCollector.getInstance() != null) {
            this.tripSessionManager = DataCollector.getInstance()
                    .getTripSessionManager();
        }

    }

    @Override
    public void onCreate() {
        super.onCreate();

        if (DataCollector.getInstance() != null) {
            this.tripSessionManager = DataCollector.getInstance()
                    .getTripSessionManager();
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            intent.setAction("" + System.currentTimeMillis());
            // Intents that carry no activity result are ignored without touching the stored state.
            if (ActivityRecognitionResult.hasResult(intent)) {
                ActivityRecognitionResult result = ActivityRecognitionResult.extractResult(intent);

                handleDetectedActivities(
                        result.getMostProbableActivity(),
                        result.getProbableActivities());
            }
        }

    }

    /**
     * Staleness is measured from the state's creation time; for example, a state created at 100000
     * ms and read at 131000 ms falls below the cutoff of 101000 ms, so null is returned.
     */
    public static ActivityState getRecentLastActivityState() {
        // don't process if over 30s old
        if (lastActivityState == null || lastActivityState.getActivityTime() < System.currentTimeMillis() - 30 * 1000) {
            return null;
        }
        return lastActivityState;
    }

    /**
     * Only the most probable activity chooses the branch, and the full list is consulted only for
     * medium-confidence walking. Bicycle, tilting, still and unlisted types leave
     * lastActivityState unchanged.
     */
    private void handleDetectedActivities(DetectedActivity mostProbableActivity, List<DetectedActivity> detectedActivities) {

        switch (mostProbableActivity.getType()) {
            case DetectedActivity.ON_BICYCLE:
                break;
            case DetectedActivity.IN_VEHICLE:
                handleDrivingActivity(mostProbableActivity);
                break;
            case DetectedActivity.ON_FOOT:
                handleNonDrivingActivity(mostProbableActivity, detectedActivities);
                break;
            case DetectedActivity.WALKING:
                handleNonDrivingActivity(mostProbableActivity, detectedActivities);
                break;
            case DetectedActivity.TILTING:
                break;
            case DetectedActivity.STILL:
                break;
            case DetectedActivity.RUNNING:
                handleNonDrivingActivity(mostProbableActivity, detectedActivities);

                break;
            default:
                break;
        }
    }

    private void handleDrivingActivity(DetectedActivity activity) {

        // A confidence of 60 exits here and 61 proceeds, so the band computed below is MEDIUM or
        // HIGH, never LOW.
        if (tripSessionManager == null || activity.getConfidence() <= 60) {
            return;
        }
        // only enable auto start while confidence of driving is >60%
        if (tripSessionManager.isAutoStart() && !tripSessionManager.isTracking() ||
                (tripSessionManager.isLocationNeededWithBatteryOptimization() && tripSessionManager.isTracking() && tripSessionManager.isSlowedDown() )) {
            // Reached when auto start is on and nothing is tracking, or when a battery-optimized
            // trip is tracking but slowed down; && binds before ||, so the first pair forms one
            // term.
            LOG.info("Enable auto start by detecting driving activity, confidence level : " + activity.getConfidence());
            DataCollector.getInstance().getTripSessionManager().enableAutoStartOrResume(DataCollectorDataUtil.StartTrigger.DRIVING_MODE_DETECTED);
        }
        ActivityConfidence currentConfidence = getActivityConfidence(activity.getConfidence());
        ActivityState currentState = new ActivityState(ActivityType.DRIVING, currentConfidence);

        // only record when driving event is a state change (i.e. confidence level or activity)
        if (tripSessionManager.isTracking() && tripSessionManager.isCaptureActivity()
                && (lastActivityState == null || !lastActivityState.equals(currentState))) {
            // States compare by type and band only, so readings of 65 then 70 (both MEDIUM) record
            // once, while 70 then 80 records again.
            ActivityRecord drivingActivityRecord = new ActivityRecord(ActivityType.DRIVING);
            drivingActivityRecord.setActivityConfidenceValue((short)activity.getConfidence());
            drivingActivityRecord.setActivityConfidence(currentConfidence);

            tripSessionManager.addBody(
                    drivingActivityRecord,
                    System.currentTimeMillis());

            LOG.info("Record:DRIVING");
        }
        // Updated even when nothing was recorded, so the next comparison is against the latest
        // accepted detection.
        lastActivityState = currentState;
    }

    private void handleNonDrivingActivity(DetectedActivity activity,
            List<DetectedActivity> detectedActivities) {

        // Walking is acted on only during tracking and at a GPS speed under 3.13; otherwise the
        // stored state is left as it was.
        if (tripSessionManager != null && tripSessionManager.isTracking()
                && tripSessionManager.getGpsListener() != null
                && tripSessionManager.getGpsListener().getSpeed() < 3.13f) {
            ActivityConfidence currentConfidence = getActivityConfidence(activity.getConfidence());

            // Ignore low confidence activities
            if (currentConfidence == ActivityConfidence.LOW) {
                // Confidence below 50 returns before the stored state is updated.
                return;
            }

            // Ignore medium confidence activities if driving is detected with a confidence above 25
            if (currentConfidence == ActivityConfidence.MEDIUM) {
                // For example, walking at 60 with in-vehicle at 30 is discarded, while HIGH
                // walking skips this scan entirely.
                for (DetectedActivity detectedActivity : detectedActivities) {
                    if (detectedActivity.getType() == DetectedActivity.IN_VEHICLE && detectedActivity.getConfidence() > 25) {
                        LOG.debug("Ignore walking with driving/still confidence: "
                            + detectedActivity.getConfidence());
                        return;
                    }

                }
            }

            // On foot, walking and running all map to WALKING, so switching among them within one
            // band records nothing new.
            ActivityState currentState = new ActivityState(ActivityType.WALKING, currentConfidence);

            if (tripSessionManager != null && tripSessionManager.isTracking()) {
                // only log walking/running event is a state change (i.e. confidence level or activity)
                if (tripSessionManager.isCaptureActivity()
                        && (lastActivityState == null || !lastActivityState.equals(currentState) )) {
                    ActivityRecord walkingActivityRecord = new ActivityRecord(ActivityType.WALKING);
                    walkingActivityRecord.setActivityConfidenceValue((short) activity.getConfidence());

                    walkingActivityRecord.setActivityConfidence(currentConfidence);

                    tripSessionManager.addBody(walkingActivityRecord, System.currentTimeMillis());

                    LOG.info("Record:WALKING");
                }
                // The record above is added before the trip is stopped or slowed, so the walking
                // entry lands in the current trip. Slowing down here pairs with the resume path in
                // handleDrivingActivity.
                if (tripSessionManager.isAutoStart() && tripSessionManager.isTracking()) {
                    LOG.info("WALKING_MODE_DETECTED. Auto stop tracking, walking with confidence:"
                        + activity.getConfidence());

                    tripSessionManager.stopTripDataCollection(
                            DataCollectorDataUtil.EndTrigger.WALKING_MODE_DETECTED);
                } else if (tripSessionManager.isLocationNeededWithBatteryOptimization() && tripSessionManager.isTracking() && !tripSessionManager.isSlowedDown()) {
                    LOG.info("WALKING_MODE_DETECTED. Pause tracking, walking with confidence:"
                        +activity.getConfidence());
                    tripSessionManager.slowDownCollect();
                }
            }
            lastActivityState = currentState;
        }

    }

    /**
     * Bands are below 50 for LOW, 50–74 for MEDIUM and 75 or more for HIGH; for example, 49 is
     * LOW, 50 is MEDIUM and 75 is HIGH.
     */
    ActivityConfidence getActivityConfidence(int confidence) {
        if (confidence < 50) {
            return ActivityConfidence.LOW;
        } else if (confidence < 75) {
            return ActivityConfidence.MEDIUM;
        }
        return ActivityConfidence.HIGH;
    }

    /**
     * Non-static inner class, so each instance holds a reference to the service that created it.
     * The creation time drives staleness but is excluded from equality.
     */
    public class ActivityState {
        ActivityType activityType;
        ActivityConfidence confidence;
        long activityTime;
        public ActivityState(ActivityType activityType, ActivityConfidence confidence) {
            this.activityType = activityType;
            this.confidence = confidence;
            this.activityTime = System.currentTimeMillis();
        }

        public ActivityType getActivityType() {
            return activityType;
        }

        public ActivityConfidence getConfidence() {
            return confidence;
        }

        public long getActivityTime() {
            return activityTime;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof ActivityState)) {
                return false;
            }
            ActivityState other = (ActivityState) o;
            // Equal only when both type and band match, consistent with hashCode, which hashes the
            // same two fields.
            return !(confidence != other.confidence || activityType != other.activityType);
        }

        @Override
        public int hashCode() {
            return Objects.hash(activityType, confidence);
        }

    }

}
