// Stand-in for android-maps-utils' IconGenerator (not served here): draws a text label on a
// background drawable into a bitmap, for use as a map marker icon.
package com.google.maps.android.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

public class IconGenerator {
    private final TextView mTextView;

    public IconGenerator(Context context) {
        mTextView = new TextView(context);
        int padding = Math.round(5 * context.getResources().getDisplayMetrics().density);
        mTextView.setPadding(padding, padding, padding, padding);
    }

    public void setBackground(Drawable background) {
        mTextView.setBackground(background);
    }

    public void setTextAppearance(int resid) {
        mTextView.setTextAppearance(resid);
    }

    /** Returns a bitmap of the text on the background, sized to fit both. */
    public Bitmap makeIcon(CharSequence text) {
        mTextView.setText(text);
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        mTextView.measure(unspecified, unspecified);
        int width = Math.max(1, mTextView.getMeasuredWidth());
        int height = Math.max(1, mTextView.getMeasuredHeight());
        mTextView.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        mTextView.draw(new Canvas(bitmap));
        return bitmap;
    }
}
