/*
 * Reports whether the sensor registry holds no sensors.
 */
package com.zalsavo.faar.service.location.filter;

import com.zalsavo.faar.service.location.sensors.SensorRegistry;

public final class NoSensorsCheck
{
  private final SensorRegistry sensors;

  public NoSensorsCheck(SensorRegistry registry)
  {
    this.sensors = registry;
  }

  public final int hasNoSensors()
  {
    // Returns 1 for an empty sensor list and 0 otherwise.
    return this.sensors.getSensors().size() == 0 ? 1 : 0;
  }
}
