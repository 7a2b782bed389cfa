package com.zenlara.mentor.coaching.navigator;

import com.zenlara.mentor.coaching.model.coachingInterventionModel.CoachingInterventionModel;

/**
 * Opens the coaching session of a tapped intervention row.
 */
public interface CoachingSessionOutstandingItemNavigator {
    void lunchCoachingSessionActivity(CoachingInterventionModel coachingInterventionModel);
}
