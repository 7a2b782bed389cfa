/*
 * Drives SAL monitoring: starting resets SensorEventProducer and starts the SALAnalyzer, and
 * stopping completes the MessageBus and the analyzer's raw-sensor subject before resetting the
 * producer. Sensor wiring is separate: connectSensors takes the SensorHub from SdkManager, routes
 * its readings into the snapshot and registers each sensor with the platform SensorManager.
 * disconnectSensors unregisters them, clears the hub's subscriptions and releases location. The
 * active and connected flags stop repeated start or connect calls from doing the work twice.
 * Callback listeners and the Flowable stream both attach to the analyzer.
 */
package com.miridex.salsdk.sensors;

import android.hardware.Sensor;
import android.util.Log;

import appcontext.SdkManager;
import com.miridex.salsdk.errors.ErrorNotifier;
import com.miridex.salsdk.errors.SDKError;
import logging.MiridexLogger;
import sensordata.MessageBus;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;

public class SalSensorMonitor implements SensorMonitor {
    public final SALAnalyzer analyzer;
    public boolean active;

    public SalSensorMonitor() {
        analyzer = new SALAnalyzer();
    }

    @Override
    public boolean isMonitoringActive() {
        return active;
    }

    @Override
    public void startMonitoring() {
        // Repeated calls are no-ops; active is set only after the analyzer has started.
        if (active) {
            // no change expected, early return
            return;
        }
        // The producer is reset on every start and again on stop.
        SensorEventProducer.getInstance().reset();

        analyzer.start(false);
        active = true;
    }

    @Override
    public void stopMonitoring() {
        // Locks are taken in the order SALAnalyzer.class, then MessageBus.lock;
        // SensorHub.onAccelerometer takes MessageBus.lock to emit each sample, so completion
        // cannot interleave with an emission.
        synchronized (SALAnalyzer.class) {
            MessageBus messageBus = MessageBus.getInstance();
            synchronized (MessageBus.lock) {
                messageBus.messages.onComplete();
            }
            // clear disposes the current subscriptions but leaves the container usable for a later
            // start.
            analyzer.disposables.clear();
            MiridexLogger.logVerbose("SALAnalyzer", "Stopping SALAnalyzer");
            // Completing the subject ends every Flowable returned by getSensorStream.
            analyzer.rawSensorsSubject.subject.onComplete();
        }
        SdkManager.getInstance();
        SensorEventProducer.getInstance().reset();
        // Cleared last, so isMonitoringActive reports true until teardown has finished.
        active = false;
    }

