/*
 * Starts a high-rate location period whenever an event of a priority type is saved. It subscribes
 * to the location stream, asks LocationSensor for HighRateLocationUpdate and adds a LatestLocation
 * foreground reason. For each fix, handleLocation emits LOCATION_UPDATE events at most every 2
 * seconds of fix time, but only when high rate is the sole location reason. It also enqueues a
 * latest-location sync at most every 20 seconds. When a fix arrives more than 5 minutes after the
 * latest trigger, it tears everything down and publishes a success diagnostics event.
 * priorityEventTypes must be assigned before the first onSDKEventSaved call, because this class
 * never sets it.
 */
package com.miridex.sfarasdk;

import android.location.Location;

import com.google.gson.JsonObject;
import com.miridex.salsdk.events.SDKEvent;
import com.miridex.salsdk.events.SDKEventImpl;
import com.miridex.salsdk.sensors.LocationSensor;
import com.miridex.salsdk.sensors.SensorEventProducer;
import com.miridex.sfarasdk.delegate.MiridexSDKDelegateAdapter;
import com.miridex.sfarasdk.logbook.DiagnosticsEvent;
import com.miridex.sfarasdk.logbook.DiagnosticsEventBuilder;
import com.miridex.sfarasdk.sync.SyncQueues;
import com.miridex.sfarasdk.sync.SyncRequest;
import com.miridex.sfarasdk.sync.SyncTask;
import logging.MiridexLogger;

import io.reactivex.BackpressureOverflowStrategy;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/*
  After a priority event is saved, temporarily raises the location update rate and periodically
  syncs the latest location events
*/
public class LatestLocationManager extends MiridexSDKDelegateAdapter {

    // time of the last handled location, used to throttle location update events
    public double lastLocationTime;

    //Minimum amount of time between location sync messages
    public long lastEmergencySyncTime = 0;
    /**
     * Wall-clock time of the latest priority event; each new one restarts the 5-minute window.
     */
    public long highRateStartTime = 0;
    /**
     * 20,000 ms between enqueued location syncs.
     */
    public final long locationSyncInterval = TimeUnit.SECONDS.toMillis(20);
    // Duration of the high rate location update period
    public final long highRateDuration = TimeUnit.MINUTES.toMillis(5);
    /**
     * Fixes seen since the last window ended; it is reset to 0 at teardown.
     */
    public long locationUpdateCount = 0;
    /**
     * Holds at most the one live location subscription, because onSDKEventSaved clears it before
     * adding a new one.
     */
    public final CompositeDisposable disposables;
    public List<SDKEvent.EventTypes> priorityEventTypes;
    public boolean active;

    // lock double checked thread safe creation of singleton instance
    public static final Object lock = new Object();
    public volatile static LatestLocationManager instance;

