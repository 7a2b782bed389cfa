package com.zenlara.mentor.ui.custom;

import com.zenlara.mentor.amazon.R;
import com.zenlara.mentor.util.MentorValues;
import com.github.mikephil.charting.formatter.ValueFormatter;

/**
 * Labels the left axis of a total-score chart, whose points are plotted as 4 - the rating's
 * ordinal: 4 is Great, 3 Good, 2 Average, 1 Poor and 0 Risky. Other values keep their number.
 */
public class TotalChartAxisFormatter extends ValueFormatter {

    private static final int[] RATING_LABELS = {R.string.risky, R.string.poor, R.string.average, R.string.good, R.string.great};

    @Override
    public String getFormattedValue(float value) {
        int index = (int) value;
        if (index == value && index >= 0 && index < RATING_LABELS.length) {
            return MentorValues.INSTANCE.getString(RATING_LABELS[index]);
        }
        return super.getFormattedValue(value);
    }
}
