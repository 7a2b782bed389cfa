package com.zenlara.mentor.miridex;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.miridex.sfarasdk.MiridexSDK;
import com.miridex.sfarasdk.SdkTestDevice;
import com.miridex.sfarasdk.delegate.MiridexSDKDelegate;
import com.miridex.sfarasdk.delegate.MiridexSDKDelegateAdapter;

import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's bridge to the trip-recording SDK. */
@RunWith(RobolectricTestRunner.class)
public class MiridexManagerTest {

    @Test
    public void theBridgesShutdownCompletes() throws Exception {
        // this slot calls initializeMiridex only under the SOS entitlement, which it switches off:
        // the SDK is started here, and the bridge marked started as initializeMiridex marks it
        SdkTestDevice.startAndConfigure();
        MiridexManager.isMiridexInitialized = MiridexSDK.shared.isConfigured();
        AtomicBoolean shutDown = new AtomicBoolean();
        MiridexSDKDelegate delegate = new MiridexSDKDelegateAdapter() {
            @Override
            public void onSDKShutdown() {
                shutDown.set(true);
            }
        };
        MiridexSDK.shared.addMiridexSDKDelegate(delegate);
        try {
            new MiridexManager().shutdownMiridex();

            // the SDK finishes on its own threads and reports on the main thread
            long deadline = System.currentTimeMillis() + 20000;
            while (!shutDown.get()) {
                assertTrue("the SDK did not shut down", System.currentTimeMillis() < deadline);
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertFalse(MiridexSDK.shared.isConfigured());
            assertFalse(MiridexManager.isMiridexInitialized());
        } finally {
            MiridexSDK.shared.removeMiridexSDKDelegate(delegate);
        }
    }
}
