/* Stand-in for the place framework's registered sensors. */
package com.zalsavo.faar.service.location.sensors;

import java.util.Collection;

public interface SensorRegistry {
    Collection<?> getSensors();
}
