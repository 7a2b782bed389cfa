package com.zenlara.mentor.coaching.model.driverIndexModel;

/**
 * A driver's current index rating (1 good, 2 average, 3 risky) and its change since last month.
 */
public class CoachingSessionDriverIndexScorecardModel {
    private String eid;
    private int indexingRating;
    private double indexingDiffLastMonth;

    public String getEid() {
        return eid;
    }

    public int getIndexingRating() {
        return indexingRating;
    }

    public double getIndexingDiffLastMonth() {
        return indexingDiffLastMonth;
    }
}
