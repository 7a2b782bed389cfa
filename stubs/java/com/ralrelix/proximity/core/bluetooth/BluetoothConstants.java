/* Stand-in for the proximity SDK's Bluetooth constants: the service id of its own transmitters. */
package com.ralrelix.proximity.core.bluetooth;

public final class BluetoothConstants {
    public static final String GIMBAL_SERVICE_ID = "00000000-0000-1000-8000-00805F9B34FB";
}
