/*
 * Follows a shift from pairing to the midnight alarm against a local backend. After signIn logs
 * the driver in, the test pairs a vehicle to get a session id and asks SessionManager to schedule
 * the midnight update. It then checks that the scheduled PendingIntent targets
 * MidnightAlarmReceiver and fires it. The receiver's work is judged by three results: a
 * relogin_event local broadcast, the logout and midnight-force-out flags, and an ended session for
 * that id on the backend. signIn and stopBackend bracket each test, and waitFor drains the main
 * looper while asynchronous steps finish.
 */
package com.zenlara.mentor.receiver;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zenlara.mentor.network.SessionManager;
import com.zenlara.mentor.network.model.GenericResponse;
import com.zenlara.mentor.network.model.PairResponse;
import com.zenlara.mentor.network.model.NetworkResponseStatus;
import com.zenlara.mentor.network.tasks.NetworkTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/** The midnight alarm the app schedules ends the shift's session and logs the driver out (slot 11 is shift-based with midnight logout). */
@RunWith(RobolectricTestRunner.class)
public class MidnightAlarmReceiverTest {
    /**
     * A new server per test, so the sessions checked at the end come only from this test.
     */
    private BackendServer backend;

    @Before
    public void signIn() throws Exception {
        backend = new BackendServer();
        String url = backend.start(0);
        backend.addUser("driver@example.com", null, "secret-1", "AMZ1", "DSP1");
        context().getSharedPreferences("environment", Context.MODE_PRIVATE).edit().putString("api_url", url).commit();
        // The shared session is cleared so that only this test's login and pairing are in it.
        SessionManager.Companion.getInstance().clearSession();
        AtomicReference<NetworkResponseStatus> result = new AtomicReference<>();
        // The login runs on the thread pool, and its status comes back through result::set once
        // waitFor has let the main looper run.
        new NetworkTask.LoginInBackground(Robolectric.buildActivity(Activity.class).setup().get(), true,
                "driver@example.com", "secret-1", result::set).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        waitFor(() -> result.get() != null);
        assertTrue(result.get().isSuccessStatus());
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void theScheduledMidnightAlarmLogsTheDriverOut() throws Exception {
        List<String> broadcasts = new ArrayList<>();
        // Collects relogin_event actions; the first one to arrive shows the receiver has finished
        // logging out.
        LocalBroadcastManager.getInstance(context()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                broadcasts.add(intent.getAction());
            }
        }, new IntentFilter("relogin_event"));
        // the shift's session: the vehicle paired as BarcodeCaptureActivity does it
        AtomicReference<GenericResponse> paired = new AtomicReference<>();
        // pairingVehicle is called on its own thread and joined, so its response is complete
        // before the session id is read from it.
        Thread pairing = new Thread(() -> paired.set(SessionManager.Companion.getInstance().pairingVehicle("VIN1", true)));
        pairing.start();
        pairing.join();
        // The response object is cast to PairResponse; its session id is stored as the pair
        // session and is also searched for on the backend at the end.
        String sessionId = ((PairResponse) paired.get().getResponseObject()).getSessionId();
        SessionManager.Companion.getInstance().setPairSessionId(sessionId);

        // The alarm is then taken from the shadow AlarmManager as the next one scheduled, and it
        // must carry an intent for MidnightAlarmReceiver.
        SessionManager.Companion.getInstance().registerMidnightScheduleUpdate();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context().getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(MidnightAlarmReceiver.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        // Sending the PendingIntent delivers the alarm's broadcast now, without moving the clock
        // to midnight.
        alarm.operation.send();
        waitFor(() -> !broadcasts.isEmpty());

        // The forced logout sets both of these flags.
        assertTrue(SessionManager.Companion.getInstance().shouldLogout());
        assertTrue(SessionManager.Companion.getInstance().getMidnightForceOut());
        // the backend heard the session end
        assertTrue(backend.sessions().stream().anyMatch(session ->
                session.get("sessionId").getAsString().equals(sessionId) && session.get("ended").getAsBoolean()));
    }

    /**
     * Polls every 10 ms for at most 20 seconds and idles the main looper on each pass; an
     * interrupt or the deadline fails the test.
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

    /**
     * The Robolectric application, used for preferences, broadcasts and the alarm service.
     */
    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }
}
