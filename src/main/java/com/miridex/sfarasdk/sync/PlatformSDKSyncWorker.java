/*
 * Hands three sync kinds (priority events, normal events and location events) to the shared
 * SyncQueues whenever WorkManager runs this worker. The uploads happen wherever those queues are
 * consumed.
 */
package com.miridex.sfarasdk.sync;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.RxWorker;
import androidx.work.WorkerParameters;

import io.reactivex.Single;

public class PlatformSDKSyncWorker extends RxWorker {

    @NonNull
    @Override
    public Single<Result> createWork() {
        SyncQueues.getInstance().priorityQueue.enqueue(
                new SyncTask("WorkManager periodic priority sync", SyncRequest.SyncType.priorityEvents, null));
        SyncQueues.getInstance().normalQueue.enqueue(
                new SyncTask("WorkManager periodic normal sync", SyncRequest.SyncType.events, null));
        SyncQueues.getInstance().locationQueue.enqueue(
                new SyncTask("WorkManager periodic location sync", SyncRequest.SyncType.locationEvents, null));

        // Success is emitted at once because enqueue only pushes into the queue subjects, so the
        // result never reflects whether any upload worked.
        return Single.create(emitter -> emitter.onSuccess(Result.success()));
    }

    public PlatformSDKSyncWorker(@NonNull Context context, @NonNull WorkerParameters workerParameters) {
        super(context, workerParameters);
    }
}
