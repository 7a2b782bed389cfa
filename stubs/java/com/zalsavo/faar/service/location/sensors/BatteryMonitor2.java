/* Stand-in for the place framework's charger state. */
package com.zalsavo.faar.service.location.sensors;

public interface BatteryMonitor2 {
    boolean isCharging();
}
