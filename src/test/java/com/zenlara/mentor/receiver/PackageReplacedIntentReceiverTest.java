/*
 * Checks that an app-update broadcast keeps a driver who signed in today logged in and arms the
 * midnight alarm. signIn logs in against a fresh local backend. The test then sends
 * ACTION_MY_PACKAGE_REPLACED, drains the main looper once and reads the next alarm from the shadow
 * AlarmManager. stopBackend shuts the server after each test.
 */
package com.zenlara.mentor.receiver;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.zenlara.mentor.network.SessionManager;
import com.zenlara.mentor.network.model.NetworkResponseStatus;
import com.zenlara.mentor.network.tasks.NetworkTask;
import com.zenlara.mentor.util.DateUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/** After an app update a driver signed in today keeps the session, with the midnight logout alarm set. */
@RunWith(RobolectricTestRunner.class)
public class PackageReplacedIntentReceiverTest {
    private BackendServer backend;

    @Before
    public void signIn() throws Exception {
        backend = new BackendServer();
        String url = backend.start(0);
        backend.addUser("driver@example.com", null, "secret-1", "AMZ1", "DSP1");
        context().getSharedPreferences("environment", Context.MODE_PRIVATE).edit().putString("api_url", url).commit();
        // The shared session is cleared so that today's login below is the only one the receiver
        // sees.
        SessionManager.Companion.getInstance().clearSession();
        AtomicReference<NetworkResponseStatus> result = new AtomicReference<>();
        // The login runs on the thread pool; its status comes back through result::set.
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
    public void afterAnUpdateTheSameDayTheMidnightAlarmIsSet() {
        // The broadcast goes through the application context, and one idle runs the receiver's
        // main-thread work.
        context().sendBroadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED));
        shadowOf(getMainLooper()).idle();

        ShadowAlarmManager alarms = shadowOf((AlarmManager) context().getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // The trigger time must equal DateUtil's coming midnight, computed here when the assertion
        // runs.
        assertEquals(DateUtil.INSTANCE.getComingMidnight(), alarm.getTriggerAtMs());
        assertEquals(MidnightAlarmReceiver.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        // The login in signIn happened today, so no logout is due.
        assertFalse(SessionManager.Companion.getInstance().shouldLogout());
    }

    /**
     * Used only by signIn to wait for the login result; it polls every 10 ms, idles the main
     * looper on each pass and fails after 20 seconds.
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
     * The Robolectric application, used for preferences, the broadcast and the alarm service.
     */
    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }
}
