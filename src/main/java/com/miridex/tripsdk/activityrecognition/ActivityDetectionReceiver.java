/*
 * Receives the broadcasts fired by the activity recognition intent and turns them into trip
 * decisions. Each intent is checked for both a periodic ActivityRecognitionResult and an
 * ActivityTransitionResult, so one broadcast can carry either or both. Detected activities are
 * normalized (RUNNING and ON_FOOT become WALKING) and published with their confidence to the
 * shared ActivityState. Unless shouldIgnoreActivity vetoes, they then flip ActivityState's
 * foreground flag and call TripSDK.possibleTripStart or possibleTripEnd. Publishing happens before
 * the veto, so subscribers see activities even when the trip logic ignores them.
 */
package com.miridex.tripsdk.activityrecognition;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import appcontext.SdkManager;
import logging.MiridexLogger;

import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.ActivityTransition;
import com.google.android.gms.location.ActivityTransitionEvent;
import com.google.android.gms.location.ActivityTransitionResult;
import com.google.android.gms.location.DetectedActivity;
import com.miridex.salsdk.events.SDKEvent;
import com.miridex.sfarasdk.ActivityState;
import com.miridex.sfarasdk.MiridexSDK;
import com.miridex.sfarasdk.sdklicense.Config;
import com.miridex.sfarasdk.sdklicense.Feature$Flags;
import com.miridex.tripsdk.TripSDK;

public class ActivityDetectionReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {
        // SdkManager's context marks that the SDK was initialized; without it the whole broadcast
        // is dropped, including any transition result it carries.
        if (SdkManager.getInstance().context == null) {
            Log.e("ActivityDetectionReceiver", "Miridex SDK not bootstrapped - ignoring activity detection values.");
            return;
        }
        if (ActivityRecognitionResult.hasResult(intent)) {
            ActivityRecognitionResult result = ActivityRecognitionResult.extractResult(intent);
            if (result != null) {
                // Only the most probable activity is used; the other activities in the result are
                // discarded.
                DetectedActivity detectedActivity = result.getMostProbableActivity();
                int activity = detectedActivity.getType();
                int confidence = detectedActivity.getConfidence();

                boolean isInSmartCarMode = MiridexSDK.shared.isInSmartCarMode();
                boolean isPossibleTripStarted = TripSDK.getInstance().possibleTripStartDetected();
                if (activity == DetectedActivity.TILTING) {
                    MiridexLogger.logVerbose("ActivityDetectionReceiver", "Most probable activity is TILTING, return.");
                } else if (activity == DetectedActivity.UNKNOWN) {
                    MiridexLogger.logVerbose("ActivityDetectionReceiver", "Most probable activity is UNKNOWN, return.");
                } else if (isInSmartCarMode && isPossibleTripStarted && activity == DetectedActivity.STILL) {
                    MiridexLogger.logVerbose("ActivityDetectionReceiver", "Filtering out STILL in smart car mode, return.");
                } else {
                    // Example: RUNNING with confidence 80 is published as {WALKING, 80}, and if
                    // the foreground flag is set it ends the trip through the WALKING case.
                    if (activity == DetectedActivity.RUNNING || activity == DetectedActivity.ON_FOOT) {
                        activity = DetectedActivity.WALKING;
                    }

                    //        set activity in singleton
                    publishActivity(new Integer[]{activity, confidence});
                    MiridexLogger.logVerbose("ActivityDetectionReceiver", "Activity recognition result: (" + activityName(activity) + ", " + confidence + ")");
                    // The config, feature flag and manual car mode checks gate only the trip
                    // actions below, not the publish above.
                    if (!shouldIgnoreActivity(context, activity)) {
                        switch (activity) {
                            case DetectedActivity.WALKING:
                                // Each case acts only when the foreground flag changes, so
                                // repeated detections of the same activity do not call TripSDK
                                // again.
                                if (isForegroundEnabled()) {
                                    ActivityState.getInstance().setForegroundEnabled(false);
                                    MiridexLogger.logVerbose("ActivityDetectionReceiver", "Activity recognition, exiting 'in vehicle' mode.");
                                    TripSDK.getInstance().possibleTripEnd(SDKEvent.TripEndTrigger.Activity);
                                }
                                break;
                            // Bicycle and vehicle both set the flag and start a possible trip, so
                            // a later WALKING result ends either one.
                            case DetectedActivity.ON_BICYCLE:
                                if (isForegroundEnabled() == false) {
                                    ActivityState.getInstance().setForegroundEnabled(true);
                                    MiridexLogger.logVerbose("ActivityDetectionReceiver", "Activity recognition, change state to 'in bicycle'");
                                    TripSDK.getInstance().possibleTripStart(context, null, SDKEvent.TripStartTrigger.Activity);
                                }
                                break;
                            case DetectedActivity.IN_VEHICLE:
                                if (isForegroundEnabled() == false) {
                                    ActivityState.getInstance().setForegroundEnabled(true);
                                    MiridexLogger.logVerbose("ActivityDetectionReceiver", "Activity recognition, change state to 'in vehicle'");
                                    MiridexLogger.logVerbose("ActivityDetectionReceiver", "In vehicle through activity detection, not in vehicle yet --> starting the SDK");
                                    TripSDK.getInstance().possibleTripStart(context, null, SDKEvent.TripStartTrigger.Activity);
                                }
                                break;
                            default:
                                MiridexLogger.logVerbose("ActivityDetectionReceiver", "Activity recognition, ignoring activity detection of " + activityName(activity));
                                break;
                        }
                    }
                }
            }
        }

