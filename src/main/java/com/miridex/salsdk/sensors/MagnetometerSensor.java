/*
 * Forwards calibrated magnetic-field readings from the platform sensor to one SensorDataListener;
 * construction tries to register TYPE_MAGNETIC_FIELD and publishes MAGNETOMETER_REQUEST_ERROR when
 * that fails.
 */
package com.miridex.salsdk.sensors;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.util.Log;

import com.miridex.salsdk.errors.ErrorNotifier;
import com.miridex.salsdk.errors.SDKError;

/**
 * Internal sensor source for TYPE_MAGNETIC_FIELD to be used within {@link SensorHub}
 */
public class MagnetometerSensor extends BaseSensor implements SensorEventListener {
    public static String TAG = "f";
    public SensorDataListener listener;

    public MagnetometerSensor() {
        // A false result still produces an object, so connectSensors checks isAvailable before
        // registering it with the SensorManager.
        if (!registerSensor(Sensor.TYPE_MAGNETIC_FIELD)) {
            Log.e(TAG, "MagnetometerSensor is not Available");
            ErrorNotifier.getInstance().publish(SDKError.ErrorTypes.MAGNETOMETER_REQUEST_ERROR);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Events that arrive before SensorHub.startListening assigns the listener are dropped.
        if (listener == null) {
            return;
        }
        // The values array is handed over as is; SensorHub's handler copies the three components
        // it keeps.
        listener.onSensorData(event.values, event.timestamp);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
}
