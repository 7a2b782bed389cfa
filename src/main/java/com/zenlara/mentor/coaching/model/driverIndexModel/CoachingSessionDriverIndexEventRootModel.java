/*
 * Mutable holder that pairs the active event models with the time they were fetched. Both setters
 * store exactly what they are given, and the getter returns the same list reference.
 */
package com.zenlara.mentor.coaching.model.driverIndexModel;

import java.util.List;

/**
 * A driver's active event summary as cached, with the time (epoch ms) it was fetched.
 */
public class CoachingSessionDriverIndexEventRootModel {
    private List<CoachingSessionDriverIndexActiveEventModel> driverIndexActiveEventModels;
    /**
     * Stays 0 until setLastUpdate is called, so 0 means no fetch time was recorded.
     */
    private long lastUpdate;

    public List<CoachingSessionDriverIndexActiveEventModel> getDriverIndexActiveEventModels() {
        return driverIndexActiveEventModels;
    }

    public void setDriverIndexActiveEventModels(List<CoachingSessionDriverIndexActiveEventModel> driverIndexActiveEventModels) {
        this.driverIndexActiveEventModels = driverIndexActiveEventModels;
    }

    public long getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(long lastUpdate) {
        this.lastUpdate = lastUpdate;
    }
}
