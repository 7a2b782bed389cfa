/*
 * Forwards uncalibrated magnetic-field readings to one SensorDataListener; construction tries to
 * register TYPE_MAGNETIC_FIELD_UNCALIBRATED and publishes RAW_MAGNETOMETER_REQUEST_ERROR when that
 * fails.
 */
package com.miridex.salsdk.sensors;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.util.Log;

import com.miridex.salsdk.errors.ErrorNotifier;
import com.miridex.salsdk.errors.SDKError;

/**
 * Internal sensor source for TYPE_MAGNETIC_FIELD_UNCALIBRATED to be used within {@link SensorHub}
 */
public class RawMagnetometerSensor extends BaseSensor implements SensorEventListener {
    public static String TAG = "h";
    public SensorDataListener listener;

    public RawMagnetometerSensor() {
        if (!registerSensor(Sensor.TYPE_MAGNETIC_FIELD_UNCALIBRATED)) {
            Log.e(TAG, "RawMagnetometerSensor is not Available");
            ErrorNotifier.getInstance().publish(SDKError.ErrorTypes.RAW_MAGNETOMETER_REQUEST_ERROR);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Nothing is forwarded until SensorHub.startListening sets the listener.
        if (listener == null) {
            return;
        }
        // Uncalibrated events carry six values, the readings followed by bias estimates;
        // SensorHub's handler copies only the first three.
        listener.onSensorData(event.values, event.timestamp);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
}
