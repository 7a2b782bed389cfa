// Stand-in for MPAndroidChart (a JitPack library, not served here): the x axis of a chart, drawn under the data.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
}
