/*
 * Callback interface through which each new RawSensors snapshot is delivered to onUpdate.
 */
package com.miridex.salsdk.sensors;

public interface RawSensorsListener {
    void onUpdate(RawSensors rawSensors);
}
