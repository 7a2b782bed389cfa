/*
 * Tells the native Sensor Analysis Library which device inputs exist and where to log.
 * getSensorMask probes four Android sensor types through the shared BaseSensor sensor manager,
 * adds the Play Services inputs when those are available, and returns one combined bit mask.
 * configureSalLogging opens a dated log file for the library when SAL logging is on. Both read the
 * SdkManager context, so it must be set first.
 */
package sensors;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.util.Log;

import appcontext.SdkManager;

import com.dalritec.sal.wrappers.SAL_DEVICE_SENSORS;
import com.dalritec.sal.wrappers.SensorAnalysisLibrary;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.miridex.salsdk.config.SDKConfig;
import com.miridex.salsdk.sensors.BaseSensor;
import com.miridex.sfarasdk.MiridexSDK;

import java.io.File;
import java.io.IOException;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class SensorUtils {

    // check if Google API is available
    public static boolean isGoogleApiAvailable() {

        Context context = SdkManager.getInstance().context;

        // Any result other than SUCCESS, such as outdated or disabled Play Services, counts as
        // unavailable.
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
    }


    public static void configureSalLogging() {
        SDKConfig config = SdkManager.getInstance().config;

        // Without a config nothing is set up, even when SAL logging is enabled.
        if (config == null) { return; }

        if (MiridexSDK.shared.isSALLoggingEnabled()) {

            SdkManager.getInstance().salLibrary.SALSetLogConfig(config.getSALLogConfiguration());

            SensorAnalysisLibrary library = SdkManager.getInstance().salLibrary;
            long now = System.currentTimeMillis();

            // The folder and the file names use the same captured time, so each file lands in the
            // daily folder that matches its own stamp.
            String logFileDirectory = new SimpleDateFormat("MMMMddyyyy", Locale.US).format(new Date(now));

            Context context = SdkManager.getInstance().context;

            File logDirectory = new File(context.getFilesDir(), "/sfarasdk/SALlogs/" + logFileDirectory);
            logDirectory.mkdirs();

            String name = "sal_log-" + new SimpleDateFormat("yyyy_MM_dd-HH_mm_ssZ", Locale.US).format(new Date(now)) + "-android.txt";

            File logFile = new File(logDirectory, name);

            // A failed create is only logged, and the path is still handed to the library below.
            try {
                logFile.createNewFile();
            } catch (IOException e) {
                Log.e("Utils", "Unable to create logFile: ", e);
            }

            library.openNewLogFile(logFile.getAbsolutePath());
        }
    }

    public static int getSensorMask() {
        int mask = 0;
        int[] sensors_requested = {
                Sensor.TYPE_ACCELEROMETER,
                Sensor.TYPE_LINEAR_ACCELERATION,
                Sensor.TYPE_GYROSCOPE,
                Sensor.TYPE_MAGNETIC_FIELD,
        };

        int[] sensors_available = new int[sensors_requested.length];
        int num_available = 0;

        // Check if hardware sensors are available on this device
        // and store their sensor_ids in sensors_available if available
        for (int sensor_id : sensors_requested) {

            boolean available = true;
            // The sensor manager is shared and created lazily on first use
            synchronized (BaseSensor.class) {
                Context context = SdkManager.getInstance().context;
                // The manager is created lazily under the class lock, so concurrent callers share
                // one instance; a null manager marks every sensor unavailable.
                if (BaseSensor.sensorManager == null) {
                    BaseSensor.sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
                }
                SensorManager sensorManager = BaseSensor.sensorManager;
                if (sensorManager == null || sensorManager.getDefaultSensor(sensor_id) == null) {
                    available = false;
                }
            }

            // Available types are packed at the front of sensors_available in request order.
            // num_available counts them, so the unused tail of the array is never read.
            if (available) {
                sensors_available[num_available] = sensor_id;
                num_available ++;
            }
        }

        // Sensors to include
        // Look through available android sensors
        // ACCELEROMETER/TYPE_LINEAR_ACCELERATION can be use
        for (int i = 0; i < num_available; i++) {

            // Raw and linear acceleration map to separate bits, so a device with both sensors gets
            // both bits. For example, a device with only an accelerometer and a gyroscope gets
            // RAW_ACCELEROMETER | GYROSCOPE_SENSOR here.
            switch (sensors_available[i]) {
                // Check if corrected accelerometer is available
                case Sensor.TYPE_LINEAR_ACCELERATION:
                    mask |= SAL_DEVICE_SENSORS.CORRECTED_ACCELEROMETER.swigValue();
                    break;

                // Check if we can use Raw Accelerometer
                case Sensor.TYPE_ACCELEROMETER:
                    mask |= SAL_DEVICE_SENSORS.RAW_ACCELEROMETER.swigValue();
                    break;

                case Sensor.TYPE_MAGNETIC_FIELD:
                    mask |= SAL_DEVICE_SENSORS.MAGNETOMETER_SENSOR.swigValue();
                    break;

                case Sensor.TYPE_GYROSCOPE:
                    mask |= SAL_DEVICE_SENSORS.GYROSCOPE_SENSOR.swigValue();
            }
        }

        // Now check for non-android sensors such as GPS and native activity monitor
        if (SensorUtils.isGoogleApiAvailable()) {
            // The GPS and activity-monitor bits depend on Play Services, not on the hardware
            // probes above.
            mask |= SAL_DEVICE_SENSORS.GPS_SENSOR.swigValue();
            mask |= SAL_DEVICE_SENSORS.NATIVE_ACTIVITY_MONITOR.swigValue();
        }

        // Also enable SCREEN_ON_OFF
        mask |= SAL_DEVICE_SENSORS.SCREEN_ON_OFF.swigValue();

        // The returned mask always includes the screen on/off bit on top of the probed sensors.
        return mask;
    }

}
