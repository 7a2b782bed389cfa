/*
 * Holds the views of one gallery cell so ImageAdapter can find them again, through the view tag,
 * when the cell is recycled.
 */
package com.ralrelix.experience.internal.d;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrelix.experience.internal.d.b.ImageItemView;

public final class ImageViewHolder {
    TextView caption;
    RelativeLayout container;
    ImageItemView frame;
    ImageView image;
}
