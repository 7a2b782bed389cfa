/*
 * Fills the trip feedback view from one Trip and handles the report-incident button. The trip,
 * view and incident report storage are fixed at construction. start() pushes the start time, the
 * total-score stars and the eco rating, then runs showEventCounts and showFeedBacks. Each section
 * calls either a show method or a hide or no-data method on the view. Only
 * handleReportIncidentButton reads the storage.
 */
package com.zenlara.mentor.ui.manager;

import com.zenlara.mentor.network.model.IncidentReportModel;
import com.zenlara.mentor.storage.StorageContracts;
import com.zenlara.mentor.ui.contracts.FeedbackFactorView;
import com.zenlara.mentor.ui.uimodel.DriverTripFactor;
import com.zenlara.mentor.util.MentorValues;
import com.zenlara.mentor.util.TripUtilV4;
import com.zenlara.telematics.api.model.v4.event.EventBehaviouralImpact;
import com.zenlara.telematics.api.model.v4.event.EventCount;
import com.zenlara.telematics.api.model.v4.event.EventTypeCount;
import com.zenlara.telematics.api.model.v4.score.Score;
import com.zenlara.telematics.api.model.v4.score.ScoreCategory;
import com.zenlara.telematics.api.model.v4.score.ScoreRating;
import com.zenlara.telematics.api.model.v4.trip.Trip;

/**
 * Presenter for the trip feedback screen: fills the view from one trip (start time, stars, eco
 * rating, positive and negative event counts, the feedback factors of its category scores) and
 * decides what the report-incident button opens.
 */
public class FeedbackFactorManager {

    private final Trip trip;
    private final FeedbackFactorView view;
    private final StorageContracts.IncidentReportStorageContract incidentReportStorage;

    public FeedbackFactorManager(Trip trip, FeedbackFactorView view, StorageContracts.IncidentReportStorageContract incidentReportStorage) {
        this.trip = trip;
        this.view = view;
        this.incidentReportStorage = incidentReportStorage;
    }

    public void start() {
        view.showTripStartTime(trip.getStartTimestamp(), trip.getTimeZoneId());
        view.setScoreStars(TripUtilV4.INSTANCE.getTotalScoreValueTypeInt(trip.getScores()));
        Score ecoScore = TripUtilV4.INSTANCE.getCategoryScore(ScoreCategory.ECO, trip.getScores());
        // The eco rating is shown only when the ECO score exists and has a value. Otherwise the
        // view is left as it was.
        if (ecoScore != null && ecoScore.getValue() != null) {
            view.showEcoRating(ecoScore.getValue());
        }
        showEventCounts();
        showFeedBacks();
    }

    /**
     * Another trip's report still in progress is offered first; otherwise a report for this trip
     * starts (or its own saved one resumes).
     */
    public void handleReportIncidentButton() {
        if (incidentReportStorage.isAnyCurrentIncidentReportInProgress()) {
            IncidentReportModel model = incidentReportStorage.getCurrentIncidentReportInProgress();
            // A report in progress for this same trip id, or the flag being set with no stored
            // model, falls through to startNewIncidentReport.
            if (model != null && !trip.getTripId().equals(model.getTripId())) {
                view.notifyUserAnotherIncidentReportInProgress();
                return;
            }
        }
        view.startNewIncidentReport(trip.getTripId());
    }

