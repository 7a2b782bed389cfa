/* Stand-in for the place framework's sensor policy: whether the sensors call for location, and when it last checked. */
package com.zalsavo.faar.service.location.sensors.impl;

import java.util.Collection;

public interface SensorChecker {
    boolean shouldUseLocation(Collection<?> sensors);

    long getLastCheckTime();
}
