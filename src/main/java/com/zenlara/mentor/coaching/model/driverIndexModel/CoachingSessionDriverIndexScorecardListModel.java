/*
 * Wraps the scorecard models. There is no setter, and the getter returns the stored list itself,
 * so every caller shares the same list.
 */
package com.zenlara.mentor.coaching.model.driverIndexModel;

import java.util.List;

/**
 * The index scorecards of the coach's drivers.
 */
public class CoachingSessionDriverIndexScorecardListModel {
    private List<CoachingSessionDriverIndexScorecardModel> coachingSessionDriverIndexScorecardModels;

    public List<CoachingSessionDriverIndexScorecardModel> getCoachingSessionDriverIndexScorecardModels() {
        return coachingSessionDriverIndexScorecardModels;
    }
}
