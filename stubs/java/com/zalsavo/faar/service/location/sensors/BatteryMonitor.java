/* Stand-in for the place framework's battery reading: whether it is active, and the level from 0 to 1. */
package com.zalsavo.faar.service.location.sensors;

public interface BatteryMonitor {
    boolean isActive();

    float getBatteryLevel();
}
