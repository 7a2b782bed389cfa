/*
 * Checks three sign-in rules against a local BackendServer that holds one user. Three wrong
 * passwords lock the form for 90 seconds. Scanned text fills the email and password fields. The
 * terms span in the sign-in sentence opens the terms page. Setup stores the backend URL and clears
 * the session and failure count before each test builds a fresh LoginActivity. waitFor drives
 * asynchronous work by idling the main looper until a condition holds, and scan replays the
 * scanner round trip by hand.
 */
package com.zenlara.mentor.ui.fragment;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.EditText;
import android.widget.TextView;

import com.zenlara.mentor.amazon.R;
import com.zenlara.mentor.network.SessionManager;
import com.zenlara.mentor.ui.activity.BarcodeCaptureActivity;
import com.zenlara.mentor.ui.activity.EdWebViewActivity;
import com.zenlara.mentor.ui.activity.LoginActivity;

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

/** The sign-in form's rules beyond the plain email sign-in: the lockout after failures, the scanned credentials, the terms link. */
@RunWith(RobolectricTestRunner.class)
public class EmailLoginActivityFragmentTest {
    private BackendServer backend;

    @Before
    public void pointTheAppAtTheBackend() throws Exception {
        backend = new BackendServer();
        String url = backend.start(0);
        backend.addUser("driver@example.com", null, "secret-1", "AMZ1", "DSP1");
        // commit writes the URL synchronously, so it is in place before any screen is built.
        context().getSharedPreferences("environment", Context.MODE_PRIVATE).edit().putString("api_url", url).commit();
        // Both resets clear what an earlier test may have left, so the failure count starts at
        // zero.
        SessionManager.Companion.getInstance().clearSession();
        SessionManager.Companion.getInstance().resetFailedLoginCounter(0L);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void threeFailuresLockTheSignInFor90Seconds() {
        SessionManager session = SessionManager.Companion.getInstance();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.email_input)).setText("driver@example.com");
        EditText password = login.findViewById(R.id.password_input);
        for (int failures = 1; failures <= 3; failures++) {
            password.setText("wrong");
            // Kept so the wait below needs a new dialog, not the one shown for the previous
            // failure.
            AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
            login.findViewById(R.id.sign_in_button).performClick();
            // The lambda needs this effectively final copy of the loop counter. The wait also
            // rejects a ProgressDialog, which is itself an AlertDialog, so a progress dialog shown
            // during the attempt cannot pass for the failure dialog.
            int expected = failures;
            // the failure counted and its dialog shown
            waitFor(() -> session.getNumberOfFailedLogin() == expected && ShadowAlertDialog.getLatestAlertDialog() != before
                    && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        }

        // the right password now meets the lockout, and no sign-in is tried
        password.setText("secret-1");
        login.findViewById(R.id.sign_in_button).performClick();
        // A single idle is enough here, because with no request in flight there is nothing to poll
        // for.
        shadowOf(getMainLooper()).idle();
        AlertDialog locked = ShadowAlertDialog.getLatestAlertDialog();
        // The expected text is failed_login_message formatted with 90, the lockout length in
        // seconds.
        assertEquals(String.format(login.getString(R.string.failed_login_message), 90),
                shadowOf(locked).getMessage().toString());
        assertTrue(session.shouldLogout());

        // 91 s after the last failure the sign-in goes through and the count starts again
        session.setLastFailedLoginTimeStamp(System.currentTimeMillis() - 91_000);
        // Backdating the last failure by 91 000 ms puts it past the 90-second window, so this
        // click, with the right password still in the field, is expected to sign in.
        login.findViewById(R.id.sign_in_button).performClick();
        waitFor(() -> !session.shouldLogout());
        assertEquals(0, session.getNumberOfFailedLogin());
    }

    @Test
    public void scannedUserNameAndPasswordFillTheFields() {
        // Granted before the screen is built, so a tap on a scan icon starts the scanner, which
        // scan asserts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

        scan(login, R.id.scan_username, "driver@example.com");
        scan(login, R.id.scan_pw, "secret-1");

        assertEquals("driver@example.com", ((EditText) login.findViewById(R.id.email_input)).getText().toString());
        assertEquals("secret-1", ((EditText) login.findViewById(R.id.password_input)).getText().toString());
    }

    @Test
    public void theTermsOfServiceInTheSignInSentenceOpenTheTerms() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TextView terms = login.findViewById(R.id.terms);
        Spanned sentence = (Spanned) terms.getText();
        // The title is matched case-insensitively, and the span lookup below takes the spans
        // covering its first character.
        int title = sentence.toString().toLowerCase().indexOf(login.getString(R.string.terms_of_service).toLowerCase());

        ClickableSpan[] links = sentence.getSpans(title, title + 1, ClickableSpan.class);
        assertEquals(1, links.length);
        links[0].onClick(terms);
        Intent web = shadowOf(login).getNextStartedActivity();
        assertEquals(EdWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(login.getString(R.string.tos_url), web.getStringExtra("url_key"));
    }

    /** Taps a scan icon, lets the scanner read the text, and hands its result back to the sign-in screen. */
    private static void scan(LoginActivity login, int icon, String text) {
        login.findViewById(icon).performClick();
        // The intent started for a result is reused both to build the scanner and to deliver the
        // result, so the sign-in screen receives an answer to the request it made.
        Intent request = shadowOf(login).getNextStartedActivityForResult().intent;
        assertEquals(BarcodeCaptureActivity.class.getName(), request.getComponent().getClassName());
        BarcodeCaptureActivity scanner = Robolectric.buildActivity(BarcodeCaptureActivity.class, request).setup().get();
        // Hands the text to the scanner as a detected barcode, after which the scanner is expected
        // to finish with a result.
        scanner.onBarcodeDetected(text);
        assertTrue(scanner.isFinishing());
        // The scanner's result code and intent are delivered to the sign-in screen explicitly
        // through receiveResult.
        shadowOf(login).receiveResult(request, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        assertFalse(login.isFinishing());
    }

    /**
     * Polls the condition, idling the main looper between checks so callbacks posted there run,
     * and sleeps 10 ms so background threads can progress. It fails with "timed out" once 20 000
     * ms pass without the condition holding.
     */
    private static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt during the sleep ends the test as a failure instead of being
                // swallowed.
                throw new AssertionError(e);
            }
        }
    }

    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }
}
