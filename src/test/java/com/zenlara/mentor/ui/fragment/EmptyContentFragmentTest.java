/*
 * Signs in a backend user that has no trips and opens the main screen the way the launch screen
 * does. It then checks that the trips and trends tabs each put EmptyContentFragment in the
 * fragment container with the no-first-trip message. It also checks that back on that placeholder
 * neither finishes the activity nor replaces the fragment. signInAndOpenMainScreen runs the login
 * and entitlement tasks first, then waits for a cache update before returning the screen.
 */
package com.zenlara.mentor.ui.fragment;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.TextView;

import com.zenlara.mentor.amazon.R;
import com.zenlara.mentor.cache.CachePolicyManager;
import com.zenlara.mentor.network.SessionManager;
import com.zenlara.mentor.network.model.NetworkResponseStatus;
import com.zenlara.mentor.network.tasks.NetworkTask;
import com.zenlara.mentor.ui.activity.LaunchActivity;
import com.zenlara.mentor.ui.activity.MainScreenActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/** With no recent trip, the trips and trends tabs show the placeholder. */
@RunWith(RobolectricTestRunner.class)
public class EmptyContentFragmentTest {
    private BackendServer backend;

    @Before
    public void signIn() throws Exception {
        backend = new BackendServer();
        String url = backend.start(0);
        // No trips are added for this user.
        backend.addUser("driver@example.com", null, "secret-1", "AMZ1", "DSP1");
        // The backend address goes under api_url and is committed before any screen is built.
        RuntimeEnvironment.getApplication().getSharedPreferences("environment", Context.MODE_PRIVATE).edit()
                .putString("api_url", url).commit();
        SessionManager.Companion.getInstance().clearSession();
        // the screens of earlier tests stay alive in the sandbox: they no longer hear cache updates
        CachePolicyManager.Companion.getInstance().getCacheUpdateListeners().clear();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void withNoTripTheTripsAndTrendsTabsShowThePlaceholder() {
        MainScreenActivity main = signInAndOpenMainScreen().get();
        // Both tabs are checked in turn on the same screen, and the idle after each click lets the
        // fragment change settle before the checks.
        for (int tab : new int[]{R.id.trips_view, R.id.trends_view}) {
            main.findViewById(tab).performClick();
            shadowOf(getMainLooper()).idle();
            assertEquals(EmptyContentFragment.class,
                    main.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getClass());
            assertEquals(main.getString(R.string.no_first_trip_details),
                    ((TextView) main.findViewById(R.id.content_message)).getText().toString());
        }
    }

    @Test
    public void backOnThePlaceholderOnlyMovesTheAppToTheBackground() {
        MainScreenActivity main = signInAndOpenMainScreen().get();
        main.findViewById(R.id.trips_view).performClick();
        shadowOf(getMainLooper()).idle();
        main.onBackPressed();
        shadowOf(getMainLooper()).idle();

        // After back, the activity is still running and the placeholder is still in the container.
        assertFalse(main.isFinishing());
        assertEquals(EmptyContentFragment.class,
                main.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getClass());
    }

    /** Signs in as the app does, opens what its launch screen opens (the main screen) once its data is in. */
    private ActivityController<MainScreenActivity> signInAndOpenMainScreen() {
        signInAs("secret-1");
        // The listener is registered before the launch screen is built, so a cache update during
        // startup is not missed.
        AtomicBoolean loaded = new AtomicBoolean();
        CachePolicyManager.CacheUpdateListener listener = () -> loaded.set(true);
        CachePolicyManager.Companion.getInstance().registerCacheListener(CachePolicyManager.CacheField.ALL, listener);
        Activity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // The main screen is built from the very intent the launch screen started, with whatever
        // extras it carries.
        Intent main = shadowOf(launch).getNextStartedActivity();
        ActivityController<MainScreenActivity> screen = Robolectric.buildActivity(MainScreenActivity.class, main).setup();
        // Returns only after the cache reports an update, and the listener is then removed so it
        // does not stay registered after this call.
        waitFor(loaded::get);
        CachePolicyManager.Companion.getInstance().unRegisterCacheUpdateListener(CachePolicyManager.CacheField.ALL, listener);
        return screen;
    }

    /**
     * Runs the login task and then the entitlement task on the thread-pool executor, each with a
     * plain Activity as host, and uses waitFor until each callback has stored a status.
     */
    private void signInAs(String password) {
        AtomicReference<NetworkResponseStatus> result = new AtomicReference<>();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new NetworkTask.LoginInBackground(host, true, "driver@example.com", password, result::set)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        waitFor(() -> result.get() != null);
        // A failed login stops the test here, while the entitlement status is only waited for, not
        // checked.
        assertTrue(result.get().isSuccessStatus());
        // the entitlements of the user, as the app fetches them after sign-in
        AtomicReference<NetworkResponseStatus> fetched = new AtomicReference<>();
        new NetworkTask.UpdateEntitlement(host, fetched::set).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        waitFor(() -> fetched.get() != null);
    }

    /**
     * Polls with a main-looper idle and a 10 ms sleep per round, and fails after 20 000 ms.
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
