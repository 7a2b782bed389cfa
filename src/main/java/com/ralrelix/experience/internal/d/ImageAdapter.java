/*
 * Feeds InternalImage items into a Gallery and builds each cell as an image with a caption laid
 * over its bottom edge. The constructor applies an e_2 configuration through d_2.a(), then keeps
 * what d_2.a() returns as imageLoader, together with display options built with
 * Bitmap.Config.RGB_565. getView reuses recycled cells through an ImageViewHolder stored as the
 * view tag, then binds each item's URL and caption.
 */
package com.ralrelix.experience.internal.d;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.a.a.b.c_2;
import com.a.a.b.d_2;
import com.a.a.b.e_2;
import com.ralrelix.experience.internal.d.b.ImageItemView;
import com.ralrelix.experience.internal.protocol.InternalImage;

public final class ImageAdapter extends ArrayAdapter<InternalImage> {
    private Context context;
    private c_2 displayOptions;
    private d_2 imageLoader;

    public ImageAdapter(Context context) {
        // Resource id 0 is passed because getView builds every view in code and never inflates a
        // layout.
        super(context, 0);
        this.context = context;
        e_2 config = new e_2.a_2(context).a();
        d_2.a().a(config);
        this.imageLoader = d_2.a();
        this.displayOptions = new c_2.a_2().a().b().c().d().e().f().a(Bitmap.Config.RGB_565).g();
    }

    /**
     * Each cell's frame holds the image as child 0 and a RelativeLayout as child 1, whose only
     * child is the caption; the recycled branch depends on this order.
     */
    @Override
    public final View getView(int position, View view, ViewGroup viewGroup) {
        ImageViewHolder imageViewHolder;
        View itemView;
        if (view == null) {
            ImageViewHolder newHolder = new ImageViewHolder();
            newHolder.frame = new ImageItemView(this.context);
            newHolder.frame.setLayoutParams(new Gallery.LayoutParams(-1, -1));
            newHolder.frame.setUp();
            newHolder.image = new ImageView(this.context);
            newHolder.image.setLayoutParams(new Gallery.LayoutParams(-1, -1));
            newHolder.image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            newHolder.image.setPadding(5, 5, 5, 5);
            // Caption is pinned to the bottom of the image
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, -2);
            layoutParams.addRule(12);
            newHolder.caption = new TextView(this.context);
            newHolder.caption.setGravity(17);
            newHolder.caption.setPadding(5, 5, 5, 5);
            newHolder.caption.setBackgroundColor(-1715420992);
            newHolder.caption.setMaxLines(5);
            newHolder.caption.setEllipsize(TextUtils.TruncateAt.END);
            newHolder.caption.setTextSize(2, 20.0f);
            newHolder.caption.setLayoutParams(layoutParams);
            newHolder.container = new RelativeLayout(this.context);
            newHolder.container.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
            newHolder.container.addView(newHolder.caption);
            // This adding order fixes the child indices that the recycled branch reads back;
            // swapping the two calls would make those casts fail.
            newHolder.frame.addView(newHolder.image);
            newHolder.frame.addView(newHolder.container);
            itemView = newHolder.frame;
            itemView.setTag(newHolder);
            imageViewHolder = newHolder;
        } else {
            imageViewHolder = (ImageViewHolder) view.getTag();
            // Re-reads the child views from the frame in the same order they were added, so the
            // holder points at this cell's views.
            imageViewHolder.image = (ImageView) imageViewHolder.frame.getChildAt(0);
            imageViewHolder.caption = (TextView) ((RelativeLayout) imageViewHolder.frame.getChildAt(1)).getChildAt(0);
            itemView = view;
        }
        // Every call binds this position's URL to the image view, including when the cell is
        // recycled.
        this.imageLoader.a(getItem(position).getUrl(), imageViewHolder.image, this.displayOptions);
        imageViewHolder.caption.setText(getItem(position).getCaption());
        // The caption must be non-null. An empty caption, such as the one the gallery fragment
        // gives a single image, removes the text strip so no blank band covers the picture.
        if (getItem(position).getCaption().isEmpty()) {
            imageViewHolder.caption.setVisibility(8);
        } else {
            imageViewHolder.caption.setVisibility(0);
        }
        return itemView;
    }
}
