/*
 * Tracks a run of consecutive speed samples at or above 5 m/s. Any slower sample sets the run back
 * to zero, and three samples in a row signal a start.
 */
package com.jallatec.DataCollector.tripDetection;

import org.apache.log4j.Logger;

public class AutoStartCalculator {
    private static final float MIN_SPEED_TO_AUTO_START_MPS = 5;
    private static final int SECS_TO_AUTO_START = 3;
    private static Logger LOG = Logger.getLogger(AutoStartCalculator.class.getSimpleName());
    private int count = 0;

    public void reset() {
        count = 0;
    }

    public void addPoint(float speed) {
        if (speed >= MIN_SPEED_TO_AUTO_START_MPS) {
            count++;
            LOG.info("Add valid Point which has speed larger than 5 m/s, total valid point: " + count);
        } else {
            // Example: speeds 6, 7, 4, 6 give counts 1, 2, 0, 1, so shouldStart stays false.
            count = 0;
        }
    }

    public boolean shouldStart() {
        return count >= SECS_TO_AUTO_START;
    }
}
