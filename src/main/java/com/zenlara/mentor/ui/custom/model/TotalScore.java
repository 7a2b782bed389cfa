/*
 * Holds one score record and, optionally, counters of driving events gathered from telematics
 * event summaries. Each constructor fills a different subset: rating, timestamp and trip;
 * timestamp and driver index; or timestamp, rating and total value. Calling
 * addDriveEventAndBehavioural walks a list of EventCount entries. It adds each entry's count to
 * the positive or negative tally by its behavioural impact, then passes its nested per-type counts
 * to extractEventCounts, which adds them to the matching counter. The counters only ever grow, so
 * repeated calls accumulate.
 */
package com.zenlara.mentor.ui.custom.model;

import com.zenlara.telematics.api.model.v4.event.EventBehaviouralImpact;
import com.zenlara.telematics.api.model.v4.event.EventCount;
import com.zenlara.telematics.api.model.v4.event.EventTypeCount;
import com.zenlara.telematics.api.model.v4.score.ScoreRating;

import java.util.List;

/**
 * Counters are private and can change only through addDriveEventAndBehavioural, so the getters
 * report totals across every list passed in.
 */
public class TotalScore {
    private ScoreRating scoreValue;
    private String scoreTimeStamp;
    private String tripId;
    /**
     * Sum of counts whose impact is POSITIVE; negativePoint does the same for NEGATIVE.
     */
    private int positivePoint;
    private int negativePoint;
    private int smoothStart = 0;
    private int smoothStop = 0;
    private int smoothLeft = 0;
    private int smoothRight = 0;
    private int hardAcceleration = 0;
    private int hardBreak = 0;
    private int speeding = 0;
    private int callOutGoing = 0;
    private int callIncoming = 0;
    private int phoneManipulation = 0;
    private int hardCornering = 0;
    private int seatBeltOff = 0;
    private int engineOff = 0;
    /**
     * Fed by SPEEDING_15_MPH event counts, not by SPEEDING.
     */
    private int SSE = 0;
    private int reverse = 0;
    /**
     * Set by the second constructor or its setter; otherwise 0.
     */
    private float driverIndexScore = 0f;
    private int totalScoreValue = 0;


    /**
     * Leaves driverIndexScore and totalScoreValue at 0 and every counter at 0 until events are
     * added.
     */
    public TotalScore(ScoreRating scoreValue, String scoreTimeStamp, String tripId) {
        this.scoreValue = scoreValue;
        this.scoreTimeStamp = scoreTimeStamp;
        this.tripId = tripId;
    }

    /**
     * Leaves scoreValue and tripId null.
     */
    public TotalScore(String scoreTimeStamp, float driverIndexScore) {
        this.scoreTimeStamp = scoreTimeStamp;
        this.driverIndexScore = driverIndexScore;
    }

    /**
     * Leaves tripId null and driverIndexScore at 0.
     */
    public TotalScore(String scoreTimeStamp, ScoreRating scoreValue, int totalScoreValue) {
        this.scoreTimeStamp = scoreTimeStamp;
        this.scoreValue = scoreValue;
        this.totalScoreValue = totalScoreValue;
    }
    public ScoreRating getScoreValue() {
        return scoreValue;
    }

    public String getScoreTimeStamp() {
        return scoreTimeStamp;
    }

    public String getTripId() {
        return tripId;
    }

    public int getPositivePoint() {
        return positivePoint;
    }

    private void increasePositivePoint(int positivePoint) {
        this.positivePoint += positivePoint;
    }

    public int getNegativePoint() {
        return negativePoint;
    }

    private void increaseNegativePoint(int negativePoint) {
        this.negativePoint += negativePoint;
    }

    /**
     * The Integer argument is unboxed for the addition, so the count passed in must be non-null.
     */
    private void increaseSmoothStopCount(Integer smoothStop) {
        this.smoothStop += smoothStop;
    }

