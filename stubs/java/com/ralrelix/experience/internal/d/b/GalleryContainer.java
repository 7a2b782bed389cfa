/* Stand-in for the Experience SDK's gallery frame: a black frame around the gallery. */
package com.ralrelix.experience.internal.d.b;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

public class GalleryContainer extends FrameLayout {

    public GalleryContainer(Context context) {
        super(context);
    }

    public void initialize() {
        setBackgroundColor(Color.BLACK);
    }
}
