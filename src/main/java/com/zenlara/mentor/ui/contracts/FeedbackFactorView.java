/*
 * Callbacks through which FeedbackFactorManager fills the trip feedback screen. For each section
 * it calls either a show method or the matching hide or no-data method. The report-incident button
 * ends in either the in-progress notice or startNewIncidentReport.
 */
package com.zenlara.mentor.ui.contracts;

/**
 * The trip feedback screen as seen by the code that fills it.
 */
public interface FeedbackFactorView {
    void showNoEventMessage();

    void showTripStartTime(Long startTime, String timeZone);

    void setScoreStars(int stars);

    void notifyUserAnotherIncidentReportInProgress();

    void startNewIncidentReport(String tripId);

    void showPositiveEventCount(String positiveEventCount);

    void hidePositiveEventCounter();

    void showNegativeEventCount(String negativeEventCount);

    void hideNegativeEventCounter();

    void showEcoRating(int ecoRating);

    void showEventListName(String title);

    void showEventListValue(String value);

    void showNoFeedBack();

    void showPositiveFeedBacks(String value);

    void showNegativeFeedBacks(String value);
}
