/*
 * Lists the chart categories for this chart: the general set plus seat belt off and reverse,
 * without SSE.
 */
package com.zenlara.mentor.ui.custom.model;

import com.zenlara.mentor.EdMentorApp;
import com.zenlara.mentor.amazon.R;

public enum GeoTabChartType {
    ALL(R.string.all),
    SMOOTH_START(R.string.smooth_start),
    SMOOTH_STOP(R.string.smooth_stop),
    SMOOTH_LEFT_TURN(R.string.smooth_left_turn),
    SMOOTH_RIGHT_TURN(R.string.smooth_right_turn),
    HARD_ACCELERATION(R.string.hard_acceleration),
    HARD_BRAKING(R.string.hard_braking),
    HARD_CORNERING(R.string.hard_cornering),
    CALL_INCOMING(R.string.call_received),
    CALL_OUTGOING(R.string.outgoing_call),
    PHONE_MANIPULATION(R.string.phone_manipulation),
    SEAT_BELT_OFF(R.string.seat_belt_off),
    REVERSE(R.string.reverse),
    SPEEDING(R.string.speeding);


    /**
     * String resource id for this entry's display label.
     */
    private final int chartNameResourceId;

    GeoTabChartType(int chartNameResourceId) {
        this.chartNameResourceId = chartNameResourceId;
    }

    @Override
    public String toString() {
        // Resolves the label through the application context each time it is called, so it
        // reflects the current locale.
        return EdMentorApp.Companion.getContext().getResources().getString(chartNameResourceId);
    }
}
