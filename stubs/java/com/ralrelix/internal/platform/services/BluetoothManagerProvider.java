/* Stand-in for the SDK's access to the system's BluetoothManager. */
package com.ralrelix.internal.platform.services;

import android.bluetooth.BluetoothManager;

public interface BluetoothManagerProvider {
    BluetoothManager getBluetoothManager();
}
