/*
 * Sends the morning reminder broadcast straight to MorningLoginNotificationAlarmReceiver, then
 * checks that exactly one notification appears and that tapping it opens LaunchActivity.
 */
package com.zenlara.mentor.receiver;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.zenlara.mentor.ui.activity.LaunchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The morning alarm posts the login reminder, which opens the app at its launcher. */
@RunWith(RobolectricTestRunner.class)
public class MorningLoginNotificationAlarmReceiverTest {

    @Test
    public void theAlarmPostsTheLoginReminder() {
        Context context = RuntimeEnvironment.getApplication();
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Clearing first means the count below is only the receiver's notifications, whatever
        // earlier tests posted.
        notifications.cancelAll();

        // as SessionManager schedules it
        Intent alarm = new Intent(context, MorningLoginNotificationAlarmReceiver.class);
        // The explicit component and this action reproduce the alarm's intent, so the receiver is
        // reached without any scheduling.
        alarm.setAction("com.zenlara.intent.logging.reminder.action");
        context.sendBroadcast(alarm);
        shadowOf(getMainLooper()).idle();

        // Exactly one notification must be posted: the reminder and nothing else.
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        Notification reminder = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals(LaunchActivity.class.getName(),
                shadowOf(reminder.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
