// Stand-in for MPAndroidChart (a JitPack library, not served here): the settings an axis shares (labels, grid, line, range, label count, granularity, text, formatter)
// and the range and label values worked out from them and the data.
package com.github.mikephil.charting.components;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.ArrayList;
import java.util.List;

public abstract class AxisBase extends ComponentBase {
    protected boolean mDrawLabels = true;
    protected boolean mDrawGridLines = true;
    protected boolean mDrawAxisLine = true;
    protected boolean mCustomAxisMin;
    protected boolean mCustomAxisMax;
    public float mAxisMinimum;
    public float mAxisMaximum;
    protected int mLabelCount = 6;
    protected boolean mForceLabels;
    protected float mGranularity = 1f;
    protected boolean mGranularityEnabled;
    protected int mTextColor = Color.BLACK;
    protected float mTextSizeDp = 10f;
    protected ValueFormatter mValueFormatter;

    public void setDrawLabels(boolean enabled) {
        mDrawLabels = enabled;
    }

    public boolean isDrawLabelsEnabled() {
        return mDrawLabels;
    }

    public void setDrawGridLines(boolean enabled) {
        mDrawGridLines = enabled;
    }

    public boolean isDrawGridLinesEnabled() {
        return mDrawGridLines;
    }

    public void setDrawAxisLine(boolean enabled) {
        mDrawAxisLine = enabled;
    }

    public boolean isDrawAxisLineEnabled() {
        return mDrawAxisLine;
    }

    public void setAxisMinimum(float min) {
        mCustomAxisMin = true;
        mAxisMinimum = min;
    }

    public void setAxisMaximum(float max) {
        mCustomAxisMax = true;
        mAxisMaximum = max;
    }

    public float getAxisMinimum() {
        return mAxisMinimum;
    }

    /** Sets how many labels to show; with force, exactly that many, evenly spread over the range. */
    public void setLabelCount(int count, boolean force) {
        mLabelCount = Math.max(2, Math.min(25, count));
        mForceLabels = force;
    }

    public void setGranularity(float granularity) {
        mGranularity = granularity;
        mGranularityEnabled = true;
    }

    public void setGranularityEnabled(boolean enabled) {
        mGranularityEnabled = enabled;
    }

    public void setTextColor(int color) {
        mTextColor = color;
    }

    public int getTextColor() {
        return mTextColor;
    }

    /** Text size in dp. */
    public void setTextSize(float size) {
        // Stored and returned in dp here, clamped to 6..24; the library clamps the same way but
        // keeps and returns the size converted to pixels.
        mTextSizeDp = Math.max(6f, Math.min(24f, size));
    }

    public float getTextSize() {
        return mTextSizeDp;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        mValueFormatter = formatter;
    }

    public String getFormattedLabel(float value) {
        return mValueFormatter != null ? mValueFormatter.getAxisLabel(value, this) : ValueFormatter.format(value);
    }

    /** Works out the range from the data's, unless set, widening an empty range. */
    public void calculate(float dataMin, float dataMax) {
        float min = mCustomAxisMin ? mAxisMinimum : dataMin;
        float max = mCustomAxisMax ? mAxisMaximum : dataMax;
        // Here an empty or reversed range grows by 1 on the side that was not set; the library
        // instead moves both ends out by 1 only when min equals max, and pads unset ends by its
        // space settings.
        if (max <= min) {
            if (!mCustomAxisMax) {
                max = min + 1f;
            } else {
                min = max - 1f;
            }
        }
        mAxisMinimum = min;
        mAxisMaximum = max;
    }

    /** The values to label: forced ones evenly spread, else round steps of at least the granularity. */
    public List<Float> labelValues() {
        List<Float> values = new ArrayList<>();
        float range = mAxisMaximum - mAxisMinimum;
        if (mForceLabels) {
            float step = range / (mLabelCount - 1);
            for (int i = 0; i < mLabelCount; i++) {
                values.add(mAxisMinimum + i * step);
            }
            return values;
        }
        double interval = roundToNextSignificant(range / mLabelCount);
        if (mGranularityEnabled && interval < mGranularity) {
            interval = mGranularity;
        }
        if (interval <= 0 || Double.isNaN(interval) || Double.isInfinite(interval)) {
            return values;
        }
        double first = Math.ceil(mAxisMinimum / interval) * interval;
        for (double v = first; v <= mAxisMaximum + interval * 1e-6; v += interval) {
            values.add((float) v);
        }
        return values;
    }

    private static double roundToNextSignificant(double number) {
        if (number <= 0 || Double.isNaN(number) || Double.isInfinite(number)) {
            return 0;
        }
        double magnitude = Math.pow(10, Math.floor(Math.log10(number)));
        return Math.ceil(number / magnitude) * magnitude;
    }
}
