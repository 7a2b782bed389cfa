/*
 * Carries the collector's location mode, upload timing, three sensor rates and three switches,
 * filled by Gson through the serialized name on each field. Equality and hashing cover all eight
 * fields, so two configs with the same values compare equal and hash alike.
 */
package com.jallatec.DataCollector.dataCollector;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * Collector settings, read with Gson from the "sdk" object of a data_collector_config file.
 * Sensor frequencies are in Hz.
 */
public class DataCollectorConfig {

    /**
     * Gson maps the JSON strings "high", "low" and "off" to these constants; an unknown string
     * leaves the field null.
     */
    public enum LocationFrequency {
        @SerializedName("high") HIGH,
        @SerializedName("low") LOW,
        @SerializedName("off") OFF
    }

    /**
     * Gson reads "hourly" or "end_of_trip" into these constants.
     */
    public enum UploadFrequency {
        @SerializedName("hourly") UPLOAD_HOURLY,
        @SerializedName("end_of_trip") UPLOAD_END_OF_TRIP
    }

    /**
     * Stays null when the JSON has no "location" member, since Gson leaves a missing field at its
     * default.
     */
    @SerializedName("location")
    private LocationFrequency locationFrequency;
    @SerializedName("upload_frequency")
    private UploadFrequency uploadFrequency;
    /**
     * An absent rate member reads as 0, the default for an int.
     */
    @SerializedName("linear_acc")
    private int linearAccelerometerFrequency;
    @SerializedName("gyro")
    private int gyroFrequency;
    @SerializedName("gravity")
    private int gravityFrequency;
    /**
     * Absent boolean members read as false.
     */
    @SerializedName("activity")
    private boolean captureActivity;
    @SerializedName("auto_start")
    private boolean autoStart;
    @SerializedName("battery_optimization")
    private boolean needBatteryOptimization;

    public LocationFrequency getLocationFrequency() {
        return locationFrequency;
    }

    public void setLocationFrequency(LocationFrequency locationFrequency) {
        this.locationFrequency = locationFrequency;
    }

    public UploadFrequency getUploadFrequency() {
        return uploadFrequency;
    }

    public int getLinearAccelerometerFequency() {
        return linearAccelerometerFrequency;
    }

    public int getGyroFrequency() {
        return gyroFrequency;
    }

    public int getGravityFrequency() {
        return gravityFrequency;
    }

    public boolean isCaptureActivity() {
        return captureActivity;
    }

    public boolean isAutoStart() {
        return autoStart;
    }

    public boolean isNeedBatteryOptimization() {
        return needBatteryOptimization;
    }

    /**
     * Only the location frequency and this flag have setters; the other fields are set only by
     * Gson.
     */
    public void setNeedBatteryOptimization(boolean needBatteryOptimization) {
        this.needBatteryOptimization = needBatteryOptimization;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires an exact class match, so a subclass instance never equals a base instance.
        if (o == null || getClass() != o.getClass()) return false;
        DataCollectorConfig that = (DataCollectorConfig) o;
        // Enums are compared with ==, which for enum constants matches equals; two null enum
        // fields count as equal.
        return linearAccelerometerFrequency == that.linearAccelerometerFrequency
                && gyroFrequency == that.gyroFrequency
                && gravityFrequency == that.gravityFrequency
                && captureActivity == that.captureActivity
                && autoStart == that.autoStart
                && needBatteryOptimization == that.needBatteryOptimization
                && locationFrequency == that.locationFrequency
                && uploadFrequency == that.uploadFrequency;
    }

    @Override
    public int hashCode() {
        // Hashes the same eight fields that equals compares, so equal configs get equal hashes.
        return Objects.hash(locationFrequency, uploadFrequency, linearAccelerometerFrequency,
                gyroFrequency, gravityFrequency, captureActivity, autoStart, needBatteryOptimization);
    }
}
