package com.zenlara.mentor.coaching.model.driverIndexModel;

import java.util.List;

/**
 * The monthly driver index history of one driver.
 */
public class CoachingSessionDriverIndexListModel {
    private List<CoachingSessionDriverIndexModel> indexList;

    public List<CoachingSessionDriverIndexModel> getIndexList() {
        return indexList;
    }
}
