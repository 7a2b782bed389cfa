/*
 * Robolectric test that signs in against a local BackendServer in setup, then opens two
 * FirstTripNotificationActivity screens for trip-1. It closes one screen by its close icon and the
 * other by back. Neither screen may finish at once; both must finish once the trip download has
 * completed.
 */
package com.zenlara.mentor.ui.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.zenlara.mentor.amazon.R;
import com.zenlara.mentor.network.SessionManager;
import com.zenlara.mentor.network.model.NetworkResponseStatus;
import com.zenlara.mentor.network.tasks.NetworkTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/** Closing the first-trip screen, by its icon or by back, waits for the trip's download before the screen ends. */
@RunWith(RobolectricTestRunner.class)
public class FirstTripNotificationActivityTest {
    private BackendServer backend;

    @Before
    public void pointTheAppAtTheBackend() throws Exception {
        backend = new BackendServer();
        RuntimeEnvironment.getApplication().getSharedPreferences("environment", Context.MODE_PRIVATE).edit()
                .putString("api_url", backend.start(0)).commit();
        backend.addUser("driver@example.com", null, "secret-1", "AMZ1", "DSP1");
        SessionManager.Companion.getInstance().clearSession();
        // LoginInBackground reports its status to the callback. The reference stays null until
        // then, and waitFor polls for that change.
        AtomicReference<NetworkResponseStatus> login = new AtomicReference<>();
        new NetworkTask.LoginInBackground(Robolectric.buildActivity(Activity.class).setup().get(), true,
                "driver@example.com", "secret-1", login::set).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        waitFor(() -> login.get() != null);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void closeAndBackWaitForTheTripDownload() {
        FirstTripNotificationActivity byIcon = open();
        FirstTripNotificationActivity byBack = open();
        byIcon.findViewById(R.id.close_icon).performClick();
        byBack.onBackPressed();

        // These checks run right after the clicks; finishing here would mean a screen closed
        // without waiting for the download.
        assertFalse(byIcon.isFinishing());
        assertFalse(byBack.isFinishing());
        waitFor(() -> byIcon.isFinishing() && byBack.isFinishing());
    }

    /**
     * Same polling as the other tests but without a pause between rounds. It fails with "timed
     * out" after 20 seconds.
     */
    private static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(getMainLooper()).idle();
        }
    }

    /**
     * Each call builds and sets up a new screen on an intent carrying the notification_trip_id
     * extra, so calls never share an activity.
     */
    private static FirstTripNotificationActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FirstTripNotificationActivity.class)
                .putExtra("notification_trip_id", "trip-1");
        return Robolectric.buildActivity(FirstTripNotificationActivity.class, intent).setup().get();
    }
}
