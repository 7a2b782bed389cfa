/*
 * Holds a config version and the per-signal sampling settings, added one at a time.
 */
package com.jallatec.DataCollector.configuration;

import java.util.ArrayList;
import java.util.List;

public class ProtocolConfiguration {

    private String configVersion;
    private final List<SignalConfiguration> signalConfigurations = new ArrayList<>();

    public String getConfigVersion() {
        return configVersion;
    }

    public void setConfigVersion(String configVersion) {
        this.configVersion = configVersion;
    }

    public void addSignalConfiguration(SignalConfiguration signalConfiguration) {
        signalConfigurations.add(signalConfiguration);
    }

    /**
     * Returns the live list, not a copy, so changes made through it show in this object; several
     * entries for one signal type are all kept.
     */
    public List<SignalConfiguration> getSignalConfigurations() {
        return signalConfigurations;
    }
}
