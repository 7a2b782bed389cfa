package com.miridex.sfarasdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.miridex.sfarasdk.delegate.MiridexSDKDelegate;
import com.miridex.sfarasdk.delegate.MiridexSDKDelegateAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import appcontext.SdkManager;

import utils.SdkUtils;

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
        SdkTestDevice.drive(() -> calls.contains("tripStopped"));
        // under the limited licence of a first start (no event buffering) the trip is not kept
        assertNull(MiridexSDK.shared.getActiveTrip());
        assertEquals(0, sdkState());
    }

    /** As GeofenceBroadcastReceiver reads it. */
    private static int sdkState() {
        return SdkUtils.getPreferences(SdkManager.getInstance().context).getInt("sdkState", -1);
    }
}
