/*
 * Decides on each chain run whether later location filters run: events pass on a random five
 * percent draw, when the passive sensor reports a fence closer than 30 m after a move of more than
 * 20 m, or when the sensor checker asks for location; otherwise the chain stops. As a fix listener
 * it also tracks the distance between the last two fixes, which gates the fence check.
 */
package com.zalsavo.faar.service.location.filter;

import com.ralrelix.android.util.AndroidUtil;
import com.ralrelix.internal.InternalUtils;
import com.ralrelix.logging.Logger;
import com.zalsavo.faar.service.location.LocationEvent;
import com.zalsavo.faar.service.location.LocationFilter;
import com.zalsavo.faar.service.location.LocationFix;
import com.zalsavo.faar.service.location.LocationListener2;
import com.zalsavo.faar.service.location.geometry.LocationGeometry;
import com.zalsavo.faar.service.location.policy.ConsumptionPolicy;
import com.zalsavo.faar.service.location.sensors.PassiveSensor;
import com.zalsavo.faar.service.location.sensors.SensorRegistry;
import com.zalsavo.faar.service.location.sensors.impl.PowerChecker;
import com.zalsavo.faar.service.location.sensors.impl.SensorChecker;

import java.util.List;

public class SamplingFilter implements LocationListener2, LocationFilter
{
  private static final Logger logger = InternalUtils.createLogger(SamplingFilter.class.getName());

  private final SensorRegistry sensorRegistry;
  private final SensorChecker sensorChecker;
  private final PowerChecker powerChecker;
  private final LocationGeometry geometry;
  private final PassiveSensor radiusCalculator;
  private final AndroidUtil clock;
  /**
   * Starts at 0, so the first timeout reference is the sensor checker's last check time unless
   * that is earlier.
   */
  private long lastSampleTime;
  private LocationFix lastFix;
  /**
   * Starts at the largest float so the fence check runs until two fixes have arrived.
   */
  private float lastDistance = Float.MAX_VALUE;

  /**
   * Eight minutes: 1000 × 60 × 8 = 480000 ms.
   */
  private static final long SAMPLE_TIMEOUT_MILLIS = 1000L * 60 * 8;
  private static final double maxDistanceFromLastFencePingMeters = 20D;
  private static final double minDistacneFromFenceMeters = 30D;
  private static final double randomSamplePercent = 0.05D;

  public SamplingFilter(SensorRegistry sensorRegistry,
                        SensorChecker sensorChecker,
                        PowerChecker powerChecker,
                        LocationGeometry geometry,
                        PassiveSensor radiusCalculator,
                        AndroidUtil clock)
  {
    this.sensorRegistry   = sensorRegistry;
    this.sensorChecker    = sensorChecker;
    this.powerChecker     = powerChecker;
    this.geometry         = geometry;
    this.radiusCalculator = radiusCalculator;
    this.clock            = clock;
  }

  /**
   * Should the following filters run for the current events
   *
   * @param currentRequest
   * @param events
   *
   * @return true to continue the chain, false to stop it
   */
  @Override
  public final boolean shouldProcess(ConsumptionPolicy currentRequest, List<LocationEvent> events)
  {
    // a random share of the events always passes
    final boolean dropRandomSampledEvent = Math.random() <= randomSamplePercent;
    if ( dropRandomSampledEvent)
    {
      return true;
    }

    Float.valueOf(lastDistance);
    // The fence distance is only looked up after a move of more than 20 m; a 15 m move skips it
    // and goes on to the sensor check.
    if ( lastDistance > maxDistanceFromLastFencePingMeters)
    {
      int distance = radiusCalculator.getDistance(currentRequest);
      // The int distance is widened to double; 29 passes, 30 does not.
      if ( distance < minDistacneFromFenceMeters)
      {
        return true;
      }
    }

    boolean useGpsAndSamplingDuetoSensors = sensorChecker.shouldUseLocation(sensorRegistry.getSensors());
    if (  useGpsAndSamplingDuetoSensors)
    {
      return true;
    }

    // The later of this filter's last reset and the checker's last check is the reference time.
    long twoCheckinsAgo    = Math.max(lastSampleTime, sensorChecker.getLastCheckTime());
    boolean timedOut       = (clock.currentTimeMillis() - twoCheckinsAgo) > SAMPLE_TIMEOUT_MILLIS;
    if ( timedOut)
    {
      // Only the reference time is reset; the result is false whether or not the timeout elapsed.
      lastSampleTime = clock.currentTimeMillis(); // reset the timeout
    }

    return false;
  }

  /**
   * Handle the event of a new fix
   *
   * @param fix The fix to handle
   */
  @Override
  public final void onLocationFix(LocationFix fix)
  {
    // A null fix leaves both the last fix and the last distance unchanged.
    if (fix == null)
    {
      return;
    }
    if (this.lastFix != null)
    {
      // The distance is only computed from the second fix onward, so it always reflects the move
      // between the two most recent non-null fixes.
      this.lastDistance = LocationGeometry.distanceBetween(this.lastFix, fix);
    }
    this.lastFix = fix;
  }

  @Override
  public final void throttle(ConsumptionPolicy newRequest)
  {
    // this one has no constraints to throttle
  }
}
