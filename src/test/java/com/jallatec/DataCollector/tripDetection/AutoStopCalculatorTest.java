/*
 * Checks that the calculator, set to 180 seconds, reports a stop only once still readings have
 * lasted that long, and that a nonzero first argument restarts the count.
 */
package com.jallatec.DataCollector.tripDetection;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.concurrent.TimeUnit;

public class AutoStopCalculatorTest {

    @Test
    public void stopsOnlyAfterTheIdleTimeStillAndMovementRestartsTheCount() {
        AutoStopCalculator calculator = new AutoStopCalculator(TimeUnit.SECONDS, 180);
        assertFalse(calculator.shouldStop(0, 0));
        assertFalse(calculator.shouldStop(0, 100_000));
        assertFalse(calculator.shouldStop(8, 170_000));
        assertFalse(calculator.shouldStop(0, 200_000));
        assertFalse(calculator.shouldStop(0, 379_999));
        // The count restarts at the still reading at 200000 ms, not at the moving one at 170000:
        // 200000 + 180000 = 380000 is the first true, one millisecond after 379999.
        assertTrue(calculator.shouldStop(0, 380_000));
    }
}
