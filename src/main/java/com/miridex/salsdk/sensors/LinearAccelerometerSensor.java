/*
 * Wraps the linear acceleration sensor, which reports acceleration with gravity removed. The
 * constructor looks it up and publishes an SDK error if it is absent. Each event's values in m/s²
 * go to the listener with the event timestamp.
 */
package com.miridex.salsdk.sensors;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.util.Log;

import com.miridex.salsdk.errors.ErrorNotifier;
import com.miridex.salsdk.errors.SDKError;

/**
 * Linear accelerometer sensor implementation of wrapper sensor class.
 */
public class LinearAccelerometerSensor extends BaseSensor implements SensorEventListener{
    public static String TAG = "d";

    public SensorDataListener listener;

    public LinearAccelerometerSensor() {
        if (!super.registerSensor(Sensor.TYPE_LINEAR_ACCELERATION)) {
            Log.e(TAG, "LinearAccelerometerSensor is not Available");
            ErrorNotifier.getInstance().publish(SDKError.ErrorTypes.LINEAR_ACCELEROMETER_REQUEST_ERROR);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        if (null == listener) {
            return;
        }

        // Values keep their m/s² units and platform sign, so a reading of 9.81 stays 9.81 here,
        // where AccelerometerSensor would give -1.0.
        listener.onSensorData(sensorEvent.values, sensorEvent.timestamp);
    }
}
