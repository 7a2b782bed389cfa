/*
 * Immutable pairing of a signal type with its sampling frequency.
 */
package com.jallatec.DataCollector.configuration;

import com.zenlara.telematics.api.upload.v4.model.SignalType;

/**
 * Sampling frequency, in Hz, of one sensor signal.
 */
public class SignalConfiguration {

    private final SignalType signalType;
    /**
     * Stored as given; the constructor checks no range, so 0 or negative values are accepted.
     */
    private final int samplingFrequency;

    public SignalConfiguration(SignalType signalType, int samplingFrequency) {
        this.signalType = signalType;
        this.samplingFrequency = samplingFrequency;
    }

    public SignalType getSignalType() {
        return signalType;
    }

    public int getSamplingFrequency() {
        return samplingFrequency;
    }
}
