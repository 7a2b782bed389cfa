package com.miridex.salsdk.config;

import android.content.Context;

/**
 * Stores the speed threshold only in meters per second, so the three setters overwrite one another
 * and the last call wins. The threshold defaults to 0.
 */
public class SDKConfigBuilder {

    public boolean carModeEntry = true;
    public boolean carModeExit = true;

    public double speedThresholdMps;

    /**
     * Enable or disable the possibility to enter car mode automatically.
     *
     * @param automaticCarModeEntryEnabled - {@code true} or {@code false} to enable or disable the possibility to enter car mode automatically.
     */
    public SDKConfigBuilder enableAutomaticCarModeEntry(boolean automaticCarModeEntryEnabled) {
        this.carModeEntry = automaticCarModeEntryEnabled;
        return this;
    }

    /**
     * Enable or disable the possibility to exit car mode automatically.
     *
     * @param automaticCarModeExitEnabled - {@code true} or {@code false} to enable or disable the possibility to exit car mode automatically.
     */
    public SDKConfigBuilder enableAutomaticCarModeExit(boolean automaticCarModeExitEnabled) {
        this.carModeExit = automaticCarModeExitEnabled;
        return this;
    }

    /**
     * @return the speed threshold in Kilometers per hour
     */
    public double getSpeedThresholdInKmPerHour() {
        // 1 m/s = 3.6 km/h. For example, 27.78 m/s gives 100 km/h.
        return speedThresholdMps * 3.6;
    }

    /**
     * @return the speed threshold in Miles per hour
     */
    public double getSpeedThresholdInMilesPerHour() {
        // Divides by meters per second per mile per hour. For example, 26.82 m/s gives about 60
        // mph.
        return speedThresholdMps / 0.44703999161720276;
    }

    /**
     * @return the speed threshold in Meters per second
     */
    public double getSpeedThresholdInMetersPerSecond() {
        return speedThresholdMps;
    }

    /**
     * @return {@code true} if automatic car mode entry is enabled, {@code false} otherwise.
     */
    public boolean isAutomaticCarModeEntryEnabled() {
        return this.carModeEntry;
    }

    /**
     * @return {@code true} if automatic car mode exit is enabled, {@code false} otherwise.
     */
    public boolean isAutomaticCarModeExitEnabled() {
        return this.carModeExit;
    }

    /**
     * Sets the speed threshold in Kilometers per hour
     * <p>Defines the speed that must be exceeded or fallen below for automatic car mode entry or exit.</p>
     *
     * @param speedThresholdKmPerHour - the speed threshold in Kilometers per hour
     */
    public SDKConfigBuilder setSpeedThresholdInKmPerHour(double speedThresholdKmPerHour) {
        // For example, 100 km/h / 3.6 = 27.78 m/s.
        this.speedThresholdMps = speedThresholdKmPerHour / 3.6;
        return this;
    }

    /**
     * Sets the speed threshold in Miles per hour
     * <p>Defines the speed that must be exceeded or fallen below for automatic car mode entry or exit.</p>
     *
     * @param speedThresholdMilesPerHour - the speed threshold in Miles per hour
     */
    public SDKConfigBuilder setSpeedThresholdInMilesPerHour(double speedThresholdMilesPerHour) {
        // For example, 60 mph × 0.44704 = 26.82 m/s.
        this.speedThresholdMps = speedThresholdMilesPerHour * 0.44703999161720276;
        return this;
    }

    /**
     * Sets the speed threshold in Meters per second
     * <p>Defines the speed that must be exceeded or fallen below for automatic car mode entry or exit.</p>
     *
     * @param speedThresholdMps - the speed threshold in meters per second
     */
    public SDKConfigBuilder setSpeedThresholdInMetersPerSecond(double speedThresholdMps) {
        this.speedThresholdMps = speedThresholdMps;
        return this;
    }

    /**
     * The context argument is not used. The new config keeps a reference to this builder and reads
     * it in init.
     */
    public SDKConfig build(Context context) {
        return new SDKConfig(this);
    }
}
