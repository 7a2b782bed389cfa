// Stand-in for MPAndroidChart (a JitPack library, not served here): a set of entries drawn as a line.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.formatter.IFillFormatter;

public interface ILineDataSet extends IDataSet {
    float getLineWidth();

    boolean isDrawIconsEnabled();

    boolean isDrawValuesEnabled();

    boolean isDrawFilledEnabled();

    boolean isDrawHighlightIndicatorsEnabled();

    IFillFormatter getFillFormatter();
}
