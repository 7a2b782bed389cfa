/*
 * Holds the SDK's shared context, configuration and analysis library, and lazily builds the sensor
 * objects, all behind one process-wide instance. getSensorProvider and getSensorMonitor create a
 * SensorHub and a SalSensorMonitor on the first call and return the same objects afterwards. The
 * hub captures whatever context holds at that moment, so context should be assigned before the
 * first call. setDriverSideLeft writes the new driver side into the configuration and pushes that
 * configuration into the analysis library.
 */
package appcontext;

import android.content.Context;
import android.util.Log;

import com.dalritec.sal.wrappers.SensorAnalysisLibrary;
import com.miridex.salsdk.config.SDKConfig;
import com.miridex.salsdk.errors.ErrorNotifier;
import com.miridex.salsdk.errors.SDKError;
import com.miridex.salsdk.sensors.SalSensorMonitor;
import com.miridex.salsdk.sensors.SensorEventProducer;
import com.miridex.salsdk.sensors.SensorHub;
import com.miridex.salsdk.sensors.SensorMonitor;

import sensordata.SensorDataSource;

/**
 * An object for managing the SDK's configuration/context
 */

public class SdkManager {

    private static final String TAG = "a";
    public static volatile SdkManager instance;

    public static final Object lock = new Object();

    /**
     * Double-checked locking over a volatile field, so only one manager is built even when threads
     * race on the first call.
     */
    public static SdkManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new SdkManager();
                }
            }
        }
        return instance;
    }

    /**
     * These fields have no setters here and stay null until assigned from outside this class.
     */
    public Context context;
    public SDKConfig config;
    public SensorAnalysisLibrary salLibrary;
    public SensorDataSource sensorProvider;
    public SalSensorMonitor sensorMonitor;

    public SdkManager() {
    }

    public final Context getContext() {
        return context;
    }

    public SensorEventProducer getSensorState() {
        return SensorEventProducer.getInstance();
    }

    /**
     * Synchronized so concurrent first calls cannot build two hubs.
     */
    public synchronized SensorDataSource getSensorProvider() {
        if (sensorProvider == null) {
            sensorProvider = new SensorHub(context);
        }
        return sensorProvider;
    }

    public final SensorMonitor getSensorMonitor() {
        if (this.sensorMonitor == null) {
            this.sensorMonitor = new SalSensorMonitor();
        }
        return this.sensorMonitor;
    }

    /**
     * Both config and salLibrary are needed; if either is null the call only logs and publishes an
     * invalid-configuration error.
     */
    public void setDriverSideLeft(boolean left) {
        if (this.config != null && this.salLibrary != null) {
            this.config.setDriverSideLeft(left);
            this.salLibrary.updateConfigurationParameters(this.config.getSalConfiguration());
        } else {
            Log.e(TAG, "Cannot set driver side value on uninitialized SDK, call initWithConfig first");
            ErrorNotifier.getInstance().publish(SDKError.ErrorTypes.INVALID_SDK_CONFIGURATION);
        }
    }
}
