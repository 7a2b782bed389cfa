/*
 * Builds NotificationDetailActivity with only create() and checks which drawable resource its
 * close icon was made from.
 */
package com.zenlara.mentor.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;

import com.zenlara.mentor.amazon.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The notification detail's close icon shows a close image of its own, not an inspection thumb. */
@RunWith(RobolectricTestRunner.class)
public class NotificationDetailActivityTest {

    @Test
    public void theCloseIconShowsTheCloseImage() {
        NotificationDetailActivity screen = Robolectric.buildActivity(NotificationDetailActivity.class).create().get();

        ImageView close = screen.findViewById(R.id.close_icon);
        // Compares the resource id that Robolectric's shadow records for the drawable against
        // ic_notification_close.
        assertEquals(R.drawable.ic_notification_close, shadowOf(close.getDrawable()).getCreatedFromResId());
    }
}
