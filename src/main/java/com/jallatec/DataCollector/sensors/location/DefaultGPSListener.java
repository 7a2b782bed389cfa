/*
 * Drives the platform GPS provider for GPSListener. Fixes go through a listener that calls
 * onNewLocation, and the constructor refuses devices without a GPS provider. Updates are delivered
 * on the main looper.
 */
package com.jallatec.DataCollector.sensors.location;

import android.content.Context;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.jallatec.DataCollector.TripSessionManager;

/**
 * Fixes from the platform GPS provider (used in car mode, on the power cable, or when forced).
 */
public class DefaultGPSListener extends GPSListener {

    private final LocationManager locationManager;
    /**
     * One listener instance is kept, so removeUpdates removes the same object that requestUpdates
     * registered.
     */
    private final LocationListener locationListener = this::onNewLocation;

    public DefaultGPSListener(Context context, TripSessionManager tripSessionManager) throws NoGPSDeviceException {
        super(context, tripSessionManager);
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null || !locationManager.getAllProviders().contains(LocationManager.GPS_PROVIDER)) {
            throw new NoGPSDeviceException("This device has no GPS provider");
        }
    }

    @Override
    void requestUpdates(boolean highAccuracy, boolean onlyOnMovement) {
        try {
            // High accuracy asks for a fix every 1000 ms with no distance limit; low accuracy asks
            // every 60000 ms and, with onlyOnMovement, at least 100 m apart.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                    highAccuracy ? HIGH_ACCURACY_INTERVAL_MS : LOW_ACCURACY_INTERVAL_MS,
                    onlyOnMovement ? LOW_ACCURACY_MOVEMENT_METERS : 0,
                    locationListener, Looper.getMainLooper());
        } catch (SecurityException e) {
            logPermissionError(e);
        }
    }

    @Override
    void removeUpdates() {
        locationManager.removeUpdates(locationListener);
    }
}
