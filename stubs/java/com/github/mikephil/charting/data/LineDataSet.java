// Stand-in for MPAndroidChart (a JitPack library, not served here): a data set drawn as a line, with its drawing settings.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.IFillFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

public class LineDataSet implements ILineDataSet {
    private final List<Entry> mEntries;
    private final String mLabel;
    private int mColor = Color.rgb(140, 234, 255);
    private float mLineWidth = 2.5f;
    private boolean mDrawIcons = true;
    private boolean mDrawValues = true;
    private boolean mDrawFilled;
    private boolean mDrawHighlightIndicators = true;
    private IFillFormatter mFillFormatter;

    public LineDataSet(List<Entry> yVals, String label) {
        mEntries = yVals == null ? new ArrayList<>() : yVals;
        mLabel = label;
    }

    public void setDrawHighlightIndicators(boolean enabled) {
        mDrawHighlightIndicators = enabled;
    }

    @Override
    public boolean isDrawHighlightIndicatorsEnabled() {
        return mDrawHighlightIndicators;
    }

    public void setDrawIcons(boolean enabled) {
        mDrawIcons = enabled;
    }

    public void setDrawValues(boolean enabled) {
        mDrawValues = enabled;
    }

    public void setColor(int color) {
        mColor = color;
    }

    /** Line width in dp. */
    public void setLineWidth(float width) {
        // Kept in dp here; the library converts the clamped width to pixels.
        mLineWidth = Math.max(0.2f, Math.min(10f, width));
    }

    public void setDrawFilled(boolean filled) {
        mDrawFilled = filled;
    }

    public void setFillFormatter(IFillFormatter formatter) {
        mFillFormatter = formatter;
    }

    @Override
    public int getEntryCount() {
        return mEntries.size();
    }

    @Override
    public Entry getEntryForIndex(int index) {
        return mEntries.get(index);
    }

    @Override
    public int getEntryIndex(Entry e) {
        return mEntries.indexOf(e);
    }

    @Override
    public Entry getEntryForXValue(float x) {
        // Scans all entries, so order does not matter here; the library binary-searches entries
        // sorted by x.
        Entry closest = null;
        for (Entry e : mEntries) {
            if (closest == null || Math.abs(e.getX() - x) < Math.abs(closest.getX() - x)) {
                closest = e;
            }
        }
        return closest;
    }

    @Override
    public String getLabel() {
        return mLabel;
    }

    @Override
    public int getColor() {
        return mColor;
    }

    @Override
    public float getLineWidth() {
        return mLineWidth;
    }

    @Override
    public boolean isDrawIconsEnabled() {
        return mDrawIcons;
    }

    @Override
    public boolean isDrawValuesEnabled() {
        return mDrawValues;
    }

    @Override
    public boolean isDrawFilledEnabled() {
        return mDrawFilled;
    }

    @Override
    public IFillFormatter getFillFormatter() {
        // Null unless set here; the library starts with a default fill formatter.
        return mFillFormatter;
    }
}
