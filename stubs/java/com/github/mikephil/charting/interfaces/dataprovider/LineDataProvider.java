// Stand-in for MPAndroidChart (a JitPack library, not served here): what a fill formatter is handed besides the data set: the chart drawing it.
package com.github.mikephil.charting.interfaces.dataprovider;

public interface LineDataProvider {
}
