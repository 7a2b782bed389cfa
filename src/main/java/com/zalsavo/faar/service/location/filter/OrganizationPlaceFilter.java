package com.zalsavo.faar.service.location.filter;

import com.ralrelix.internal.InternalUtils;
import com.ralrelix.logging.Logger;
import com.zalsavo.faar.protocol.OrganizationPlace;
import com.zalsavo.faar.service.location.FilterController;
import com.zalsavo.faar.service.location.LocationEvent;
import com.zalsavo.faar.service.location.LocationFilter;
import com.zalsavo.faar.service.location.policy.ConsumptionPolicy;
import com.zalsavo.faar.service.organization.OrganizationPlaceListener;

import java.util.List;

/**
 * Runs the delegate once after the organization places have been updated.
 *
 */
public class OrganizationPlaceFilter
  implements OrganizationPlaceListener, LocationFilter
{
  private static final Logger logger = InternalUtils.createLogger(OrganizationPlaceFilter.class.getName());
  private final PlaceDispatcher delegate;
  private FilterController controller;
  /**
   * Set by a non-empty place update and cleared by the next shouldProcess, so the delegate runs
   * once per update.
   */
  private boolean placesAvailable = false;

  /**
   * Define the strategy using indepdendent dependencies
   *
   * @param delegate
   */
  public OrganizationPlaceFilter(PlaceDispatcher delegate)
  {
    this.delegate = delegate;
  }

  /**
   * Updated orgnanization places
   *
   * @param organizationPlaces
   */
  @Override
  public final void onPlacesUpdated(List<OrganizationPlace> organizationPlaces)
  {
    // Null or empty lists leave the flag unchanged and request no update.
    if (organizationPlaces != null && organizationPlaces.size() > 0)
    {
      this.placesAvailable = true;
      // setController must have been called before a non-empty update arrives.
      controller.requestUpdate();
    }
  }

  /**
   * Use the delegated strategy if the places were updated since the last call
   *
   * @param currentRequest
   * @param events The new events
   */
  @Override
  public final boolean shouldProcess(com.zalsavo.faar.service.location.policy.ConsumptionPolicy currentRequest, List<LocationEvent> events)
  {
    // Several updates before one cycle still cause only a single delegate run.
    if (this.placesAvailable)
    {
      this.placesAvailable = false;
      return this.delegate.process(currentRequest, events);
    }
    // Without a fresh update the chain continues without consulting the delegate.
    return true;
  }

  public final void setController(FilterController controller)
  {
    this.controller = controller;
  }

  @Override
  public final void throttle(ConsumptionPolicy request) {}
}
