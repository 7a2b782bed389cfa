/* Stand-in for the place framework's sensor activity. */
package com.zalsavo.faar.service.location.sensors;

public interface SensorPowerState {
    boolean isActive();
}
