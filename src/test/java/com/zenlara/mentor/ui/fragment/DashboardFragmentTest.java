/*
 * Drives begin route and end route on the dashboard of MainScreenActivity against a local
 * BackendServer that holds one user, one vehicle keyed by VIN and a "Dvir" entitlement of "false".
 * Setup grants the location, activity, phone, camera and notification permissions, enables GPS,
 * reports the device as unplugged, then signs in and fetches entitlements. beginRoute confirms the
 * first dialog, feeds the VIN to BarcodeCaptureActivity and waits for a manual trip; endRoute
 * confirms the end. The tests then check the backend's sessions, trips and segments, the upload's
 * progress dialog, and a route of simulated GPS fixes through the Trips tab into the trip detail's
 * map.
 */
package com.zenlara.mentor.ui.fragment;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.location.Location;
import android.os.BatteryManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.here.sdk.mapviewlite.MapViewLite;
import com.zenlara.mentor.cache.CachePolicyManager;
import com.zenlara.mentor.amazon.R;
import com.zenlara.mentor.network.SessionManager;
import com.zenlara.mentor.network.model.NetworkResponseStatus;
import com.zenlara.mentor.network.tasks.NetworkTask;
import com.zenlara.mentor.ui.activity.BarcodeCaptureActivity;
import com.zenlara.mentor.ui.activity.MainScreenActivity;
import com.zenlara.mentor.ui.activity.TripDetailHereActivity;
import com.zenlara.mentor.util.uiutil.DateDataFormatter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/** Begin route and end route on the dashboard, against the backend stand-in; the route driven is listed and opens. */
@RunWith(RobolectricTestRunner.class)
public class DashboardFragmentTest {
    /**
     * Used both to register the vehicle on the backend and as the scanned barcode, so the two must
     * stay equal.
     */
    private static final String VIN = "1HGCM82633A004352";
    private BackendServer backend;
    private String userId;

