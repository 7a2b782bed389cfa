/*
 * Wraps the device accelerometer. The constructor looks up the sensor through BaseSensor and
 * publishes an SDK error if there is none. Each event is rescaled to inverted g units and handed,
 * with the event timestamp, to the single listener.
 */
package com.miridex.salsdk.sensors;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;

import com.miridex.salsdk.errors.ErrorNotifier;
import com.miridex.salsdk.errors.SDKError;

/**
 * Accelerometer sensor implementation of wrapper sensor class.
 */
public class AccelerometerSensor extends BaseSensor implements SensorEventListener {
    public static String TAG = "a";

    /**
     * One array is reused for every event and passed to the listener by reference, so a listener
     * that keeps values must copy them before the next event overwrites them.
     */
    public float accelValues[] = {-1,-1,-1};
    public SensorDataListener listener;

    public AccelerometerSensor() {
        if (!super.registerSensor(Sensor.TYPE_ACCELEROMETER)) {
            Log.e(TAG, "AccelerometerSensor is not Available");
            ErrorNotifier.getInstance().publish(SDKError.ErrorTypes.ACCELEROMETER_REQUEST_ERROR);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        if (null == listener) {
            return;
        }

        // convert to units of g with the sign inverted
        accelValues[0] = (sensorEvent.values[0] / SensorManager.GRAVITY_EARTH) * -1;
        // For example, a reading of 9.80665 m/s² gives -1.0, and -4.903325 gives 0.5.
        accelValues[1] = (sensorEvent.values[1] / SensorManager.GRAVITY_EARTH) * -1;
        accelValues[2] = (sensorEvent.values[2] / SensorManager.GRAVITY_EARTH) * -1;

        listener.onSensorData(accelValues, sensorEvent.timestamp);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }
}
