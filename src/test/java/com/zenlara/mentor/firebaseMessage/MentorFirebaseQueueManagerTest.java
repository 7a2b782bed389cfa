/*
 * Checks that messages queued in SessionManager while driving stay held and are posted once a
 * not-driving broadcast reaches MentorFirebaseQueueManager. It also checks that without a
 * signed-in session the queue is emptied and nothing is shown. setUp clears notifications, the
 * session and the queue, then queues one engagement message, so each test starts with exactly one
 * held item. Broadcasts go explicitly to the receiver class, and the main looper is idled so
 * delivery has happened before asserting.
 */
package com.zenlara.mentor.firebaseMessage;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.zenlara.mentor.network.SessionManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/** Messages held while driving are shown when the driving state says the drive is over. */
@RunWith(RobolectricTestRunner.class)
public class MentorFirebaseQueueManagerTest {
    private Context context;
    private NotificationManager notifications;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notifications.cancelAll();
        SessionManager.Companion.getInstance().clearSession();
        // Emptying the queue before adding one message makes its size exactly 1 at the start of
        // each test.
        SessionManager.Companion.getInstance().cleanTheMessageQueue();
        SessionManager.Companion.getInstance().addToMessageQueue(Map.of("type", "engagement", "title", "Held", "body", "b"));
    }

    @Test
    public void theQueueWaitsWhileDrivingAndIsShownAfter() {
        SessionManager.Companion.setAccessToken("Bearer e30.e30.c2ln");

        // While driving, the held message must stay queued and unposted.
        sendDrivingState(true);
        assertEquals(1, SessionManager.Companion.getInstance().getMessageQueue().size());
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());

        sendDrivingState(false);
        assertTrue(SessionManager.Companion.getInstance().getMessageQueue().isEmpty());
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
    }

    @Test
    public void afterLogoutTheQueueIsDroppedUnshown() {
        // No access token is set in this test, so ending the drive empties the queue without
        // posting anything.
        sendDrivingState(false);
        assertTrue(SessionManager.Companion.getInstance().getMessageQueue().isEmpty());
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }

    /** As MentorDataCollectorListener sends it. */
    private void sendDrivingState(boolean driving) {
        Intent intent = new Intent("com.zenlara.mentor.driving_stats");
        intent.putExtra("is_driving", driving);
        // Naming the receiver's component makes the broadcast explicit, so it is delivered to
        // MentorFirebaseQueueManager by class name.
        intent.setComponent(new ComponentName(context.getPackageName(),
                "com.zenlara.mentor.firebaseMessage.MentorFirebaseQueueManager"));
        context.sendBroadcast(intent);
        // Idling runs the receiver's onReceive on the main looper before the caller asserts.
        shadowOf(getMainLooper()).idle();
    }
}
