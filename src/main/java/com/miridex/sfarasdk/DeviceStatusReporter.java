/*
 * Turns device status changes into DEVICE_STATUS events, stamps them with the most recent known
 * location and pushes them into the sensor event pipeline. The singleton's constructor subscribes
 * to the location stream on the io scheduler and caches each non-null fix in lastLocation on the
 * computation scheduler. The same object also serves as the activity lifecycle callback: resume
 * sets inForeground and pause clears it. reportStatus is the short form of createStatusEvent,
 * using the current time, no force and an immediate emit.
 */
package com.miridex.sfarasdk;

import android.app.Activity;
import android.app.Application;
import android.location.Location;
import android.os.Bundle;

import appcontext.AnalysisController;
import com.miridex.salsdk.events.SDKEvent;
import com.miridex.salsdk.events.SDKEventImpl;
import com.miridex.salsdk.models.DeviceStatus;
import com.miridex.salsdk.sensors.LocationSensor;
import com.miridex.salsdk.sensors.SensorEventProducer;
import com.miridex.sfarasdk.sdklicense.Config;
import com.miridex.tripsdk.TripSDK;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

public class DeviceStatusReporter implements Application.ActivityLifecycleCallbacks {

    /**
     * Null until the first non-null fix arrives; after that this class only replaces it and never
     * clears it.
     */
    public Location lastLocation = null;
    public boolean inForeground;

    // lock double checked thread safe creation of singleton instance
    public static final Object lock = new Object();
    public volatile static DeviceStatusReporter instance;

    public static DeviceStatusReporter getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new DeviceStatusReporter();
                }
            }
        }
        return instance;
    }

    public DeviceStatusReporter() {
        // The subscription is kept only in this local composite, and this class never disposes it.
        final CompositeDisposable disposables = new CompositeDisposable();
        disposables.add(LocationSensor.getInstance()
                .getLocationStream()
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .subscribe(this::updateLastLocation));
    }

    public boolean isInForeground() {
        return inForeground;
    }

    @Override
    public void onActivityCreated(final Activity activity, final Bundle savedInstanceState) {}
    @Override
    public void onActivityStarted(final Activity activity) {}
    @Override
    public void onActivityResumed(final Activity activity) {
        inForeground = true;
    }
    @Override
    public void onActivityPaused(final Activity activity) {
        inForeground = false;
    }
    @Override
    public void onActivityStopped(final Activity activity) {}
    @Override
    public void onActivitySaveInstanceState(final Activity activity, final Bundle outState) {}
    @Override
    public void onActivityDestroyed(final Activity activity) {}

    /**
     * Null fixes are dropped, so lastLocation keeps the last good fix.
     */
    private void updateLastLocation(Location location) throws Exception {
        if (location != null) {
            lastLocation = location;
        }
    }

    public void reportStatus(final DeviceStatus.Type type) {
        // A reference timestamp of 0 makes createStatusEvent use the current wall-clock time.
        createStatusEvent(type, 0, false, true);
    }

    /**
     * Returns null while simulating, before car mode starts unless force is set, or when
     * DEVICE_STATUS is disabled in Config; force bypasses only the car-mode check. Passing trigger
     * false returns a built event without emitting it.
     */
    public final SDKEvent createStatusEvent(final DeviceStatus.Type type,
                                            final long referenceTimestamp,
                                            final boolean force,
                                            final boolean trigger) {
        // ignore in simulation mode
        if (AnalysisController.getInstance().isSimulating()) {
            return null;
        }

        // optionally ignore if car mode has not started
        if (!TripSDK.getInstance().carModeStartReceived() && !force) {
            return null;
        }

        // ignore if event type not enabled
        final Config config = Config.get();
        if (!config.isEventTypeEnabled(SDKEvent.EventTypes.DEVICE_STATUS)) {
            return null;
        }

        final DeviceStatus status = new DeviceStatus(type);

        // add location information
        final SDKEventImpl event = new SDKEventImpl(SDKEvent.EventTypes.DEVICE_STATUS);

        // 0 acts as the "none given" value: a reference of 5000 is stored as is, while 0 is
        // replaced by the current time.
        if (referenceTimestamp != 0) {
            event.timestamp = referenceTimestamp;
        } else {
            event.timestamp = System.currentTimeMillis();
        }

        // Without a cached fix, the location fields keep whatever defaults SDKEventImpl gives
        // them.
        if (lastLocation != null) {
            event.latitude = lastLocation.getLatitude();
            event.longitude = lastLocation.getLongitude();
            event.bearing = lastLocation.getBearing();
            event.altitude = lastLocation.getAltitude();
            event.horizontalAccuracy = lastLocation.getAccuracy();
            // getVerticalAccuracyMeters exists from API 26 onward, so older devices reuse the
            // horizontal accuracy.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                event.verticalAccuracy = lastLocation.getVerticalAccuracyMeters();
            } else {
                event.verticalAccuracy = lastLocation.getAccuracy();
            }
            if (lastLocation.hasSpeed()) {
                event.speed = lastLocation.getSpeed();
            } else {
                // -1.0 marks a fix that carries no speed.
                event.speed = -1.0;
            }
        }
        event.deviceStatus = status;

        // trigger it along the event pipeline
        if (trigger) {
            // Emitted only after every field, deviceStatus included, has been set.
            SensorEventProducer.getInstance().emit(event);
        }

        return event;
    }
}