    public static LatestLocationManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new LatestLocationManager();
                }
            }
        }
        return instance;
    }

    public LatestLocationManager() {
        resetCounters();
        active = false;
        disposables = new CompositeDisposable();
    }

    /**
     * True while a high-rate location subscription is live.
     */
    public boolean hasActiveSubscriptions() {
        return disposables.size() > 0;
    }

    public final void resetCounters() {
        lastEmergencySyncTime = 0;
        highRateStartTime = 0;
        lastLocationTime = 0;
        locationUpdateCount = 0;
    }

    @Override
    public void onSDKEventSaved(final SDKEvent event) {
        // ignore if simulating
        if (MiridexSDK.shared.isSimulationActive()) {
            return;
        }

        final SDKEvent.EventTypes eventType = event.getType();

        // Any other saved event type leaves the running window and its subscription untouched.
        if (!priorityEventTypes.contains(eventType)) {
            return;
        }

        MiridexLogger.logVerbose("e", "Starting high rate loc update sync: " + eventType);

        ActivityState.getInstance().addForegroundStartReason(ActivityState.ForegroundStartReason.LatestLocation);

        // Moves the end of the window: a trigger at t followed by another at t+4 min makes the
        // window run until t+9 min.
        highRateStartTime = System.currentTimeMillis();

        // Disposes the previous subscription, so repeated priority events do not stack subscribers
        // on the location stream.
        disposables.clear();

        // Up to 1024 fixes are buffered while the computation thread falls behind; on overflow a
        // value is dropped and an error is logged rather than failing the stream.
        disposables.add(LocationSensor.getInstance()
                        .getLocationStream()
                        .onBackpressureBuffer(1024,
                                () -> MiridexLogger.logError("e", "Location sync data buffer overflow, dropping latest"),
                                BackpressureOverflowStrategy.DROP_LATEST)
                        .subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.computation())
                        .doOnError(e -> MiridexLogger.logError("e", "Location sync error on handling location data: " + e))
                        .subscribe(this::handleLocation,
                                e -> MiridexLogger.logError("e", "Location sync failed to handle update: " + e)));

        // Requested after subscribing, so the first high-rate fixes reach handleLocation.
        LocationSensor.getInstance().requestLocation(LocationSensor.LocationReason.HighRateLocationUpdate);
    }

    public final void handleLocation(final Location locationEvent) {
        final MiridexSDK sdk = MiridexSDK.shared;

        if (sdk.isSimulationActive()) {
            return;
        }

        final long now = System.currentTimeMillis();
        locationUpdateCount++;

        if (locationUpdateCount == 1) {
            MiridexLogger.logVerbose("e", "Saw a location event");
        }

        // The set of reasons currently holding location updates open; high rate alone means no
        // other consumer is keeping updates running.
        final Set<LocationSensor.LocationReason> reasons = LocationSensor.getInstance().reasons;

        // if location updates are held only for high rate update purposes, send out location events from here
        if (reasons.size() == 1 && reasons.contains(LocationSensor.LocationReason.HighRateLocationUpdate)) {
            // only send out location update event every 2 seconds
            if (locationEvent.getTime() - lastLocationTime >= 2000) {
                // Throttled on fix time: if the last emit was at fix time 10,000 ms, a fix at
                // 11,500 is skipped (1,500 < 2,000) and one at 12,100 is emitted and becomes the
                // new reference.
                lastLocationTime = locationEvent.getTime();

                final SDKEventImpl event = new SDKEventImpl(SDKEvent.EventTypes.LOCATION_UPDATE);

                // The event time is wall-clock time of handling, while the throttle above uses the
                // fix's own time.
                event.timestamp = System.currentTimeMillis();
                event.latitude = locationEvent.getLatitude();
                event.longitude = locationEvent.getLongitude();
                event.bearing = locationEvent.getBearing();
                event.altitude = locationEvent.getAltitude();
                event.horizontalAccuracy = locationEvent.getAccuracy();

                // Below API 26 verticalAccuracy is left unset here, unlike DeviceStatusReporter,
                // which falls back to horizontal accuracy.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    event.verticalAccuracy = locationEvent.getVerticalAccuracyMeters();
                }

                if (locationEvent.hasSpeed()) {
                    event.speed = locationEvent.getSpeed();
                } else {
                    event.speed = -1.0;
                }

                // trigger the event along the pipeline
                SensorEventProducer.getInstance().emit(event);
            }
        } else {
            // No event is emitted while other reasons also hold updates, but the fix time is still
            // recorded so the 2-second spacing counts from the latest fix once high rate is the
            // only reason.
            lastLocationTime = locationEvent.getTime();
        }

        // if timer has expired, end sync process from here
        if (now - highRateStartTime > highRateDuration) {
            // Expiry is checked only when a fix arrives, so with no fixes the subscription and the
            // location reason stay in place past 5 minutes.
            disposables.clear();
            LocationSensor.getInstance().releaseLocation(LocationSensor.LocationReason.HighRateLocationUpdate);
            ActivityState.getInstance().removeForegroundStartReason(ActivityState.ForegroundStartReason.LatestLocation);
            MiridexLogger.logVerbose("e","Timer expired, quitting high rate sync after " + locationUpdateCount + " location update events");
            // Only the count is reset here; lastEmergencySyncTime and lastLocationTime carry over
            // into the next window.
            locationUpdateCount = 0;
            // log event indicating timer has completed successfully
            final JsonObject props = new JsonObject();
            final DiagnosticsEvent.Source source = DiagnosticsEvent.Source.MiridexMobileSDK;
            final DiagnosticsEvent.Category category = DiagnosticsEvent.Category.LatestLocationTimerCompleted;
            final DiagnosticsEvent.Severity severity = DiagnosticsEvent.Severity.Success;
            final long timestamp = System.currentTimeMillis();
            final String userId = sdk.getUserId();
            final DiagnosticsEvent diagnosticsEvent = new DiagnosticsEvent(category);
            diagnosticsEvent.source = source;

            if (severity == null || severity == DiagnosticsEvent.Severity.Unknown) {
                throw new IllegalArgumentException("Invalid value for Diagnostics event status: " + severity);
            }
            diagnosticsEvent.type = severity;
            diagnosticsEvent.payload = props;

            // A null user id leaves the diagnostics event's userId at its default.
            if (userId != null) {
                diagnosticsEvent.userId = userId;
            }

            diagnosticsEvent.timestamp = timestamp;

            // Publishes the success diagnostics event.
            diagnosticsEvent.publishWithLocation();

        } else if (now - lastEmergencySyncTime > locationSyncInterval) {
            // trigger a sync
            SyncQueues.getInstance().locationQueue.enqueue(
                new SyncTask("Emergency Event Location Update Sync Task", SyncRequest.SyncType.latestLocationEvents, null)
            );
            // The first fix with lastEmergencySyncTime at 0 always syncs. After that, a fix 15 s
            // after the last sync is skipped and one 21 s after it enqueues a sync. The fix that
            // ends the window never syncs, because this branch is an else.
            lastEmergencySyncTime = now;
        }
    }
}
