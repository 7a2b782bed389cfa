package com.miridex.salsdk.sensors;

import android.content.Context;
import android.location.Location;

import logging.MiridexLogger;
import sensordata.MessageBus;
import sensordata.SensorDataSource;
import sensordata.SensorSnapshot;

import io.reactivex.BackpressureOverflowStrategy;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * SensorHub implementation serves a centralized location for a snapshot of the current sensor state
 * The stored motion sensor data is being updated based on the accelerometer event rate
 * Location data is being updated once availalbe from the {@link LocationSensor}
 *
 */
public class SensorHub implements SensorDataSource {
    /**
     * Holds the location subscription; disconnectSensors clears it, and the next startListening
     * adds a new one.
     */
    public final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Set and cleared only by SalSensorMonitor, so sensors are registered once per connect.
     */
    public boolean connected;
    //helper class for storing, in synchronized access, a motion sensor data set
    public final SensorSnapshot sensorData = new SensorSnapshot();
    //sensors in SensorHub
    public final AccelerometerSensor accelerometer;
    public final GyroscopeSensor gyroscope;
    public final RawMagnetometerSensor rawMagnetometer;
    public final OrientationSensor orientation;
    public final LinearAccelerometerSensor linearAccelerometer;
    public final MagnetometerSensor magnetometer;

    /**
     * Only creates the sources; listeners are registered with the SensorManager by
     * SalSensorMonitor.connectSensors.
     */
    public SensorHub(Context context) {
        gyroscope = new GyroscopeSensor();
        rawMagnetometer = new RawMagnetometerSensor();
        orientation = new OrientationSensor(context);
        linearAccelerometer = new LinearAccelerometerSensor();
        magnetometer = new MagnetometerSensor();
        accelerometer = new AccelerometerSensor();
    }

    public final void startListening() {
        // Up to 1024 location updates wait for a slow consumer; past that, new ones are dropped
        // and logged.
        disposables.add(
                LocationSensor.getInstance().getLocationStream()
                        .onBackpressureBuffer(1024L, () -> MiridexLogger.logError("j", "Sensor data buffer overflow, dropping latest"), BackpressureOverflowStrategy.DROP_LATEST)
                        .subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.computation())
                        .doOnError(ex -> MiridexLogger.logError("j", "Error on handling location data: " + ex))
                        .subscribe(
                                this::onLocation,
                                exception -> MiridexLogger.logError("j", "Failed to handle location update: " + exception)
                        )
        );

        // Route each sensor's data into the snapshot
        accelerometer.listener = this::onAccelerometer;
        gyroscope.listener = this::storeGyroscope;
        rawMagnetometer.listener = this::storeRawMagnetometer;
        orientation.listener = this::storeOrientation;
        linearAccelerometer.listener = this::storeLinearAccelerometer;
        magnetometer.listener = this::storeMagnetometer;
    }

    /**
     * Zero means no accelerometer sample since the reset.
     */
    public void resetUpdateTime() {
        sensorData.lastUpdateNanos = 0;
    }

    /**
     * Every store method takes this monitor first, then sensorData, and onLocation uses the same
     * order; keeping one order prevents deadlock between the threads.
     */
    public final synchronized void onAccelerometer(float[] values, long timeNanos) {
        synchronized (sensorData) {
            // Receiving this event is our event trigger
            // Not sampling any other sensors, this is strictly accelerometer event based sampling
            // Store a copy of the accelerometer session data
            sensorData.accelerationValues = values.clone();
            sensorData.fixTimestampNanos = timeNanos;
            // This holds wall-clock milliseconds, while fixTimestampNanos holds the event's
            // nanosecond timestamp.
            sensorData.lastUpdateNanos = System.currentTimeMillis();
        }
        // new sample stored, notify the message bus subscribers
        MessageBus messageBus = MessageBus.getInstance();
        synchronized (MessageBus.lock) {
            // Only accelerometer events publish, so bus subscribers tick at the accelerometer
            // rate.
            messageBus.messages.onNext("");
        }
    }

    private synchronized void storeGyroscope(float[] values, long timeNanos) {
        synchronized (sensorData) {
            // values needs at least three elements or this throws; any further elements are
            // ignored. The same holds for the other store methods.
            sensorData.gyroValues[0] = values[0];
            sensorData.gyroValues[1] = values[1];
            sensorData.gyroValues[2] = values[2];
        }
    }

    private synchronized void storeRawMagnetometer(float[] values, long timeNanos) {
        synchronized (sensorData) {
            sensorData.orientationValues[0] = values[0];
            sensorData.orientationValues[1] = values[1];
            sensorData.orientationValues[2] = values[2];
        }
    }

    private synchronized void storeOrientation(float[] values, long timeNanos) {
        synchronized (sensorData) {
            sensorData.rotationValues[0] = values[0];
            sensorData.rotationValues[1] = values[1];
            sensorData.rotationValues[2] = values[2];
        }
    }

    private synchronized void storeLinearAccelerometer(float[] values, long timeNanos) {
        synchronized (sensorData) {
            sensorData.linearValues[0] = values[0];
            sensorData.linearValues[1] = values[1];
            sensorData.linearValues[2] = values[2];
        }
    }

    private synchronized void storeMagnetometer(float[] values, long timeNanos) {
        synchronized (sensorData) {
            sensorData.magneticValues[0] = values[0];
            sensorData.magneticValues[1] = values[1];
            sensorData.magneticValues[2] = values[2];
        }
    }

    /**
     * Runs on the computation scheduler; null updates are ignored.
     */
    private /*synchronized*/ void onLocation(Location location) throws Exception {
        if (location == null) {
            return;
        }

        // Store a copy, not the received Location instance
        Location fix = new Location(location);
        synchronized (this) {
            synchronized (sensorData) {
                sensorData.lastLocation = fix;
            }
        }

        // the speed is read but not stored
        if (location.hasSpeed()) {
            location.getSpeed();
            synchronized (this) {
                synchronized (sensorData) {
                }
            }
        } else {
            synchronized (this) {
                synchronized (sensorData) {
                }
            }
        }
    }
}
