/*
 * Base for location sources. It keeps the context passed at construction and one listener that
 * subclasses call with each new location. Setting a listener replaces the previous one.
 */
package location;

import android.content.Context;
import android.location.Location;

public abstract class LocationProvider {

    public Context context;
    public LocationListener2 locationListener;
    public interface LocationListener2 {
        void onLocation(Location location);
    }

    public LocationProvider(Context context) {
        this.context = context;
    }

    public void setLocationListener(LocationListener2 listener) {
        this.locationListener = listener;
    }
}
