/*
 * Tracks the location permission and the Bluetooth on/off state. Each is reported to a
 * BluetoothStateStore only on the first check or when the value differs from the last one saved in
 * DeviceInfo. DeviceInfo keeps the last-known values as nullable Booleans, where null means never
 * checked. The constructor runs both checks when DeviceInfo reports active; after that, Bluetooth
 * is rechecked from onBluetoothStateChanged and location permission from outside callers such as
 * LocationPermissionJob.
 */
package com.ralrelix.internal.location;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;

import com.ralrelix.internal.status.BluetoothStateStore;
import com.ralrelix.internal.platform.services.BluetoothManagerProvider;
import com.ralrelix.internal.device.DeviceInfo;
import com.ralrelix.internal.permission.LocationStatusProvider;
import com.ralrelix.proximity.core.bluetooth.MotResolver;

public final class BluetoothStateMonitor implements MotResolver {

    private BluetoothStateStore preferences;
    private DeviceInfo settings;
    private BluetoothManagerProvider bluetoothProvider;
    private LocationStatusProvider locationStatus;

    /**
     * Fields are assigned before the checks run, because both sync methods read them.
     */
    public BluetoothStateMonitor(BluetoothStateStore preferences, DeviceInfo settings, LocationStatusProvider locationStatus, BluetoothManagerProvider bluetoothProvider) {
        this.preferences = preferences;
        this.settings = settings;
        this.locationStatus = locationStatus;
        this.bluetoothProvider = bluetoothProvider;

        if (settings.isActive()) {
            syncLocationPermission();
            syncBluetoothState();
        }
    }


    public final void syncLocationPermission() {
        Boolean lastKnownLocationPermissionGranted = settings.getLastLocationPermissionGranted();

        boolean isLocationPermissionGranted = locationStatus.isLocationPermissionGranted();


        // Report if this is the first check, or the state (on/off) changed.
        if (null == lastKnownLocationPermissionGranted) {
            preferences.locationPermissionChanged(isLocationPermissionGranted);
            settings.setLastLocationPermissionGranted(isLocationPermissionGranted);
        } else {
            // Auto-unboxes the saved Boolean, which is non-null in this branch. For example, saved
            // false and now true reports true and saves it, while saved true and now true does
            // nothing.
            if (isLocationPermissionGranted != lastKnownLocationPermissionGranted) {
                preferences.locationPermissionChanged(isLocationPermissionGranted);
                settings.setLastLocationPermissionGranted(isLocationPermissionGranted);
            }
        }
    }

    private void syncBluetoothState() {
        Boolean lastKnownState = settings.getLastBluetoothEnabled();

        Boolean isEnabled = isBluetoothEnabled();

        // An unknown state is neither reported nor saved, so the previous saved value stays until
        // a later read succeeds.
        if (null == isEnabled) {
            return;
        }

        // Report if this is the first check, or the state (on/off) changed.
        if (null == lastKnownState) {
            preferences.bluetoothStateChanged(isEnabled);
            settings.setLastBluetoothEnabled(isEnabled);
        } else {
            if (isEnabled.booleanValue() != lastKnownState.booleanValue()) {
                preferences.bluetoothStateChanged(isEnabled);
                settings.setLastBluetoothEnabled(isEnabled);
            }
        }
    }

    /**
     * Returns FALSE when no manager or adapter is available, the adapter's value otherwise, and
     * null if any call throws.
     */
    private Boolean isBluetoothEnabled() {
        Boolean isEnabled = null;

        try {
            BluetoothManager bluetoothManager = bluetoothProvider.getBluetoothManager();
            if (null != bluetoothManager) {
                BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();
                if (null != bluetoothAdapter) {
                    isEnabled = bluetoothAdapter.isEnabled();
                } else {
                    isEnabled = Boolean.FALSE;
                }
            } else {
                isEnabled = Boolean.FALSE;
            }
        } catch (Exception e) {
            // State stays unknown
        }

        return isEnabled;
    }

    /**
     * Called in response to a bluetooth state change.
     */
    @Override
    public final void onBluetoothStateChanged(int bluetoothState) {
        // The state code is ignored; the adapter is queried again instead.
        syncBluetoothState();
    }
}
