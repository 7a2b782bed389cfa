package com.zalsavo.faar.service.location.filter;

import com.ralrelix.internal.InternalUtils;
import com.ralrelix.logging.Logger;
import com.zalsavo.faar.protocol.Place;
import com.zalsavo.faar.service.location.LocationFix;

/**
 * Decides whether a location fix lies inside or outside a place
 */
public class GeofenceChecker
{
  private static final Logger logger = InternalUtils.createLogger(GeofenceChecker.class.getName());
  private final LowPowerGate powerState;
  private final com.zalsavo.faar.service.location.geometry.PlaceChecker checker;

  /**
   * Construct from dependent services
   *
   * @param placeChecker Place geometry checks
   * @param powerState Low power state
   */
  public GeofenceChecker(com.zalsavo.faar.service.location.geometry.PlaceChecker placeChecker, LowPowerGate powerState)
  {
    this.checker    = placeChecker;
    this.powerState = powerState;
  }

  /**
   * Inside when the fix lies in the place geometry, or within the fix's radius of it.
   */
  public final boolean isInside(Place place, LocationFix fix)
  {
    return checker.contains(place, fix) || checker.distanceFrom(place, fix) <= getRadius(fix);
  }

  /**
   * Get the minimum radius.	Depends on the type of provider.
   *
   * @param lastKnownLocation
   * @return
   */
  protected final float getRadius(LocationFix lastKnownLocation)
  {
    // Accuracy is capped at 100 but never goes below the minimum radius. For example, accuracy 250
    // gives 100, and a network fix while updates are skipped gives 1000.
    return Math.max(Math.min(lastKnownLocation.getAccuracy(), 100.0F), getMinRadius(lastKnownLocation));
  }

  public final boolean isOutside(Place place, LocationFix fix)
  {
    // Outside needs both conditions. A fix beyond the entry radius but within the exit radius is
    // therefore neither inside nor outside.
    return !checker.contains(place, fix) && checker.distanceFrom(place, fix) > getExitRadius(fix, checker.getRadius(place));
  }

  /**
   * Get the distance a fix must exceed to count as outside a place of the given radius.
   * Network fixes are scaled up, the more the smaller the place is.
   */
  protected final float getExitRadius(LocationFix fix, float placeRadius)
  {
    float accuracy = fix.getAccuracy();
    if (isNetworkProvider(fix))
    {
      accuracy = Math.max(100.0F, accuracy);
    }
    else if (!isGpsProvider(fix))
    {
      fix.getProvider();
    }
    // Example: a network fix with accuracy 50 and place radius 500 becomes max(100, 50) = 100,
    // times 4.5 = 450, plus 100 = 550. Other providers use their raw accuracy. The minimum radius
    // is the floor applied before the 100 is added.
    return Math.max(isNetworkProvider(fix)
        ? accuracy * (placeRadius < 1000.0F ? 4.5F : placeRadius < 3000.0F ? 3.5F : placeRadius < 10000.0F ? 2.5F : 1.0F)
        : accuracy, getMinRadius(fix)) + 100.0F;
  }

  private float getMinRadius(LocationFix fix)
  {
    if (isNetworkProvider(fix))
    {
      // Network fixes are held to at least 1000 only while the gate says to skip updates.
      if (powerState.shouldSkipUpdates())
      {
        return 1000.0F;
      }
      return 0.0F;
    }
    if (isGpsProvider(fix))
    {
      return 0.0F;
    }
    fix.getProvider();
    return 0.0F;
  }

  private static boolean isNetworkProvider(LocationFix fix)
  {
    return "network".equals(fix.getProvider());
  }

  private static boolean isGpsProvider(LocationFix fix)
  {
    return "gps".equals(fix.getProvider());
  }
}