    @Before
    public void signInAgainstTheBackend() throws Exception {
        backend = new BackendServer();
        String url = backend.start(0);
        // addUser returns the user's id, which the session record's driverId is later compared to.
        userId = backend.addUser("driver@example.com", null, "secret-1", "AMZ1", "DSP1");
        backend.putVehicle(VIN, "GEOTAB", "VAN");
        // Set before the entitlement fetch below, so the app receives this value.
        backend.setEntitlement(userId, "Dvir", "false");
        context().getSharedPreferences("environment", Context.MODE_PRIVATE).edit().putString("api_url", url).commit();
        SessionManager.Companion.getInstance().clearSession();
        // the screens of earlier tests stay alive in the sandbox: they no longer hear cache updates
        CachePolicyManager.Companion.getInstance().getCacheUpdateListeners().clear();
        // Granting these up front lets the app's permission checks pass without any request
        // dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION,
                Manifest.permission.ACTIVITY_RECOGNITION, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CAMERA, Manifest.permission.POST_NOTIFICATIONS);
        // The GPS provider is enabled so the location manager reports location as available.
        shadowOf((LocationManager) context().getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(context().getPackageManager()).setSystemFeature(PackageManager.FEATURE_LOCATION, true);
        // the device as a phone has it: GPS, a battery state, on battery power
        context().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_PLUGGED, 0));
        shadowOf(context().getPackageManager()).setSystemFeature(PackageManager.FEATURE_LOCATION_GPS, true);

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicReference<NetworkResponseStatus> login = new AtomicReference<>();
        new NetworkTask.LoginInBackground(host, true, "driver@example.com", "secret-1", login::set)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        waitFor(() -> login.get() != null);
        // Sign-in must succeed; the entitlement fetch that follows is only waited on, not
        // asserted.
        assertTrue(login.get().isSuccessStatus());
        AtomicReference<NetworkResponseStatus> fetched = new AtomicReference<>();
        new NetworkTask.UpdateEntitlement(host, fetched::set).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        waitFor(() -> fetched.get() != null);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void beginRoutePairsAndStartsTheTripEndRouteEndsTheSessionAndUploadsTheTrip() {
        DashboardFragment dashboard = beginRoute();
        // After beginRoute, SessionManager holds the id of the session the backend just opened.
        String sessionId = SessionManager.Companion.getInstance().getSessionId();
        // Finds the backend's record for that session; orElseThrow fails the test if none exists.
        JsonObject session = backend.sessions().stream()
                .filter(s -> sessionId.equals(s.get("sessionId").getAsString())).findFirst().orElseThrow();
        // The session belongs to the signed-in user and tracking is on.
        assertEquals(userId, session.get("driverId").getAsString());
        assertTrue(SessionManager.Companion.getInstance().isTracking());

        // end route: are you sure? yes -> the session is ended and the trip's files go up
        endRoute(dashboard);
        waitFor(() -> backend.sessions().stream().anyMatch(s -> sessionId.equals(s.get("sessionId").getAsString())
                && s.get("ended").getAsBoolean()));
        // The waits run in order: the backend marks the session ended, the app clears its manual
        // trip, a trip whose tripId equals the session id appears, and that trip has segments.
        waitFor(() -> !SessionManager.Companion.getInstance().isManualTripInProgress());
        waitFor(() -> backend.trips().stream().anyMatch(t -> sessionId.equals(t.get("tripId").getAsString())));
        assertFalse(backend.tripSegments(sessionId).isEmpty());

        // the upload's progress dialog goes at the next 5 s check once no trip is left on the phone
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog && progress.isShowing());
        // idleFor advances the looper's clock by 5 s, which runs the next check after the phone
        // reports no trip in progress.
        waitFor(() -> SessionManager.Companion.getInstance().getNumberOfTripsInProgress() == 0);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(progress.isShowing());
    }

    @Test
    public void endRouteOfASessionTheBackendHasAlreadyEndedStillEndsAndUploadsTheTrip() {
        DashboardFragment dashboard = beginRoute();
        String sessionId = SessionManager.Companion.getInstance().getSessionId();
        // The session is ended directly through the network task before the dashboard tries to end
        // it.
        AtomicReference<Boolean> ended = new AtomicReference<>();
        new NetworkTask.EndTripSessionNetworkCallWithNoProgressbar(response -> ended.set(response.isSuccessful()))
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        waitFor(() -> ended.get() != null);
        // This first end must succeed, so the dashboard's end below meets a session that is
        // already ended.
        assertTrue(ended.get());

        // the second end is answered 409: the app takes it as ended and finishes the trip
        endRoute(dashboard);
        waitFor(() -> !SessionManager.Companion.getInstance().isManualTripInProgress());
        waitFor(() -> backend.trips().stream().anyMatch(t -> sessionId.equals(t.get("tripId").getAsString())));
    }

    @Test
    public void aRouteDrivenWithFixesIsListedInTheTripsTabAndItsDetailOpensOnTheRoute() {
        DashboardFragment dashboard = beginRoute();
        String sessionId = SessionManager.Companion.getInstance().getSessionId();
        // the phone's GPS gives a fix a minute for ten minutes, going 0.145 degrees north (16.1 km, 10 miles)
        long start = System.currentTimeMillis() + 1000;
        // i runs from 0 to 10 inclusive: 11 fixes spanning ten minutes, with latitude going from
        // 47.0 to 47.145.
        for (int i = 0; i <= 10; i++) {
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(47.0 + i * 0.0145);
            fix.setLongitude(8.0);
            fix.setSpeed(27);
            fix.setAccuracy(5);
            fix.setTime(start + i * 60_000L);
            fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos() + i * 60_000_000_000L);
            shadowOf((LocationManager) context().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
            // Idling after each fix delivers it to the app's listeners before the next one is
            // simulated.
            shadowOf(getMainLooper()).idle();
        }
        endRoute(dashboard);
        // The trip is listed once the app's trip list holds a trip whose id is the session id.
        waitFor(() -> SessionManager.Companion.getInstance().getUserTripsList().stream().anyMatch(t -> sessionId.equals(t.getTripId())));

        // the Trips tab lists it with its start time, distance and duration
        MainScreenActivity main = (MainScreenActivity) dashboard.requireActivity();
        main.findViewById(R.id.trips_view).performClick();
        shadowOf(getMainLooper()).idle();
        TripsFragment trips = (TripsFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        RecyclerView list = trips.requireView().findViewById(R.id.trips_recycler_view);
        // measure(0, 0) gives both axes an unspecified size, and the layout then binds the rows,
        // so the first child is the route's row.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        View row = list.getChildAt(0);
        assertEquals(DateDataFormatter.INSTANCE.getTripDateString(start, TimeZone.getDefault().getID()),
                ((TextView) row.findViewById(R.id.trip_date)).getText().toString());
        // Distance is shown as "10 M" and duration as "10 m".
        assertEquals("10 M", ((TextView) row.findViewById(R.id.distance_text)).getText().toString());
        assertEquals("10 m", ((TextView) row.findViewById(R.id.duration_text)).getText().toString());

        // tapped, its detail is downloaded and opens on the route: the map centred between its ends
        long now = SystemClock.uptimeMillis();
        View head = row.findViewById(R.id.item_head);
        // The tap is sent as a down and an up touch event at (1, 1), 50 ms apart, rather than with
        // performClick.
        head.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        head.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(TripDetailHereActivity.class.getName(), open.getComponent().getClassName());
        TripDetailHereActivity detail = Robolectric.buildActivity(TripDetailHereActivity.class, open).setup().get();
        shadowOf(getMainLooper()).idle();
        MapViewLite map = detail.findViewById(R.id.here_map_container);
        // The camera's target is the midpoint of 47.0 and 47.145, which is 47.0725, at longitude
        // 8.0.
        assertEquals(47.0725, map.getCamera().getTarget().latitude, 0.001);
        assertEquals(8.0, map.getCamera().getTarget().longitude, 0.001);
    }

    /** Begin route: fit to drive? yes -> the scanner opens; it reads the vehicle's code and the trip starts. */
    private DashboardFragment beginRoute() {
        MainScreenActivity main = Robolectric.buildActivity(MainScreenActivity.class).setup().get();
        // Idling lets the main screen attach its dashboard fragment before it is looked up.
        shadowOf(getMainLooper()).idle();
        DashboardFragment dashboard = (DashboardFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertNotNull(dashboard);

        // With no trip running, the tracking button begins a route and asks for confirmation
        // first.
        dashboard.requireView().findViewById(R.id.tracking_button).performClick();
        clickLatestDialog(DialogInterface.BUTTON_POSITIVE);
        // Confirming starts the scanner; its recorded intent is used to build the scanner
        // activity.
        Intent scan = shadowOf(main).getNextStartedActivity();
        assertEquals(BarcodeCaptureActivity.class.getName(), scan.getComponent().getClassName());
        BarcodeCaptureActivity scanner = Robolectric.buildActivity(BarcodeCaptureActivity.class, scan).setup().get();
        // Hands the VIN straight to the scanner as a detected barcode, so no camera frame is
        // needed.
        scanner.onBarcodeDetected(VIN);
        waitFor(() -> SessionManager.Companion.getInstance().isManualTripInProgress());
        return dashboard;
    }

    /** End route: are you sure? yes. */
    private static void endRoute(DashboardFragment dashboard) {
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        // While a trip is running, the same tracking button ends the route.
        dashboard.requireView().findViewById(R.id.tracking_button).performClick();
        clickLatestDialog(DialogInterface.BUTTON_POSITIVE);
    }

    private static void clickLatestDialog(int which) {
        shadowOf(getMainLooper()).idle();
        // Takes the most recently shown alert dialog; assertNotNull fails the test when no dialog
        // has appeared.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        dialog.getButton(which).performClick();
        // Idling runs the work the button's click posted.
        shadowOf(getMainLooper()).idle();
    }

    private static void waitFor(BooleanSupplier condition) {
        // Fails with "timed out" after 30 s; each round idles the main looper so task callbacks
        // run, then sleeps 10 ms.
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

    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }
}
