/* Stand-in for the SDK's status reporter: there is no status service here, so each change is only logged. */
package com.ralrelix.internal.status;

import android.util.Log;

public class BluetoothStateStore {
    public void locationPermissionChanged(boolean granted) {
        Log.i("BluetoothStateStore", "location permission granted: " + granted);
    }

    public void bluetoothStateChanged(Boolean enabled) {
        Log.i("BluetoothStateStore", "Bluetooth enabled: " + enabled);
    }
}
