/*
 * Combines sensor activity, a low-power setting and a policy's consumption level into one answer
 * on whether location updates may be skipped.
 */
package com.zalsavo.faar.service.location.filter;

import com.zalsavo.faar.service.settings.AdaptiveSettings;
import com.zalsavo.faar.service.location.policy.ConsumptionPolicy;
import com.zalsavo.faar.service.location.sensors.SensorPowerState;
import com.zalsavo.faar.service.location.consumption.ConsumptionLevel;

public final class LowPowerGate
{
  private final SensorPowerState sensors;
  private final AdaptiveSettings connectivity;
  private final ConsumptionPolicy request;

  public LowPowerGate(SensorPowerState power, AdaptiveSettings connectivity, ConsumptionPolicy forwarder)
  {
    this.sensors      = power;
    this.connectivity = connectivity;
    this.request      = forwarder;
  }

  public final boolean shouldSkipUpdates()
  {
    // Active sensors always prevent skipping; otherwise either low-power mode or the ultra-low
    // consumption level is enough.
    return (!this.sensors.isActive()) &&
           (this.connectivity.isLowPowerMode() || request.getConsumptionLevel() == ConsumptionLevel.ULTRA_LOW_BATTERY_CONSUMPTION);
  }
}
