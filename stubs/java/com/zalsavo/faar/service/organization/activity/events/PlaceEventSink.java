/* Stand-in for the place framework's event bus of activity at places. */
package com.zalsavo.faar.service.organization.activity.events;

import com.zalsavo.faar.service.location.ActivityState;

public interface PlaceEventSink {
    void publish(ActivityState state);
}
