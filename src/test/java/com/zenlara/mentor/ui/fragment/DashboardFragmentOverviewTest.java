/*
 * Checks the dashboard tab of MainScreenActivity against a local BackendServer holding one email
 * user. Each test signs in through NetworkTask.LoginInBackground and UpdateEntitlement, may upload
 * trips with RecordedTrip.upload, and then opens the main screen the way LaunchActivity does.
 * openMainScreen waits for a CachePolicyManager update on CacheField.ALL, so totals are read only
 * once the data has arrived. The last-trip tests follow the click through the trip download into
 * TripDetailHereActivity and check its map camera, tabs and swipe gesture; all waits poll while
 * idling the main looper.
 */
package com.zenlara.mentor.ui.fragment;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.here.sdk.mapviewlite.MapViewLite;
import com.zenlara.mentor.amazon.R;
import com.zenlara.mentor.cache.CachePolicyManager;
import com.zenlara.mentor.network.SessionManager;
import com.zenlara.mentor.network.model.NetworkResponseStatus;
import com.zenlara.mentor.network.tasks.NetworkTask;
import com.zenlara.mentor.tripfiles.RecordedTrip;
import com.zenlara.mentor.ui.activity.LaunchActivity;
import com.zenlara.mentor.ui.activity.MainScreenActivity;
import com.zenlara.mentor.ui.activity.MileageBreakdownActivity;
import com.zenlara.mentor.ui.activity.TripDetailHereActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/** The dashboard tab of the signed-in main screen shows what the backend serves, and opens the last trip. */
@RunWith(RobolectricTestRunner.class)
public class DashboardFragmentOverviewTest {
    private BackendServer backend;

    @Before
    public void signIn() throws Exception {
        backend = new BackendServer();
        String url = backend.start(0);
        // An email user with no phone; signInAs uses this email with "secret-1".
        backend.addUser("driver@example.com", null, "secret-1", "AMZ1", "DSP1");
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
    public void dashboardShowsTheScoresTotalsAndLastTripOfAnUploadedTrip() throws Exception {
        signInAs("secret-1");
        // 2 h, 0.29 degrees north (32.2 km, 20 miles), 20 hard accelerations: a poor acceleration score
        RecordedTrip.upload(System.currentTimeMillis() - 3 * 3_600_000L, 10, 720, 0.029, 20);

        MainScreenActivity main = openMainScreen().get();
        // A single upload gives a trip count of "1".
        assertEquals("1", ((TextView) main.findViewById(R.id.trips_value)).getText().toString());

        // Miles and hours appear as whole numbers: "20" and "2" for the trip above.
        assertEquals("20", ((TextView) main.findViewById(R.id.mile_value)).getText().toString());
        assertEquals("2", ((TextView) main.findViewById(R.id.hour_value)).getText().toString());
        ImageView acceleration = main.findViewById(R.id.acceleration_img);
        // getCreatedFromResId tells which drawable resource the image was set from: the red
        // acceleration ribbon for 20 hard accelerations, and the green braking ribbon.
        assertEquals(R.drawable.ribbon_acceleration_red, shadowOf(acceleration.getDrawable()).getCreatedFromResId());
        ImageView braking = main.findViewById(R.id.braking_img);
        assertEquals(R.drawable.ribbon_braking_green, shadowOf(braking.getDrawable()).getCreatedFromResId());
        // With a trip present, the last-trip label uses the last_trip_two_lines text and the star
        // score is visible.
        assertEquals(main.getString(R.string.last_trip_two_lines),
                ((TextView) main.findViewById(R.id.last_trip_text)).getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.last_trip_star_score).getVisibility());
    }

