/*
 * Reads the signal's current rate from SensorConfigureManager on every event, so a rate change
 * takes effect at once. Events that arrive sooner than one period after the last kept sample are
 * dropped. Kept samples carry their offset from the trip file start and collect in a batch under
 * its own lock, which flush() also takes.
 */
package com.jallatec.DataCollector.sensorListener;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import com.jallatec.DataCollector.TripSessionManager;
import com.jallatec.DataCollector.configuration.SensorConfigureManager;
import com.zenlara.telematics.api.upload.v4.model.SignalType;
import com.zenlara.telematics.api.upload.v4.model.VectorSignalRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns sensor events of one signal into VectorSignalRecords, at most one per sampling period
 * (1000 ms / the configured Hz), and hands them to the session one second's worth at a time.
 */
public class ThreeAxisSensorListener implements SensorEventListener {

    private final TripSessionManager tripSessionManager;
    private final SignalType signalType;
    private final List<VectorSignalRecord> batch = new ArrayList<>();
    /**
     * Wall-clock time of the last kept sample; it starts at 0, so the first event is kept.
     */
    private long lastSampleTime;

    public ThreeAxisSensorListener(TripSessionManager tripSessionManager, SignalType signalType) {
        this.tripSessionManager = tripSessionManager;
        this.signalType = signalType;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        int frequency = SensorConfigureManager.getInstance().getSamplingFrequency(signalType);
        if (frequency <= 0) {
            return;
        }
        long now = System.currentTimeMillis();
        // Example: at 50 Hz the period is 1000 / 50 = 20 ms, so an event 15 ms after the last kept
        // one is dropped.
        if (now - lastSampleTime < 1000 / frequency) {
            return;
        }
        lastSampleTime = now;

        VectorSignalRecord record = new VectorSignalRecord(signalType, event.values[0], event.values[1], event.values[2]);
        // Millisecond offset from the trip file start.
        record.setStartOffset((int) (now - tripSessionManager.getTripFileStartTime()));
        synchronized (batch) {
            batch.add(record);
            // At 50 Hz the batch goes out after 50 samples, about one second of data.
            if (batch.size() >= frequency) {
                send();
            }
        }
    }

    /**
     * Hands over the samples not yet sent.
     */
    public void flush() {
        synchronized (batch) {
            if (!batch.isEmpty()) {
                send();
            }
        }
    }

    private void send() {
        tripSessionManager.addBody(batch.toArray(new VectorSignalRecord[0]));
        batch.clear();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
