/* Stand-in for the SDK's stored device flags: the last location-permission and Bluetooth readings, kept in memory. */
package com.ralrelix.internal.device;

public class DeviceInfo {
    private Boolean lastLocationPermissionGranted;
    private Boolean lastBluetoothEnabled;

    public boolean isActive() {
        return true;
    }

    public Boolean getLastLocationPermissionGranted() {
        return lastLocationPermissionGranted;
    }

    public void setLastLocationPermissionGranted(Boolean granted) {
        lastLocationPermissionGranted = granted;
    }

    public Boolean getLastBluetoothEnabled() {
        return lastBluetoothEnabled;
    }

    public void setLastBluetoothEnabled(Boolean enabled) {
        lastBluetoothEnabled = enabled;
    }
}
