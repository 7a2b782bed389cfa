package gms;

import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the fused location of the test device's Google Play services (named in robolectric.properties):
 * the client that LocationServices hands out (zzbp in play-services-location 21.0.1) passes on the fixes of the
 * device's LocationManager GPS provider to the callbacks it is given. Its other calls stay the served library's,
 * with no service behind them.
 */
@Implements(className = "com.google.android.gms.internal.location.zzbp")
public class ShadowFusedLocationProviderClient {
    private final Map<LocationCallback, LocationListener> listeners = new HashMap<>();

    @Implementation
    protected Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        LocationListener listener = location -> callback.onLocationResult(LocationResult.create(List.of(location)));
        removeLocationUpdates(callback);
        listeners.put(callback, listener);
        locationManager().requestLocationUpdates(LocationManager.GPS_PROVIDER, request.getIntervalMillis(),
                request.getMinUpdateDistanceMeters(), listener, looper);
        return Tasks.forResult(null);
    }

    @Implementation
    protected Task<Void> removeLocationUpdates(LocationCallback callback) {
        LocationListener listener = listeners.remove(callback);
        if (listener != null) locationManager().removeUpdates(listener);
        return Tasks.forResult(null);
    }

    private static LocationManager locationManager() {
        return RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
    }
}
