/*
 * Owns the three listeners for linear acceleration, gravity and gyroscope and ties each to the
 * matching platform sensor. Listeners must be registered with the register methods before
 * startListening(), and any left null are skipped. stopListening() unregisters each listener from
 * the SensorManager and then flushes it, so the last partial batch still reaches the session.
 */
package com.jallatec.DataCollector.sensors;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.jallatec.DataCollector.DataCollector;
import com.jallatec.DataCollector.configuration.SensorConfigureManager;
import com.jallatec.DataCollector.sensorListener.ThreeAxisSensorListener;
import com.zenlara.telematics.api.upload.v4.model.SignalType;

import org.apache.log4j.Logger;

/**
 * Registers the trip's three-axis listeners with the SensorManager, each at the frequency that
 * SensorConfigureManager holds for its signal.
 */
public class SensorListener {

    private static Logger LOG = Logger.getLogger(SensorListener.class.getSimpleName());

    private final SensorManager sensorManager;
    private ThreeAxisSensorListener linearAccelerationListener;
    private ThreeAxisSensorListener gravityListener;
    private ThreeAxisSensorListener gyroListener;

    public SensorListener() {
        // Needs DataCollector's context, so DataCollector must be set up before this is built.
        sensorManager = (SensorManager) DataCollector.getInstance().getContext()
                .getSystemService(Context.SENSOR_SERVICE);
    }

    /**
     * Only stores the listener; nothing is delivered until startListening().
     */
    public void registerLinearAccelerationListener(ThreeAxisSensorListener listener) {
        linearAccelerationListener = listener;
    }

    public void registerGravityListener(ThreeAxisSensorListener listener) {
        gravityListener = listener;
    }

    public void registerGyroListener(ThreeAxisSensorListener listener) {
        gyroListener = listener;
    }

    public void startListening() {
        listen(linearAccelerationListener, Sensor.TYPE_LINEAR_ACCELERATION, SignalType.LINEAR_ACCELERATION);
        listen(gravityListener, Sensor.TYPE_GRAVITY, SignalType.GRAVITY);
        listen(gyroListener, Sensor.TYPE_GYROSCOPE, SignalType.GYROSCOPE);
    }

    public void stopListening() {
        for (ThreeAxisSensorListener listener :
                new ThreeAxisSensorListener[]{linearAccelerationListener, gravityListener, gyroListener}) {
            if (listener != null) {
                // Unregisters first, then hands over whatever is still batched.
                sensorManager.unregisterListener(listener);
                listener.flush();
            }
        }
    }

    private void listen(ThreeAxisSensorListener listener, int sensorType, SignalType signalType) {
        if (listener == null) {
            return;
        }
        int frequency = SensorConfigureManager.getInstance().getSamplingFrequency(signalType);
        // Null when the device lacks this sensor type.
        Sensor sensor = sensorManager.getDefaultSensor(sensorType);
        // A frequency of 0 turns the signal off.
        if (frequency <= 0 || sensor == null) {
            LOG.info("Not recording " + signalType + ", frequency: " + frequency + ", sensor: " + sensor);
            return;
        }
        // registerListener takes a sampling period in microseconds: at 50 Hz, 1000000 / 50 = 20000
        // µs.
        sensorManager.registerListener(listener, sensor, 1000000 / frequency);
    }
}
