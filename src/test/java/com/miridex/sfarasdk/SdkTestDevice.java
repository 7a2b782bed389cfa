package com.miridex.sfarasdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;

import androidx.startup.InitializationProvider;

import com.miridex.salsdk.sensors.BaseSensor;
import com.miridex.salsdk.sensors.SensorHub;

import java.util.function.BooleanSupplier;

import appcontext.SdkManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/**
 * The phone and process the SDK runs in, for tests: motion sensors present, location and activity
 * permissions granted, and the process start (the manifest's androidx.startup provider) run once,
 * as the SDK keeps process-wide state; then the app's configuration of the SDK.
 */
public final class SdkTestDevice {

    private SdkTestDevice() {
    }

    public static void startAndConfigure() {
        if (SdkManager.getInstance().context == null) {
            Application app = RuntimeEnvironment.getApplication();
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACTIVITY_RECOGNITION);
            SensorManager sensorManager = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
            for (int type : new int[] {Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_LINEAR_ACCELERATION,
                    Sensor.TYPE_GYROSCOPE, Sensor.TYPE_MAGNETIC_FIELD, Sensor.TYPE_MAGNETIC_FIELD_UNCALIBRATED}) {
                shadowOf(sensorManager).addSensor(ShadowSensor.newInstance(type));
            }
            Robolectric.buildContentProvider(InitializationProvider.class).create();
        }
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

    /** Accelerometer samples at 100 Hz, as the SDK registers for, until the SDK has answered. */
    public static void drive(BooleanSupplier answered) throws InterruptedException {
        SensorManager sensorManager = BaseSensor.sensorManager;
        // the sensor the SDK looked up when it started in this process
        Sensor accelerometer = ((SensorHub) SdkManager.getInstance().getSensorProvider()).accelerometer.sensor;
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
