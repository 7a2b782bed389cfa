/* Stand-in for the proximity SDK's Bluetooth state callback. */
package com.ralrelix.proximity.core.bluetooth;

public interface MotResolver {
    void onBluetoothStateChanged(int bluetoothState);
}
