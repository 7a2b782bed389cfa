/* Stand-in for the SDK's device identity: the id the server knows the device by. */
package com.ralrelix.internal.i;

public class DeviceInfo {
    private final String deviceId;

    public DeviceInfo(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceId() {
        return deviceId;
    }
}
