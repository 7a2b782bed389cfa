/*
 * Wraps the device gyroscope. The constructor looks up the sensor and publishes an SDK error when
 * it is missing. Each event's values, in the platform's radians per second, go unchanged to the
 * listener with the event timestamp.
 */
package com.miridex.salsdk.sensors;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.util.Log;

import com.miridex.salsdk.errors.ErrorNotifier;
import com.miridex.salsdk.errors.SDKError;

/**
 * Gyro sensor implementation of wrapper base sensor class.
 */
public class GyroscopeSensor extends BaseSensor implements SensorEventListener {
    public static String TAG = "c";

    public SensorDataListener listener;

    public GyroscopeSensor() {
        if (!super.registerSensor(Sensor.TYPE_GYROSCOPE)) {
            Log.e(TAG, "GyroscopeSensor is not Available");
            ErrorNotifier.getInstance().publish(SDKError.ErrorTypes.GYROSCOPE_REQUEST_ERROR);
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

        // Unlike AccelerometerSensor, no scaling or sign change is applied, and the array handed
        // over is the event's own.
        listener.onSensorData(sensorEvent.values, sensorEvent.timestamp);
    }
}
