/*
 * Lists the chart categories limited to smooth and hard driving events, plus ALL, with no phone,
 * speeding or seat belt entries.
 */
package com.zenlara.mentor.ui.custom.model;

import com.zenlara.mentor.EdMentorApp;
import com.zenlara.mentor.amazon.R;

public enum ChartJustAbcType {
    ALL(R.string.all),
    SMOOTH_START(R.string.smooth_start),
    SMOOTH_STOP(R.string.smooth_stop),
    SMOOTH_LEFT_TURN(R.string.smooth_left_turn),
    SMOOTH_RIGHT_TURN(R.string.smooth_right_turn),
    HARD_ACCELERATION(R.string.hard_acceleration),
    HARD_BRAKING(R.string.hard_braking),
    HARD_CORNERING(R.string.hard_cornering);


    private final int chartNameResourceId;

    ChartJustAbcType(int chartNameResourceId) {
        this.chartNameResourceId = chartNameResourceId;
    }

    @Override
    public String toString() {
        // Each call resolves the string resource through the application context, so the text
        // shown is the localised label, not the constant name.
        return EdMentorApp.Companion.getContext().getResources().getString(chartNameResourceId);
    }
}
