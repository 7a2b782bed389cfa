// Stand-in for MPAndroidChart (a JitPack library, not served here): the rectangle of a chart its data is drawn in.
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

public class ViewPortHandler {
    protected final RectF mContentRect = new RectF();

    public void setContentRect(float left, float top, float right, float bottom) {
        mContentRect.set(left, top, right, bottom);
    }

    public RectF getContentRect() {
        return mContentRect;
    }

    public boolean isInBounds(float x, float y) {
        return x >= mContentRect.left - 1f && x <= mContentRect.right + 1f
                && y >= mContentRect.top - 1f && y <= mContentRect.bottom + 1f;
    }
}
