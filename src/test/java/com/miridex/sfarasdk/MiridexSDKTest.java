package com.miridex.sfarasdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;

import androidx.startup.InitializationProvider;

import com.miridex.sfarasdk.delegate.MiridexSDKDelegateAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import utils.SdkUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class MiridexSDKTest {
    private final List<String> calls = Collections.synchronizedList(new ArrayList<>());
    private SensorManager sensorManager;
    private Sensor accelerometer;

    /** The process start runs the startup initializers; the app then configures the SDK. */
    @Before
    public void configureTheSdk() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACTIVITY_RECOGNITION);
        sensorManager = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        for (int type : new int[] {Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_LINEAR_ACCELERATION,
                Sensor.TYPE_GYROSCOPE, Sensor.TYPE_MAGNETIC_FIELD}) {
            shadowOf(sensorManager).addSensor(ShadowSensor.newInstance(type));
        }
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        Robolectric.buildContentProvider(InitializationProvider.class).create();

        MiridexSDK.shared.addMiridexSDKDelegate(new MiridexSDKDelegateAdapter() {
            @Override
            public void onTripStarted(ActiveTrip activeTrip) {
                calls.add("tripStarted");
            }

            @Override
            public void onTripStopped(ActiveTrip currentTrip) {
                calls.add("tripStopped");
            }
        });
        MiridexSDK.shared.initWithConfig(new MiridexSDKConfigBuilder()
                .setApiEndpoint("127.0.0.1:1")
                // the app's credentials, required by build(); they unlock nothing: the licence
                // comes from the licence server only
                .setApiKey("app-key")
                .setApiSecret("app-secret")
                .setNotificationChannelName("Trips")
                .setNotificationChannelDescription("Trip recording")
                .setUserId("driver-1")
                .build());
        assertTrue(MiridexSDK.shared.isConfigured());
    }

    @Test
    public void manualCarModeStartsATripAndStoppingItEndsTheTrip() throws Exception {
        assertTrue(MiridexSDK.shared.startManualCarMode());
        drive(() -> calls.contains("tripStarted"));
        assertNotNull(MiridexSDK.shared.getActiveTrip());
        assertEquals(2, sdkState());

        assertTrue(MiridexSDK.shared.stopManualCarMode());
        drive(() -> calls.contains("tripStopped"));
        // under the limited licence of a first start (no event buffering) the trip is not kept
        assertNull(MiridexSDK.shared.getActiveTrip());
        assertEquals(0, sdkState());
    }

    /** As GeofenceBroadcastReceiver reads it. */
    private static int sdkState() {
        return SdkUtils.getPreferences(RuntimeEnvironment.getApplication()).getInt("sdkState", -1);
    }

    /** Accelerometer samples at 100 Hz, as the SDK registers for, until the SDK has answered. */
    private void drive(BooleanSupplier answered) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20000;
        while (!answered.getAsBoolean()) {
            assertTrue("no answer from the SDK", System.currentTimeMillis() < deadline);
            shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(accelerometer).setValues(new float[] {0f, 0f, 9.81f})
                    .setTimestamp(System.nanoTime()).build(), accelerometer);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
