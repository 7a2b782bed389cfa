package com.miridex.salsdk.sensors;

import io.reactivex.Flowable;

/**
 * Interface responsible for sensor monitoring.
 */
public interface SensorMonitor {
    /**
     * Returns if sensors monitoring is active.
     * @return true if the monitoring is active otherwise false.
     */
    boolean isMonitoringActive();

    /**
     * Starts sensor monitoring.
     */
    void startMonitoring();

    /**
     * Stops sensor monitoring.
     */
    void stopMonitoring();

    /**
     * Connects the sensors.
     */
    void connectSensors();

    /**
     * Disconnects the sensors.
     */
    void disconnectSensors();

    /**
     * Adds a subscriber for raw sensor updates.
     * @param listener subscriber for raw sensors updated data.
     */
    void subscribe(RawSensorsListener listener);

    /**
     * Removes a subscriber for raw sensor updates.
     * @param listener subscriber for raw sensors updated data.
     */
    void unsubscribe(RawSensorsListener listener);

    /**
     * Gets raw sensor sampled data as a stream.
     * @return raw sensor sampled data stream.
     */
    Flowable<RawSensors> getSensorStream();

    /**
     * Gets the SALAnalyzer instance.
     * @return SALAnalyzer instance.
     */
    SALAnalyzer getSALAnalyzer();
}
