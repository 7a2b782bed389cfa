/*
 * Drives BarcodeCaptureActivity through its manual VIN field against a local backend with a
 * signed-in driver. Each case opens the screen with a request code, types a VIN and clicks go. It
 * reads the outcome from the started activity, the latest dialog, SessionManager and the pairings
 * the backend recorded. Spaces are stripped from typed VINs. A known vehicle is paired and
 * DamageReportActivity opens. A van whose last posted inspection had damage is paired only after a
 * warning that lists the damaged parts. An unknown or too-short VIN gets a dialog and no pairing.
 * Request code 8000 opens FormSessionActivity and stores the DER VIN.
 */
package com.zenlara.mentor.ui.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonObject;
import com.zenlara.mentor.amazon.R;
import com.zenlara.mentor.der.ui.activity.FormSessionActivity;
import com.zenlara.mentor.network.model.DVIRReportBody;
import com.zenlara.mentor.network.model.DVIRReportItem;
import com.zenlara.mentor.network.SessionManager;
import com.zenlara.mentor.network.model.NetworkResponseStatus;
import com.zenlara.mentor.network.tasks.NetworkTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/** Pairing by the VIN typed on the scan screen: the vehicle's history is checked (an unsafe van is warned of, an unknown VIN refused), the backend pairs it, the inspection opens. */
@RunWith(RobolectricTestRunner.class)
public class BarcodeCaptureActivityTest {
    /**
     * A new server per test, so the pairings it reports come only from this test.
     */
    private BackendServer backend;
    /**
     * The backend id of the signed-in driver, checked against the pairing's userId.
     */
    private String userId;

    @Before
    public void signInAtTheBackend() throws Exception {
        backend = new BackendServer();
        String url = backend.start(0);
        userId = backend.addUser("driver@example.com", null, "secret-1", "AMZ1", "DSP1");
        RuntimeEnvironment.getApplication().getSharedPreferences("environment", Context.MODE_PRIVATE).edit()
                .putString("api_url", url).commit();
        // The shared session is cleared so that VINs and pair session ids from earlier tests do
        // not carry over.
        SessionManager.Companion.getInstance().clearSession();
        AtomicReference<NetworkResponseStatus> result = new AtomicReference<>();
        new NetworkTask.LoginInBackground(Robolectric.buildActivity(Activity.class).setup().get(), true,
                "driver@example.com", "secret-1", result::set).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        waitFor(() -> result.get() != null);
        assertTrue(result.get().isSuccessStatus());
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void aTypedVinIsPairedAndTheInspectionOpens() {
        // The backend has to know the VIN for pairing to succeed; the unknown-VIN case leaves this
        // step out.
        backend.putVehicle("1FTBW3XM5HKA12345", "GEOTAB", "VAN");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BarcodeCaptureActivity.class)
                .putExtra(BarcodeCaptureActivity.request_code, 3000);
        BarcodeCaptureActivity screen = Robolectric.buildActivity(BarcodeCaptureActivity.class, intent).setup().get();
        ((EditText) screen.findViewById(R.id.manual_input_vin_edit_text)).setText("1FTBW 3XM5H KA12345");
        screen.findViewById(R.id.go_button).performClick();

        // The screen finishes once pairing is done and the inspection has been started.
        waitFor(screen::isFinishing);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(DamageReportActivity.class.getName(), next.getComponent().getClassName());
        List<JsonObject> pairings = backend.pairings();
        assertEquals(1, pairings.size());
        assertEquals("1FTBW3XM5HKA12345", pairings.get(0).get("code").getAsString());
        assertEquals(userId, pairings.get(0).get("userId").getAsString());
        // The app keeps the session id the backend issued for this pairing.
        assertEquals(pairings.get(0).get("sessionId").getAsString(), SessionManager.Companion.getInstance().getPairSessionId());
        assertEquals("1FTBW3XM5HKA12345", SessionManager.Companion.getInstance().getVin());
    }