    /**
     * Positive and negative events are counted apart; each event type with events is listed as a
     * line of names beside a line of counts.
     */
    private void showEventCounts() {
        int positive = 0;
        int negative = 0;
        StringBuilder names = new StringBuilder();
        StringBuilder values = new StringBuilder();
        for (EventCount eventCount : trip.getEventCounts()) {
            if (eventCount.getBehaviouralImpact() == EventBehaviouralImpact.POSITIVE) {
                // The totals use the category's own count, not the sum of its type counts.
                positive += eventCount.getCount();
            } else if (eventCount.getBehaviouralImpact() == EventBehaviouralImpact.NEGATIVE) {
                negative += eventCount.getCount();
            } else {
                // Events with any other impact are skipped entirely, so their types are neither
                // summed nor listed.
                continue;
            }
            if (eventCount.getEventTypeCounts() != null) {
                for (EventTypeCount typeCount : eventCount.getEventTypeCounts()) {
                    if (typeCount.getCount() > 0) {
                        // A newline goes only before later entries, and names and values are
                        // appended together, so the two texts stay line-aligned. For example, two
                        // types counted 2 and 3 give the values text "2\n3".
                        names.append(names.length() > 0 ? "\n" : "").append(MentorValues.INSTANCE.convertChartTypeToString(typeCount.getEventType()));
                        values.append(values.length() > 0 ? "\n" : "").append(typeCount.getCount());
                    }
                }
            }
        }
        // For example, positive categories counting 2 and 3 show "5". A total of 0 hides the
        // counter.
        if (positive > 0) {
            view.showPositiveEventCount(String.valueOf(positive));
        } else {
            view.hidePositiveEventCounter();
        }
        if (negative > 0) {
            view.showNegativeEventCount(String.valueOf(negative));
        } else {
            view.hideNegativeEventCounter();
        }
        // Types with a count of 0 are left out. So if a category has a positive total but every
        // type count is 0, the counter shows while the no-event message also appears.
        if (names.length() == 0) {
            view.showNoEventMessage();
        } else {
            view.showEventListName(names.toString());
            view.showEventListValue(values.toString());
        }
    }

    /**
     * Each rated behaviour category gives one factor: its positive one for a great or good rating,
     * else its negative one.
     */
    private void showFeedBacks() {
        StringBuilder positive = new StringBuilder();
        StringBuilder negative = new StringBuilder();
        // The order of these calls sets the order of the factors within each text.
        addFactor(ScoreCategory.ACCELERATION, DriverTripFactor.D_SMOOTH_STARTS, DriverTripFactor.D_HARD_ACCELERATION, positive, negative);
        addFactor(ScoreCategory.BRAKING, DriverTripFactor.D_SMOOTH_STOPS, DriverTripFactor.D_HARD_BRAKING, positive, negative);
        addFactor(ScoreCategory.CORNERING, DriverTripFactor.D_SMOOTH_TURNS, DriverTripFactor.D_HARD_CORNERING, positive, negative);
        addFactor(ScoreCategory.DISTRACTION, DriverTripFactor.D_NO_DISTRACTION, DriverTripFactor.D_DISTRACTION, positive, negative);
        addFactor(ScoreCategory.SPEEDING, DriverTripFactor.D_NO_SPEEDING, DriverTripFactor.D_SPEEDING, positive, negative);
        // Both texts are empty only when no category has a rated score. Otherwise both show calls
        // run, and one of them may get an empty string.
        if (positive.length() == 0 && negative.length() == 0) {
            view.showNoFeedBack();
        } else {
            view.showPositiveFeedBacks(positive.toString());
            view.showNegativeFeedBacks(negative.toString());
        }
    }

    private void addFactor(ScoreCategory category, DriverTripFactor good, DriverTripFactor bad, StringBuilder positive, StringBuilder negative) {
        Score score = TripUtilV4.INSTANCE.getCategoryScore(category, trip.getScores());
        // A category with no score, or a score without a rating, adds nothing to either text.
        if (score == null || score.getRating() == null) {
            return;
        }
        // Any rating other than GREAT or GOOD counts as negative. For example, acceleration rated
        // GREAT puts the smooth-starts text in positive, while braking with any other rating puts
        // the hard-braking text in negative. Each entry ends with a blank line.
        if (score.getRating() == ScoreRating.GREAT || score.getRating() == ScoreRating.GOOD) {
            positive.append(MentorValues.INSTANCE.getString(good.getFeedbackResourceId())).append("\n\n");
        } else {
            negative.append(MentorValues.INSTANCE.getString(bad.getFeedbackResourceId())).append("\n\n");
        }
    }
}
