/*
 * Starts a local backend with one user before each test, points the app at it, signs in through
 * the app's own login and entitlement tasks, and uploads three recorded trips an hour apart. The
 * test then opens the main screen the way the launch screen does and switches to the trends tab.
 * It draws the bottom chart offscreen, scans touch positions until the chart returns a highlight,
 * and taps there. It then waits until the current-trip singleton holds the newest trip. Every wait
 * goes through waitFor, which idles the main looper while background tasks run, and the server is
 * stopped after each test.
 */
package com.zenlara.mentor.ui.fragment;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.view.MotionEvent;
import android.widget.TextView;

import com.zenlara.mentor.amazon.R;
import com.zenlara.mentor.cache.CachePolicyManager;
import com.zenlara.mentor.network.SessionManager;
import com.zenlara.mentor.network.model.NetworkResponseStatus;
import com.zenlara.mentor.network.tasks.NetworkTask;
import com.zenlara.mentor.tripfiles.RecordedTrip;
import com.zenlara.mentor.ui.activity.LaunchActivity;
import com.zenlara.mentor.ui.activity.MainScreenActivity;
import com.zenlara.mentor.ui.custom.NewLineChart;
import com.github.mikephil.charting.highlight.Highlight;
import com.zenlara.mentor.ui.uimodel.CurrentTrip;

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

/** The trends tab charts the driver's recent trips; a trip marked on the chart opens. */
@RunWith(RobolectricTestRunner.class)
public class TrendsImprovementFragmentTest {
    private BackendServer backend;

    @Before
    public void signIn() throws Exception {
        backend = new BackendServer();
        // start(0) returns the base URL that is written into the app's preferences below.
        String url = backend.start(0);
        backend.addUser("driver@example.com", null, "secret-1", "AMZ1", "DSP1");
        // Stores that URL as "api_url" in the "environment" preferences; commit() writes
        // synchronously, so the value is in place before any network task of the test runs.
        RuntimeEnvironment.getApplication().getSharedPreferences("environment", Context.MODE_PRIVATE).edit()
                .putString("api_url", url).commit();
        // The session singleton lives on between tests in the same sandbox, so it is cleared
        // before signing in again.
        SessionManager.Companion.getInstance().clearSession();
        // the screens of earlier tests stay alive in the sandbox: they no longer hear cache updates
        CachePolicyManager.Companion.getInstance().getCacheUpdateListeners().clear();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void tappingTheMarkedTripOfTheChartAsksForItsDetail() throws Exception {
        // One reference time for all three uploads: 3_600_000 ms is one hour, so the trips start 3
        // h, 2 h and 1 h before it.
        long now = System.currentTimeMillis();
        signInAs("secret-1");
        // 15 min, 8 km each: no hard acceleration (great), five (poor), three (average)
        RecordedTrip.upload(now - 3 * 3_600_000L, 10, 90, 0.0072, 0);
        RecordedTrip.upload(now - 2 * 3_600_000L, 10, 90, 0.0072, 5);
        // The trip an hour old is the newest; its returned id is the one the tapped chart point
        // must load.
        String newest = RecordedTrip.upload(now - 3_600_000L, 10, 90, 0.0072, 3);
        MainScreenActivity main = openMainScreen().get();
        // Waits until the trips counter reads "3", that is until all three uploads are counted on
        // the dashboard, before leaving it.
        waitFor(() -> "3".equals(((TextView) main.findViewById(R.id.trips_value)).getText().toString()));
        main.findViewById(R.id.trends_view).performClick();
        // Runs the tab switch posted to the main looper so that the trends views exist below.
        shadowOf(getMainLooper()).idle();

        // the charts open with the newest trip marked; the screen draws the marker
        NewLineChart bottom = main.findViewById(R.id.line_chart_bottom);
        // A bitmap of the chart's own width and height gives it a canvas without a window, so its
        // draw pass runs before any touch point is looked up.
        bottom.draw(new Canvas(Bitmap.createBitmap(bottom.getWidth(), bottom.getHeight(), Bitmap.Config.ARGB_8888)));
        Highlight marked = null;
        // Scans columns from the right edge leftwards, and each column from top to bottom, in 4 px
        // steps, stopping at the first point for which the chart returns a highlight; on a chart
        // 1080 px wide the first columns tried are x = 1079, then 1075.
        for (int x = bottom.getWidth() - 1; x >= 0 && marked == null; x -= 4) {
            for (int y = 0; y < bottom.getHeight() && marked == null; y += 4) marked = bottom.getHighlightByTouchPoint(x, y);
        }
        // A single ACTION_DOWN at the highlight's own pixel position, with down and event time 0
        // and no meta state.
        MotionEvent tap = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, marked.getXPx(), marked.getYPx(), 0);
        bottom.dispatchTouchEvent(tap);

        // getCurrentTrip() is checked for null before its id is read; the wait ends only once it
        // holds the newest upload.
        waitFor(() -> CurrentTrip.getInstance().getCurrentTrip() != null
                && newest.equals(CurrentTrip.getInstance().getCurrentTrip().getTripId()));
    }

    /** Opens what the launch screen of the signed-in app opens (the main screen) once its data is in. */
    private ActivityController<MainScreenActivity> openMainScreen() {
        // Set by the listener on the first cache update of any field (CacheField.ALL); it is
        // registered before the launch screen starts so that an early update is not missed.
        AtomicBoolean loaded = new AtomicBoolean();
        CachePolicyManager.CacheUpdateListener listener = () -> loaded.set(true);
        CachePolicyManager.Companion.getInstance().registerCacheListener(CachePolicyManager.CacheField.ALL, listener);
        Activity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // The intent that LaunchActivity started during setup() is reused, so the main screen gets
        // the same extras the launch screen gave it.
        Intent main = shadowOf(launch).getNextStartedActivity();
        ActivityController<MainScreenActivity> screen = Robolectric.buildActivity(MainScreenActivity.class, main).setup();
        // Blocks until that cache update arrives, then removes the listener so it does not outlive
        // this call.
        waitFor(loaded::get);
        CachePolicyManager.Companion.getInstance().unRegisterCacheUpdateListener(CachePolicyManager.CacheField.ALL, listener);
        return screen;
    }

    /**
     * Signs in through the app's login task, then fetches entitlements; both run on the AsyncTask
     * thread pool and report through callbacks into AtomicReferences that the test thread polls.
     */
    private void signInAs(String password) {
        AtomicReference<NetworkResponseStatus> result = new AtomicReference<>();
        // A bare Activity that only hosts the two tasks.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new NetworkTask.LoginInBackground(host, true, "driver@example.com", password, result::set)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        waitFor(() -> result.get() != null);
        // Login must succeed; the entitlement fetch below is only awaited, and its status is not
        // checked.
        assertTrue(result.get().isSuccessStatus());
        // the entitlements of the user, as the app fetches them after sign-in
        AtomicReference<NetworkResponseStatus> fetched = new AtomicReference<>();
        new NetworkTask.UpdateEntitlement(host, fetched::set).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        waitFor(() -> fetched.get() != null);
    }

    /**
     * Polls the condition and idles the main looper on each pass, so callbacks posted by
     * background tasks run, sleeping 10 ms between passes; fails with "timed out" after 20 s, and
     * an interrupt becomes an AssertionError.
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
