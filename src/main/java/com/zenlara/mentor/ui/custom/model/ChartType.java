/*
 * Lists the general chart categories: ALL, smooth and hard driving events, incoming and outgoing
 * calls, phone manipulation and speeding.
 */
package com.zenlara.mentor.ui.custom.model;

import com.zenlara.mentor.EdMentorApp;
import com.zenlara.mentor.amazon.R;

public enum ChartType {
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
    SPEEDING(R.string.speeding);


    /**
     * Resource id resolved to display text by toString.
     */
    private final int chartNameResourceId;

    ChartType(int chartNameResourceId) {
        this.chartNameResourceId = chartNameResourceId;
    }

    @Override
    public String toString() {
        // Returns the localised label from the app's resources on every call, so any UI that
        // prints the enum shows this text.
        return EdMentorApp.Companion.getContext().getResources().getString(chartNameResourceId);
    }
}
