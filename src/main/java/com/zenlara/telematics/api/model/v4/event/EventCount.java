/*
 * Events grouped by behavioural impact, with a total and a per-EventType breakdown in
 * eventTypeCounts. Because count is a primitive int, it reads 0 rather than null when unset.
 * Nothing here keeps it equal to the sum of the breakdown.
 */
package com.zenlara.telematics.api.model.v4.event;

import java.io.Serializable;
import java.util.List;

public class EventCount implements Serializable {

    private EventBehaviouralImpact behaviouralImpact;
    private int count;
    private List<EventTypeCount> eventTypeCounts;

    public EventBehaviouralImpact getBehaviouralImpact() {
        return behaviouralImpact;
    }

    public void setBehaviouralImpact(EventBehaviouralImpact behaviouralImpact) {
        this.behaviouralImpact = behaviouralImpact;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<EventTypeCount> getEventTypeCounts() {
        return eventTypeCounts;
    }

    public void setEventTypeCounts(List<EventTypeCount> eventTypeCounts) {
        this.eventTypeCounts = eventTypeCounts;
    }
}
