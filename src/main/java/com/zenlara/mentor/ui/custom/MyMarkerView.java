/*
 * Draws the chart popup for a highlighted point. It uses the layout resource passed in, fills its
 * marker_text with either the entry's String data or its Y value as a whole number, and positions
 * the bubble above the point. The constructor fixes the look once: the chevron shows only for
 * left-to-right direction, and the MarkerLocation chooses which pointed background the bubble
 * uses.
 */
package com.zenlara.mentor.ui.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlara.mentor.amazon.R;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Utils;

/**
 * Custom implementation of the MarkerView.
 */
public class MyMarkerView extends MarkerView {

    private final TextView markerText;

    /**
     * Constructor. Sets up the MarkerView with a custom layout resource.
     */
    public MyMarkerView(Context context, int layoutResource, boolean directionLTR, NewLineChart.MarkerLocation markerLocation) {
        // The layout must contain marker_text, marker_chevron and marker_container, since each is
        // looked up right after inflating.
        super(context, layoutResource);
        markerText = findViewById(R.id.marker_text);
        ImageView chevronImage = findViewById(R.id.marker_chevron);
        LinearLayout parentContainerLayout = findViewById(R.id.marker_container);
        // The container is always laid out left-to-right, whatever the device locale; only the
        // chevron's visibility follows directionLTR.
        parentContainerLayout.setLayoutDirection(LAYOUT_DIRECTION_LTR);
        if (directionLTR) {
            chevronImage.setVisibility(View.VISIBLE);
        } else {
            chevronImage.setVisibility(View.GONE);
        }
        // Each location picks a bubble background whose pointer sits up or down and left, centre
        // or right. A location not listed keeps the layout's own background.
        switch (markerLocation) {
            case UP_LEFT:
                parentContainerLayout.setBackground(context.getDrawable(R.drawable.ic_pop_up_left));
                break;

            case UP_RIGHT:
                parentContainerLayout.setBackground(context.getDrawable(R.drawable.ic_pop_up_right));
                break;

            case UP_CENTER:
                parentContainerLayout.setBackground(context.getDrawable(R.drawable.ic_pop_up_middle));
                break;

            case DOWN_LEFT:
                parentContainerLayout.setBackground(context.getDrawable(R.drawable.ic_pop_down_left));
                break;

            case DOWN_RIGHT:
                parentContainerLayout.setBackground(context.getDrawable(R.drawable.ic_pop_down_right));
                break;

            case DOWN_CENTER:
                parentContainerLayout.setBackground(context.getDrawable(R.drawable.ic_pop_down_middle));
                break;
        }
        // Marks the marker view itself as clickable.
        setClickable(true);

    }

    // callbacks every time the MarkerView is redrawn, can be used to update the
    // content (user-interface)
    @Override
    public void refreshContent(Entry e, Highlight highlight) {

        // Entries carrying a String label show that label verbatim. All other entries show Y
        // formatted with no decimal digits and with thousands separators.
        if (e.getData() instanceof String) {
            markerText.setText((String) e.getData());
        } else {
            markerText.setText(Utils.formatNumber((e.getY()), 0, true));
        }
        markerText.setGravity(Gravity.LEFT);
        // The superclass measures and lays out the view here, so it must run after the text is set
        // or the bubble would be sized for the old text.
        super.refreshContent(e, highlight);
    }

    @Override
    public void draw(Canvas canvas, float posX, float posY) {
        super.draw(canvas, posX, posY);
    }

    @Override
    public MPPointF getOffset() {
        // Shifts the bubble left by half its width and up by its full height, so its bottom centre
        // sits on the point. For a 200×80 view the offset is (-100, -80).
        return new MPPointF(-(getWidth() / 2f), -getHeight());
    }
}
