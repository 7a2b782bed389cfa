/*
 * Shared base for the sensor wrappers. registerSensor fetches the system SensorManager once into a
 * static field used by every subclass, then looks up the default sensor of the requested type.
 * isAvailable reports whether both lookups succeeded.
 */
package com.miridex.salsdk.sensors;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import appcontext.SdkManager;

/**
 * Base sensor class implementation of wrapper.
 */
public abstract class BaseSensor {
    public Sensor sensor;
    public static SensorManager sensorManager;

    /**
     * Returns false when the service or the sensor type is missing; it only looks the sensor up
     * and attaches no listener.
     */
    public synchronized boolean registerSensor(int sensorType) {
        Context context = SdkManager.getInstance().context;

        if (null == sensorManager) {
            sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        }

        if (null == sensorManager) {
            return false;
        }

        sensor = sensorManager.getDefaultSensor(sensorType);

        return null != sensor;
    }

    public boolean isAvailable() {
        return (null != sensorManager && null != sensor);
    }
}
