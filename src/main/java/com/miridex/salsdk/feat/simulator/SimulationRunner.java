/*
 * Starts each replay as a new SimulationTask and returns without waiting; the end of the replay is
 * reported through the listener.
 */
package com.miridex.salsdk.feat.simulator;

import java.io.InputStream;

public class SimulationRunner implements SimulationManager {

    @Override
    public void runSimulation(SimulationListener simulationListener, InputStream fileInputStream, int samplingRate) {
        new SimulationTask(this, simulationListener, fileInputStream, samplingRate).execute();
    }
}
