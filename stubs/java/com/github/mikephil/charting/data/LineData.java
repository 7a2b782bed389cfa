// Stand-in for MPAndroidChart (a JitPack library, not served here): the line data sets of a chart, and the range of their values.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

public class LineData {
    private final List<ILineDataSet> mDataSets;

    public LineData(List<ILineDataSet> dataSets) {
        mDataSets = dataSets == null ? new ArrayList<>() : dataSets;
    }

    public List<ILineDataSet> getDataSets() {
        return mDataSets;
    }

    public int getDataSetCount() {
        return mDataSets.size();
    }

    public ILineDataSet getDataSetByIndex(int index) {
        return index < 0 || index >= mDataSets.size() ? null : mDataSets.get(index);
    }

    /** The entry of the highlighted data set whose x is closest to the highlight's. */
    public Entry getEntryForHighlight(Highlight highlight) {
        ILineDataSet set = getDataSetByIndex(highlight.getDataSetIndex());
        return set == null ? null : set.getEntryForXValue(highlight.getX());
    }

    public int getEntryCount() {
        int count = 0;
        for (ILineDataSet set : mDataSets) {
            count += set.getEntryCount();
        }
        return count;
    }

    /** {xMin, xMax, yMin, yMax} over all entries; call only when there are entries. */
    public float[] getBounds() {
        float[] bounds = {Float.MAX_VALUE, -Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE};
        for (ILineDataSet set : mDataSets) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                bounds[0] = Math.min(bounds[0], e.getX());
                bounds[1] = Math.max(bounds[1], e.getX());
                bounds[2] = Math.min(bounds[2], e.getY());
                bounds[3] = Math.max(bounds[3], e.getY());
            }
        }
        return bounds;
    }
}
