// Stand-in for MPAndroidChart (a JitPack library, not served here): a highlighted entry: its x, its data set, the touch/pixel position and where it was drawn.
package com.github.mikephil.charting.highlight;

public class Highlight {
    private final float mX;
    private final int mDataSetIndex;
    private float mXPx = Float.NaN;
    private float mYPx = Float.NaN;
    private float mDrawX;
    private float mDrawY;

    public Highlight(float x, int dataSetIndex) {
        mX = x;
        mDataSetIndex = dataSetIndex;
    }

    public Highlight(float x, int dataSetIndex, float xPx, float yPx) {
        this(x, dataSetIndex);
        mXPx = xPx;
        mYPx = yPx;
    }

    public float getX() {
        return mX;
    }

    public int getDataSetIndex() {
        return mDataSetIndex;
    }

    public float getXPx() {
        return mXPx;
    }

    public float getYPx() {
        return mYPx;
    }

    public void setDraw(float x, float y) {
        mDrawX = x;
        mDrawY = y;
    }

    public float getDrawX() {
        return mDrawX;
    }

    public float getDrawY() {
        return mDrawY;
    }

    public boolean equalTo(Highlight h) {
        return h != null && mDataSetIndex == h.mDataSetIndex && mX == h.mX;
    }
}
