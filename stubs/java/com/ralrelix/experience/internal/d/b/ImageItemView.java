/* Stand-in for the Experience SDK's gallery cell: a black frame holding the image and its caption. */
package com.ralrelix.experience.internal.d.b;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

public class ImageItemView extends FrameLayout {

    public ImageItemView(Context context) {
        super(context);
    }

    public void setUp() {
        setBackgroundColor(Color.BLACK);
    }
}
