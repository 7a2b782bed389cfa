/*
 * Groups the Android permission names the SDK asks for: a location-only set and a wider set for
 * activity tracking.
 */
package permissions;

import android.Manifest;

public class PermissionConstants {

    public static volatile PermissionConstants instance;
    public static final Object lock = new Object();

    public static final String[] locationPermissions = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    };
    /**
     * Adds activity recognition and background location to the two location permissions.
     */
    public static final String[] activityPermissions = {
            Manifest.permission.ACTIVITY_RECOGNITION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_BACKGROUND_LOCATION
    };


}
