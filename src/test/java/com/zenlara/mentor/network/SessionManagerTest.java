/*
 * Runs the sign-in flow, the entitlement fetch and the logout after a refused token against a
 * local BackendServer. Each test starts the server with 0, takes its URL and registers one user.
 * The URL is written to the "environment" preferences under api_url before the session is cleared,
 * so the session made afterwards talks to this server. Background NetworkTasks run on the
 * AsyncTask thread pool, and waitFor polls their results while idling the main looper so callbacks
 * posted there are delivered.
 */
package com.zenlara.mentor.network;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.widget.EditText;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zenlara.mentor.amazon.R;
import com.zenlara.mentor.cache.CachePolicyManager;
import com.zenlara.mentor.network.model.NetworkResponseStatus;
import com.zenlara.mentor.network.tasks.NetworkTask;
import com.zenlara.mentor.ui.activity.LaunchActivity;
import com.zenlara.mentor.ui.activity.LoginActivity;
import com.zenlara.mentor.ui.activity.MainScreenActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/** The app's sign-in, its entitlements and its logout on a refused token, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SessionManagerTest {
    /**
     * Started fresh before each test and stopped after it.
     */
    private BackendServer backend;
    private String userId;

    @Before
    public void pointTheAppAtTheBackend() throws Exception {
        backend = new BackendServer();
        String url = backend.start(0);
        // The returned id is what the signed-in session is later expected to report as its user
        // id.
        userId = backend.addUser("driver@example.com", null, "secret-1", "AMZ1", "DSP1");
        // the setting: the app's gateway is the server on this machine; signing out makes the
        // session anew, with it
        context().getSharedPreferences("environment", Context.MODE_PRIVATE).edit().putString("api_url", url).commit();
        // Also leaves the app signed out, which the LaunchActivity check in the first test relies
        // on.
        SessionManager.Companion.getInstance().clearSession();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void theAppStartsAtSignInAndSigningInKeepsTheTokenOfTheUser() {
        Activity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // With no session, LaunchActivity is expected to start LoginActivity next.
        Intent next = shadowOf(launch).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        ((EditText) login.findViewById(R.id.email_input)).setText("driver@example.com");
        ((EditText) login.findViewById(R.id.password_input)).setText("secret-1");
        // The click starts sign-in in the background, so the checks below poll instead of
        // asserting at once.
        login.findViewById(R.id.sign_in_button).performClick();

        // the token's claims name the user that signed in (the token is kept first, its user next)
        waitFor(() -> !SessionManager.Companion.getInstance().getUserId().isEmpty());
        assertEquals(userId, SessionManager.Companion.getInstance().getUserId());
        assertFalse(SessionManager.Companion.getInstance().shouldLogout());
        assertTrue(SessionManager.Companion.getAccessToken().startsWith("Bearer "));
        // Waits until the login screen has moved on or finished, so its post-sign-in work is done
        // before the second launch.
        waitFor(() -> shadowOf(login).getNextStartedActivity() != null || login.isFinishing());

        // signed in, the app starts at its main screen
        Activity again = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        Intent main = shadowOf(again).getNextStartedActivity();
        assertEquals(MainScreenActivity.class.getName(), main.getComponent().getClassName());
        // setup() followed by an idle lets the main screen commit its first fragment before the
        // container is checked.
        ActivityController<MainScreenActivity> screen = Robolectric.buildActivity(MainScreenActivity.class, main).setup();
        shadowOf(getMainLooper()).idle();
        assertNotNull(screen.get().getSupportFragmentManager().findFragmentById(R.id.fragment_container));
        // Takes the activity through pause, stop and destroy so its lifecycle ends within this
        // test.
        screen.pause().stop().destroy();
    }

    @Test
    public void wrongPasswordKeepsTheAppSignedOut() {
        AtomicReference<NetworkResponseStatus> result = signIn("wrong");
        assertFalse(result.get().isSuccessStatus());
        assertTrue(SessionManager.Companion.getInstance().shouldLogout());
    }

    @Test
    public void entitlementsFetchedAfterSignInSetTheFlags() {
        // Units set to KM is expected to make isUnitMiles false, and Audio_Alerts "false" is
        // expected to turn audio alerts off.
        backend.setEntitlement(userId, "Units", "KM");
        backend.setEntitlement(userId, "Audio_Alerts", "false");
        assertTrue(signIn("secret-1").get().isSuccessStatus());

        AtomicReference<NetworkResponseStatus> fetched = new AtomicReference<>();
        // UpdateEntitlement is given a live activity and reports its status through the callback,
        // which the poll below waits on.
        new NetworkTask.UpdateEntitlement(Robolectric.buildActivity(Activity.class).setup().get(), fetched::set)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        waitFor(() -> fetched.get() != null);

        assertTrue(fetched.get().isSuccessStatus());
        assertFalse(EntitlementManager.getInstance().isUnitMiles());
        assertFalse(EntitlementManager.getInstance().isAudioAlerts());
    }

    @Test
    public void aRefusedTokenLogsTheUserOut() throws Exception {
        assertTrue(signIn("secret-1").get().isSuccessStatus());
        List<String> broadcasts = new ArrayList<>();
        // Registered before the refused call so the relogin_event broadcast cannot be missed.
        LocalBroadcastManager.getInstance(context()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                broadcasts.add(intent.getAction());
            }
        }, new IntentFilter("relogin_event"));

        // the server no longer knows the token: the next call is answered 401
        SessionManager.Companion.setAccessToken("Bearer " + "e30.e30.c2ln");
        // The refresh runs on a plain thread that is joined at once, so the request and its 401
        // handling are over before the token state is checked.
        Thread refresh = new Thread(() -> CachePolicyManager.Companion.getInstance().updateDriverPersonalScores());
        refresh.start();
        refresh.join();

        assertTrue(SessionManager.Companion.getInstance().isAccessTokenExpired());
        // The relogin broadcast is delivered only when the main looper runs, and idling for three
        // seconds of looper time also runs work posted with a delay up to that long.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Exactly one relogin_event is expected.
        assertEquals(List.of("relogin_event"), broadcasts);
        assertTrue(SessionManager.Companion.getInstance().shouldLogout());
    }

    /**
     * Signs in the registered user with the given password and blocks until the task's callback
     * fills the returned reference.
     */
    private AtomicReference<NetworkResponseStatus> signIn(String password) {
        AtomicReference<NetworkResponseStatus> result = new AtomicReference<>();
        new NetworkTask.LoginInBackground(Robolectric.buildActivity(Activity.class).setup().get(), true,
                "driver@example.com", password, result::set).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        waitFor(() -> result.get() != null);
        return result;
    }

    /**
     * Polls every 10 ms, idling the main looper each round so main-thread callbacks run, and fails
     * after 20 seconds.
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

    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }
}
