/* Stand-in for the SDK's device state: the device id and whether the Experience SDK monitors. */
package com.ralrelix.internal.common;

public class DeviceInfo extends com.ralrelix.internal.i.DeviceInfo {
    private volatile boolean monitoring;

    public DeviceInfo(String deviceId) {
        super(deviceId);
    }

    public boolean isMonitoring() {
        return monitoring;
    }

    public void setMonitoring(boolean monitoring) {
        this.monitoring = monitoring;
    }
}
