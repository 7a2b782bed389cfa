/*
 * The getter returns the stored list itself, not a copy, so changes made through it change this
 * model.
 */
package com.zenlara.mentor.coaching.model.coachingInterventionModel;

import java.util.List;

/**
 * The coaching interventions of one driver.
 */
public class CoachingInterventionListModel {
    private List<CoachingInterventionModel> interventionModelList;

    public List<CoachingInterventionModel> getInterventionModelList() {
        return interventionModelList;
    }
}
