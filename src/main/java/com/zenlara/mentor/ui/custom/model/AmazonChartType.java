/*
 * Lists the event categories offered for this chart. The list adds seat belt off, reverse and SSE
 * to the shared driving and phone events, and drops the smooth-driving ones.
 */
package com.zenlara.mentor.ui.custom.model;

import com.zenlara.mentor.EdMentorApp;
import com.zenlara.mentor.amazon.R;

public enum AmazonChartType {
    ALL(R.string.all),
    HARD_ACCELERATION(R.string.hard_acceleration),
    HARD_BRAKING(R.string.hard_braking),
    HARD_CORNERING(R.string.hard_cornering),
    CALL_INCOMING(R.string.call_received),
    CALL_OUTGOING(R.string.outgoing_call),
    PHONE_MANIPULATION(R.string.phone_manipulation),
    SEAT_BELT_OFF(R.string.seat_belt_off),
    REVERSE(R.string.reverse),
    SPEEDING(R.string.speeding),
    SSE(R.string.sse);

    /**
     * String resource id of the label shown for this entry.
     */
    private final int chartNameResourceId;

    AmazonChartType(int chartNameResourceId) {
        this.chartNameResourceId = chartNameResourceId;
    }

    @Override
    public String toString() {
        // The label is looked up through the application context on each call, so it follows the
        // app's current resources and locale.
        return EdMentorApp.Companion.getContext().getResources().getString(chartNameResourceId);
    }
}
