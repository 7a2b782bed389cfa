/*
 * Registers the device for Google Play services activity recognition, both transition events for a
 * fixed set of activities and periodic activity updates, and later removes them. One process-wide
 * instance holds a single broadcast PendingIntent aimed at ActivityDetectionReceiver. It is
 * created lazily and reused by restartRecognition and stopTransitionUpdates, so each removal
 * targets the same intent that was registered. Every API call is asynchronous: its result arrives
 * in Task listeners, which log the outcome and chain the next request. Stopping clears the cached
 * intent once the final removal step reports, so a later restart builds a fresh intent.
 */
package com.miridex.tripsdk.activityrecognition;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import appcontext.SdkManager;
import logging.MiridexLogger;

import com.google.android.gms.location.ActivityRecognition;
import com.google.android.gms.location.ActivityTransition;
import com.google.android.gms.location.ActivityTransitionRequest;
import com.google.android.gms.location.DetectedActivity;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;

/**
 * Lazily created singleton; the context it uses is read from SdkManager at call time rather than
 * stored here.
 */
public class ActRecognitionManager {
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed instance
     * to other threads.
     */
    public static volatile ActRecognitionManager instance;
    /**
     * Cached broadcast intent shared by every registration and removal; null until first use and
     * reset to null once stopping completes.
     */
    public PendingIntent pendingIntent;
    public final String tag = "ActRecognitionManager";
    public static final Object lock = new Object();

    private ActRecognitionManager() {

    }

