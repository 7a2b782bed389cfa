/*
 * Drives the More tab of a signed-in main screen: the unit setting round trip, the dev-mode tap
 * sequence and what leaving the tab does to it, the support and legal list entries, logout, and
 * the trip notification switch. moreTab signs in through signInAndOpenMainScreen, switches to the
 * tab and discards activities started so far. It keeps the controller in a field so a test can
 * pause and resume the screen. Session flags such as km, dev and trip messages are set first so
 * the tapped control makes a visible change.
 */
package com.zenlara.mentor.ui.fragment;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.zenlara.mentor.amazon.R;
import com.zenlara.mentor.cache.CachePolicyManager;
import com.zenlara.mentor.network.SessionManager;
import com.zenlara.mentor.network.model.NetworkResponseStatus;
import com.zenlara.mentor.network.tasks.NetworkTask;
import com.zenlara.mentor.ui.activity.MainScreenActivity;
import com.zenlara.mentor.ui.activity.DebugActivity;
import com.zenlara.mentor.ui.activity.EdWebViewActivity;
import com.zenlara.mentor.ui.activity.FeedbackActivity;
import com.zenlara.mentor.ui.activity.LaunchActivity;
import com.zenlara.mentor.ui.activity.NotificationSettingActivity;
import com.zenlara.mentor.ui.activity.UnitSettingActivity;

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

/** The More tab: settings (units, notifications), the dev-mode gesture, the support and legal entries, and logout. */
@RunWith(RobolectricTestRunner.class)
public class MoreFragmentTest {
    private BackendServer backend;
    /**
     * Set by moreTab, it lets a test drive the main screen's lifecycle.
     */
    private ActivityController<MainScreenActivity> controller;

