/*
 * Drives the Fused Location Provider for GPSListener, picking priority, interval and minimum
 * distance from the requested mode. Each batch of results is reduced to its last location before
 * reaching onNewLocation, so earlier fixes in one delivery are not recorded. The constructor
 * checks only for the location feature, not for a GPS provider, and delivery runs on the main
 * looper.
 */
package com.jallatec.DataCollector.sensors.location;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.Priority;
import com.jallatec.DataCollector.TripSessionManager;

/**
 * Fixes from the Play services Fused Location Provider (the default provider).
 */
public class FusedGPSListener extends GPSListener {

    private final FusedLocationProviderClient client;
    /**
     * A single callback instance, so removeLocationUpdates cancels the request made with it.
     */
    private final LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(@NonNull LocationResult locationResult) {
            onNewLocation(locationResult.getLastLocation());
        }
    };

    public FusedGPSListener(Context context, TripSessionManager tripSessionManager) throws NoGPSDeviceException {
        super(context, tripSessionManager);
        if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_LOCATION)) {
            throw new NoGPSDeviceException("This device has no location feature");
        }
        client = LocationServices.getFusedLocationProviderClient(context);
    }

    @Override
    void requestUpdates(boolean highAccuracy, boolean onlyOnMovement) {
        // High accuracy uses high-accuracy priority at a 1000 ms interval. Low accuracy uses
        // balanced power priority at 60000 ms, with a 100 m minimum distance when onlyOnMovement
        // is set.
        LocationRequest request = new LocationRequest.Builder(
                highAccuracy ? Priority.PRIORITY_HIGH_ACCURACY : Priority.PRIORITY_BALANCED_POWER_ACCURACY,
                highAccuracy ? HIGH_ACCURACY_INTERVAL_MS : LOW_ACCURACY_INTERVAL_MS)
                .setMinUpdateDistanceMeters(onlyOnMovement ? LOW_ACCURACY_MOVEMENT_METERS : 0)
                .build();
        try {
            client.requestLocationUpdates(request, locationCallback, Looper.getMainLooper());
        } catch (SecurityException e) {
            // Thrown when location permission is missing; it is logged and no updates are
            // requested.
            logPermissionError(e);
        }
    }

    @Override
    void removeUpdates() {
        client.removeLocationUpdates(locationCallback);
    }
}
