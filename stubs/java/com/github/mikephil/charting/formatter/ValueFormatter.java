// Stand-in for MPAndroidChart (a JitPack library, not served here): turns values into label text (by default a number with up to two decimals).
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public abstract class ValueFormatter {
    public String getFormattedValue(float value) {
        return format(value);
    }

    /** The label of an axis value. */
    public String getAxisLabel(float value, AxisBase axis) {
        return getFormattedValue(value);
    }

    public static String format(float value) {
        return new DecimalFormat("#,##0.##", DecimalFormatSymbols.getInstance(Locale.US)).format(value);
    }
}
