/*
 * Robolectric test of the password reset. The sign-in screen, given an address with surrounding
 * spaces and a capital, starts ResetPasswordActivity for a result, and the reset screen is built
 * from that intent. The test checks that the field is prefilled trimmed and that the server
 * records one reset email, for the lower-cased address.
 */
package com.zenlara.mentor.ui.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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

import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/** The email password reset, started from the sign-in screen. */
@RunWith(RobolectricTestRunner.class)
public class ResetPasswordActivityTest {
    private BackendServer backend;

    @Before
    public void pointTheAppAtTheBackend() throws Exception {
        backend = new BackendServer();
        String url = backend.start(0);
        backend.addUser("driver@example.com", null, "secret-1", "AMZ1", "DSP1");
        context().getSharedPreferences("environment", Context.MODE_PRIVATE).edit().putString("api_url", url).commit();
        SessionManager.Companion.getInstance().clearSession();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void theResetEmailOfTheTypedAddressIsSent() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.email_input)).setText(" Driver@example.com ");
        login.findViewById(R.id.setup_password).performClick();
        // Taken from the started-for-result record. The reset screen is built from this same
        // intent, so it gets what the sign-in screen passed.
        Intent request = shadowOf(login).getNextStartedActivityForResult().intent;

        ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class, request).setup().get();
        // The address was trimmed on the way, but the capital still stands.
        assertEquals("Driver@example.com", ((EditText) reset.findViewById(R.id.email_input)).getText().toString());
        reset.findViewById(R.id.reset_button).performClick();
        // the answer comes back on the HTTP client's thread here (Retrofit calls back on the main
        // thread only on a device), so its dialog can't be looked at; the server's record can
        waitFor(() -> !backend.passwordResetEmails().isEmpty());
        // The server holds the address in lower case, and the one-element list shows only one
        // email was sent.
        assertEquals(List.of("driver@example.com"), backend.passwordResetEmails());
    }

    /**
     * Polls until the condition holds, idling the main looper and sleeping 10 ms each round. It
     * fails with "timed out" after 20 seconds.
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
