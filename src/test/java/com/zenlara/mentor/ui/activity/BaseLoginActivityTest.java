/*
 * Robolectric tests of the sign-in screen against a local BackendServer. Setup starts the server,
 * stores its URL as the app's api_url preference and clears the shared SessionManager singleton,
 * and teardown stops the server. One test raises the server's minimum version and follows the
 * upgrade dialog to the store intent. The other signs in through the screen's fields and checks
 * that LaunchActivity opens next. Both tests drive asynchronous work through waitFor, which idles
 * the main looper between short sleeps.
 */
package com.zenlara.mentor.ui.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.zenlara.mentor.amazon.R;
import com.zenlara.mentor.network.SessionManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.function.BooleanSupplier;

import backend.BackendServer;

/** What the sign-in screen's base does: the force-upgrade check on resume, the consent step after sign-in. */
@RunWith(RobolectricTestRunner.class)
public class BaseLoginActivityTest {
    /**
     * A fresh server is made for each test and stopped in stopBackend, so no test reaches another
     * test's server.
     */
    private BackendServer backend;

    @Before
    public void pointTheAppAtTheBackend() throws Exception {
        backend = new BackendServer();
        String url = backend.start(0);
        backend.addUser("driver@example.com", null, "secret-1", "AMZ1", "DSP1");
        // commit() writes synchronously, so the URL is stored before any activity is built and the
        // app's first request already goes to this server.
        context().getSharedPreferences("environment", Context.MODE_PRIVATE).edit().putString("api_url", url).commit();
        // SessionManager is a process-wide singleton, so the session and failed-login count left
        // by an earlier test are reset here.
        SessionManager.Companion.getInstance().clearSession();
        SessionManager.Companion.getInstance().resetFailedLoginCounter(0L);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void anOutdatedVersionIsToldToUpgradeOnResumeAndItsUpdateButtonOpensTheStore() {
        // A minimum of 99.0 puts the running build below it. The resume check then turns that into
        // the force-upgrade flag and its dialog.
        backend.setMinimumVersion("Android", "Mentor", "99.0");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

        waitFor(() -> SessionManager.Companion.getInstance().isNeedToForceUpgrade());
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog upgrade = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(upgrade.isShowing());
        upgrade.findViewById(R.id.btn_ok).performClick();
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().startsWith("market://details?id="));
    }

    @Test
    public void thisEnvironmentAsksNoPrivacyConsentAfterSignIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.email_input)).setText("driver@example.com");
        ((EditText) login.findViewById(R.id.password_input)).setText("secret-1");
        login.findViewById(R.id.sign_in_button).performClick();

        // Finishing marks the sign-in as done. The next started activity then shows whether a
        // consent step came in between.
        waitFor(login::isFinishing);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(LaunchActivity.class.getName(), next.getComponent().getClassName());
    }

    /**
     * Polls the condition until it holds. Each round idles the main looper so posted callbacks
     * run, then sleeps 10 ms so background threads can move. It fails with "timed out" once 20
     * seconds pass, and the deadline is checked only while the condition is still false.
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
