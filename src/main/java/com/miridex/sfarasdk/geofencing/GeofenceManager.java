/*
 * Keeps one exit geofence, under a fixed request id, around the device's last known location.
 * refreshGeofence removes the existing geofence and then calls startGeofencing whether the removal
 * succeeds or fails. startGeofencing checks location permission, fetches the last location and
 * hands it to addGeofence. addGeofence registers the region, and its broadcasts go to
 * GeofenceBroadcastReceiver through a PendingIntent cached on the singleton.
 */
package com.miridex.sfarasdk.geofencing;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;

import androidx.core.content.ContextCompat;

import appcontext.SdkManager;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.Task;
import com.miridex.salsdk.errors.ErrorNotifier;
import com.miridex.salsdk.errors.SDKError;
import com.miridex.sfarasdk.sdklicense.Config;
import com.miridex.sfarasdk.sdklicense.Feature$Flags;
import logging.MiridexLogger;

import java.util.ArrayList;
import java.util.List;

/*
 * This class is responsible for creating and managing a geofenced region that
 * is used to determine user exit from a stationary state.
 */

public class GeofenceManager {
    private static final String TRIP_SDK_GEOFENCE_KEY = "GEOFENCING_TRIP_SDK_SMALL";
    public static volatile GeofenceManager sInstance;
    public final static Object LOCK = new Object();
    public PendingIntent pendingIntent;

    /**
     * Double-checked locking: the volatile field makes the first unlocked read see a fully built
     * instance, and the second null check under LOCK stops two threads from each creating one.
     */
    public static GeofenceManager getInstance() {
        if (sInstance == null) {
            synchronized (LOCK) {
                if (sInstance == null) {
                    sInstance = new GeofenceManager();
                }
            }
        }
        return sInstance;
    }

    private void onRemoved(Void v) {
        MiridexLogger.logVerbose("a", "Geofencing removed successfully");
        startGeofencing();
    }

    private void onRemoveFailed(Exception e) {
        MiridexLogger.logVerbose("a", "Geofencing removed failed");
        startGeofencing();
    }

    /**
     * Only removes the geofence and logs the outcome; unlike refreshGeofence it does not add a new
     * one and does not check the car mode feature.
     */
    public void removeGeofence() {
        Context context = SdkManager.getInstance().context;
        List<String> geofence = new ArrayList<>();
        geofence.add(TRIP_SDK_GEOFENCE_KEY);
        GeofencingClient geofencingClient = LocationServices.getGeofencingClient(context);
        geofencingClient.removeGeofences(geofence)
                .addOnSuccessListener(unused -> MiridexLogger
                        .logVerbose("a", "Geofencing removed successfully"))
                .addOnFailureListener(e -> {
                    MiridexLogger.logVerbose("a", "Geofencing removed failed");
                });
    }

    public final void startGeofencing() {
        Context context = SdkManager.getInstance().context;
        MiridexLogger.logVerbose("a", "Starting geofencing");
        GeofencingClient geofencingClient = LocationServices.getGeofencingClient(context);
        FusedLocationProviderClient mFusedLocationClient = LocationServices
                .getFusedLocationProviderClient(context);

        // Either fine or coarse permission is enough to ask for the last location; with neither, a
        // LOCATION_PERMISSION_NOT_GRANTED error is published and no geofence is added.
        if ((ContextCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                || (ContextCompat.checkSelfPermission(context,
                        Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
            @SuppressLint("MissingPermission")
            Task<Location> lastLocationTask = mFusedLocationClient.getLastLocation();
            // The last location can be null when none is available; addGeofence checks for that.
            lastLocationTask.addOnSuccessListener((location) -> {
                addGeofence(geofencingClient, location);
            });
            lastLocationTask.addOnFailureListener((e) -> MiridexLogger
                    .logVerbose("a", "Error setting the geofence: " + e.getMessage()));
        } else {
            ErrorNotifier.getInstance()
                    .publish(SDKError.ErrorTypes.LOCATION_PERMISSION_NOT_GRANTED);
        }
    }

    /**
     * Does nothing unless a license config exists and has the smart car mode feature.
     */
    public void refreshGeofence(Context context) {
        Config config = Config.get();
        boolean isCarModeEnabled = config != null && config.hasFeature(Feature$Flags.SMART_CAR_MODE);
        if (!isCarModeEnabled) {
            return;
        }
        List<String> geofence = new ArrayList<>();
        geofence.add(TRIP_SDK_GEOFENCE_KEY);
        GeofencingClient geofencingClient = LocationServices.getGeofencingClient(context);
        geofencingClient.removeGeofences(geofence)
                .addOnSuccessListener(v -> onRemoved(v))
                .addOnFailureListener(e -> onRemoveFailed(e));
    }

    @SuppressLint("MissingPermission")
    private void addGeofence(GeofencingClient geofencingClient, Location location) {
        // Without a location there is no center for the circle, so no geofence is registered on
        // this call.
        if (location == null) {
            MiridexLogger.logVerbose("a", "No location available, cannot set geofence");
            return;
        }

        MiridexLogger.logVerbose(
                "a",
                "Adding geofence point at:" + location.getLatitude() + "," + location.getLongitude());
        MiridexLogger.logVerbose("a", "Speed at the time of geofence setup: " + location.getSpeed());

        ArrayList<Geofence> mGeofenceList = new ArrayList<>();
        // The radius is 100 metres and the geofence never expires, so it stays until removed; only
        // exits raise a broadcast.
        mGeofenceList.add(
                new Geofence.Builder()

                        .setRequestId(TRIP_SDK_GEOFENCE_KEY)
                        .setCircularRegion(location.getLatitude(), location.getLongitude(), 100)
                        .setExpirationDuration(Geofence.NEVER_EXPIRE)
                        .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_EXIT)
                        .build());

        GeofencingRequest.Builder builder = new GeofencingRequest.Builder();
        // INITIAL_TRIGGER_EXIT makes location services fire at once if the device is already
        // outside the circle when the geofence is added.
        builder.setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_EXIT);
        builder.addGeofences(mGeofenceList);
        GeofencingRequest geofencingRequest = builder.build();
        // The PendingIntent is built once and reused, so every later add delivers to the same
        // receiver with request code 0; FLAG_UPDATE_CURRENT keeps a matching PendingIntent and
        // updates its extras.
        if (pendingIntent == null) {
            Context context = SdkManager.getInstance().context;
            Intent intent = new Intent(context, GeofenceBroadcastReceiver.class);
            int flag = PendingIntent.FLAG_UPDATE_CURRENT;
            // From API level S a PendingIntent must state its mutability; it is made mutable so
            // location services can add the geofence event data to the intent.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                flag = flag | PendingIntent.FLAG_MUTABLE;
            }
            pendingIntent = PendingIntent.getBroadcast(context, 0, intent, flag);
        }
        // The complete listener runs on success and failure alike, so this log line is written
        // even when adding fails.
        geofencingClient.addGeofences(geofencingRequest, pendingIntent)
                .addOnCompleteListener((task) -> MiridexLogger
                        .logVerbose("a", "Geofence added successfully"));
    }
}
