// Stand-in for RangeSeekBar (a JitPack library, not served here): one thumb of a RangeSeekBar,
// holding its value and the text shown above it.
package com.jaygoo.widget;

public class SeekBar {
    private final RangeSeekBar rangeSeekBar;
    float value;
    String indicatorText;

    SeekBar(RangeSeekBar rangeSeekBar) {
        this.rangeSeekBar = rangeSeekBar;
    }

    public void setIndicatorText(String text) {
        indicatorText = text;
        rangeSeekBar.invalidate();
    }
}
