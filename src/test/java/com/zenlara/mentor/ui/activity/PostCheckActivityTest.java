/*
 * Robolectric test of the post-trip check. Setup signs in against a local BackendServer. The test
 * fills SessionManager with a vin, a pairing session and a pre-trip report id, starts a trip
 * session, and answers no defects on PostCheckActivity. It then checks that the server got one
 * POST report tied to the pre-trip id and vin with sameCondition true, that the session ended, and
 * that the app cleared its pre-trip id.
 */
package com.zenlara.mentor.ui.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.JsonObject;
import com.zenlara.mentor.amazon.R;
import com.zenlara.mentor.network.SessionManager;
import com.zenlara.mentor.network.model.GenericResponse;
import com.zenlara.mentor.network.model.NetworkResponseStatus;
import com.zenlara.mentor.network.tasks.NetworkTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/** The post-trip check answered "no defects": a clean POST report is stored and the trip session ends. */
@RunWith(RobolectricTestRunner.class)
public class PostCheckActivityTest {
    private BackendServer backend;
    private String userId;

    @Before
    public void signInAtTheBackend() throws Exception {
        backend = new BackendServer();
        String url = backend.start(0);
        userId = backend.addUser("driver@example.com", null, "secret-1", "AMZ1", "DSP1");
        RuntimeEnvironment.getApplication().getSharedPreferences("environment", Context.MODE_PRIVATE).edit()
                .putString("api_url", url).commit();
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
    public void noDefectsSendsACleanPostReportAndEndsTheTripSession() {
        // The POST report is checked against these values, so they are set before the session
        // starts.
        SessionManager.Companion.getInstance().setVin("1FTBW3XM5HKA12345");
        SessionManager.Companion.getInstance().setPairSessionId("pairing-1");
        SessionManager.Companion.getInstance().setDvirPreId("pre-1");
        AtomicReference<GenericResponse> started = new AtomicReference<>();
        // getStartTripSession returns its response directly, so it runs on its own thread while
        // waitFor keeps the main looper turning.
        new Thread(() -> started.set(SessionManager.Companion.getInstance().getStartTripSession())).start();
        waitFor(() -> started.get() != null);
        // Without a started session, the no-defects answer would have no session to end.
        assertTrue(started.get().isSuccessful());

        PostCheckActivity screen = Robolectric.buildActivity(PostCheckActivity.class).setup().get();
        screen.findViewById(R.id.no_btn).performClick();

        // The screen finishing is taken as the end of the answer's work, so the server's records
        // are read only after it.
        waitFor(screen::isFinishing);
        List<JsonObject> reports = backend.dvirReports();
        assertEquals(1, reports.size());
        // The report sits under a "report" key of the recorded entry.
        JsonObject report = reports.get(0).getAsJsonObject("report");
        assertEquals("POST", report.get("type").getAsString());
        assertEquals("pre-1", report.get("pre_id").getAsString());
        assertEquals("1FTBW3XM5HKA12345", report.get("vin").getAsString());
        assertTrue(report.get("sameCondition").getAsBoolean());
        // This is the session started above.
        assertTrue(backend.sessions().get(0).get("ended").getAsBoolean());
        // An empty pre-trip id shows the app let go of the finished inspection.
        assertEquals("", SessionManager.Companion.getInstance().getDvirPreId());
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
}
