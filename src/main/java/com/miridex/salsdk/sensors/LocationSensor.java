/*
 * Process-wide location source: a lazily created singleton that, when Google Play services is
 * available, owns a fused location provider feeding one static publisher, which getLocationStream
 * exposes as a Flowable. Updates are reference counted by reason: requestLocation starts them for
 * the first reason, and releaseLocation stops them once the last reason is removed. The last known
 * location, if not null, is published once at construction.
 */
package com.miridex.salsdk.sensors;

import android.location.Location;

import appcontext.SdkManager;

import com.google.android.gms.location.FusedLocationProviderClient;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;

import java.util.HashSet;
import java.util.Set;

import location.FusedLocationProvider;
import location.LocationProvider;
import location.LocationPublisher;

import logging.MiridexLogger;

import sensors.SensorUtils;

public class LocationSensor extends BaseSensor {
    public enum LocationReason {
        HighRateLocationUpdate,
        Other,
    }

    public FusedLocationProvider locationUpdater;
    public static final Object lock = new Object();
    /**
     * A HashSet holds each reason once, so requesting the same reason twice and then releasing it
     * once stops updates.
     */
    public final Set<LocationReason> reasons;

    /**
     * Static, so every instance and every stream shares the same published locations.
     */
    public static final LocationPublisher locationSubject = new LocationPublisher();

    public LocationSensor() {
        LocationProvider.LocationListener2 cb = locationSubject::publish;

        // Without Google Play services, the provider is never created and locationUpdater stays
        // null.
        if (SensorUtils.isGoogleApiAvailable()) {
            locationUpdater = new FusedLocationProvider(SdkManager.getInstance().getContext());
            locationUpdater.setLocationListener(cb);
            locationUpdater.configure();
            locationUpdater.requestLastLocation(LocationSensor::publishLocation);
        }

        reasons = new HashSet<>();
    }

    public static void publishLocation(Location location) {
        if (location != null) {
            locationSubject.locationSubject.onNext(location);
        }
    }

    public static volatile LocationSensor instance = null;

    /**
     * The volatile read skips the lock once the instance exists, and the second check inside the
     * lock stops two threads from both constructing it.
     */
    public static LocationSensor getInstance() {
        if (null == instance) {
            synchronized (lock) {
                if (null == instance) {
                    instance = new LocationSensor();
                }
            }
        }
        return instance;
    }

    public Flowable<Location> getLocationStream() {
        // Each call wraps the same subject, and BUFFER queues items without bound for a slow
        // subscriber instead of dropping them.
        return locationSubject.locationSubject.toFlowable(BackpressureStrategy.BUFFER);
    }

    public void requestLocation(LocationReason reason) {
        if (!reasons.isEmpty()) {
            MiridexLogger.logVerbose("e", "LocationSensor already started, adding reason: " + reason);
        } else {
            MiridexLogger.logVerbose("e", "LocationSensor starting for reason: " + reason);
            locationUpdater.startLocationUpdates();
        }
        reasons.add(reason);
    }

    public void releaseLocation(LocationReason reason) {
        if (reasons.isEmpty()) {
            MiridexLogger.logVerbose("e", "LocationSensor stop called but was not running");
            return;
        }

        // Removing a reason that was never requested changes nothing; it only logs the remaining
        // reasons.
        reasons.remove(reason);
        if (reasons.isEmpty()) {
            MiridexLogger.logVerbose("e", "LocationSensor unregistering from loc service");
            FusedLocationProvider updater = locationUpdater;
            FusedLocationProviderClient client = updater.fusedClient;
            // Updates are removed with the callback the provider registered, and this step is
            // skipped when no fused client exists.
            if (client != null) {
                client.removeLocationUpdates(updater.locationCallback);
            }
            MiridexLogger.logVerbose("c", "Location update handler stopped");
        } else {
            String reasonList;
            if (reasons.isEmpty()) {
                reasonList = "<no start reasons in set>";
            } else {
                // Builds a space-prefixed list in HashSet iteration order, such as "
                // HighRateLocationUpdate Other".
                StringBuilder builder = new StringBuilder();

                for (LocationReason r : reasons) {
                    builder.append(" ");
                    builder.append(r);
                }
                reasonList = builder.toString();
            }

            MiridexLogger.logVerbose("e", "LocationSensor continuing for: " + reasonList);
        }
    }
}
