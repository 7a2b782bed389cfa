/*
 * Hands events to a place dispatcher while the battery monitor reports active and otherwise lets
 * the chain continue. Below sixty percent battery it raises the controller's sampling factor on
 * each throttle.
 */
package com.zalsavo.faar.service.location.filter;

import com.ralrelix.internal.InternalUtils;
import com.ralrelix.logging.Logger;
import com.zalsavo.faar.service.location.FilterController;
import com.zalsavo.faar.service.location.LocationFilter;
import com.zalsavo.faar.service.location.LocationEvent;
import com.zalsavo.faar.service.location.policy.ConsumptionPolicy;
import com.zalsavo.faar.service.location.sensors.BatteryMonitor;

import java.util.List;

public class PowerSaverFilter implements LocationFilter
{
  private static final Logger logger = InternalUtils.createLogger(PowerSaverFilter.class.getName());

  private final PlaceDispatcher dispatcher;
  private final BatteryMonitor sensor;
  private FilterController controller;

  public PowerSaverFilter(BatteryMonitor sensor, PlaceDispatcher dispatcher)
  {
    this.sensor     = sensor;
    this.dispatcher = dispatcher;
  }

  @Override
  public final boolean shouldProcess(ConsumptionPolicy request, List<LocationEvent> events)
  {
    if (sensor.isActive())
    {
      // The dispatcher's result decides whether later filters in the chain run.
      return this.dispatcher.process(request, events);
    }

    return true;
  }

  @Override
  public final void throttle(ConsumptionPolicy request)
  {
    float batteryLevel = sensor.getBatteryLevel();
    Float.valueOf(batteryLevel);
    // At 0.6 or above the factor is left as it was; a level of 0.3 gives 100^(1 - 0.5) = 10.
    if (batteryLevel < 0.6F)
    {
      // grows from 1 at the threshold up to 100 at an empty battery
      double samplingFrequency = Math.pow(100.0D, 1.0D - batteryLevel / 0.6F);
      // setController must be called before the first throttle at low battery, as controller is
      // used here without a null check.
      controller.setSamplingFactor(samplingFrequency);
    }

  }

  public final void setController(FilterController controller)
  {
    this.controller = controller;
  }
}
