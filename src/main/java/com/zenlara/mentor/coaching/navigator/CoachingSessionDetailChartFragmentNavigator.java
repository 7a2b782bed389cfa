/*
 * Callbacks the driver insights fragment implements: one draws the driver index chart from its
 * list, one draws the score history chart, and the others show a dialog or change shown text.
 */
package com.zenlara.mentor.coaching.navigator;

import com.zenlara.mentor.coaching.model.driverIndexModel.CoachingSessionDriverIndexModel;
import com.zenlara.mentor.coaching.model.formModel.CoachingSessionFicoScoreHistoryModel;

import java.util.List;

/**
 * What the driver insights view model asks of its fragment.
 */
public interface CoachingSessionDetailChartFragmentNavigator {
    void displayChart(List<CoachingSessionDriverIndexModel> driverIndexModels);

    void displayFicoChart(List<CoachingSessionFicoScoreHistoryModel> ficoScoreHistoryList);

    void displayDialog(int titleId, int messageId);

    void changedTextForNA();
}
