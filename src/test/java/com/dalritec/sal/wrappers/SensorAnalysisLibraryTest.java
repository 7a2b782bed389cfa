/*
 * Drives the native SAL library with two samples: one carries the manual car-mode request and a
 * valid location at speed 13.5, and the next clears the request. The test checks that car mode
 * turns on and then off, and that GPS moves from needed to no longer needed. It also checks that
 * no event is detected.
 */
package com.dalritec.sal.wrappers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SensorAnalysisLibraryTest {

    @BeforeClass
    public static void loadLibrary() {
        // as MiridexSDK's static initialiser does
        System.loadLibrary("SAL");
    }

    @Test
    public void manualCarModeRequestComesBackAsCarModeActiveUntilItEnds() {
        SensorAnalysisLibrary library = new SensorAnalysisLibrary(10, new SALConfiguration());
        SALSensorData sample = new SALSensorData();
        // The location is read from the sample, edited and set back, so the changes reach the
        // sample whether getLocation returns a copy or not.
        SALLocation location = sample.getLocation();
        location.setSpeed(13.5);
        location.setValid(true);
        sample.setLocation(location);
        // One detections object is reused for both analyses.
        SALDetections detections = new SALDetections();

        sample.setSdkReq(SDK_REQUESTS.SDK_REQUESTS_MANUAL_CARMODE.swigValue());
        assertEquals(SAL_STATUS.SA_SUCCESS, library.SALAnalyze(sample, detections));
        assertTrue(detections.getCarModeActive());
        assertEquals(13.5, detections.getCorrectedLocation().getSpeed(), 0.0);
        int gps = SAL_DEVICE_SENSORS.GPS_SENSOR.swigValue();
        // Masking with the GPS bit checks only that bit, so other sensors in the mask do not
        // affect the result.
        assertEquals(gps, detections.getSensorsNowNeeded() & gps);

        sample.setSdkReq(SDK_REQUESTS.SDK_REQUESTS_NONE.swigValue());
        assertEquals(SAL_STATUS.SA_SUCCESS, library.SALAnalyze(sample, detections));
        assertFalse(detections.getCarModeActive());
        assertEquals(gps, detections.getSensorsNoLongerNeeded() & gps);
        assertEquals(SAL_EVENTS.SAL_EVENTS_NONE.swigValue(), detections.getEventsDetected());
    }
}
