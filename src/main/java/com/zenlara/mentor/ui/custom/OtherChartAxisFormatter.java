package com.zenlara.mentor.ui.custom;

import com.github.mikephil.charting.formatter.ValueFormatter;

/**
 * Labels the left axis of an event-count chart with whole numbers.
 */
public class OtherChartAxisFormatter extends ValueFormatter {

    @Override
    public String getFormattedValue(float value) {
        return String.valueOf((int) value);
    }
}