    private void increaseSmoothLeftTurn(Integer smoothLeft) {
        this.smoothLeft += smoothLeft;
    }

    private void increaseSmoothRightTurn(Integer smoothRight) {
        this.smoothRight += smoothRight;
    }

    private void increaseHardAcceleration(Integer hardAcceleration) {
        this.hardAcceleration += hardAcceleration;
    }

    private void increaseHardBreak(Integer hardBreak) {
        this.hardBreak += hardBreak;
    }

    private void increaseSpeeding(Integer speeding) {
        this.speeding += speeding;
    }

    private void increaseCallOutGoing(Integer callOutGoing) {
        this.callOutGoing += callOutGoing;
    }

    private void increaseCallIncoming(Integer callIncoming) {
        this.callIncoming += callIncoming;
    }

    private void increasePhoneManipulation(Integer phoneManipulation) {
        this.phoneManipulation += phoneManipulation;
    }

    private void increaseHardCornering(Integer hardCornering) {
        this.hardCornering += hardCornering;
    }

    private void increaseSmoothStartCount(Integer smoothStart) {
        this.smoothStart += smoothStart;
    }

    private void increaseSeatBeltOffCount(Integer seatBeltOff) {
        this.seatBeltOff += seatBeltOff;
    }
    private void increaseReverseCount(Integer reverse) {
        this.reverse += reverse;
    }


    private void increaseEngineOffCount(Integer engineOff) {
        this.engineOff += engineOff;
    }

    /**
     * Adds to the SSE counter that getSse returns.
     */
    private void increaseSseCount(Integer sse) {
        this.SSE += sse;
    }

    public int getSmoothStop() {
        return smoothStop;
    }

    public int getSmoothLeft() {
        return smoothLeft;
    }

    public int getSmoothRight() {
        return smoothRight;
    }

    public int getHardAcceleration() {
        return hardAcceleration;
    }

    public int getHardBreak() {
        return hardBreak;
    }

    public int getSpeeding() {
        return speeding;
    }

    public int getCallOutGoing() {
        return callOutGoing;
    }

    public int getCallIncoming() {
        return callIncoming;
    }

    public int getPhoneManipulation() {
        return phoneManipulation;
    }

    public int getHardCornering() {
        return hardCornering;
    }

    public int getSmoothStart() {
        return smoothStart;
    }

    public int getSeatBeltOff() {
        return seatBeltOff;
    }

    public int getEngineOff() {
        return engineOff;
    }

    public int getSse() {
        return SSE;
    }

    public int getReverse() {
        return reverse;
    }

    @Override
    public String toString() {
        // Lists every field, including all counters, for logging and debugging.
        return "TotalScore{" +
                "scoreValue=" + scoreValue +
                ", scoreTimeStamp='" + scoreTimeStamp + '\'' +
                ", tripId='" + tripId + '\'' +
                ", positivePoint=" + positivePoint +
                ", negativePoint=" + negativePoint +
                ", smoothStart=" + smoothStart +
                ", smoothStop=" + smoothStop +
                ", smoothLeft=" + smoothLeft +
                ", smoothRight=" + smoothRight +
                ", hardAcceleration=" + hardAcceleration +
                ", hardBreak=" + hardBreak +
                ", speeding=" + speeding +
                ", callOutGoing=" + callOutGoing +
                ", callIncoming=" + callIncoming +
                ", phoneManipulation=" + phoneManipulation +
                ", hardCornering=" + hardCornering +
                ", seatBeltOff=" + seatBeltOff +
                ", engineOff=" + engineOff +
                ", SSE=" + SSE +
                ", reverse=" + reverse +
                '}';
    }


