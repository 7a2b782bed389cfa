/*
 * Runs the SMS password-reset screen end to end under Robolectric against a local BackendServer,
 * whose URL is written into the "environment" preferences so the app's network calls reach it.
 * Each test moves through the screen's fragment steps with shared helpers: pickCanada filters the
 * country list and advances, enterPhone types the local number and waits for the code step, and
 * next clicks the current step's sms_button. waitFor drives all asynchronous work by polling a
 * condition while idling the main looper. After a reset, NetworkTask.LoginInBackground signs in
 * directly, to show which password the backend now accepts.
 */
package com.zenlara.mentor.ui.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.zenlara.mentor.amazon.R;
import com.zenlara.mentor.network.SessionManager;
import com.zenlara.mentor.network.model.NetworkResponseStatus;
import com.zenlara.mentor.network.tasks.NetworkTask;
import com.zenlara.mentor.ui.fragment.smsLogin.SmsCheckingVerificationCodeFragment;
import com.zenlara.mentor.ui.fragment.smsLogin.SmsPhoneVerifyFragment;
import com.zenlara.mentor.ui.fragment.smsLogin.SmsResetPasswordFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/** The SMS password reset: country, phone, code (resent), new password; then the phone signs in with it. */
@RunWith(RobolectricTestRunner.class)
public class SmsResetPasswordActivityTest {
    /**
     * The full number the backend stores and keys its SMS codes by; the tests pick Canada and type
     * the local part "4165550100", which must combine into this value.
     */
    private static final String PHONE = "+14165550100";
    private BackendServer backend;

