package com.zenlara.mentor.coaching.model.formModel;

import com.zenlara.telematics.api.model.v4.score.Score;

import java.util.List;

/**
 * The scores of one month of the driver's FICO score history.
 */
public class CoachingSessionFicoScoreHistoryModel {
    private String date;
    private List<Score> scores;

    public String getDate() {
        return date;
    }

    public List<Score> getScores() {
        return scores;
    }
}
