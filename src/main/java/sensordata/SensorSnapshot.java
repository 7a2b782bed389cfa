/*
 * Holds the latest motion-sensor readings, a fix timestamp and the last location. Each three-axis
 * array starts at -1 per axis until it is written. The synchronized getters return the live
 * arrays, not copies, so later writes show through to whoever holds them.
 */
package sensordata;

import android.location.Location;

public class SensorSnapshot {

    public float[] accelerationValues = { -1, -1, -1 };
    public final float[] gyroValues = { -1, -1, -1 };
    public final float[] magneticValues = { -1, -1, -1 };
    public final float[] rotationValues = { -1, -1, -1 };
    public final float[] linearValues = { -1, -1, -1 };
    public final float[] orientationValues = { -1, -1, -1 };
    public long fixTimestampNanos;
    public long lastUpdateNanos;

    public Location lastLocation = null;

    public final synchronized float[] getAccelerationValues() {
        return accelerationValues;
    }

    /**
     * Converts nanoseconds to seconds; for example, 2,500,000,000 ns gives 2.5.
     */
    public final synchronized double getTimestampSeconds() {
        return this.fixTimestampNanos / 1_000_000_000.0;
    }

    public final synchronized float[] getMagneticValues() {
        return magneticValues;
    }

    public final synchronized float[] getLinearValues() {
        return linearValues;
    }

    public final synchronized float[] getGyroValues() {
        return gyroValues;
    }

    public final synchronized float[] getRotationValues() {
        return rotationValues;
    }
}
