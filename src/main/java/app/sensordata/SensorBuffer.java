/*
 * Keeps a sliding window of recent sensor samples. Each added sample drops the oldest ones until
 * the span from first to last is at most windowMillis, in getSysTime units.
 */
package app.sensordata;

import com.miridex.salsdk.sensors.RawSensors;

import java.util.ArrayList;

public class SensorBuffer {

    public final ArrayList<RawSensors> samples = new ArrayList<>(50 * 50);

    public final long windowMillis;

    public SensorBuffer(long maxBufferSizeInMilliseconds) {
        this.windowMillis = maxBufferSizeInMilliseconds;
    }

    public synchronized void addSample(RawSensors sample) {
        synchronized (samples) {
            this.samples.add(sample);
            long lastSample = sample.getSysTime();
            long firstSample = this.samples.get(0).getSysTime();
            // With a window of 2000 and samples at 0, 1000 and 2500, the sample at 0 is removed
            // (2500 > 2000) and the loop stops at 1500. The newly added sample itself is never
            // removed.
            while (lastSample - firstSample > this.windowMillis && !this.samples.isEmpty()) {
                this.samples.remove(0);
                firstSample = this.samples.get(0).getSysTime();
            }
        }
    }
}
