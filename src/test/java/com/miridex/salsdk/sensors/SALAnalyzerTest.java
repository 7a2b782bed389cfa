/*
 * Drives the sensor analysis through a manual car-mode request on the simulated device and checks
 * the order of trip and car-mode events on the sensor event stream. The request bit is set before
 * analysis starts and is cleared once CAR_MODE_STARTED is seen. Accelerometer samples are fed
 * until each awaited event arrives; then the subscription is disposed and the analysis stopped.
 */
package com.miridex.salsdk.sensors;

import static org.junit.Assert.assertEquals;

import com.dalritec.sal.wrappers.SDK_REQUESTS;
import com.miridex.salsdk.events.SDKEvent;
import com.miridex.sfarasdk.SdkTestDevice;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import appcontext.AnalysisController;
import io.reactivex.disposables.Disposable;
import requests.RequestFlags;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SALAnalyzerTest {

    @Test
    public void manualCarModeRequestComesBackAsCarModeStartedThenEnded() throws Exception {
        SdkTestDevice.startAndConfigure();
        // Synchronized because the subscriber may add from another thread while drive polls the
        // list from the test thread.
        List<SDKEvent.EventTypes> types = Collections.synchronizedList(new ArrayList<>());
        Disposable events = SensorEventProducer.getInstance().getEventStream()
                .subscribe(batch -> batch.forEach(event -> types.add(event.getType())));
        int manualCarMode = SDK_REQUESTS.SDK_REQUESTS_MANUAL_CARMODE.swigValue();

        // as MiridexSDK asks SAL for manual car mode, with the analysis running
        RequestFlags.carModeRequest |= manualCarMode;
        AnalysisController.getInstance().startAnalysis();
        SdkTestDevice.drive(() -> types.contains(SDKEvent.EventTypes.CAR_MODE_STARTED));
        // Clearing only the manual bit leaves any other bits of the shared flag as they were.
        RequestFlags.carModeRequest &= ~manualCarMode;
        SdkTestDevice.drive(() -> types.contains(SDKEvent.EventTypes.TRIP_END));
        events.dispose();
        // as TripSDK does when car mode ends
        AnalysisController.getInstance().stopAnalysis();

        // The copy keeps only the four types, in arrival order and with duplicates, so a repeated
        // trip or car-mode event fails the assertion.
        List<SDKEvent.EventTypes> carMode = new ArrayList<>(types);
        carMode.retainAll(Arrays.asList(SDKEvent.EventTypes.TRIP_START, SDKEvent.EventTypes.CAR_MODE_STARTED,
                SDKEvent.EventTypes.CAR_MODE_ENDED, SDKEvent.EventTypes.TRIP_END));
        assertEquals(Arrays.asList(SDKEvent.EventTypes.TRIP_START, SDKEvent.EventTypes.CAR_MODE_STARTED,
                SDKEvent.EventTypes.CAR_MODE_ENDED, SDKEvent.EventTypes.TRIP_END), carMode);
    }
}