    /**
     * Skips a null or empty list, null entries and entries with no event type. Types that are not
     * matched below change no counter. Every matched count is added, never assigned, so duplicates
     * of one type sum.
     */
    private void extractEventCounts(List<EventTypeCount> eventCounts) {
        if (eventCounts != null && !eventCounts.isEmpty()) {
            for (int i = 0; i < eventCounts.size(); i++) {
                EventTypeCount eventTypeCount = eventCounts.get(i);
                if (eventTypeCount != null && eventTypeCount.getEventType() != null) {
                    switch (eventTypeCount.getEventType()) {
                        case SMOOTH_START:
                            increaseSmoothStartCount(eventTypeCount.getCount());
                            break;
                        case SMOOTH_STOP:
                            increaseSmoothStopCount(eventTypeCount.getCount());
                            break;
                        case SMOOTH_LEFT_TURN:
                            increaseSmoothLeftTurn(eventTypeCount.getCount());
                            break;
                        case SMOOTH_RIGHT_TURN:
                            increaseSmoothRightTurn(eventTypeCount.getCount());
                            break;
                        case HARD_ACCELERATION:
                            increaseHardAcceleration(eventTypeCount.getCount());
                            break;
                        case HARD_BRAKING:
                            increaseHardBreak(eventTypeCount.getCount());
                            break;
                        case HARD_CORNERING:
                            increaseHardCornering(eventTypeCount.getCount());
                            break;
                        case PHONE_MANIPULATION:
                            increasePhoneManipulation(eventTypeCount.getCount());
                            break;
                        case CALL_INCOMING:
                            increaseCallIncoming(eventTypeCount.getCount());
                            break;
                        case CALL_OUTGOING:
                            increaseCallOutGoing(eventTypeCount.getCount());
                            break;
                        case SPEEDING:
                            increaseSpeeding(eventTypeCount.getCount());
                            break;
                        case SEAT_BELT_OFF:
                            increaseSeatBeltOffCount(eventTypeCount.getCount());
                            break;
                        case REVERSE:
                            increaseReverseCount(eventTypeCount.getCount());
                            break;
                        // SPEEDING_15_MPH counts go to the SSE counter, apart from plain SPEEDING.
                        case SPEEDING_15_MPH:
                            increaseSseCount(eventTypeCount.getCount());
                            break;
                    }
                }
            }
        }
    }

    /**
     * A null list is ignored. Calling this twice with the same list doubles every counter, since
     * nothing is reset.
     */
    public void addDriveEventAndBehavioural(List<EventCount> behaviouralEvents) {
        if (behaviouralEvents == null) {
            return;
        }
        //Extract Driving Events and behavioural count
        for (int i = 0; i < behaviouralEvents.size(); i++) {
            EventCount eventCount = behaviouralEvents.get(i);
            if (eventCount != null) {
                // Each entry adds its count to at most one tally; any impact other than POSITIVE
                // or NEGATIVE adds 0 to both. For entries {POSITIVE, 5}, {NEGATIVE, 2} and
                // {POSITIVE, 3}, positivePoint becomes 8 and negativePoint 2.
                increasePositivePoint(eventCount.getBehaviouralImpact() == EventBehaviouralImpact.POSITIVE ? eventCount.getCount() : 0);
                increaseNegativePoint(eventCount.getBehaviouralImpact() == EventBehaviouralImpact.NEGATIVE ? eventCount.getCount() : 0);
                // Nested per-type counts are added whatever the entry's impact, so a NEGATIVE
                // entry still feeds its smooth or hard counters if it lists them.
                extractEventCounts(eventCount.getEventTypeCounts());
            }
        }
    }

    public float getDriverIndexScore() {
        return driverIndexScore;
    }

    /**
     * Overwrites any value set by the constructor.
     */
    public void setDriverIndexScore(float driverIndexScore) {
        this.driverIndexScore = driverIndexScore;
    }

    public int getTotalScoreValue() {
        return totalScoreValue;
    }

    /**
     * Overwrites the value from the third constructor; the other constructors leave it 0 until
     * this is called.
     */
    public void setTotalScoreValue(int totalScoreValue) {
        this.totalScoreValue = totalScoreValue;
    }
}
