/*
 * Feeds push payloads straight into MentorFirebaseMessagingService.onMessageReceived and reads the
 * posted notifications from the Robolectric NotificationManager shadow. Each test starts with no
 * notifications and a cleared session, so whether a message is shown depends on the access token
 * the test sets and on the payload's type. After each call the main looper is idled before
 * counting. The notification's content intent is then unwrapped to check which screen it would
 * open and with which extras.
 */
package com.zenlara.mentor.firebaseMessage;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.zenlara.mentor.network.SessionManager;
import com.zenlara.mentor.ui.activity.MainScreenActivity;
import com.zenlara.mentor.ui.activity.NotificationDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Push messages become notifications while the driver is signed in and not driving. */
@RunWith(RobolectricTestRunner.class)
public class MentorFirebaseMessagingServiceTest {
    /**
     * The system NotificationManager, whose shadow records the posted notifications.
     */
    private NotificationManager notifications;
    private MentorFirebaseMessagingService service;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels notifications left from earlier tests, since the counts below expect only this
        // test's posts.
        notifications.cancelAll();
        SessionManager.Companion.getInstance().clearSession();
        // create() runs the service's onCreate, so onMessageReceived is called on a set-up
        // service.
        service = Robolectric.buildService(MentorFirebaseMessagingService.class).create().get();
    }

    @Test
    public void anEngagementMessageOpensTheTripItNames() {
        // Setting an access token makes the session count as signed in when the service decides
        // whether to post.
        SessionManager.Companion.setAccessToken("Bearer e30.e30.c2ln");
        // The type is capitalised here, and it must still be recognised as an engagement message
        // for a notification to be posted.
        service.onMessageReceived(new RemoteMessage.Builder("app@fcm").addData("type", "Engagement")
                .addData("title", "Good drive").addData("body", "See your trip").addData("topicId", "13")
                .addData("tripId", "trip-7").build());
        shadowOf(getMainLooper()).idle();

        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        // getSavedIntent recovers the Intent wrapped in the notification's PendingIntent, giving
        // the activity and extras a tap would open.
        Intent opens = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(MainScreenActivity.class.getName(), opens.getComponent().getClassName());
        // The payload's tripId is expected to travel under the notification_trip_id extra.
        assertEquals("trip-7", opens.getStringExtra("notification_trip_id"));
    }

    @Test
    public void messagesTheSessionOrTheEntitlementsDoNotAllowPostNothing() {
        // signed out
        service.onMessageReceived(new RemoteMessage.Builder("app@fcm").addData("type", "engagement")
                .addData("title", "t").build());
        // rewards are off in this slot
        SessionManager.Companion.setAccessToken("Bearer e30.e30.c2ln");
        // Both messages are sent before the single idle below, so the empty check covers a post
        // from either one.
        service.onMessageReceived(new RemoteMessage.Builder("app@fcm").addData("type", "reward")
                .addData("message", "10 points").build());
        shadowOf(getMainLooper()).idle();

        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }

    @Test
    public void aMessageWithNoTypeIsDropped() {
        SessionManager.Companion.setAccessToken("Bearer e30.e30.c2ln");
        // The payload has a title but no type key, and it must still produce no notification.
        service.onMessageReceived(new RemoteMessage.Builder("app@fcm").addData("title", "t").build());
        shadowOf(getMainLooper()).idle();

        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }

    @Test
    public void aTelematicsMessageOpensItsDetailScreen() {
        SessionManager.Companion.setAccessToken("Bearer e30.e30.c2ln");
        // The context value is a JSON string, and its appMessage field, not the message field, is
        // what the detail screen is expected to display.
        service.onMessageReceived(new RemoteMessage.Builder("app@fcm").addData("type", "TELEMATICS_TRIP")
                .addData("message", "Trip scored").addData("context", "{\"appMessage\":\"Your trip scored 90\"}").build());
        shadowOf(getMainLooper()).idle();

        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        Intent opens = shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntent();
        // Launching the detail activity with the unwrapped intent checks the extras end to end, by
        // what the screen shows rather than by key names.
        NotificationDetailActivity detail = Robolectric.buildActivity(NotificationDetailActivity.class, opens).setup().get();
        assertEquals("Your trip scored 90", ((TextView) detail.findViewById(
                com.zenlara.mentor.copilotandroid.R.id.notification_main_message)).getText().toString());
    }
}
