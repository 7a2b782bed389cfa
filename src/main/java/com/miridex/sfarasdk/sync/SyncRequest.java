/*
 * Common type for queued sync work and the sync kinds a request can name.
 */
package com.miridex.sfarasdk.sync;

public interface SyncRequest {
    enum SyncType {unknown, priorityEvents, events, registerPushToken, deregisterPushToken, cleanupLogFiles, locationEvents, latestLocationEvents, licenseCheck, shutdown}
}
