package com.zenlara.mentor.coaching.model.driverIndexModel;

import java.util.List;

/**
 * The event list of one event type.
 */
public class CoachingSessionDriverIndexActiveEventDataModel {
    private List<CoachingSessionDriverIndexActiveEventDataItemModel> data;

    public List<CoachingSessionDriverIndexActiveEventDataItemModel> getData() {
        return data;
    }
}
