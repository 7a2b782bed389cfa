// Stand-in for MPAndroidChart (a JitPack library, not served here): a set of entries.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

public interface IDataSet {
    int getEntryCount();

    Entry getEntryForIndex(int index);

    int getEntryIndex(Entry e);

    /** The entry whose x is closest to the given x, or null if there are none. */
    Entry getEntryForXValue(float x);

    String getLabel();

    int getColor();
}
