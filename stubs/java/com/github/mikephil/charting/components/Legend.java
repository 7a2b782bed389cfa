// Stand-in for MPAndroidChart (a JitPack library, not served here): the legend of a chart (a colour square and the label of each data set, drawn under the chart).
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