    @Test
    public void withNoTripYetTheTotalsAreZeroAndTheScorePartGivesWayToTheNoTripTitle() {
        signInAs("secret-1");
        MainScreenActivity main = openMainScreen().get();

        assertEquals("0", ((TextView) main.findViewById(R.id.trips_value)).getText().toString());
        assertEquals("0", ((TextView) main.findViewById(R.id.mile_value)).getText().toString());
        assertEquals(main.getString(R.string.no_trip_two_lines),
                ((TextView) main.findViewById(R.id.last_trip_text)).getText().toString());
        // With no trip, the score section is hidden entirely and the no-trip title is shown
        // instead.
        assertEquals(View.GONE, main.findViewById(R.id.score_part).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.no_contain_title).getVisibility());
    }

    @Test
    public void theTotalsOpenTheMileageBreakdownWhoseDaysListTheUploadedTrip() throws Exception {
        signInAs("secret-1");
        // Kept so the expected date label of the breakdown's day row can be formatted from it.
        long start = System.currentTimeMillis() - 3_600_000L;
        // 10 min, 0.145 degrees north (16.1 km, 10 miles)
        RecordedTrip.upload(start, 10, 60, 0.0145, 0);
        MainScreenActivity main = openMainScreen().get();
        main.findViewById(R.id.stats_part_dashboard).performClick();
        // Robolectric records the started intent instead of launching it, so the test builds the
        // breakdown activity from that intent itself.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(MileageBreakdownActivity.class.getName(), next.getComponent().getClassName());
        MileageBreakdownActivity breakdown = Robolectric.buildActivity(MileageBreakdownActivity.class, next).setup().get();

        ((Spinner) breakdown.findViewById(R.id.trip_type_filter)).setSelection(2);
        shadowOf(getMainLooper()).idle();
        RecyclerView days = breakdown.findViewById(R.id.recycler_view);
        // measure(0, 0) passes an unspecified size for both axes; the layout then gives the list a
        // 1080 by 1920 frame, so its rows are bound.
        days.measure(0, 0);
        days.layout(0, 0, 1080, 1920);
        assertEquals(1, days.getAdapter().getItemCount());
        View day = days.getChildAt(0);
        // The day row shows the start date as "MMM dd yyyy" in the default locale.
        assertEquals(new SimpleDateFormat("MMM dd yyyy", Locale.getDefault()).format(new Date(start)),
                ((TextView) day.findViewById(R.id.date)).getText().toString());
        assertEquals("1", ((TextView) day.findViewById(R.id.trips_counter)).getText().toString());
        assertEquals("10", ((TextView) day.findViewById(R.id.miles_counter)).getText().toString());
        // The 10-minute trip is shown as hours and minutes, "00:10".
        assertEquals("00:10", ((TextView) day.findViewById(R.id.hours_counter)).getText().toString());
    }

    @Test
    public void theLastTripOpensItsDetailWithTheRouteOnTheMapAndItsEventsAndFeedbackTabs() throws Exception {
        signInAs("secret-1");
        TripDetailHereActivity detail = openTheLastTripsDetail();
        // the map's scene has loaded: the camera sits between the route's first and last points
        MapViewLite map = detail.findViewById(R.id.here_map_container);
        // The route runs from 47.00 to 47.02 at longitude 8.00, so the camera's target is their
        // midpoint, 47.01 by 8.0.
        assertEquals(47.01, map.getCamera().getTarget().latitude, 0.001);
        assertEquals(8.0, map.getCamera().getTarget().longitude, 0.001);

        // Switching tabs toggles visibility: the feedback list shows on its tab and is gone again
        // on the events tab, where the empty-events text appears because the trip has no events.
        detail.findViewById(R.id.feedback_tab).performClick();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.feedback_list).getVisibility());
        detail.findViewById(R.id.events_tab).performClick();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.empty_events_tv).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.feedback_list).getVisibility());
    }

    @Test
    public void aSwipeDownOnTheTripsScoreHidesItsDetailsAndASwipeUpShowsThemAgain() throws Exception {
        signInAs("secret-1");
        TripDetailHereActivity detail = openTheLastTripsDetail();
        View score = detail.findViewById(R.id.trip_star_score);
        // Screen y grows downward, so going from 100 to 600 is a downward swipe, and 600 to 100 an
        // upward one.
        swipe(score, 100, 600);
        assertEquals(View.GONE, detail.findViewById(R.id.detail_content).getVisibility());
        swipe(score, 600, 100);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.detail_content).getVisibility());
    }

    /** A 500 px fling from fromY to toY, quicker than the screens' swipe threshold. */
    private static void swipe(View view, float fromY, float toY) {
        // All three events share the same down time; their event times of 0, 20 and 40 ms make the
        // whole gesture last 40 ms, with the move at the midpoint.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, 1, (fromY + toY) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_UP, 1, toY, 0));
        // Idling runs anything the gesture posted before the visibility checks.
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void aFailedDownloadOfTheLastTripSaysInternalErrorNotNoNetwork() throws Exception {
        signInAs("secret-1");
        RecordedTrip.upload(System.currentTimeMillis() - 3_600_000L, 10, 90, 0.002, 0);
        MainScreenActivity main = openMainScreen().get();

        // the network is up, but the server is gone: the download fails
        backend.stop();
        // The click starts a trip download that fails with the server stopped.
        main.findViewById(R.id.last_trip_part).performClick();
        String pleaseWait = main.getString(R.string.please_wait);
        // Waits past the "please wait" progress message for the dialog that reports the outcome.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && !pleaseWait.equals(messageOf(ShadowDialog.getLatestDialog())));
        assertEquals(main.getString(R.string.internal_error), messageOf(ShadowDialog.getLatestDialog()));
    }

    private static String messageOf(Dialog dialog) {
        // String.valueOf turns a null message into "null" rather than throwing, so a dialog
        // without a message simply fails the comparison.
        return String.valueOf(shadowOf((AlertDialog) dialog).getMessage());
    }

    /** Records a 15 min trip north from 47.00 N 8.00 E to 47.02 N, then opens its detail from the dashboard's last trip. */
    private TripDetailHereActivity openTheLastTripsDetail() throws Exception {
        RecordedTrip.upload(System.currentTimeMillis() - 3_600_000L, 10, 90, 0.002, 0);
        MainScreenActivity main = openMainScreen().get();

        // its detail is downloaded, then opened
        main.findViewById(R.id.last_trip_part).performClick();
        // The download is asynchronous, so the test waits until the main screen has asked to start
        // an activity; peek leaves the intent, and the next line takes it.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(TripDetailHereActivity.class.getName(), open.getComponent().getClassName());
        TripDetailHereActivity detail = Robolectric.buildActivity(TripDetailHereActivity.class, open).setup().get();
        shadowOf(getMainLooper()).idle();
        return detail;
    }

    /** Opens what the launch screen of the signed-in app opens (the main screen) once its data is in. */
    private ActivityController<MainScreenActivity> openMainScreen() {
        // The listener is registered before the launch screen is built, so a cache update that
        // arrives during setup is not missed.
        AtomicBoolean loaded = new AtomicBoolean();
        CachePolicyManager.CacheUpdateListener listener = () -> loaded.set(true);
        CachePolicyManager.Companion.getInstance().registerCacheListener(CachePolicyManager.CacheField.ALL, listener);
        Activity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // The launch screen of a signed-in app starts the main screen; its recorded intent is used
        // to build that screen here.
        Intent main = shadowOf(launch).getNextStartedActivity();
        ActivityController<MainScreenActivity> screen = Robolectric.buildActivity(MainScreenActivity.class, main).setup();
        // Blocks until the cache listener has fired once, meaning the backend's data is loaded.
        waitFor(loaded::get);
        // Removed after use, so the registry is left with only the screens' own listeners.
        CachePolicyManager.Companion.getInstance().unRegisterCacheUpdateListener(CachePolicyManager.CacheField.ALL, listener);
        return screen;
    }

    private void signInAs(String password) {
        AtomicReference<NetworkResponseStatus> result = new AtomicReference<>();
        // One throwaway activity hosts both network tasks.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new NetworkTask.LoginInBackground(host, true, "driver@example.com", password, result::set)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        waitFor(() -> result.get() != null);
        // Only the sign-in result is asserted; the entitlement fetch below is just waited on.
        assertTrue(result.get().isSuccessStatus());
        // the entitlements of the user, as the app fetches them after sign-in
        AtomicReference<NetworkResponseStatus> fetched = new AtomicReference<>();
        new NetworkTask.UpdateEntitlement(host, fetched::set).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        waitFor(() -> fetched.get() != null);
    }

    private static void waitFor(BooleanSupplier condition) {
        // Fails with "timed out" after 20 s; each round idles the main looper so posted task
        // callbacks run, then sleeps 10 ms.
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
