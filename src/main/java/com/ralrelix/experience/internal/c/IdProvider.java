/*
 * Turns the device id from DeviceInfo into a string, which the resolver sends as the key for each
 * request.
 */
package com.ralrelix.experience.internal.c;

import com.ralrelix.internal.i.DeviceInfo;

public final class IdProvider {
    private DeviceInfo deviceInfo;

    public IdProvider(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public final String getId() {
        return "" + this.deviceInfo.getDeviceId();
    }
}
