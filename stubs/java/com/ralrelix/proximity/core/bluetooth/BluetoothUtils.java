/* Stand-in for the proximity SDK's UUID formatting: a 16-bit id in the Bluetooth base UUID, 32 hex digits as 8-4-4-4-12. */
package com.ralrelix.proximity.core.bluetooth;

public final class BluetoothUtils {
    public static String toServiceId(String hex) {
        if (hex.length() == 4) {
            hex = "0000" + hex + "00001000800000805F9B34FB";
        }
        if (hex.length() != 32) {
            return hex;
        }
        return hex.substring(0, 8) + "-" + hex.substring(8, 12) + "-" + hex.substring(12, 16) + "-" + hex.substring(16, 20) + "-" + hex.substring(20);
    }
}
