// Stand-in for MPAndroidChart (a JitPack library, not served here): a y axis of a chart, drawn beside the data; it may draw a line at zero.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    protected boolean mDrawZeroLine;

    public void setDrawZeroLine(boolean enabled) {
        mDrawZeroLine = enabled;
    }

    public boolean isDrawZeroLineEnabled() {
        return mDrawZeroLine;
    }

    /** Starts the axis at zero, or lets the data decide again. */
    public void setStartAtZero(boolean startAtZero) {
        if (startAtZero) {
            setAxisMinimum(0f);
        } else {
            mCustomAxisMin = false;
        }
    }
}
