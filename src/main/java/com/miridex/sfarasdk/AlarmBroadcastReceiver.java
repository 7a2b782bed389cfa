/*
 * Turns alarm broadcasts into sync work on the shared SyncQueues. The priority action queues one
 * priority-events task on the priority queue. The normal sync action queues an events task on the
 * normal queue and a location-events task on the location queue. Any other action is ignored.
 */
package com.miridex.sfarasdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import appcontext.SdkManager;
import com.miridex.sfarasdk.sync.SyncQueues;
import com.miridex.sfarasdk.sync.SyncRequest;
import com.miridex.sfarasdk.sync.SyncTask;

public class AlarmBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        if (context == null) {
            return;
        }

        // Stops here until InjectorInitializer has stored the application context, so no sync task
        // is queued before the SDK has a context.
        if (SdkManager.getInstance().context == null) {
            return;
        }

        String action = intent.getAction();

        if ("com.miridex.platformsdk.service.intent.action.DO_PRIORITY_SYNC".equals(action)) {
                        SyncQueues.getInstance().priorityQueue.enqueue(
                    new SyncTask("AlarmManager Periodic Priority Event Sync", SyncRequest.SyncType.priorityEvents, null));
        } else if ("com.miridex.platformsdk.service.intent.action.DO_SYNC".equals(action)) {
                        SyncQueues.getInstance().normalQueue.enqueue(
                    new SyncTask("AlarmManager periodic normal sync", SyncRequest.SyncType.events, null));
                        SyncQueues.getInstance().locationQueue.enqueue(
                    new SyncTask("AlarmManager periodic location sync", SyncRequest.SyncType.locationEvents, null));
        }
    }
}
