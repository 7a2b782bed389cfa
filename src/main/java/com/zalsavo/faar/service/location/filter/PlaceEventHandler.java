/*
 * Turns location events at organization places into activity states and publishes them to a sink;
 * events at any other kind of place publish nothing.
 */
package com.zalsavo.faar.service.location.filter;

import com.ralrelix.internal.InternalUtils;
import com.ralrelix.logging.Logger;
import com.zalsavo.faar.protocol.OrganizationPlace;
import com.zalsavo.faar.service.location.ActivityState;
import com.zalsavo.faar.service.location.LocationEvent;
import com.zalsavo.faar.service.organization.activity.events.PlaceEventSink;

public class PlaceEventHandler
{
  private static final Logger logger = InternalUtils.createLogger(PlaceEventHandler.class.getName());

  private final PlaceEventSink sink;

  public PlaceEventHandler(PlaceEventSink sink)
  {
    this.sink = sink;
  }

  public final void handleLocationEvent(LocationEvent event)
  {
    String.format("Location Event : %s", event.toString());

    // instanceof is also false for a null place, so events without a place publish nothing.
    if(event.getPlace() instanceof OrganizationPlace)
    {
      OrganizationPlace op = (OrganizationPlace) event.getPlace();

      // A new state is built for each event, taking the organization id from the place and the
      // type, time, location and duration from the event.
      ActivityState state = new ActivityState();
      state.setOrganizationId(op.getOrganizationId());
      state.setEventType(event.getEventType());
      state.setPlace(op);
      state.setTime(event.getTime());
      state.setLocation(event.getLocation());
      state.setDuration(event.getDuration());
      sink.publish(state);
    }
  }
}
