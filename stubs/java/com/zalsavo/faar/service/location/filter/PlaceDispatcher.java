/* Stand-in for the place framework's place-event dispatcher: hands each event to a PlaceEventHandler; asked to process, it goes on when there are events. */
package com.zalsavo.faar.service.location.filter;

import com.zalsavo.faar.service.location.LocationEvent;
import com.zalsavo.faar.service.location.LocationFix;
import com.zalsavo.faar.service.location.policy.ConsumptionPolicy;

import java.util.List;

public class PlaceDispatcher {
    private final PlaceEventHandler handler;

    public PlaceDispatcher(PlaceEventHandler handler) {
        this.handler = handler;
    }

    public void dispatch(List<LocationEvent> events, LocationFix lastKnownLocation) {
        for (LocationEvent event : events) {
            handler.handleLocationEvent(event);
        }
    }

    public boolean process(ConsumptionPolicy policy, List<LocationEvent> events) {
        return !events.isEmpty();
    }
}
