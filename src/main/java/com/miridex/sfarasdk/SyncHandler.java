/*
 * Runs the SDK's data sync by attaching a worker thread to each of four sync queues and scheduling
 * periodic sync triggers through WorkManager and AlarmManager. startSync clears the old queue
 * subscribers and calls cancelScheduledSyncs before it schedules, so repeated starts replace
 * schedules instead of stacking them. Each queued request is cast to SyncTask and executed with
 * blockingGet on its queue's thread. Results are logged and exceptions swallowed, and only the
 * normal queue's handler calls the task's completion handler. cancelScheduledSyncs cancels
 * WorkManager work by id and by tag, and rebuilds the two broadcast PendingIntents with request
 * codes 400 and 401 to cancel the alarms.
 */
package com.miridex.sfarasdk;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import appcontext.SdkManager;

import com.miridex.sfarasdk.sync.PlatformSDKSyncWorker;
import com.miridex.sfarasdk.sync.SyncQueues;
import com.miridex.sfarasdk.sync.SyncRequest;
import com.miridex.sfarasdk.sync.SyncTask;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import logging.MiridexLogger;
import utils.SdkUtils;

public class SyncHandler {
    private static final String sLogTag = "m";
    private static final String syncTripsTag = "syncTripEvents";

    /**
     * Volatile so the unlocked check in getInstance sees a fully constructed handler.
     */
    public static volatile SyncHandler instance = null;
    public static final Object instanceLock = new Object();

    /**
     * Holds the four queue subscriptions; startSync clears it before adding new ones.
     */
    public final CompositeDisposable syncSubscriptions = new CompositeDisposable();
    /**
     * Cleared by cancelScheduledSyncs.
     */
    public final CompositeDisposable workerSubscriptions = new CompositeDisposable();

    /**
     * Null until startSync first builds a request. cancelScheduledSyncs cancels by its id when it
     * is set.
     */
    public PeriodicWorkRequest periodicSyncRequest;

    public SyncHandler() {
        this.periodicSyncRequest = null;
    }

    public static SyncHandler getInstance() {
        if (null != instance) return instance;
        synchronized (instanceLock) {
            if (null != instance) return instance;
            instance = new SyncHandler();
        }
        return instance;
    }

    /**
     * Used for the license queue. execute is awaited with blockingGet, which holds this queue's
     * thread until the task finishes. Catching every exception keeps the subscription alive, since
     * an error reaching subscribe would end it. The cast failing for a non-SyncTask request is
     * caught the same way in the try block.
     */
    private void awaitSyncTask(SyncRequest syncRequest) throws Exception {
        try {
            SyncTask syncTask = (SyncTask) syncRequest;
            boolean result = syncTask.execute()
                    .blockingGet();
            logSyncTaskResult(syncTask.name, result);
        } catch (Exception ex) {
            // Failed sync tasks are ignored
        } finally {
            MiridexSDK.CompletionHandler completionHandler = ((SyncTask) syncRequest).completionHandler;
        }
    }

    /**
     * Used for the priority queue; it awaits, logs and swallows failures in the same way as
     * awaitSyncTask.
     */
    private void awaitSyncTaskResult(SyncRequest syncRequest) throws Exception {
        try {
            SyncTask syncTask = (SyncTask) syncRequest;
            boolean result = syncTask.execute()
                    .blockingGet();
            logSyncTaskResult(syncTask.name, result);
        } catch (Exception ex) {
            // Failed sync tasks are ignored
        } finally {
            MiridexSDK.CompletionHandler completionHandler = ((SyncTask) syncRequest).completionHandler;
        }
    }

    /**
     * Used for the normal queue. The finally block calls the completion handler with null whether
     * the task succeeded, returned false or threw, so a waiting caller is always released.
     */
    private void awaitSyncTaskWithCallback(SyncRequest syncRequest) throws Exception {
        try {
            MiridexLogger.logVerbose(sLogTag, String.format("Sync task: %s", ((SyncTask) syncRequest).name));
            boolean result = ((SyncTask) syncRequest).execute()
                    .blockingGet();
            logSyncTaskResult(((SyncTask) syncRequest).name, result);
        } catch (Exception ex) {
            // Failed sync tasks are ignored, the completion handler is still notified
        } finally {
            if (((SyncTask) syncRequest).completionHandler != null) {
                ((SyncTask) syncRequest).completionHandler.onCompletion(null);
            }
        }
    }

