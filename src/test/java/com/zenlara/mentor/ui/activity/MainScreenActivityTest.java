/*
 * Robolectric tests of MainScreenActivity for a user signed in to a local BackendServer. signInAs
 * signs in and fetches entitlements through NetworkTask. openMainScreen builds LaunchActivity,
 * follows its intent into the main screen and waits for a cache update on all fields. One test
 * clicks each tab, checks the fragment in the container and checks that the coaching tab is
 * hidden. The other turns GPS off and checks the red bar and its settings link, then fixes
 * location, permissions and battery optimisation and checks that the bar hides after a pause and
 * resume.
 */
package com.zenlara.mentor.ui.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.PowerManager;
import android.provider.Settings;
import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import com.zenlara.mentor.amazon.R;
import com.zenlara.mentor.cache.CachePolicyManager;
import com.zenlara.mentor.network.SessionManager;
import com.zenlara.mentor.network.model.NetworkResponseStatus;
import com.zenlara.mentor.network.tasks.NetworkTask;
import com.zenlara.mentor.EdMentorApp;
import com.zenlara.mentor.tripfiles.RecordedTrip;
import com.zenlara.mentor.ui.fragment.DashboardFragment;
import com.zenlara.mentor.ui.fragment.MoreFragment;
import com.zenlara.mentor.ui.fragment.PlaylistFragment;
import com.zenlara.mentor.ui.fragment.TrendsImprovementFragment;
import com.zenlara.mentor.ui.fragment.TripsFragment;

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

/** The signed-in main screen: its tab bar and its red warning bar. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenActivityTest {
    /**
     * Started anew for each test and stopped in stopBackend.
     */
    private BackendServer backend;

    @Before
    public void signIn() throws Exception {
        backend = new BackendServer();
        String url = backend.start(0);
        backend.addUser("driver@example.com", null, "secret-1", "AMZ1", "DSP1");
        RuntimeEnvironment.getApplication().getSharedPreferences("environment", Context.MODE_PRIVATE).edit()
                .putString("api_url", url).commit();
        // Each test signs in on its own through signInAs, so setup only clears the singleton
        // session.
        SessionManager.Companion.getInstance().clearSession();
        // the screens of earlier tests stay alive in the sandbox: they no longer hear cache updates
        CachePolicyManager.Companion.getInstance().getCacheUpdateListeners().clear();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void eachTabOfTheBarShowsItsFragment() throws Exception {
        signInAs("secret-1");
        // Uploads one recorded trip as if from an hour ago (3,600,000 ms), so the trip count
        // should read 1.
        RecordedTrip.upload(System.currentTimeMillis() - 3_600_000L, 5, 120, 0.009, 0);
        MainScreenActivity main = openMainScreen().get();
        // The trip count showing 1 marks the data as loaded, before any tab is clicked.
        waitFor(() -> "1".equals(((TextView) main.findViewById(R.id.trips_value)).getText().toString()));

        // These are parallel arrays: the tab at index i must show the fragment class at index i,
        // so both arrays must change together.
        int[] tabs = {R.id.trips_view, R.id.playlist_view, R.id.trends_view, R.id.more_view, R.id.dashboard_view};
        Class<?>[] shown = {TripsFragment.class, PlaylistFragment.class, TrendsImprovementFragment.class,
                MoreFragment.class, DashboardFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            // The fragment transaction a click starts is committed through the main looper, so the
            // looper is idled before the container is read.
            shadowOf(getMainLooper()).idle();
            assertEquals(shown[i], main.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getClass());
        }
        // the coaching tab is not offered without its entitlement
        assertEquals(View.GONE, main.findViewById(R.id.coaching_view).getVisibility());
    }

    @Test
    public void theRedBarTellsOfLocationOffAndGoesOnceTheSettingsAreRight() {
        Context app = RuntimeEnvironment.getApplication();
        LocationManager location = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // GPS is turned off before sign-in and before the screen opens, so the first state the
        // screen sees is location disabled.
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        signInAs("secret-1");
        ActivityController<MainScreenActivity> controller = openMainScreen();
        MainScreenActivity main = controller.get();
        shadowOf(getMainLooper()).idle();
        TextView bar = main.findViewById(R.id.red_bar_text);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(main.getString(R.string.location_disabled_trips_cannot_be_recorded), bar.getText().toString());
        // The bar above the toolbar acts as the link that opens the location settings.
        main.getAboveToolbar().performClick();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());

        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Sets what the bar needs in order to hide: GPS on, the app's listed permissions granted,
        // and battery optimisation ignored.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(EdMentorApp.Companion.getPermissions());
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIgnoringBatteryOptimizations(app.getPackageName(), true);
        // The screen checks the red bar on resume, so a pause and resume makes it look again.
        controller.pause().resume();
        shadowOf(getMainLooper()).idle();
        assertEquals(View.GONE, bar.getVisibility());
    }

    /** Opens what the launch screen of the signed-in app opens (the main screen) once its data is in. */
    private ActivityController<MainScreenActivity> openMainScreen() {
        // The listener is registered before LaunchActivity is built, so a cache update during its
        // setup isn't missed.
        AtomicBoolean loaded = new AtomicBoolean();
        CachePolicyManager.CacheUpdateListener listener = () -> loaded.set(true);
        CachePolicyManager.Companion.getInstance().registerCacheListener(CachePolicyManager.CacheField.ALL, listener);
        Activity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // The main screen is built from the intent LaunchActivity started, so it carries whatever
        // extras the launch screen adds.
        Intent main = shadowOf(launch).getNextStartedActivity();
        ActivityController<MainScreenActivity> screen = Robolectric.buildActivity(MainScreenActivity.class, main).setup();
        // Waits until the cache reports an update on all fields, then unregisters so the listener
        // doesn't outlive this call.
        waitFor(loaded::get);
        CachePolicyManager.Companion.getInstance().unRegisterCacheUpdateListener(CachePolicyManager.CacheField.ALL, listener);
        return screen;
    }

    private void signInAs(String password) {
        AtomicReference<NetworkResponseStatus> result = new AtomicReference<>();
        // A plain Activity hosts both tasks, since this sign-in doesn't go through the sign-in
        // screen.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new NetworkTask.LoginInBackground(host, true, "driver@example.com", password, result::set)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        waitFor(() -> result.get() != null);
        assertTrue(result.get().isSuccessStatus());
        // the entitlements of the user, as the app fetches them after sign-in
        AtomicReference<NetworkResponseStatus> fetched = new AtomicReference<>();
        // Entitlements are fetched only after a successful sign-in. The fetch result isn't
        // checked; the test only waits for it to come back.
        new NetworkTask.UpdateEntitlement(host, fetched::set).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        waitFor(() -> fetched.get() != null);
    }

    /**
     * Polls until the condition holds, idling the main looper and pausing 10 ms each round. It
     * fails after 20 seconds.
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
