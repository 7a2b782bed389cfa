/*
 * Fixed-field value handed out as an `SDKLicense`, built by `Config.getSDKLicense` and
 * `LicenseState.publishStatus`. Feature flags are copied into a new list of their labels, while
 * the event-type and country lists are kept as the references passed in.
 */
package com.miridex.sfarasdk.sdklicense;

import com.miridex.salsdk.events.SDKEvent;
import com.miridex.sfarasdk.SDKLicense;

import java.util.ArrayList;
import java.util.List;

public class LicenseSnapshot implements SDKLicense {

    public final long endDate;
    public final LicenseStatus status;
    public final long pollingFrequency;
    public final List<SDKEvent.EventTypes> eventTypes;
    /**
     * Holds the `Feature$Flags.toString` labels, not the enum constants.
     */
    public final List<String> features;
    public final List<String> callCenterCountries;

    public LicenseSnapshot(final long endDate, final LicenseStatus status, final long pollingFrequency, final List<SDKEvent.EventTypes> eventTypes, final List<Feature$Flags> features, final List<String> callCenterCountries) {

        this.endDate = endDate;
        this.status = status;
        this.pollingFrequency = pollingFrequency;
        this.eventTypes = eventTypes;
        this.features = new ArrayList<>();

        // `features` must not be null, since the loop iterates it directly.
        for ( Feature$Flags flag :  features ) {
            this.features.add(flag.toString());
        }

        this.callCenterCountries = callCenterCountries;
    }

    @Override
    public List<String> getAvailableCallCenterCountries() {
        return callCenterCountries;
    }

    @Override
    public long getEndDate() {
        return endDate;
    }

    @Override
    public List<SDKEvent.EventTypes> getEventTypes() {
        return eventTypes;
    }

    @Override
    public List<String> getFeatures() {
        return features;
    }

    @Override
    public long getPollingInterval() {
        return pollingFrequency;
    }

    @Override
    public LicenseStatus getStatus() {
        return status;
    }

}
