/*
 * Integration tests that sign a user in against a local test backend and then feed GPS and trip
 * events to the data-collector listener. Setup starts the backend and points the app's environment
 * preferences at its URL. It then clears the session and runs the login task on a thread pool
 * until its callback reports success. One test expects GPS off to post a warning notification and
 * record a location-off device event, and GPS on to cancel it and record location-on. The other
 * expects a destroyed SOS screen to ignore a trip stop.
 */
package com.zenlara.mentor.datacollector;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.JsonObject;
import com.jallatec.DataCollector.dataCollector.DataCollectorDataUtil;
import com.zenlara.mentor.network.SessionManager;
import com.zenlara.mentor.network.model.NetworkResponseStatus;
import com.zenlara.mentor.network.tasks.NetworkTask;
import com.zenlara.mentor.ui.activity.ErsMaskUserDrivingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/** The collector's GPS reports turned into the driver's notification and the device events on the backend. */
@RunWith(RobolectricTestRunner.class)
public class MentorDataCollectorListenerTest {
    private BackendServer backend;
    private String userId;

    @Before
    public void signInAgainstTheBackend() throws Exception {
        backend = new BackendServer();
        String url = backend.start(0);
        userId = backend.addUser("driver@example.com", null, "secret-1", "AMZ1", "DSP1");
        // commit writes the preference synchronously, so the URL is stored before the login task
        // is started.
        RuntimeEnvironment.getApplication().getSharedPreferences("environment", Context.MODE_PRIVATE).edit()
                .putString("api_url", url).commit();
        SessionManager.Companion.getInstance().clearSession();
        AtomicReference<NetworkResponseStatus> login = new AtomicReference<>();
        // The result is handed over through an AtomicReference, and waitFor idles the main looper
        // so the task's completion can be delivered there.
        new NetworkTask.LoginInBackground(Robolectric.buildActivity(Activity.class).setup().get(), true,
                "driver@example.com", "secret-1", login::set).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        waitFor(() -> login.get() != null);
        assertTrue(login.get().isSuccessStatus());
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void gpsOffWarnsTheDriverAndIsReportedGpsOnClearsTheWarning() {
        MentorDataCollectorListener.Companion.initializeDataCollectorCallback();
        MentorDataCollectorListener listener = MentorDataCollectorListener.Companion.getListenerInstance();
        ShadowNotificationManager notifications = shadowOf((NotificationManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
        // Turning GPS on first gives the off and on calls below a known starting state.
        listener.gpsEnabled();

        listener.gpsDisabled();
        Notification warning = notifications.getNotification(555);
        assertNotNull(warning);
        assertEquals("Location disabled", warning.extras.getString(Notification.EXTRA_TITLE));
        // The device event reaches the backend asynchronously, so the test polls the newest stored
        // event type instead of asserting once.
        waitFor(() -> lastEvent().equals("LOCATIONOFF"));

        listener.gpsEnabled();
        // Turning GPS back on is expected to cancel the same notification id that was posted.
        assertNull(notifications.getNotification(555));
        waitFor(() -> lastEvent().equals("LOCATIONON"));
    }

    @Test
    public void aClosedSosScreenNoLongerHearsTheTripEnd() {
        MentorDataCollectorListener.Companion.initializeDataCollectorCallback();
        // The SOS screen is created and destroyed before the flag is raised, so anything it set up
        // on creation should already be torn down.
        Robolectric.buildActivity(ErsMaskUserDrivingActivity.class).setup().destroy();
        SessionManager.Companion.setShowingSosScreen(true);

        MentorDataCollectorListener.Companion.getListenerInstance()
                .tripStop("trip-1", DataCollectorDataUtil.EndTrigger.USER_END, null);

        // The flag still being true after tripStop shows the trip end did not reach the closed
        // screen.
        assertTrue(SessionManager.Companion.getShowingSosScreen());
    }

    /**
     * Sorts the user's device events by eventTime and returns the newest event type. With no
     * events yet it returns an empty string, so waitFor keeps polling.
     */
    private String lastEvent() {
        List<JsonObject> events = backend.deviceEvents(userId);
        events.sort((a, b) -> Long.compare(a.get("eventTime").getAsLong(), b.get("eventTime").getAsLong()));
        return events.isEmpty() ? "" : events.get(events.size() - 1).get("eventType").getAsString();
    }

    /**
     * Polls every 10 ms for up to 20 seconds and idles the main looper on each pass so posted
     * callbacks can run. It fails with "timed out" past the deadline and turns an interrupt into
     * an AssertionError.
     */
    private static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
