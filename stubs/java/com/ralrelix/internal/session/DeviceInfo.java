/* Stand-in for the SDK's session state: whether the device is ready. */
package com.ralrelix.internal.session;

public interface DeviceInfo {
    boolean isReady();
}
