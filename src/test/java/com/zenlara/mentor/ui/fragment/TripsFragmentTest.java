/*
 * Before the test, starts a local backend with one user, points the app at it and signs in. The
 * session then ends a trip with a random id, and setup waits until the session's trip list
 * contains it. The test opens the main screen and switches to the trips tab, then lays the
 * recycler view out by hand so that it creates its single row. It opens that row's mode selector,
 * taps passenger, and polls the backend's stored trips until this trip's drive mode reads
 * PASSENGER.
 */
package com.zenlara.mentor.ui.fragment;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.zenlara.mentor.cache.CachePolicyManager;
import com.zenlara.mentor.amazon.R;
import com.zenlara.mentor.network.SessionManager;
import com.zenlara.mentor.network.model.NetworkResponseStatus;
import com.zenlara.mentor.network.tasks.NetworkTask;
import com.zenlara.mentor.ui.activity.MainScreenActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/** The trips list: a trip the backend holds is listed, and its drive mode is changed on the backend. */
@RunWith(RobolectricTestRunner.class)
public class TripsFragmentTest {
    private BackendServer backend;
    /**
     * Random id of the trip ended in setup, looked up both in the app's trip list and on the
     * backend.
     */
    private String tripId;

    @Before
    public void aTripOnTheBackend() throws Exception {
        backend = new BackendServer();
        String url = backend.start(0);
        backend.addUser("driver@example.com", null, "secret-1", "AMZ1", "DSP1");
        RuntimeEnvironment.getApplication().getSharedPreferences("environment", Context.MODE_PRIVATE).edit()
                .putString("api_url", url).commit();
        SessionManager.Companion.getInstance().clearSession();
        // the screens of earlier tests stay alive in the sandbox: they no longer hear cache updates
        CachePolicyManager.Companion.getInstance().getCacheUpdateListeners().clear();
        AtomicReference<NetworkResponseStatus> login = new AtomicReference<>();
        // Same login task the app uses, hosted by a bare Activity; its callback result is awaited
        // and must be a success.
        new NetworkTask.LoginInBackground(Robolectric.buildActivity(Activity.class).setup().get(), true,
                "driver@example.com", "secret-1", login::set).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        waitFor(() -> login.get() != null);
        assertTrue(login.get().isSuccessStatus());

        // the app ends a trip; the backend holds it from then on and the app's trip list is refreshed
        tripId = UUID.randomUUID().toString();
        // endTrip is called from a separate thread, and join() waits until it returns before the
        // list is polled.
        Thread end = new Thread(() -> SessionManager.Companion.getInstance().endTrip(tripId));
        end.start();
        end.join();
        // Polls the session's trip list until an entry with this id appears.
        waitFor(() -> SessionManager.Companion.getInstance().getUserTripsList().stream().anyMatch(t -> tripId.equals(t.getTripId())));
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void theBackendsTripIsListedAndItsDriveModeChangeReachesTheBackend() {
        // Built directly, without going through the launch screen.
        MainScreenActivity main = Robolectric.buildActivity(MainScreenActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        main.findViewById(R.id.trips_view).performClick();
        shadowOf(getMainLooper()).idle();
        // The fragment the tab placed in fragment_container; the cast fails if another fragment is
        // there.
        TripsFragment trips = (TripsFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        RecyclerView list = trips.requireView().findViewById(R.id.trips_recycler_view);
        // With no window, the RecyclerView is measured (0 is an unspecified spec) and laid out at
        // 1080 × 1920 by hand, so it binds and attaches its rows and getChildAt(0) finds one.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // Exactly one row: the trip ended in setup.
        assertEquals(1, list.getAdapter().getItemCount());
        View row = list.getChildAt(0);

        // the row's mode flag opens the selector; "passenger" is tapped
        row.findViewById(R.id.mode_small_container).performClick();
        // The passenger option gets real down and up touch events rather than performClick.
        tap(row.findViewById(R.id.passenger_container));

        // Polls the JSON trips the backend holds until the one with this id has driveMode
        // PASSENGER.
        waitFor(() -> backend.trips().stream().anyMatch(t -> tripId.equals(t.get("tripId").getAsString())
                && "PASSENGER".equals(t.get("driveMode").getAsString())));
    }

    /**
     * Sends a down, then an up, at (1, 1) in the view's own coordinates, sharing one down time and
     * 50 ms apart, then idles the main looper so that whatever the touch posted runs.
     */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Same polling as in the other tests but with a 30 s deadline: it idles the main looper,
     * sleeps 10 ms per pass and fails with "timed out".
     */
    private static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 30000;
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
