/*
 * Drives the boot-completed broadcast against a local backend with a driver really signed in, and
 * checks both outcomes the receiver chooses between. A last login from the previous day ends in a
 * forced midnight logout, announced by a local relogin_event broadcast. A boot on the same day
 * keeps the session, starts DataCollectorService for the open shift and posts a
 * location-permission notification. Before each test, signIn points the app at a fresh
 * BackendServer, clears the shared session and logs in through the app's own task; stopBackend
 * shuts the server afterwards. waitFor keeps draining the main looper so that posted work can
 * finish.
 */
package com.zenlara.mentor.receiver;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zenlara.mentor.datacollector.DataCollectorService;
import com.zenlara.mentor.network.SessionManager;
import com.zenlara.mentor.network.model.NetworkResponseStatus;
import com.zenlara.mentor.network.tasks.NetworkTask;
import com.zenlara.mentor.ui.activity.LaunchActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/** A boot after midnight ends the shift: slot 11 logs the driver out. */
@RunWith(RobolectricTestRunner.class)
public class BootCompletedIntentReceiverTest {
    /**
     * A new server for every test; the URL it returns is the one the app is pointed at in signIn.
     */
    private BackendServer backend;

    @Before
    public void signIn() throws Exception {
        backend = new BackendServer();
        String url = backend.start(0);
        backend.addUser("driver@example.com", null, "secret-1", "AMZ1", "DSP1");
        // The URL is written with commit rather than apply, so the write has finished before the
        // login starts.
        context().getSharedPreferences("environment", Context.MODE_PRIVATE).edit().putString("api_url", url).commit();
        // SessionManager is one shared instance across tests, so the session is cleared before
        // logging in to keep earlier tests' state out.
        SessionManager.Companion.getInstance().clearSession();
        AtomicReference<NetworkResponseStatus> result = new AtomicReference<>();
        // The login runs on the thread pool, off the main looper, and hands its status to
        // result::set; the AtomicReference carries that status across threads to the waiting test.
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
    public void afterABootPastMidnightTheDriverIsLoggedOut() {
        List<String> broadcasts = new ArrayList<>();
        // relogin_event reaches this receiver through LocalBroadcastManager, which dispatches on
        // the main thread, so the list only grows while waitFor idles the looper; its first entry
        // marks the logout handling as done.
        LocalBroadcastManager.getInstance(context()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                broadcasts.add(intent.getAction());
            }
        }, new IntentFilter("relogin_event"));
        // the driver signed in yesterday; the phone was off over midnight
        SessionManager.Companion.getInstance().setLastLoginTimeStampValue(System.currentTimeMillis() - 86400000L);

        // Waiting on the relogin event, rather than idling the looper once, lets the logout path
        // finish however many main-thread steps it takes.
        context().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        waitFor(() -> !broadcasts.isEmpty());

        assertTrue(SessionManager.Companion.getInstance().shouldLogout());
        assertTrue(SessionManager.Companion.getInstance().getMidnightForceOut());
    }

    @Test
    public void aBootTheSameDayRestartsTheCollectorForTheShiftInProgressAndAsksForLocation() {
        SessionManager session = SessionManager.Companion.getInstance();
        // A session id, a pre-trip DVIR id and a manual trip in progress together describe a shift
        // still open on the same day as the login in signIn.
        session.setSessionId("shift-1");
        session.setDvirPreId("dvir-1");
        session.setManualTripInProgress(true);

        context().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // A single idle is enough here, because the assertions below only need the receiver's
        // main-thread work to have run.
        shadowOf(getMainLooper()).idle();

        // Robolectric records the services the app starts; the first one must be the data
        // collector.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(DataCollectorService.class.getName(), started.getComponent().getClassName());
        // The login from signIn happened today, so the session stays.
        assertFalse(session.shouldLogout());
        // no location permission granted: the driver is asked for it
        NotificationManager notifications = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
        // The permission request is looked up by the notification id 565 it is posted under, and
        // tapping it must open LaunchActivity.
        Notification permission = shadowOf(notifications).getNotification(565);
        assertEquals(LaunchActivity.class.getName(),
                shadowOf(permission.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    /**
     * Polls every 10 ms for up to 20 seconds and idles the main looper on each pass so callbacks
     * posted there can run; passing the deadline fails the test with "timed out".
     */
    private static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt fails the test instead of being swallowed and leaving the loop
                // running.
                throw new AssertionError(e);
            }
        }
    }

    /**
     * The Robolectric application serves as the context for preferences, broadcasts and system
     * services.
     */
    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }
}
