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

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.miridex.salsdk.errors.SDKError;
import com.miridex.sfarasdk.delegate.MiridexSDKDelegate;
import com.miridex.sfarasdk.delegate.MiridexSDKDelegateAdapter;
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
    private final List<String> calls = Collections.synchronizedList(new ArrayList<>());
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
        MiridexSDK.shared.removeMiridexSDKDelegate(delegate);
    }

    @Test
    public void manualCarModeStartsATripAndStoppingItEndsTheTrip() throws Exception {
        assertTrue(MiridexSDK.shared.startManualCarMode());
        SdkTestDevice.drive(() -> calls.contains("tripStarted"));
        assertNotNull(MiridexSDK.shared.getActiveTrip());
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
        String url = backend.start(0);
        try {
            // the setting: the configuration the SDK saved, pointed at the server on this machine,
            // read back as a new process of the app does
            Context context = SdkManager.getInstance().context;
            SharedPreferences prefs = SdkUtils.getPreferences(context);
            JsonObject saved = JsonParser.parseString(prefs.getString("platformsdkconfig", null)).getAsJsonObject();
            saved.addProperty("apiEndpoint", url);
            saved.addProperty("emergencyEventApiEndpoint", url);
            prefs.edit().putString("platformsdkconfig", saved.toString()).commit();
            MiridexSDKConfig.instance = null;
            MiridexSDK.shared.initWithConfig(MiridexSDKConfig.get(context));

            // initWithConfig queues the licence check; its answer comes on the main thread
            long deadline = System.currentTimeMillis() + 20000;
            while (ShadowLog.getLogsForTag("MiridexSDK - LicenseCheckTask").stream()
                    .noneMatch(entry -> entry.msg.contains("refused: 403"))) {
                assertTrue("no answer from the licence server", System.currentTimeMillis() < deadline);
                shadowOf(getMainLooper()).idle();
                Thread.sleep(10);
            }
            // the first start's limited licence stays: no event buffering, no smart car mode
            assertFalse(Config.get(context).hasFeature(Feature$Flags.EVENT_BUFFERING));
            TestSubscriber<SDKError.ErrorTypes> errors = MiridexSDK.shared.getErrorStream().test();
            assertFalse(MiridexSDK.shared.start());
            assertTrue(errors.values().contains(SDKError.ErrorTypes.INSUFFICIENT_LICENSE));
        } finally {
            backend.stop();
        }
    }

    /** As GeofenceBroadcastReceiver reads it. */
    private static int sdkState() {
        return SdkUtils.getPreferences(SdkManager.getInstance().context).getInt("sdkState", -1);
    }
}
