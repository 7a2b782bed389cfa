package com.miridex.salsdk.sensors;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Internal sensor source for TYPE_ACCELEROMETER + TYPE_MAGNETIC_FIELD to be used within {@link SensorHub}
 * Orientation indicates the values of yaw, pitch and roll in units of radians.
 * the angles are measured from the horizontal plane and pitch is rotation about the x-axis, roll
 * is rotation about the y-axis and yaw is rotation about the z-axis.
 */
public class OrientationSensor implements SensorEventListener {
    public SensorDataListener listener;

    public SensorManager sensorManager;
    public Sensor accelerometer;
    public Sensor magnetometer;

    public float[] accelerometerValues;
    /**
     * These keep the event's own arrays by reference; no copy is taken.
     */
    public float[] magnetometerValues;
    // yaw, pitch and roll in units of radians
    public float[] orientationAngles = new float[]{-1, -1, -1};

    /**
     * If the sensor service or a sensor type is missing, the field stays null, and connectSensors
     * registers only the non-null ones.
     */
    public OrientationSensor(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null) {
            accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (listener == null) {
            return;
        }
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            accelerometerValues = event.values;
        }
        if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            magnetometerValues = event.values;
        }
        // No output until both sensor types have delivered once; afterwards every event from
        // either one recomputes using the latest of each.
        if (accelerometerValues != null && magnetometerValues != null) {
            float[] rotationMatrix = new float[9];
            // getRotationMatrix returns false when the readings give no usable matrix (for example
            // in free fall); that event then produces no output.
            if (SensorManager.getRotationMatrix(rotationMatrix, new float[9], accelerometerValues, magnetometerValues)) {
                // rotation matrix -> orientation angles
                SensorManager.getOrientation(rotationMatrix, orientationAngles);

                // The same orientationAngles array is passed on every call and overwritten by the
                // next event, so receivers must copy what they keep.
                listener.onSensorData(orientationAngles, event.timestamp);
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
}
