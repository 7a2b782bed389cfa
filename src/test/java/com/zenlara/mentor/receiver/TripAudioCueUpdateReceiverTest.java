/*
 * Posts the current trip's audio-cue notification through MentorNotification, sends its tap
 * intent, and checks that the cue flag turns off and the notification is removed.
 */
package com.zenlara.mentor.receiver;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;

import com.zenlara.mentor.MentorNotification;
import com.zenlara.mentor.network.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Tapping the audio-cue notification snoozes the cues for the trip in progress and takes the notification away. */
@RunWith(RobolectricTestRunner.class)
public class TripAudioCueUpdateReceiverTest {

    @Test
    public void tappingTheAudioCueNotificationSnoozesTheCues() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Starting from no notifications means the one-notification check below refers to the
        // audio-cue notification alone.
        notifications.cancelAll();
        // The flag is turned on first, so reading false later shows that the tap changed it.
        SessionManager.Companion.getInstance().setAudioCueForCurrentTrip(true);

        MentorNotification.INSTANCE.createAudioCueNotificationForCurrentTrip();
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        // Sending the content intent does what a tap does; the idle that follows runs the
        // receiver.
        shadowOf(notifications).getAllNotifications().get(0).contentIntent.send();
        shadowOf(getMainLooper()).idle();

        assertFalse(SessionManager.Companion.getInstance().isAudioCueForCurrentTrip());
        // The receiver must also cancel the notification it was tapped from.
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }
}