    @Override
    public void connectSensors() {
        // Connect to the all the sensors
        SensorHub sensorProvider = (SensorHub) SdkManager.getInstance().getSensorProvider();
        // Makes connecting idempotent; disconnectSensors sets the flag back to false.
        if (sensorProvider.connected == false) {
            // Connect and start the location and sensor updates
            sensorProvider.startListening();

            AccelerometerSensor accelerometer = sensorProvider.accelerometer;
            if (accelerometer.isAvailable()) {
                // The last argument is a sampling period in microseconds: 10000 is 10 ms, about
                // 100 events per second, a hint to the platform; every registration below uses the
                // same period.
                BaseSensor.sensorManager.registerListener(accelerometer, accelerometer.sensor, 10000);
            } else {
                Log.e(AccelerometerSensor.TAG, "AccelerometerSensor is not available");
                ErrorNotifier.getInstance().publish(SDKError.ErrorTypes.ACCELEROMETER_REQUEST_ERROR);
            }

            GyroscopeSensor gyroscope = sensorProvider.gyroscope;
            if (gyroscope.isAvailable()) {
                BaseSensor.sensorManager.registerListener(gyroscope, gyroscope.sensor, 10000);
            } else {
                Log.e(GyroscopeSensor.TAG, "GyroscopeSensor is not Available");
                ErrorNotifier.getInstance().publish(SDKError.ErrorTypes.GYROSCOPE_REQUEST_ERROR);
            }

            RawMagnetometerSensor rawMagnetometer = sensorProvider.rawMagnetometer;
            if (rawMagnetometer.isAvailable()) {
                BaseSensor.sensorManager.registerListener(rawMagnetometer, rawMagnetometer.sensor, 10000);
            } else {
                Log.e(RawMagnetometerSensor.TAG, "RawMagnetometerSensor is not Available");
                ErrorNotifier.getInstance().publish(SDKError.ErrorTypes.RAW_MAGNETOMETER_REQUEST_ERROR);
            }

            OrientationSensor orientation = sensorProvider.orientation;
            Sensor orientationAccelerometer = orientation.accelerometer;
            // Orientation uses its own SensorManager and registers itself for two sensor types; a
            // missing one is skipped with no error published, and angles are emitted only after
            // both have reported.
            if (orientationAccelerometer != null) {
                orientation.sensorManager.registerListener(orientation, orientationAccelerometer, 10000);
            }
            Sensor orientationMagnetometer = orientation.magnetometer;
            if (orientationMagnetometer != null) {
                orientation.sensorManager.registerListener(orientation, orientationMagnetometer, 10000);
            }

            LinearAccelerometerSensor linearAccelerometer = sensorProvider.linearAccelerometer;
            if (linearAccelerometer.isAvailable()) {
                BaseSensor.sensorManager.registerListener(linearAccelerometer, linearAccelerometer.sensor, 10000);
            } else {
                Log.e(LinearAccelerometerSensor.TAG, "LinearAccelerometerSensor is not Available");
                ErrorNotifier.getInstance().publish(SDKError.ErrorTypes.LINEAR_ACCELEROMETER_REQUEST_ERROR);
            }

            MagnetometerSensor magnetometer = sensorProvider.magnetometer;
            if (magnetometer.isAvailable()) {
                BaseSensor.sensorManager.registerListener(magnetometer, magnetometer.sensor, 10000);
            } else {
                Log.e(MagnetometerSensor.TAG, "MagnetometerSensor is not Available");
                ErrorNotifier.getInstance().publish(SDKError.ErrorTypes.MAGNETOMETER_REQUEST_ERROR);
            }

            sensorProvider.connected = true;
        }
    }

    @Override
    public void disconnectSensors() {
        // Disconnect from the all the sensor updates
        SensorHub sensorProvider = (SensorHub) SdkManager.getInstance().getSensorProvider();
        // The one-argument form removes the listener from every sensor it was registered for.
        BaseSensor.sensorManager.unregisterListener(sensorProvider.accelerometer);
        BaseSensor.sensorManager.unregisterListener(sensorProvider.gyroscope);
        BaseSensor.sensorManager.unregisterListener(sensorProvider.rawMagnetometer);

        OrientationSensor orientation = sensorProvider.orientation;
        Sensor orientationAccelerometer = orientation.accelerometer;
        if (orientationAccelerometer != null) {
            orientation.sensorManager.unregisterListener(orientation, orientationAccelerometer);
        }
        Sensor orientationMagnetometer = orientation.magnetometer;
        if (orientationMagnetometer != null) {
            orientation.sensorManager.unregisterListener(orientation, orientationMagnetometer);
        }

        BaseSensor.sensorManager.unregisterListener(sensorProvider.linearAccelerometer);
        BaseSensor.sensorManager.unregisterListener(sensorProvider.magnetometer);

        LocationSensor.getInstance().releaseLocation(LocationSensor.LocationReason.Other);

        // Clear all the subscriptions
        sensorProvider.disposables.clear();

        // Resetting the flag lets the next connectSensors call start listening and register again.
        sensorProvider.connected = false;
    }

    @Override
    public Flowable<RawSensors> getSensorStream() {
        // BUFFER queues items for a slow subscriber without bound rather than dropping any.
        return analyzer.rawSensorsSubject.subject.toFlowable(BackpressureStrategy.BUFFER);
    }

    @Override
    public void subscribe(RawSensorsListener listener) {
        // Locking the listener collection itself guards against concurrent add and remove;
        // unsubscribe takes the same lock.
        synchronized (analyzer.listeners) {
            analyzer.listeners.add(listener);
        }
    }

    @Override
    public void unsubscribe(RawSensorsListener listener) {
        synchronized (analyzer.listeners) {
            analyzer.listeners.remove(listener);
        }
    }

    @Override
    public SALAnalyzer getSALAnalyzer() {
        return analyzer;
    }

}
