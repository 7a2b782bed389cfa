package com.zalsavo.faar.service.location.filter;

import com.zalsavo.faar.service.location.LocationEvent;
import com.zalsavo.faar.service.location.LocationFilter;
import com.zalsavo.faar.service.location.policy.ConsumptionPolicy;

import java.util.List;

/**
 * A filter that lets everything through and takes no action
 *
 */
public final class PassThroughFilter implements LocationFilter
{

  /**
   * Take no action on consumer throttling requests
   *
   * @param newRequest The new request
   */
  @Override
  public final void throttle(ConsumptionPolicy newRequest)
  {
  }

  /**
   * Always lets processing continue
   *
   * @param currentRequest
   * @param newEvents
   */
  @Override
  public final boolean shouldProcess(ConsumptionPolicy currentRequest, List<LocationEvent> newEvents)
  {
    // Placing this anywhere in the chain leaves the outcome of the other filters unchanged.
    return true;
  }
}