    @Before
    public void pointTheAppAtTheBackend() throws Exception {
        backend = new BackendServer();
        // The returned URL is what the app is pointed at through the shared preferences below.
        String url = backend.start(0);
        // The user has no email, only this phone, and starts with "old-secret", which the first
        // test later proves is rejected.
        backend.addUser(null, PHONE, "old-secret", "AMZ1", "DSP1");
        // commit() writes synchronously, so the URL is stored before any activity is built.
        context().getSharedPreferences("environment", Context.MODE_PRIVATE).edit().putString("api_url", url).commit();
        // The session and the failed-login counter are process-wide singletons, so they are reset
        // to keep sign-ins from earlier tests out of this one.
        SessionManager.Companion.getInstance().clearSession();
        SessionManager.Companion.getInstance().resetFailedLoginCounter(0L);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void theResetPasswordSignsThePhoneIn() {
        // setup() takes the activity through create, start, resume and visible, so its first
        // step's fragment has a view.
        SmsResetPasswordActivity screen = Robolectric.buildActivity(SmsResetPasswordActivity.class).setup().get();
        enterPhone(screen);

        // the code sent first is replaced by the resent one
        String first = backend.smsCode(PHONE);
        view(screen, R.id.resend_code).performClick();
        waitFor(() -> !first.equals(backend.smsCode(PHONE)));
        ((EditText) view(screen, R.id.verification_code)).setText(backend.smsCode(PHONE));
        next(screen);
        // getView is checked as well because view() calls requireView, which throws while the
        // fragment has no view.
        waitFor(() -> current(screen) instanceof SmsResetPasswordFragment && current(screen).getView() != null);

        ((EditText) view(screen, R.id.sms_password)).setText("NewPass#1");
        ((EditText) view(screen, R.id.sms_confirm_password)).setText("NewPass#1");
        next(screen);
        // Matching on the title lets the wait skip any other dialog that is the latest one in the
        // meantime.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && screen.getString(R.string.password_changed_successfully).equals(title(ShadowDialog.getLatestDialog())));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work the positive button posts, which must finish the activity before
        // the assertion.
        shadowOf(getMainLooper()).idle();
        assertTrue(screen.isFinishing());

        // The old password must now fail and the new one succeed.
        assertFalse(signInByPhone("old-secret").isSuccessStatus());
        assertTrue(signInByPhone("NewPass#1").isSuccessStatus());
        assertFalse(SessionManager.Companion.getInstance().shouldLogout());
    }

    @Test
    public void aWrongCodeIsRefusedAndTheCodeStepStays() {
        SmsResetPasswordActivity screen = Robolectric.buildActivity(SmsResetPasswordActivity.class).setup().get();
        enterPhone(screen);
        String sent = backend.smsCode(PHONE);
        ((EditText) view(screen, R.id.verification_code)).setText(sent.equals("000000") ? "111111" : "000000");
        next(screen);
        waitFor(() -> screen.getString(R.string.invalid_verification_code).equals(title(ShadowDialog.getLatestDialog())));
        // The refused code leaves the code step as the current fragment.
        assertTrue(current(screen) instanceof SmsCheckingVerificationCodeFragment);
    }

    @Test
    public void anUnknownNumberIsRefusedAndThePhoneStepStays() {
        SmsResetPasswordActivity screen = Robolectric.buildActivity(SmsResetPasswordActivity.class).setup().get();
        pickCanada(screen);
        ((EditText) view(screen, R.id.ssm_mobile_number)).setText("4165550199");
        next(screen);
        waitFor(() -> screen.getString(R.string.phone_number_not_found).equals(title(ShadowDialog.getLatestDialog())));
        assertTrue(current(screen) instanceof SmsPhoneVerifyFragment);
    }

    @Test
    public void aRecreatedScreenStaysOnItsStep() {
        // The controller is kept because recreate() needs it, and get() returns the new activity
        // afterwards.
        ActivityController<SmsResetPasswordActivity> controller = Robolectric.buildActivity(SmsResetPasswordActivity.class).setup();
        pickCanada(controller.get());
        controller.recreate();
        // Idling lets the restored fragment settle before checking that the phone step survived
        // recreation.
        shadowOf(getMainLooper()).idle();
        SmsResetPasswordActivity screen = controller.get();
        assertTrue(current(screen) instanceof SmsPhoneVerifyFragment);
        ((EditText) view(screen, R.id.ssm_mobile_number)).setText("4165550100");
        next(screen);
        waitFor(() -> current(screen) instanceof SmsCheckingVerificationCodeFragment);
    }

    /** Picks Canada, types the local number and goes on to the code step (a code is then sent). */
    private void enterPhone(SmsResetPasswordActivity screen) {
        pickCanada(screen);
        ((EditText) view(screen, R.id.ssm_mobile_number)).setText("4165550100");
        next(screen);
        waitFor(() -> current(screen) instanceof SmsCheckingVerificationCodeFragment && current(screen).getView() != null);
        // Reaching the code step has made the backend hold a code for this phone.
        assertNotEquals(null, backend.smsCode(PHONE));
    }

    /** Finds Canada by its name, picks it and goes on to the phone step. */
    private static void pickCanada(SmsResetPasswordActivity screen) {
        EditText countryName = (EditText) view(screen, R.id.country_name);
        countryName.requestFocus();
        countryName.setText("Canada");
        RecyclerView countries = (RecyclerView) view(screen, R.id.country_select_recycler_view);
        // A RecyclerView only creates rows during layout, so each poll measures and lays it out at
        // 1000 by 1000 px until the filter leaves exactly one row.
        waitFor(() -> {
            countries.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
            countries.layout(0, 0, 1000, 1000);
            return countries.getChildCount() == 1;
        });
        // The single remaining row is Canada; clicking it selects it, and next() then advances.
        countries.getChildAt(0).performClick();
        next(screen);
        shadowOf(getMainLooper()).idle();
        assertTrue(current(screen) instanceof SmsPhoneVerifyFragment);
    }

    private static void next(SmsResetPasswordActivity screen) {
        View button = screen.findViewById(R.id.sms_button);
        // The assertion reports a step whose input did not enable its button, before the click is
        // attempted.
        assertTrue("the step's button is enabled", button.isEnabled());
        button.performClick();
    }

    private static Fragment current(SmsResetPasswordActivity screen) {
        // R.id.container holds the fragment of the current step.
        return screen.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static View view(SmsResetPasswordActivity screen, int id) {
        return current(screen).requireView().findViewById(id);
    }

    private static String title(android.app.Dialog dialog) {
        // A null dialog or one without the AppCompat title view yields null, so the equals checks
        // in the waits just return false and keep polling.
        TextView title = dialog == null ? null : dialog.findViewById(androidx.appcompat.R.id.alertTitle);
        return title == null ? null : title.getText().toString();
    }

    private NetworkResponseStatus signInByPhone(String password) {
        AtomicReference<NetworkResponseStatus> result = new AtomicReference<>();
        // A fresh activity is the host; the result callback stores the status, which waitFor then
        // picks up.
        new NetworkTask.LoginInBackground(Robolectric.buildActivity(Activity.class).setup().get(), false,
                PHONE, password, result::set).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        waitFor(() -> result.get() != null);
        return result.get();
    }

    private static void waitFor(BooleanSupplier condition) {
        // Fails with "timed out" once 20 s pass without the condition holding.
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            // Idling the main looper each round delivers callbacks posted by background tasks,
            // which a paused Robolectric looper would otherwise hold back.
            shadowOf(getMainLooper()).idle();
            try {
                // The 10 ms sleep gives background threads and the server time between polls.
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