        // Checked independently of the periodic result above, so an intent carrying both results
        // is handled for both.
        if (ActivityTransitionResult.hasResult(intent)) {
            ActivityTransitionResult result = ActivityTransitionResult.extractResult(intent);
            if (result != null) {
                handleTransitionResult(context, result);
            }
        }

    }

    // Reads the shared 'in vehicle' state under the state's lock.
    private static boolean isForegroundEnabled() {
        ActivityState state = ActivityState.getInstance();
        synchronized (state) {
            return state.foregroundEnabled;
        }
    }

    // Stores the activity type and emits {type, confidence} to the shared state's subscribers.
    private static void publishActivity(Integer[] values) {
        ActivityState state = ActivityState.getInstance();
        synchronized (state) {
            state.detectedActivityType = values[0];
            // Emitting inside the same lock as the store keeps the stored type and the emitted
            // pair consistent when publishers run concurrently.
            state.intArraySubjects.subject.onNext(values);
        }
    }

    /**
     * Returns true when the result must not drive trips: no config, no SMART_CAR_MODE feature, or
     * manual car mode, checked in that order and each logged. The activity is used only for the
     * log text.
     */
    public final boolean shouldIgnoreActivity(Context context, int activity) {
        Config config = Config.get(context);

        if (config == null) {
            MiridexLogger.logVerbose("ActivityDetectionReceiver", "Ignore activity recognition result "
                    + activityName(activity) + " as config is null");

            return true;
        }

        if (config.hasFeature(Feature$Flags.SMART_CAR_MODE) == false) {
            MiridexLogger.logVerbose("ActivityDetectionReceiver", "Ignore activity recognition result "
                    + activityName(activity) + " as smart car mode not allowed");

            return true;
        }

        if (MiridexSDK.shared.isInManualCarMode()) {
            MiridexLogger.logVerbose("ActivityDetectionReceiver", "Ignore activity recognition result "
                    + activityName(activity) + " because in manual car mode.");

            return true;
        }

        return false;
    }

    /**
     * Only ENTER events are published, with a fixed confidence of 100 because transition events
     * carry none; EXIT events still reach handleTransitionEvent. The vehicle and bicycle check
     * uses the raw type, so an ON_FOOT ENTER is published as WALKING but drives no trip action.
     */
    public void handleTransitionResult(Context context, ActivityTransitionResult result) {
        for (ActivityTransitionEvent event: result.getTransitionEvents()) {
            if (event.getTransitionType() == ActivityTransition.ACTIVITY_TRANSITION_ENTER) {
                int activity = event.getActivityType();
                if (activity == DetectedActivity.RUNNING || activity == DetectedActivity.ON_FOOT) {
                    activity = DetectedActivity.WALKING;
                }
                publishActivity(new Integer[]{activity, 100});
                MiridexLogger.logVerbose("ActivityDetectionReceiver", "Activity transition result: " + activityName(activity));
            }
            if (event.getActivityType() == DetectedActivity.IN_VEHICLE) {
                handleTransitionEvent(context, event, false);
            } else if (event.getActivityType() == DetectedActivity.ON_BICYCLE) {
                handleTransitionEvent(context, event, true);
            }
        }
    }

    /**
     * ENTER starts a possible trip and sets the foreground flag only when the flag is clear. EXIT
     * ends a possible trip only when the flag is set, and leaves the flag unchanged here. isBike
     * affects only the log text.
     */
    public void handleTransitionEvent(Context context, ActivityTransitionEvent event, boolean isBike) {
        boolean enter = event.getTransitionType() == ActivityTransition.ACTIVITY_TRANSITION_ENTER;
        boolean exit = event.getTransitionType() == ActivityTransition.ACTIVITY_TRANSITION_EXIT;
        int activity = event.getActivityType();
        if (shouldIgnoreActivity(context, activity)) {
            return;
        }
        if (enter && isForegroundEnabled() == false) {
            MiridexLogger.logVerbose("ActivityDetectionReceiver", "Entering 'in vehicle' mode - isBike: " + isBike);
            ActivityState.getInstance().setForegroundEnabled(true);
            TripSDK.getInstance().possibleTripStart(context, null, SDKEvent.TripStartTrigger.Activity);
        } else if (exit && isForegroundEnabled()) {
            MiridexLogger.logVerbose("ActivityDetectionReceiver", "Exiting 'in vehicle' mode - isBike: " + isBike);
            TripSDK.getInstance().possibleTripEnd(SDKEvent.TripEndTrigger.Activity);
        }

    }

    /**
     * Readable names for log messages; any type without a case gets the default text.
     */
    public final String activityName(int type) {

        switch (type) {
            case DetectedActivity.IN_VEHICLE:
                return "In Vehicle";
            case DetectedActivity.ON_BICYCLE:
                return "Bicycle";
            case DetectedActivity.ON_FOOT:
                return "On Foot";
            case DetectedActivity.STILL:
                return "Still";
            case DetectedActivity.UNKNOWN:
                return "Unknown";
            case DetectedActivity.TILTING:
                return "Tilting";
            case DetectedActivity.WALKING:
                return "Walking";
            case DetectedActivity.RUNNING:
                return "Running";
            default:
                return "Unknown detection";
        }
    }

}
