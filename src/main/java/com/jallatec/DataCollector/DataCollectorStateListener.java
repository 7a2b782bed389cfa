/*
 * Declares only the state names a collector listener can be told about.
 */
package com.jallatec.DataCollector;

public interface DataCollectorStateListener {

    enum States {
        TRIP_START,
        TRIP_STOP,
        TRIP_IS_TOO_SHORT,
        GPS_STATE_DISABLED,
        POWER_SAVE_STATE_ENABLED
    }
}
