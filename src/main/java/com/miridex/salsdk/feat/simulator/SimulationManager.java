/*
 * Contract for replaying a recorded sensor stream, with a callback fired when the replay ends.
 */
package com.miridex.salsdk.feat.simulator;

import java.io.InputStream;

public interface SimulationManager {

    interface SimulationListener {

        void onFinish();
    }

    void runSimulation(SimulationListener simulationListener, InputStream fileInputStream, int samplingRate);
}
