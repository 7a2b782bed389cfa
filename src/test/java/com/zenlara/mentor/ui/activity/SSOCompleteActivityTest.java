/*
 * Robolectric test of SSOCompleteActivity with a company code the app has no setting for. It
 * builds an ID token whose claims are URL-safe Base64 JSON and opens the screen with it. It then
 * checks that no progress dialog appeared, nothing was started, the screen is still open and the
 * session still asks for logout.
 */
package com.zenlara.mentor.ui.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.zenlara.mentor.network.SessionManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import backend.BackendServer;

/** SSO: a company code the app has no setting for is refused before any sign-in is sent. */
@RunWith(RobolectricTestRunner.class)
public class SSOCompleteActivityTest {
    private BackendServer backend;

    @Before
    public void pointTheAppAtTheBackend() throws Exception {
        backend = new BackendServer();
        String url = backend.start(0);
        context().getSharedPreferences("environment", Context.MODE_PRIVATE).edit().putString("api_url", url).commit();
        SessionManager.Companion.getInstance().clearSession();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void anUnknownCompanyCodeSendsNoSignIn() {
        // The claims name a username and are encoded with the URL-safe alphabet that token parts
        // use. The token's other two parts are fixed strings.
        String claims = Base64.getUrlEncoder().encodeToString("{\"preferred_username\":\"driver@example.com\"}".getBytes(StandardCharsets.UTF_8));
        Intent intent = new Intent(context(), SSOCompleteActivity.class)
                .putExtra("COMPANY_CODE", "UNKNOWN-CO")
                .putExtra("ID_TOKEN", "e30." + claims + ".c2ln");
        SSOCompleteActivity screen = Robolectric.buildActivity(SSOCompleteActivity.class, intent).setup().get();
        // Runs whatever the screen posted to the main thread, so a sign-in started there would
        // already have shown its dialog.
        shadowOf(getMainLooper()).idle();

        // the sign-in task shows its progress as it starts: none started, nothing opened, still signed out
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertFalse(screen.isFinishing());
        // shouldLogout staying true means no session was set up.
        assertTrue(SessionManager.Companion.getInstance().shouldLogout());
    }

    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }
}
