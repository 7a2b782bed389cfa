/*
 * Callback through which each sensor source hands readings to SensorHub.
 */
package com.miridex.salsdk.sensors;

public interface SensorDataListener {
    void onSensorData(float[] data, long timestampNanoSec);
}
