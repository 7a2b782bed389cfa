/*
 * Read-only trip contract: ids, user, MOT type and origin, simulation flag, start and stop times.
 */
package com.miridex.sfarasdk;

import com.miridex.salsdk.models.MOT;

public interface ActiveTrip {

  String getUuid();

  String getUserId();

  MOT.Type getMotType();

  MOT.Origin getMotOrigin();

  boolean isSimulation();

  long getStartTime();

  long getStopTime();
}
