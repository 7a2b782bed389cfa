/* Stand-in for the proximity SDK's battery and temperature estimates: it holds no readings of any transmitter, so each estimate is 0. */
package com.ralrelix.proximity.estimation;

public final class SightingEstimator {
    public static byte getBatteryLevel(String serviceId) {
        return 0;
    }

    public static byte getTemperature(String serviceId) {
        return 0;
    }
}
