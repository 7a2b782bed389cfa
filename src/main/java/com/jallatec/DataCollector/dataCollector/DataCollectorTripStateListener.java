/*
 * Callbacks for when a trip starts and when it ends.
 */
package com.jallatec.DataCollector.dataCollector;

public interface DataCollectorTripStateListener {

    void onTripStart();

    void onTripEnds();
}