    /**
     * Double-checked locking: the unsynchronized check skips the lock once the instance exists,
     * and the second check inside the lock stops two threads that both saw null from each creating
     * an instance.
     */
    public static ActRecognitionManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new ActRecognitionManager();
                }
            }
        }
        return instance;
    }

    /**
     * Clears and then re-registers two things: transition updates for the request built below,
     * and periodic activity updates. Each removal re-registers from
     * both its success and its failure callback, so registration is attempted even when removal
     * fails. The two chains run independently and may finish in either order.
     */
    public void restartRecognition() {
        Context context = SdkManager.getInstance().context;

        // Ten transitions, ENTER and EXIT for each of IN_VEHICLE, WALKING, RUNNING, ON_FOOT and
        // ON_BICYCLE, delivered to the same receiver as the periodic updates.
        List<ActivityTransition> transitionList = new ArrayList<>();
        transitionList.add(
                new ActivityTransition.Builder()
                        .setActivityType(DetectedActivity.IN_VEHICLE)
                        .setActivityTransition(ActivityTransition.ACTIVITY_TRANSITION_ENTER)
                        .build());
        transitionList.add(
                new ActivityTransition.Builder()
                        .setActivityType(DetectedActivity.IN_VEHICLE)
                        .setActivityTransition(ActivityTransition.ACTIVITY_TRANSITION_EXIT)
                        .build());
        transitionList.add(
                new ActivityTransition.Builder()
                        .setActivityType(DetectedActivity.WALKING)
                        .setActivityTransition(ActivityTransition.ACTIVITY_TRANSITION_ENTER)
                        .build());
        transitionList.add(
                new ActivityTransition.Builder()
                        .setActivityType(DetectedActivity.WALKING)
                        .setActivityTransition(ActivityTransition.ACTIVITY_TRANSITION_EXIT)
                        .build());
        transitionList.add(
                new ActivityTransition.Builder()
                        .setActivityType(DetectedActivity.RUNNING)
                        .setActivityTransition(ActivityTransition.ACTIVITY_TRANSITION_ENTER)
                        .build());
        transitionList.add(
                new ActivityTransition.Builder()
                        .setActivityType(DetectedActivity.RUNNING)
                        .setActivityTransition(ActivityTransition.ACTIVITY_TRANSITION_EXIT)
                        .build());
        transitionList.add(
                new ActivityTransition.Builder()
                        .setActivityType(DetectedActivity.ON_FOOT)
                        .setActivityTransition(ActivityTransition.ACTIVITY_TRANSITION_ENTER)
                        .build());
        transitionList.add(
                new ActivityTransition.Builder()
                        .setActivityType(DetectedActivity.ON_FOOT)
                        .setActivityTransition(ActivityTransition.ACTIVITY_TRANSITION_EXIT)
                        .build());

        transitionList.add(
                new ActivityTransition.Builder()
                        .setActivityType(DetectedActivity.ON_BICYCLE)
                        .setActivityTransition(ActivityTransition.ACTIVITY_TRANSITION_ENTER)
                        .build());
        transitionList.add(
                new ActivityTransition.Builder()
                        .setActivityType(DetectedActivity.ON_BICYCLE)
                        .setActivityTransition(ActivityTransition.ACTIVITY_TRANSITION_EXIT)
                        .build());

        ActivityTransitionRequest request = new ActivityTransitionRequest(transitionList);

        // The same PendingIntent is used for both removals and both requests, so the receiver gets
        // transition results and periodic results through one intent and has to check each intent
        // for both kinds.
        PendingIntent intent = getPendingIntent(context, this);

        // The new transition request is made only inside these listeners, after the removal Task
        // completes either way.
        Task<Void> transitionTask = ActivityRecognition.getClient(context).removeActivityTransitionUpdates(intent);

        transitionTask.addOnSuccessListener((Void ignored) -> onTransitionsCleared(context, request, intent, ignored));
        transitionTask.addOnFailureListener((Exception exception) -> onTransitionsClearFailed(context, request, intent, exception));

        // Periodic updates follow their own remove-then-request chain and do not wait for the
        // transition chain above.
        Task<Void> task = ActivityRecognition.getClient(context).removeActivityUpdates(intent);

        task.addOnSuccessListener((Void ignored) -> onDetectionsCleared(context, intent, ignored));
        task.addOnFailureListener((Exception exception) -> onDetectionsClearFailed(context, intent, exception));
    }

    /**
     * Log-only listeners for the Tasks started in the clear callbacks; success and failure
     * variants differ only in which callback chain attached them.
     */
    private void onActivityUpdatesSuccess(Void ignored) {
        MiridexLogger.logVerbose(tag, "requestActivityUpdates addOnSuccessListener");
    }

    private void onActivityUpdatesError(Exception exception) {
        MiridexLogger.logVerbose(tag, "requestActivityUpdates addOnFailureListener");
    }

    private void onRecognitionError(Exception exception) {
        MiridexLogger.logVerbose(tag, "recognition addOnFailureListener: " + exception.getMessage());
    }

    private void onRecognitionSuccess(Void ignored) {
        MiridexLogger.logVerbose(tag, "recognition addOnSuccessListener");
    }

    private void onRecognitionFailure(Exception exception) {
        MiridexLogger.logVerbose(tag, "recognition addOnFailureListener: " + exception.getMessage());
    }

    private void onActivityUpdatesFailure(Exception ignored) {
        MiridexLogger.logVerbose(tag, "requestActivityUpdates addOnFailureListener");
    }

    private void onActivityUpdatesStarted(Void ignored) {
        MiridexLogger.logVerbose(tag, "requestActivityUpdates addOnSuccessListener");
    }

    /**
     * Returns the cached intent if one is present; otherwise it builds one for
     * ActivityDetectionReceiver with request code 0 and caches it on the given manager. Reusing
     * the cached object means the removal calls match the registration they are meant to undo.
     */
    public final PendingIntent getPendingIntent(Context context, ActRecognitionManager actRecognitionManager) {
        if (actRecognitionManager.pendingIntent != null) {
            return actRecognitionManager.pendingIntent;
        }

        int flags;
        Intent intent = new Intent(context, ActivityDetectionReceiver.class);
        // From Android 12 (API 31) a PendingIntent must declare its mutability; it is made mutable
        // because Play services adds the recognition result as extras when it fires the intent.
        // FLAG_UPDATE_CURRENT replaces the extras of an existing matching intent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE;
        } else {
            flags = PendingIntent.FLAG_UPDATE_CURRENT;
        }

        actRecognitionManager.pendingIntent = PendingIntent.getBroadcast(context, 0, intent, flags);
        return actRecognitionManager.pendingIntent;
    }

    private void onDetectionsCleared(Context context, PendingIntent intent, Void ignored) {
        MiridexLogger.logVerbose(tag, "Previous activity  detections are now cleared.");
        // Same value as in onDetectionsClearFailed; change both together so the success and
        // failure paths register the same interval.
        long detectionIntervalMillis = 30;
        Task<Void> task = ActivityRecognition.getClient(context).requestActivityUpdates(detectionIntervalMillis, intent);
        task.addOnSuccessListener(this::onActivityUpdatesSuccess);
        task.addOnFailureListener(this::onActivityUpdatesFailure);
    }

    private void onDetectionsClearFailed(Context context, PendingIntent intent, Exception exception) {
        MiridexLogger.logVerbose(tag, "Failed to clear previous activity detections: " + exception.getMessage());
        long detectionIntervalMillis = 30;
        Task<Void> task = ActivityRecognition.getClient(context)
                .requestActivityUpdates(detectionIntervalMillis, intent);
        task.addOnSuccessListener(this::onActivityUpdatesStarted);
        task.addOnFailureListener(this::onActivityUpdatesError);
    }

    /**
     * Success path of the transition chain: registers the ten-entry request built in
     * restartRecognition with the shared intent.
     */
    private void onTransitionsCleared(Context context, ActivityTransitionRequest request, PendingIntent intent, Void ignored) {
        MiridexLogger.logVerbose(tag, "Previous activity transition detections are now cleared.");
        Task<Void> task = ActivityRecognition.getClient(context)
                .requestActivityTransitionUpdates(request, intent);
        task.addOnSuccessListener(this::onRecognitionSuccess);
        task.addOnFailureListener(this::onRecognitionError);
    }

    /**
     * Failure path: logs the removal error and registers the same request anyway.
     */
    private void onTransitionsClearFailed(Context context, ActivityTransitionRequest request, PendingIntent intent, Exception exception) {
        MiridexLogger.logVerbose(tag, "Failed to clear previous activity transition detections: " + exception.getMessage());
        Task<Void> task = ActivityRecognition.getClient(context)
                .requestActivityTransitionUpdates(request, intent);
        task.addOnSuccessListener(this::onRecognitionStarted);
        task.addOnFailureListener(this::onRecognitionFailure);
    }

    private void onRecognitionStarted(Void ignored) {
        MiridexLogger.logVerbose(tag, "recognition addOnSuccessListener");
    }

    /**
     * Stops in two sequential steps: transitions first, then periodic updates, but only after the
     * transition removal succeeds. If the first step fails, periodic updates stay registered and
     * the cached intent is kept.
     */
    public void stopTransitionUpdates() {
        Context context = SdkManager.getInstance().context;
        PendingIntent intent = getPendingIntent(context, this);
        Task<Void> task = ActivityRecognition.getClient(context).removeActivityTransitionUpdates(intent);
        task.addOnSuccessListener((Void ignored) -> onTransitionStopped(context, intent, ignored));
        task.addOnFailureListener(this::onStopTransitionFailure);
    }

    /**
     * Second stop step; whether it succeeds or fails, the cached intent is cleared so the next
     * getPendingIntent call creates a new one.
     */
    private void onTransitionStopped(Context context, PendingIntent intent, Void ignored) {
        MiridexLogger.logVerbose(tag, "Activity recognition transition is now stopped.");
        Task<Void> task = ActivityRecognition.getClient(context).removeActivityUpdates(intent);
        task.addOnSuccessListener(this::onStopSuccess);
        task.addOnFailureListener(this::onStopFailure);
    }

    private void onStopFailure(Exception exception) {
        MiridexLogger.logVerbose(tag, "Failed to stop activity recognition: " + exception.getMessage());
        pendingIntent = null;
    }

    /**
     * The cached intent is kept here, so calling stopTransitionUpdates again reuses the intent
     * that is still registered.
     */
    private void onStopTransitionFailure(Exception exception) {
        MiridexLogger.logVerbose(tag, "Failed to stop activity transition recognition: " + exception.getMessage());
    }

    private void onStopSuccess(Void ignored) {
        MiridexLogger.logVerbose(tag, "Activity recognition is now stopped.");
        pendingIntent = null;
    }
}
