/*
 * Starts and stops sensor analysis by attaching the shared SensorHub's sensors to the platform
 * SensorManager and switching the SalSensorMonitor's analyzer on or off. startAnalysis registers
 * each available sensor at a 10000 microsecond sampling period and marks the hub connected. If the
 * monitor is not active, it then resets the event producer and starts the analyzer. stopAnalysis
 * undoes this: it ends the analyzer's streams, resets sensor state and unregisters every listener.
 * It also releases location, sets the car mode request back to its default and resets the analysis
 * library. Both methods synchronize on the single instance, and the connected and active flags
 * stop a repeated start from registering twice.
 */
package appcontext;

import android.hardware.Sensor;
import android.util.Log;

import com.miridex.salsdk.errors.ErrorNotifier;
import com.miridex.salsdk.errors.SDKError;
import com.miridex.salsdk.feat.simulator.SimulationRunner;
import com.miridex.salsdk.sensors.AccelerometerSensor;
import com.miridex.salsdk.sensors.BaseSensor;
import com.miridex.salsdk.sensors.GyroscopeSensor;
import com.miridex.salsdk.sensors.LinearAccelerometerSensor;
import com.miridex.salsdk.sensors.LocationSensor;
import com.miridex.salsdk.sensors.MagnetometerSensor;
import com.miridex.salsdk.sensors.OrientationSensor;
import com.miridex.salsdk.sensors.RawMagnetometerSensor;
import com.miridex.salsdk.sensors.SALAnalyzer;
import com.miridex.salsdk.sensors.SalSensorMonitor;
import com.miridex.salsdk.sensors.SensorEventProducer;
import com.miridex.salsdk.sensors.SensorHub;
import com.miridex.sfarasdk.MiridexSDK;

import requests.RequestFlags;
import logging.MiridexLogger;
import sensordata.MessageBus;
import sensors.SensorUtils;

public class AnalysisController {

    public static volatile AnalysisController instance;

    public static final Object lock = new Object();

