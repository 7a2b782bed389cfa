/*
 * A driving event: its EventType, start and end offsets, start and end GeoPoints, and the
 * RoadContext entries that go with it. The offsets are nullable Longs, and nothing here checks
 * that endOffset is not before startOffset. Points and the list are stored by reference, so
 * changing a returned list changes the event. Serializing an Event also serializes GeoPoint and
 * RoadContext, both of which implement Serializable.
 */
package com.zenlara.telematics.api.model.v4.event;

import com.zenlara.telematics.api.model.v4.context.RoadContext;
import com.zenlara.telematics.api.model.v4.geo.GeoPoint;

import java.io.Serializable;
import java.util.List;

public class Event implements Serializable {

    private EventType eventType;
    private Long startOffset;
    private Long endOffset;
    private GeoPoint startLocation;
    private GeoPoint endLocation;
    /**
     * Null, not empty, until a list is set; callers iterating it must check first.
     */
    private List<RoadContext> roadContexts;

    public EventType getEventType() {
        return eventType;
    }

    public void setEventType(EventType eventType) {
        this.eventType = eventType;
    }

    public Long getStartOffset() {
        return startOffset;
    }

    public void setStartOffset(Long startOffset) {
        this.startOffset = startOffset;
    }

    public Long getEndOffset() {
        return endOffset;
    }

    public void setEndOffset(Long endOffset) {
        this.endOffset = endOffset;
    }

    public GeoPoint getStartLocation() {
        return startLocation;
    }

    public void setStartLocation(GeoPoint startLocation) {
        this.startLocation = startLocation;
    }

    public GeoPoint getEndLocation() {
        return endLocation;
    }

    public void setEndLocation(GeoPoint endLocation) {
        this.endLocation = endLocation;
    }

    public List<RoadContext> getRoadContexts() {
        return roadContexts;
    }

    public void setRoadContexts(List<RoadContext> roadContexts) {
        this.roadContexts = roadContexts;
    }
}