    /**
     * Used for the location queue; it awaits, logs and swallows failures in the same way as
     * awaitSyncTask.
     */
    private void awaitSyncTaskQuiet(SyncRequest syncRequest) throws Exception {
        try {
            SyncTask syncTask = (SyncTask) syncRequest;
            boolean result = syncTask.execute()
                    .blockingGet();
            logSyncTaskResult(syncTask.name, result);
        } catch (Exception ex) {
            // Failed sync tasks are ignored
        } finally {
            MiridexSDK.CompletionHandler completionHandler = ((SyncTask) syncRequest).completionHandler;
        }
    }

    /**
     * For example, tag "upload" with result true logs "Sync task upload complete true".
     */
    public final void logSyncTaskResult(String tag, boolean result) {
        String response = String.format("Sync task %s complete %b", tag, result);
        MiridexLogger.logVerbose(sLogTag, response);
    }

    /**
     * Clearing first means a repeated call replaces the queue subscribers instead of adding a
     * second set. The queues are subscribed on the calling thread, so a request enqueued right after
     * this returns (initWithConfig's license check, a shutdown) is not lost. Each queue gets its own
     * thread, so a slow task in one queue does not hold up the others. Within one queue, observeOn
     * hands tasks over one at a time.
     */
    public void startSync() {
        syncSubscriptions.clear();

        syncSubscriptions.add(SyncQueues.getInstance().licenseQueue.asFlowable()
                .observeOn(Schedulers.newThread())
                .subscribe(this::awaitSyncTask));

        MiridexLogger.logVerbose(sLogTag, "SD-4506 - createSyncTaskQueueSubscribers");
        syncSubscriptions.add(SyncQueues.getInstance().priorityQueue.asFlowable()
                .observeOn(Schedulers.newThread())
                .subscribe(this::awaitSyncTaskResult));

        syncSubscriptions.add(SyncQueues.getInstance().normalQueue.asFlowable()
                .observeOn(Schedulers.newThread())
                .doOnError(ex
                        -> MiridexLogger.logVerbose(sLogTag, "Error while processing sync task: " + SdkUtils.getStackTrace(ex)))
                .subscribe(this::awaitSyncTaskWithCallback));

        syncSubscriptions.add(SyncQueues.getInstance().locationQueue
                .asFlowable()
                .observeOn(Schedulers.newThread())
                .subscribe(this::awaitSyncTaskQuiet));

        Context context = SdkManager.getInstance().context;

        MiridexLogger.logVerbose(sLogTag, "SD-4506 - start sync.");

        // Must run before periodicSyncRequest is reassigned, because cancelScheduledSyncs cancels
        // the previous request by its id.
        cancelScheduledSyncs();

        Context workContext = SdkManager.getInstance().context;

        // Fifteen minutes is the shortest interval WorkManager allows for periodic work.
        PeriodicWorkRequest.Builder periodicSyncReqBuilder
                = new PeriodicWorkRequest.Builder(
                PlatformSDKSyncWorker.class,
                15, TimeUnit.MINUTES);

        // Give the work request a tag so we can reliably find it with WorkManager
        periodicSyncReqBuilder.addTag(syncTripsTag);

        // The first periodic run happens about one minute after enqueueing, once a network is
        // connected.
        periodicSyncReqBuilder.setInitialDelay(1, TimeUnit.MINUTES);

        // Require a network connection
        Constraints.Builder constraintsBuilder = new Constraints.Builder();
        constraintsBuilder.setRequiredNetworkType(NetworkType.CONNECTED);
        Constraints constraints = constraintsBuilder.build();
        periodicSyncReqBuilder.setConstraints(constraints);

        periodicSyncRequest = periodicSyncReqBuilder.build();

        WorkManager workManager = WorkManager.getInstance(workContext);

        // KEEP leaves any existing unique work with this name in place and drops the new request.
        // The tag cancel just done normally means the new request is the one enqueued.
        workManager.enqueueUniquePeriodicWork(
                syncTripsTag,
                ExistingPeriodicWorkPolicy.KEEP,
                periodicSyncRequest);

        MiridexLogger.logVerbose(sLogTag, "SD-4140 -> WorkManager is now scheduled with 15 minutes interval");

        // Also schedule repeating syncs with the alarm manager
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Context contextService = SdkManager.getInstance().context;

        // Alarms are set only when the alarm service is available; the WorkManager schedule above
        // does not depend on it.
        if (alarmManager != null) {
            MiridexLogger.logVerbose(sLogTag, "SD-4140 -> Setting priority events sync interval to 60 seconds");

            Intent syncIntent = new Intent(contextService, AlarmBroadcastReceiver.class);
            syncIntent.setAction("com.miridex.platformsdk.service.intent.action.DO_PRIORITY_SYNC");
            // Request code 401 plus the DO_PRIORITY_SYNC action must match the intent rebuilt in
            // cancelScheduledSyncs for the cancel to hit this alarm. FLAG_UPDATE_CURRENT replaces
            // an existing matching PendingIntent's extras.
            PendingIntent syncPendingIntent =
                    PendingIntent.getBroadcast(contextService, 401, syncIntent,
                            PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            // The first trigger is now and it repeats about every 60 seconds. Inexact repeating
            // lets the system batch alarms, and the WAKEUP type fires even while the device
            // sleeps.
            alarmManager.setInexactRepeating(
                    AlarmManager.ELAPSED_REALTIME_WAKEUP,
                    SystemClock.elapsedRealtime(),
                    TimeUnit.SECONDS.toMillis(60L),
                    syncPendingIntent);
        }

        Context syncContext = SdkManager.getInstance().context;

        if (alarmManager != null) {
            MiridexSDKConfig miridexSDKConfig = MiridexSDKConfig.get(syncContext);
            MiridexLogger.logVerbose(sLogTag, "SD-4140 -> Setting data sync interval to " + miridexSDKConfig.getSyncInterval() + " seconds");

            Intent syncIntent = new Intent(syncContext, AlarmBroadcastReceiver.class);
            syncIntent.setAction("com.miridex.platformsdk.service.intent.action.DO_SYNC");
            PendingIntent syncPendingIntent =
                    PendingIntent.getBroadcast(syncContext, 400, syncIntent,
                            PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            // The interval comes from the config in seconds. For example, getSyncInterval() of 300
            // gives 300000 ms between DO_SYNC broadcasts on request code 400.
            alarmManager.setInexactRepeating(
                    AlarmManager.ELAPSED_REALTIME_WAKEUP,
                    SystemClock.elapsedRealtime(),
                    TimeUnit.SECONDS.toMillis(miridexSDKConfig.getSyncInterval()),
                    syncPendingIntent);
        }

        MiridexLogger.logVerbose(sLogTag, "SD-4506 - start sync complete.");

        MiridexLogger.logVerbose(sLogTag, "SyncHandler has started.");
    }

    /**
     * Also works when nothing was scheduled: cancelling absent work or alarms has no effect, and
     * periodicSyncRequest may still be null.
     */
    public final void cancelScheduledSyncs() {
        /*
         * Cancels previously scheduled syncs, both the WorkManager work
         * and the alarm manager alarms.
         */

        Context context = SdkManager.getInstance().context;

        workerSubscriptions.clear();

        // The id cancel targets the request built earlier in this process. The tag cancel below
        // also reaches work enqueued under the tag when no request is held here.
        if (periodicSyncRequest != null) {
            // Cancel the request that is still active
            MiridexLogger.logVerbose(sLogTag, "SD-4140 -> Cancelling previous worker task...");
            WorkManager.getInstance(context).cancelWorkById(periodicSyncRequest.getId());
        } else {
            MiridexLogger.logVerbose(sLogTag, "SD-4140 -> Cancelling previous worker by tag...");
        }

        // Also, by tag, we should cancel all pending periodic sync requests
        WorkManager.getInstance(context).cancelAllWorkByTag(syncTripsTag);

        // Cancel alarm manager tasks too
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent syncIntent = new Intent(context, AlarmBroadcastReceiver.class);
        syncIntent.setAction("com.miridex.platformsdk.service.intent.action.DO_PRIORITY_SYNC");
        // Without FLAG_NO_CREATE, getBroadcast creates the PendingIntent when none exists. It is
        // therefore non-null here, and the cancel runs even if no alarm was set.
        PendingIntent syncPendingIntent =
                PendingIntent.getBroadcast(context,
                        401,
                        syncIntent,
                        PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        if (alarmManager != null && syncPendingIntent != null) {
            alarmManager.cancel(syncPendingIntent);
            // Cancelling the PendingIntent itself invalidates it, so it can no longer be sent
            // after the alarm is removed.
            syncPendingIntent.cancel();
            MiridexLogger.logVerbose(sLogTag, "SD-4140 -> Cancelled priority scheduled syncs.");
        }

        syncIntent = new Intent(context, AlarmBroadcastReceiver.class);
        syncIntent.setAction("com.miridex.platformsdk.service.intent.action.DO_SYNC");
        syncPendingIntent =
                PendingIntent.getBroadcast(context,
                        400,
                        syncIntent,
                        PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        // Same cancellation for the regular DO_SYNC alarm on request code 400.
        if (alarmManager != null && syncPendingIntent != null) {
            alarmManager.cancel(syncPendingIntent);
            syncPendingIntent.cancel();
            MiridexLogger.logVerbose(sLogTag, "SD-4140 -> Cancelled normal scheduled syncs.");
        }

        MiridexLogger.logVerbose(sLogTag, "SD-4140 -> Scheduled syncs are now cancelled.");
    }
}
