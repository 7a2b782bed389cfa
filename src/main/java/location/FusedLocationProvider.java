/*
 * Gets device locations from the Google Play Services fused provider. configure() must run first,
 * because it creates the client that both request methods use and sets a one-second, high-accuracy
 * request. requestLastLocation answers one given listener once. startLocationUpdates registers
 * locationCallback, which forwards each update to the listener set on the base class. A missing
 * permission or a failed registration is reported through ErrorNotifier, not thrown.
 */
package location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.Task;
import com.miridex.salsdk.errors.ErrorNotifier;
import com.miridex.salsdk.errors.SDKError;

import logging.MiridexLogger;

public class FusedLocationProvider extends LocationProvider {

    public FusedLocationProviderClient fusedClient;

    public final LocationRequest locationRequest = LocationRequest.create();

    /**
     * Runs on the main looper and passes on only the latest location of each batch, so
     * setLocationListener must be called before updates start.
     */
    public final LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            Location loc = locationResult.getLastLocation();
            locationListener.onLocation(loc);
        }
    };

    public FusedLocationProvider(Context context) {
        super(context);
    }

    public void configure() {
        fusedClient = LocationServices.getFusedLocationProviderClient(context);

        // The interval is in milliseconds, so updates are requested about once a second.
        locationRequest.setInterval(1000);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    public void requestLastLocation(LocationListener2 listener) {
        // The method stops only when neither fine nor coarse location is granted, since either one
        // alone lets the request go ahead. The listener still gets a null, so a caller waiting on
        // it is answered.
        if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(
                        context,
                        Manifest.permission.ACCESS_COARSE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {
            ErrorNotifier.getInstance().publish(SDKError.ErrorTypes.LOCATION_PERMISSION_NOT_GRANTED);
            listener.onLocation(null);
            return;
        }


        Task<Location> lastLocationTask = fusedClient.getLastLocation();
        // A successful task can still carry a null location when the device knows no last
        // location, so listeners must accept null on every path.
        lastLocationTask.addOnSuccessListener(listener::onLocation);
        lastLocationTask.addOnFailureListener(e -> {
            MiridexLogger.logVerbose("c", "Failed to get last known location: " + e);
            listener.onLocation(null);
        });
    }

    public void startLocationUpdates() {

        if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(
                        context,
                        Manifest.permission.ACCESS_COARSE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {
            ErrorNotifier.getInstance().publish(SDKError.ErrorTypes.LOCATION_PERMISSION_NOT_GRANTED);
            MiridexLogger.logError("c", "Cannot start location - permission denied");
            return;
        }

        // Requires configure() to have run, because fusedClient is only assigned there.
        Task<Void> task = this.fusedClient.requestLocationUpdates(
                locationRequest, locationCallback, Looper.getMainLooper());

        task.addOnSuccessListener(success -> MiridexLogger.logVerbose("c", "Location service started successfully."));
        // A registration failure is only logged and published, and no retry is made.
        task.addOnFailureListener(e -> {
            MiridexLogger.logVerbose("c", "Location update callback registration failed: " + e.getMessage());
            ErrorNotifier.getInstance().publish(SDKError.ErrorTypes.LOCATION_REQUEST_ERROR);
        });
    }
}
