/*
 * Runs each batch of location events through an ordered list of filters, where any filter can halt
 * the rest, and then lets every filter throttle against the current consumption policy. Each run
 * is bracketed by the cycle timer's start and end calls. Direct dispatch to the place dispatcher
 * ends with the same throttle pass.
 */
package com.zalsavo.faar.service.location.filter;

import com.ralrelix.internal.InternalUtils;
import com.ralrelix.logging.Logger;
import com.zalsavo.faar.service.location.LocationEvent;
import com.zalsavo.faar.service.location.LocationFilter;
import com.zalsavo.faar.service.location.LocationFix;
import com.zalsavo.faar.service.location.policy.ConsumptionPolicy;

import java.util.ArrayList;
import java.util.List;

public class FilterChain
{
  private static final Logger logger = InternalUtils.createLogger(FilterChain.class.getName());
  private final PlaceDispatcher dispatcher;
  private final ArrayList<LocationFilter> filters;
  private final com.zalsavo.faar.service.location.filter.CycleTimer cycleTimer;
  private ConsumptionPolicy currentRequest;
  private ConsumptionPolicy lastRequest;

  public FilterChain(List<LocationFilter> filters,
                     PlaceDispatcher dispatcher,
                     com.zalsavo.faar.service.location.filter.CycleTimer timer,
                     ConsumptionPolicy initialRequest,
                     ConsumptionPolicy lastRequest)
  {
    this.dispatcher     = dispatcher;
    this.cycleTimer     = timer;
    this.currentRequest = initialRequest;
    this.lastRequest    = lastRequest;
    // The list is copied, so later changes to the caller's list do not alter this chain's order or
    // membership.
    this.filters        = new ArrayList<LocationFilter>(filters);
  }

  @Override
  public String toString()
  {
    return "Chain:" + System.getProperty("line.separator");
  }

  /**
   * Run the chain of filters
   *
   * @param newEvents A list of events not yet deliverd
   */
  public final void runFilters(List<LocationEvent> newEvents)
  {
    this.cycleTimer.markCycleStart();

    boolean proceed = true;
    for (LocationFilter f : this.filters)
    {
      // Once any filter returns false, shouldProcess is not called on the remaining ones in this
      // run; with filters A, B, C and B returning false, C is skipped.
      if (proceed)
      {
        f.getClass().getSimpleName();
        proceed = f.shouldProcess(this.currentRequest, newEvents);
      }
      else
      {
        f.getClass().getSimpleName();
      }
    }


    // Throttling covers every filter, whether or not the chain stopped early.
    notifyFilters();


    this.cycleTimer.endCycle();
  }

  public final void dispatch(List<LocationEvent> newEvents, LocationFix lastKnownLocation)
  {
    this.dispatcher.dispatch(newEvents, lastKnownLocation);
    notifyFilters();
  }

  private void notifyFilters()
  {
    // Walks from last to first, so the last filter in the list throttles first.
    for (int i = this.filters.size() - 1; i >= 0; i--)
    {
      LocationFilter f = this.filters.get(i);
      f.throttle(this.currentRequest);
    }
  }
}