    @Test
    public void aVanLeftUnsafeByItsLastInspectionIsPairedAfterAWarningNamingItsDamagedParts() throws Exception {
        backend.putVehicle("1FTBW3XM5HKA12345", "GEOTAB", "VAN");
        // the last inspection the app posted for the van found these damaged
        DVIRReportBody inspection = new DVIRReportBody("POST");
        inspection.setVin("1FTBW3XM5HKA12345");
        List<DVIRReportItem> items = new ArrayList<>();
        for (String name : new String[]{"WINDSHIELD-DRIVER", "BRAKE-SERVICE"}) {
            DVIRReportItem item = new DVIRReportItem();
            item.setName(name);
            item.setHasDamage(true);
            items.add(item);
        }
        inspection.setCategories(items);
        // The inspection is sent through SessionManager on a worker thread and joined, so it is on
        // the backend before the VIN is typed.
        Thread post = new Thread(() -> SessionManager.Companion.getInstance().sendDamageReport(inspection));
        post.start();
        post.join();
        BarcodeCaptureActivity screen = typeVin("1FTBW3XM5HKA12345");

        // The warning comes after the history lookup, so the test waits for a showing AlertDialog.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog warning = (AlertDialog) ShadowDialog.getLatestDialog();
        String message = ((TextView) warning.findViewById(android.R.id.message)).getText().toString();
        // The two damaged items must appear by their localized names, joined by a comma and a
        // space in the order they were posted.
        assertTrue(message.contains(screen.getString(R.string.report_item_windshield_driver) + ", " + screen.getString(R.string.report_item_brakes_service)));
        // No pairing exists while the warning is open.
        assertTrue(backend.pairings().isEmpty());
        // The negative button goes ahead with pairing despite the warning.
        warning.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(screen::isFinishing);
        assertEquals(1, backend.pairings().size());
    }

    @Test
    public void anUnknownVinIsToldInvalidWithTheVinTheBackendNames() {
        // This VIN was never put on the backend.
        BarcodeCaptureActivity screen = typeVin("1FTBW3XM5HKA99999");

        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        // The message opens with the VIN on a line of its own.
        assertTrue(message.getText().toString().startsWith("VIN 1FTBW3XM5HKA99999\n"));
        assertTrue(backend.pairings().isEmpty());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void aVinTooShortIsRefusedBeforeAnyPairing() {
        // With the spaces removed this is 1FT3XM, six characters; a single idle, with no waitFor,
        // is enough for the refusal dialog to be showing.
        BarcodeCaptureActivity screen = typeVin("1FT 3XM");
        shadowOf(getMainLooper()).idle();

        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertTrue(message.getText().toString().startsWith("VIN 1FT3XM\n"));
        assertTrue(backend.pairings().isEmpty());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void aVinTypedWithSpacesForTheDerFormIsStoredWithoutThem() {
        // Request code 8000 leads to FormSessionActivity directly on the click, so nothing is
        // awaited.
        BarcodeCaptureActivity screen = typeVin(8000, "1FTBW 3XM5H KA12345");

        assertEquals(FormSessionActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // The DER VIN is stored with its spaces removed, as the pairing VIN is.
        assertEquals("1FTBW3XM5HKA12345", SessionManager.Companion.getInstance().getDerVin());
    }

    /** Opens the scan screen as the inspection start does and types the VIN into it. */
    private static BarcodeCaptureActivity typeVin(String vin) {
        // 3000 is the request code the first test uses to reach the inspection.
        return typeVin(3000, vin);
    }

    /** Opens the scan screen for the given request code and types the VIN into it. */
    private static BarcodeCaptureActivity typeVin(int requestCode, String vin) {
        // setup() takes the activity through create, start and resume, so its views exist before
        // the VIN is typed.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BarcodeCaptureActivity.class)
                .putExtra(BarcodeCaptureActivity.request_code, requestCode);
        BarcodeCaptureActivity screen = Robolectric.buildActivity(BarcodeCaptureActivity.class, intent).setup().get();
        ((EditText) screen.findViewById(R.id.manual_input_vin_edit_text)).setText(vin);
        screen.findViewById(R.id.go_button).performClick();
        return screen;
    }

    /**
     * Polls every 10 ms for at most 20 seconds and idles the main looper on each pass so dialogs
     * and finishing can happen; an interrupt or the deadline fails the test.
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
