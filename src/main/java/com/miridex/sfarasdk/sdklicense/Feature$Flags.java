/*
 * Lists the feature flags a license can enable. Each constant carries a label equal to its name,
 * which `toString` returns and `LicenseSnapshot` uses to report features as strings.
 */
package com.miridex.sfarasdk.sdklicense;

public enum Feature$Flags {

    SIMULATED_EVENTS("SIMULATED_EVENTS"),
    EVENT_BUFFERING("EVENT_BUFFERING"),
    DATA_SYNC("DATA_SYNC"),
    SMART_CAR_MODE("SMART_CAR_MODE"),
    LOCAL_MOT("LOCAL_MOT"),
    CLOUD_MOT("CLOUD_MOT"),
    POST_TRIP_MOT("POST_TRIP_MOT"),
    EVENT_METADATA("EVENT_METADATA"),
    SENSOR_UPLOAD("SENSOR_UPLOAD"),
    SPHERE_OF_SAFETY("SPHERE_OF_SAFETY"),
    PERSONAL_SAFETY("PERSONAL_SAFETY"),
    LOW_SPEED_CRASH_DETECTION("LOW_SPEED_CRASH_DETECTION"),
    SYSTEM_INTEGRITY_SERVICE("SYSTEM_INTEGRITY_SERVICE"),
    USER_ACKNOWLEDGEMENT("USER_ACKNOWLEDGEMENT");

    public final String label;

    Feature$Flags(final String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return label;
    }

}
