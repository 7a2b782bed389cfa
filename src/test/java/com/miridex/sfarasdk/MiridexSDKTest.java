/*
 * Exercises MiridexSDK end to end: manual car mode starting and ending a trip, a licence check
 * refused by a local BackendServer, and logbook entries posted to that server. Setup configures
 * the SDK on the simulated device and registers a delegate that records trip callbacks; teardown
 * removes it. The network tests rewrite the saved configuration to point at the server and
 * re-initialise. They then poll, idling the main looper, until the expected answer appears or 20
 * seconds pass.
 */
package com.miridex.sfarasdk;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.miridex.salsdk.errors.SDKError;
import com.miridex.sfarasdk.delegate.MiridexSDKDelegate;
import com.miridex.sfarasdk.delegate.MiridexSDKDelegateAdapter;
import com.miridex.sfarasdk.logbook.LogBookEvent;
import com.miridex.sfarasdk.logbook.LogBookWriter;
import com.miridex.sfarasdk.sdklicense.Config;
import com.miridex.sfarasdk.sdklicense.Feature$Flags;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import appcontext.AnalysisController;
import appcontext.SdkManager;
import backend.BackendServer;
import io.reactivex.subscribers.TestSubscriber;
import utils.SdkUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MiridexSDKTest {
    /**
     * Synchronized because the delegate can be called on the SDK's threads while the test polls
     * the list.
     */
    private final List<String> calls = Collections.synchronizedList(new ArrayList<>());
    /**
     * The adapter lets only the two trip callbacks be overridden.
     */
    private final MiridexSDKDelegate delegate = new MiridexSDKDelegateAdapter() {
        @Override
        public void onTripStarted(ActiveTrip activeTrip) {
            calls.add("tripStarted");
        }

        @Override
        public void onTripStopped(ActiveTrip currentTrip) {
            calls.add("tripStopped");
        }
    };

    @Before
    public void startTheSdk() {
        SdkTestDevice.startAndConfigure();
        MiridexSDK.shared.addMiridexSDKDelegate(delegate);
    }

    @After
    public void dropTheDelegate() {
        // The SDK is shared by all tests, so a delegate left behind would keep recording into a
        // finished test's list.
        MiridexSDK.shared.removeMiridexSDKDelegate(delegate);
    }

    @Test
    public void manualCarModeStartsATripAndStoppingItEndsTheTrip() throws Exception {
        assertTrue(MiridexSDK.shared.startManualCarMode());
        SdkTestDevice.drive(() -> calls.contains("tripStarted"));
        assertNotNull(MiridexSDK.shared.getActiveTrip());
        // The saved sdkState reads 2 while car mode runs and 0 after it ends; -1 would mean
        // nothing was saved.
        assertEquals(2, sdkState());

        assertTrue(MiridexSDK.shared.stopManualCarMode());
        // the trip ends, and car mode's end stops the analysis (on the SDK's own thread)
        SdkTestDevice.drive(() -> calls.contains("tripStopped") && !AnalysisController.getInstance().running);
        // under the limited licence of a first start (no event buffering) the trip is not kept
        assertNull(MiridexSDK.shared.getActiveTrip());
        assertEquals(0, sdkState());
    }

    @Test
    public void theLicenceServerRefusesAndTheSdkKeepsItsLimitedLicence() throws Exception {
        BackendServer backend = new BackendServer();
        try {
            Context context = pointTheSdkAt(backend);

            // initWithConfig queues the licence check; its answer comes on the main thread
            long deadline = System.currentTimeMillis() + 20000;
            // The refusal is seen only through the check task's log line, so the loop scans the
            // captured log for it.
            while (ShadowLog.getLogsForTag("MiridexSDK - LicenseCheckTask").stream()
                    .noneMatch(entry -> entry.msg.contains("refused: 403"))) {
                assertTrue("no answer from the licence server", System.currentTimeMillis() < deadline);
                // Idling the main looper delivers the licence answer, which is posted there.
                shadowOf(getMainLooper()).idle();
                Thread.sleep(10);
            }
            // the first start's limited licence stays: no event buffering, no smart car mode
            assertFalse(Config.get(context).hasFeature(Feature$Flags.EVENT_BUFFERING));
            // Subscribing before start captures the error that start emits.
            TestSubscriber<SDKError.ErrorTypes> errors = MiridexSDK.shared.getErrorStream().test();
            // With the limited licence, start refuses and reports INSUFFICIENT_LICENSE instead of
            // starting.
            assertFalse(MiridexSDK.shared.start());
            assertTrue(errors.values().contains(SDKError.ErrorTypes.INSUFFICIENT_LICENSE));
        } finally {
            backend.stop();
        }
    }

    @Test
    public void aCallersLogbookEntriesAreStoredAndTheSyncPostsThem() throws Exception {
        BackendServer backend = new BackendServer();
        try {
            pointTheSdkAt(backend);
            // the limited licence of a first start gates no logbook storage or upload
            for (String step : new String[] {"route begun", "route ended"}) {
                LogBookWriter writer = new LogBookWriter();
                writer.severity = LogBookEvent.Severity.Info;
                writer.payload.addProperty("step", step);
                MiridexSDK.shared.writeToLogBook(writer);
            }

            // each written batch is stored, then queues a sync that posts the unsynced entries
            long deadline = System.currentTimeMillis() + 20000;
            List<JsonObject> posted;
            // Loops until both of the caller's entries are at the server; each pass re-reads
            // everything the server has stored.
            while ((posted = postedByTheCaller(backend)).size() < 2) {
                assertTrue("no logbook entries at the backend", System.currentTimeMillis() < deadline);
                // the entries' location lookup answers on the main thread
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            for (JsonObject entry : posted) {
                // driver-1 is the user id that SdkTestDevice configured, so each posted entry
                // carries the configured user.
                assertEquals("driver-1", entry.get("userId").getAsString());
            }
        } finally {
            backend.stop();
        }
    }

    /**
     * The setting: the configuration the SDK saved, pointed at the started server on this machine,
     * read back as a new process of the app does.
     */
    private static Context pointTheSdkAt(BackendServer backend) throws Exception {
        // The returned URL becomes both the API and the emergency endpoint.
        String url = backend.start(0);
        Context context = SdkManager.getInstance().context;
        SharedPreferences prefs = SdkUtils.getPreferences(context);
        // The configuration saved by startAndConfigure in setup is read as JSON, so only the two
        // endpoints change.
        JsonObject saved = JsonParser.parseString(prefs.getString("platformsdkconfig", null)).getAsJsonObject();
        saved.addProperty("apiEndpoint", url);
        saved.addProperty("emergencyEventApiEndpoint", url);
        // commit writes synchronously, so the new endpoints are stored before get reads them.
        prefs.edit().putString("platformsdkconfig", saved.toString()).commit();
        // Clearing the cached config makes get read the preferences again instead of returning the
        // old endpoints.
        MiridexSDKConfig.instance = null;
        MiridexSDK.shared.initWithConfig(MiridexSDKConfig.get(context));
        return context;
    }

    private static List<JsonObject> postedByTheCaller(BackendServer backend) {
        List<JsonObject> entries = new ArrayList<>();
        for (JsonObject entry : backend.storedLogbook()) {
            // Matching on the serialized text picks out the two test entries from any others the
            // SDK writes itself.
            if (entry.toString().contains("route begun") || entry.toString().contains("route ended")) {
                entries.add(entry);
            }
        }
        return entries;
    }

    /** As GeofenceBroadcastReceiver reads it. */
    private static int sdkState() {
        // Falls back to -1 when no sdkState has been saved.
        return SdkUtils.getPreferences(SdkManager.getInstance().context).getInt("sdkState", -1);
    }
}