    /**
     * Double-checked locking: the volatile field lets callers that find an instance skip the lock,
     * while the second null check under the lock ensures concurrent first callers build only one
     * controller.
     */
    public static AnalysisController getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new AnalysisController();
                }
            }
        }
        return instance;
    }

    /**
     * Set true as the last step of startAnalysis and false as the last step of stopAnalysis.
     */
    public boolean running = false;

    public SimulationRunner simulator;
    /**
     * Reports true only when a simulator has been assigned; the constructor leaves it null.
     */
    public boolean isSimulating() {
        return simulator != null;
    }

    public AnalysisController() {
        simulator = null;
    }

    public synchronized void startAnalysis() {
        // When the SDK has SAL logging enabled, logging is configured before any sensor or the
        // analyzer is started.
        if (MiridexSDK.shared.isSALLoggingEnabled()) {
            SensorUtils.configureSalLogging();
            SdkManager.getInstance().config.enableSALLoggingIfNeeded();
        }
        // The result is discarded; the call only makes sure the monitor exists before the hub and
        // analyzer are used.
        SdkManager.getInstance().getSensorMonitor();
        // The cast relies on the provider being the SensorHub that getSensorProvider creates on
        // first use.
        SensorHub sensorHub = (SensorHub) SdkManager.getInstance().getSensorProvider();
        // Guards against registering the same listeners again when startAnalysis is called twice
        // without stopAnalysis in between.
        if (!sensorHub.connected) {
            sensorHub.startListening();
            // all sensors are sampled every 10000 microseconds
            AccelerometerSensor accelerometer = sensorHub.accelerometer;
            if (accelerometer.isAvailable()) {
                BaseSensor.sensorManager.registerListener(accelerometer, accelerometer.sensor, 10000);
            } else {
                Log.e(AccelerometerSensor.TAG, "AccelerometerSensor is not available");
                ErrorNotifier.getInstance().publish(SDKError.ErrorTypes.ACCELEROMETER_REQUEST_ERROR);
            }
            GyroscopeSensor gyroscope = sensorHub.gyroscope;
            if (gyroscope.isAvailable()) {
                BaseSensor.sensorManager.registerListener(gyroscope, gyroscope.sensor, 10000);
            } else {
                Log.e(GyroscopeSensor.TAG, "GyroscopeSensor is not Available");
                ErrorNotifier.getInstance().publish(SDKError.ErrorTypes.GYROSCOPE_REQUEST_ERROR);
            }
            RawMagnetometerSensor rawMagnetometer = sensorHub.rawMagnetometer;
            if (rawMagnetometer.isAvailable()) {
                BaseSensor.sensorManager.registerListener(rawMagnetometer, rawMagnetometer.sensor, 10000);
            } else {
                Log.e(RawMagnetometerSensor.TAG, "RawMagnetometerSensor is not Available");
                ErrorNotifier.getInstance().publish(SDKError.ErrorTypes.RAW_MAGNETOMETER_REQUEST_ERROR);
            }
            OrientationSensor orientationSensor = sensorHub.orientation;
            // The orientation sensor listens to two underlying sensors; each is registered only
            // when present, and a missing one raises no error.
            Sensor primarySensor = orientationSensor.accelerometer;
            if (primarySensor != null) {
                orientationSensor.sensorManager.registerListener(orientationSensor, primarySensor, 10000);
            }
            Sensor secondarySensor = orientationSensor.magnetometer;
            if (secondarySensor != null) {
                orientationSensor.sensorManager.registerListener(orientationSensor, secondarySensor, 10000);
            }
            LinearAccelerometerSensor linearAccelerometer = sensorHub.linearAccelerometer;
            if (linearAccelerometer.isAvailable()) {
                BaseSensor.sensorManager.registerListener(linearAccelerometer, linearAccelerometer.sensor, 10000);
            } else {
                Log.e(LinearAccelerometerSensor.TAG, "LinearAccelerometerSensor is not Available");
                ErrorNotifier.getInstance().publish(SDKError.ErrorTypes.LINEAR_ACCELEROMETER_REQUEST_ERROR);
            }
            MagnetometerSensor magnetometer = sensorHub.magnetometer;
            if (magnetometer.isAvailable()) {
                BaseSensor.sensorManager.registerListener(magnetometer, magnetometer.sensor, 10000);
            } else {
                Log.e(MagnetometerSensor.TAG, "MagnetometerSensor is not Available");
                ErrorNotifier.getInstance().publish(SDKError.ErrorTypes.MAGNETOMETER_REQUEST_ERROR);
            }
            sensorHub.connected = true;
        }
        SalSensorMonitor monitor = (SalSensorMonitor) SdkManager.getInstance().getSensorMonitor();
        // The producer is reset before the analyzer starts, so state left over from an earlier run
        // is cleared first.
        if (!monitor.active) {
            SensorEventProducer.getInstance().reset();
            monitor.analyzer.start(false);
            monitor.active = true;
        }
        this.running = true;
    }

    public synchronized void stopAnalysis() {
        SalSensorMonitor monitor = (SalSensorMonitor) SdkManager.getInstance().getSensorMonitor();
        SALAnalyzer analyzer = monitor.analyzer;
        // Holds the SALAnalyzer class lock while it completes the message bus, clears the
        // analyzer's subscriptions and completes the raw-sensor subject, so code that locks on
        // that class sees all three steps as one.
        synchronized (SALAnalyzer.class) {
            MessageBus messageBus = MessageBus.getInstance();
            synchronized (MessageBus.lock) {
                messageBus.messages.onComplete();
            }
            analyzer.disposables.clear();
            MiridexLogger.logVerbose("SALAnalyzer", "Stopping SALAnalyzer");
            analyzer.rawSensorsSubject.subject.onComplete();
        }
        // Sensor state is reset only after the analyzer's streams have been completed.
        SdkManager.getInstance().getSensorState().reset();
        monitor.active = false;
        SdkManager.getInstance().getSensorMonitor();
        SensorHub sensorHub = (SensorHub) SdkManager.getInstance().getSensorProvider();
        // Unregistering by listener alone detaches it from every sensor it was registered for.
        BaseSensor.sensorManager.unregisterListener(sensorHub.accelerometer);
        BaseSensor.sensorManager.unregisterListener(sensorHub.gyroscope);
        BaseSensor.sensorManager.unregisterListener(sensorHub.rawMagnetometer);
        OrientationSensor orientationSensor = sensorHub.orientation;
        Sensor primarySensor = orientationSensor.accelerometer;
        // Uses the same null checks as registration, so only sensors that were attached are
        // detached.
        if (primarySensor != null) {
            orientationSensor.sensorManager.unregisterListener(orientationSensor, primarySensor);
        }
        Sensor secondarySensor = orientationSensor.magnetometer;
        if (secondarySensor != null) {
            orientationSensor.sensorManager.unregisterListener(orientationSensor, secondarySensor);
        }
        BaseSensor.sensorManager.unregisterListener(sensorHub.linearAccelerometer);
        BaseSensor.sensorManager.unregisterListener(sensorHub.magnetometer);
        LocationSensor.getInstance().releaseLocation(LocationSensor.LocationReason.Other);
        sensorHub.disposables.clear();
        sensorHub.connected = false;
        // Car mode requests go back to the default before the library is reset.
        RequestFlags.carModeRequest = RequestFlags.defaultRequest;
        SdkManager manager = SdkManager.getInstance();
        // The log file is closed first, then the library is reset with the current SAL
        // configuration.
        manager.salLibrary.closeLogFile();
        manager.salLibrary.SALReset(manager.config.getSalConfiguration());
        this.running = false;
    }

    /**
     * Only forwards to the shared configuration, which must already be set because no null check
     * is made here.
     */
    public void setAutomaticCarModeExitEnabled(boolean enabled) {
        SdkManager.getInstance().config.enableAutomaticCarModeExit(enabled);
    }

    public void setAutomaticCarModeEntryEnabled(boolean enabled) {
        SdkManager.getInstance().config.enableAutomaticCarModeEntry(enabled);
    }
}
