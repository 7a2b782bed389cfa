// Stand-in for MPAndroidChart (a JitPack library, not served here): the animation phases of a chart.
// The app starts no chart animation, so the whole of the data is always shown (phase 1).
package com.github.mikephil.charting.animation;

public class ChartAnimator {
    protected float mPhaseX = 1f;

    public float getPhaseX() {
        return mPhaseX;
    }
}
