/*
 * Exercises the trip-file pipeline end to end against a local backend, driving
 * MentorDataCollectorListener the way the collector does: tripStart, then tripFileCompleted with a
 * json_v4 file, then tripStop. One test shows that a readable file is uploaded as a segment at
 * once while the trip stays open until it is stopped; after the stop the trip is recorded and its
 * folder removed. The other test shows that an unreadable file yields no segment but still ends
 * the trip, posts feedback and deletes the folder without keeping it in the recycle bin.
 * recordTrip and tripFolder share the per-test tripId, and waitFor polls with a 30-second limit.
 */
package com.zenlara.mentor.tripfiles;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.JsonObject;
import com.jallatec.DataCollector.dataCollector.DataCollectorDataUtil;
import com.zenlara.mentor.EdMentorApp;
import com.zenlara.mentor.datacollector.MentorDataCollectorListener;
import com.zenlara.mentor.network.SessionManager;
import com.zenlara.mentor.network.model.NetworkResponseStatus;
import com.zenlara.mentor.network.tasks.NetworkTask;
import com.zenlara.telematics.api.upload.v4.file.Transport;
import com.zenlara.telematics.api.upload.v4.model.Footer;
import com.zenlara.telematics.api.upload.v4.model.Header;
import com.zenlara.telematics.api.upload.v4.serde.SerdeFactory;
import com.zenlara.telematics.api.upload.v4.serde.SerdeId;
import com.zenlara.telematics.api.upload.v4.serde.Serde;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/** The trip-file pipeline as the collector's events drive it: optimize, upload, end the trip, clean up. */
@RunWith(RobolectricTestRunner.class)
public class MentorTripFilesManagerTest {
    private BackendServer backend;
    /**
     * The backend id of the signed-in driver; it names the trip file and must come back as the
     * trip's driverId.
     */
    private String userId;
    /**
     * Random per test, so backend lists filtered by trip id never see another test's trips.
     */
    private String tripId;

    @Before
    public void signInAgainstTheBackend() throws Exception {
        backend = new BackendServer();
        String url = backend.start(0);
        // addUser returns the id the backend will report as the trip's driver.
        userId = backend.addUser("driver@example.com", null, "secret-1", "AMZ1", "DSP1");
        RuntimeEnvironment.getApplication().getSharedPreferences("environment", Context.MODE_PRIVATE).edit()
                .putString("api_url", url).commit();
        SessionManager.Companion.getInstance().clearSession();
        AtomicReference<NetworkResponseStatus> login = new AtomicReference<>();
        new NetworkTask.LoginInBackground(Robolectric.buildActivity(Activity.class).setup().get(), true,
                "driver@example.com", "secret-1", login::set).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        waitFor(() -> login.get() != null);
        assertTrue(login.get().isSuccessStatus());
        tripId = UUID.randomUUID().toString();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void anHourlyFileIsUploadedDuringTheTripWhichEndsOnlyWhenStopped() throws Exception {
        // A header followed directly by a footer is the smallest json_v4 file, with no records in
        // it.
        Serde json = SerdeFactory.getSerde(SerdeId.json_v4);
        File file = recordTrip(concat(json.serializeHeader(new Header()), json.serializeFooter(new Footer())));

        MentorDataCollectorListener.Companion.getListenerInstance().tripFileCompleted(tripId, file.getPath());
        // The segment arrives on tripFileCompleted alone, before any stop.
        waitFor(() -> backend.tripSegments(tripId).size() == 1);
        // The pause gives any trip-end request time to reach the backend, so the no-trip check
        // below is not passed just by running too early.
        Thread.sleep(500);
        assertTrue(backend.trips().stream().noneMatch(t -> tripId.equals(t.get("tripId").getAsString())));
        // The trip folder must still exist after the upload while the trip is open.
        assertTrue(new File(tripFolder()).exists());

        MentorDataCollectorListener.Companion.getListenerInstance().tripStop(tripId, DataCollectorDataUtil.EndTrigger.MANUAL_END, null);
        // The trip folder disappearing is what the test waits on before it reads the backend's
        // trips.
        waitFor(() -> !new File(tripFolder()).exists());
        JsonObject trip = backend.trips().stream().filter(t -> tripId.equals(t.get("tripId").getAsString())).findFirst().orElseThrow();
        assertEquals(userId, trip.get("driverId").getAsString());
        // There is still one segment: stopping the trip does not upload the file again.
        assertEquals(1, backend.tripSegments(tripId).size());
        // A readable trip produces no feedback.
        assertTrue(backend.feedbacks().isEmpty());
    }

    @Test
    public void aTripFileThatCannotBeReadEndsTheTripAndSendsTheFailureAsFeedback() throws Exception {
        // These bytes do not parse as json_v4.
        File file = recordTrip("not a trip record\n".getBytes());

        MentorDataCollectorListener.Companion.initializeDataCollectorCallback();
        // Completion and stop come back to back, with no wait between them.
        MentorDataCollectorListener.Companion.getListenerInstance().tripFileCompleted(tripId, file.getPath());
        MentorDataCollectorListener.Companion.getListenerInstance().tripStop(tripId, DataCollectorDataUtil.EndTrigger.MANUAL_END, null);

        // Feedback reaching the backend is the sign that the read failure was handled.
        waitFor(() -> !backend.feedbacks().isEmpty());
        assertTrue(backend.tripSegments(tripId).isEmpty());
        // The trip is still ended on the backend even though no segment was uploaded.
        assertTrue(backend.trips().stream().anyMatch(t -> tripId.equals(t.get("tripId").getAsString())));
        waitFor(() -> !new File(tripFolder()).exists());
        // The failed trip is deleted outright rather than moved to the recycle bin.
        assertFalse(new File(EdMentorApp.Companion.getInstance().getTripsRecycleBin(), tripId).exists());
    }

    /** Where the collector leaves a finished trip file: the json folder of the trip's session. */
    private File recordTrip(byte[] content) throws IOException {
        // The callback is initialized and the trip folder created before tripStart, so the
        // listener starts the trip with its folder already in place.
        MentorDataCollectorListener.Companion.initializeDataCollectorCallback();
        new File(tripFolder()).mkdirs();
        MentorDataCollectorListener.Companion.getListenerInstance().tripStart(tripId, DataCollectorDataUtil.StartTrigger.MANUAL_START, null);
        // The file goes into the trip's json folder, under the name Transport.assembleFileName
        // builds from the driver's id.
        File file = new File(SessionManager.Companion.getInstance().getMentorTripFilesManager().getJsonFolderPath(tripId),
                Transport.assembleFileName(userId));
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content);
        }
        return file;
    }

    private String tripFolder() {
        // The path comes from tripId through the session's MentorTripFilesManager; the tests read
        // the folder's existence as the trip still being open.
        return SessionManager.Companion.getInstance().getMentorTripFilesManager().getTripPath(tripId);
    }

    private static byte[] concat(byte[] a, byte[] b) {
        // For example, a 40-byte header and a 12-byte footer give a 52-byte array in which the
        // footer starts at index 40.
        byte[] all = new byte[a.length + b.length];
        System.arraycopy(a, 0, all, 0, a.length);
        System.arraycopy(b, 0, all, a.length, b.length);
        return all;
    }

    private static void waitFor(BooleanSupplier condition) {
        // The same polling as in the receiver tests, but with a 30-second limit because the
        // pipeline also has to upload.
        long deadline = System.currentTimeMillis() + 30000;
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