    @Before
    public void signIn() throws Exception {
        backend = new BackendServer();
        String url = backend.start(0);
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
    public void theUnitChosenInItsSettingShowsOnMore() {
        MainScreenActivity main = moreTab();
        // Starting with km off makes the km tap a real change.
        SessionManager.Companion.getInstance().setKm(false);
        main.findViewById(R.id.unit_item).performClick();
        Intent unitSetting = shadowOf(main).getNextStartedActivity();
        assertEquals(UnitSettingActivity.class.getName(), unitSetting.getComponent().getClassName());

        // The setting screen is built from the intent More started.
        ActivityController<UnitSettingActivity> setting = Robolectric.buildActivity(UnitSettingActivity.class, unitSetting).setup();
        setting.get().findViewById(R.id.km_view).performClick();
        setting.get().findViewById(R.id.back_button).performClick();
        assertTrue(setting.get().isFinishing());

        // Pausing and resuming the main screen is what makes More show the new unit, and the idle
        // runs what the resume posted.
        controller.pause().resume();
        shadowOf(getMainLooper()).idle();
        assertEquals(main.getString(R.string.km), ((TextView) main.findViewById(R.id.unit_text)).getText().toString());
    }

    @Test
    public void fiveTapsOnTheVersionThenFiveOnTheTitleTurnDevModeOn() {
        // Set before the screen is built, so the tab opens with dev mode off.
        SessionManager.Companion.getInstance().setDev(false);
        MainScreenActivity main = moreTab();
        // The gesture is five taps on the version row, then five on the toolbar's middle title.
        for (int i = 0; i < 5; i++) main.findViewById(R.id.app_version_name).performClick();
        for (int i = 0; i < 5; i++) main.getAboveToolbar().findViewById(R.id.toolbar_middle_text).performClick();
        shadowOf(getMainLooper()).idle();

        assertTrue(SessionManager.Companion.getInstance().isDev());
        assertEquals(View.VISIBLE, main.findViewById(R.id.dev_mode_container).getVisibility());
        main.findViewById(R.id.dev_mode_selector).performClick();
        assertEquals(DebugActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Turned off again so dev mode does not carry into later tests.
        SessionManager.Companion.getInstance().setDev(false);
    }

    @Test
    public void titleTapsAfterLeavingTheTabDoNothing() {
        SessionManager.Companion.getInstance().setDev(false);
        MainScreenActivity main = moreTab();
        for (int i = 0; i < 5; i++) main.findViewById(R.id.app_version_name).performClick();
        // Switching to trips between the two sets of taps is the case under test: the title taps
        // after it leave dev mode off.
        main.findViewById(R.id.trips_view).performClick();
        shadowOf(getMainLooper()).idle();
        for (int i = 0; i < 5; i++) main.getAboveToolbar().findViewById(R.id.toolbar_middle_text).performClick();
        shadowOf(getMainLooper()).idle();

        assertFalse(SessionManager.Companion.getInstance().isDev());
    }

    @Test
    public void theSupportAndLegalEntriesOpenTheirScreens() {
        MainScreenActivity main = moreTab();
        ListView support = main.findViewById(R.id.support_list);
        // Support row 0 is feedback and row 1 the guide page, while legal row 0 is the terms page.
        // performItemClick takes the child view, its position and an id of 0.
        support.performItemClick(support.getChildAt(0), 0, 0);
        assertEquals(FeedbackActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        support.performItemClick(support.getChildAt(1), 1, 0);
        Intent guide = shadowOf(main).getNextStartedActivity();
        assertEquals(EdWebViewActivity.class.getName(), guide.getComponent().getClassName());
        // The URL is searched for anywhere in the extras' text, so this check does not depend on
        // the extra's key.
        assertTrue(guide.getExtras().toString().contains(main.getString(R.string.amazon_dsp_guide_url)));

        ListView legal = main.findViewById(R.id.legal_list);
        legal.performItemClick(legal.getChildAt(0), 0, 0);
        Intent tos = shadowOf(main).getNextStartedActivity();
        assertEquals(EdWebViewActivity.class.getName(), tos.getComponent().getClassName());
        assertTrue(tos.getExtras().toString().contains(main.getString(R.string.tos_url)));
    }

    @Test
    public void logoutClearsTheSessionAndGoesBackToSignIn() {
        MainScreenActivity main = moreTab();
        main.findViewById(R.id.logout_more).performClick();

        // The session counts as signed out as soon as the click returns, but finishing the screen
        // can take longer, hence the wait.
        assertTrue(SessionManager.Companion.getInstance().shouldLogout());
        waitFor(main::isFinishing);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LaunchActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aTripNotificationSwitchedOffCanBeSwitchedOnAgain() throws Exception {
        MainScreenActivity main = moreTab();
        // Starting with trip messages on makes the first click switch them off.
        SessionManager.Companion.getInstance().setTripMessageEnabled(true);
        main.findViewById(R.id.notification_view).performClick();
        NotificationSettingActivity settings = Robolectric.buildActivity(NotificationSettingActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        SwitchCompat trips = settings.findViewById(R.id.trip_notification_switch);
        trips.performClick();
        // Each click reaches the session asynchronously, so the test waits for the flag to flip
        // before the next click.
        waitFor(() -> !SessionManager.Companion.getInstance().getTripMessageEnabled());
        trips.performClick();
        waitFor(() -> SessionManager.Companion.getInstance().getTripMessageEnabled());

        // the backend keeps it on: the settings the app loads (as it does on resume) say so
        new NetworkTask.LoadSettings().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR).get();
        // get() above blocked until the task's background work ended, so this reads the flag after
        // the settings load.
        assertTrue(SessionManager.Companion.getInstance().getTripMessageEnabled());
    }

    private MainScreenActivity moreTab() {
        controller = signInAndOpenMainScreen();
        MainScreenActivity main = controller.get();
        main.findViewById(R.id.more_view).performClick();
        shadowOf(getMainLooper()).idle();
        // Drops activities started during startup and the tab switch, so getNextStartedActivity in
        // a test sees only what its own taps start.
        shadowOf(main).clearNextStartedActivities();
        return main;
    }

    /** Signs in as the app does, opens what its launch screen opens (the main screen) once its data is in. */
    private ActivityController<MainScreenActivity> signInAndOpenMainScreen() {
        signInAs("secret-1");
        AtomicBoolean loaded = new AtomicBoolean();
        CachePolicyManager.CacheUpdateListener listener = () -> loaded.set(true);
        CachePolicyManager.Companion.getInstance().registerCacheListener(CachePolicyManager.CacheField.ALL, listener);
        Activity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        Intent main = shadowOf(launch).getNextStartedActivity();
        // The main screen comes from the intent the launch screen started.
        ActivityController<MainScreenActivity> screen = Robolectric.buildActivity(MainScreenActivity.class, main).setup();
        // Returns only after the cache reports an update, then removes the listener.
        waitFor(loaded::get);
        CachePolicyManager.Companion.getInstance().unRegisterCacheUpdateListener(CachePolicyManager.CacheField.ALL, listener);
        return screen;
    }

    /**
     * Runs login and then the entitlement fetch on the thread-pool executor with a plain Activity
     * host, waiting on each callback's status.
     */
    private void signInAs(String password) {
        AtomicReference<NetworkResponseStatus> result = new AtomicReference<>();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new NetworkTask.LoginInBackground(host, true, "driver@example.com", password, result::set)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        waitFor(() -> result.get() != null);
        // A failed login ends the test here, while the entitlement status is only waited for.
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
