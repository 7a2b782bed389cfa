package com.jallatec.DataCollector.dataCollector;

/**
 * Thrown by DataCollector calls made before build() or after shutDown().
 */
public class DataCollectorNotInitializedException extends Exception {

    public DataCollectorNotInitializedException() {
        super("DataCollector is not initialized");
    }
}
