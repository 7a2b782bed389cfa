/* Stand-in for the SDK's location-permission check. */
package com.ralrelix.internal.permission;

public interface LocationStatusProvider {
    boolean isLocationPermissionGranted();
}
