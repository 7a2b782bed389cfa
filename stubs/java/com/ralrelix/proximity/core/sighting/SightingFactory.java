/* Stand-in for the proximity SDK's sighting factory type: one per advertisement format. */
package com.ralrelix.proximity.core.sighting;

import com.ralrelix.proximity.core.bluetooth.SensorController;

public interface SightingFactory {
    Sighting create(SensorController sensorController, int rssi);
}
