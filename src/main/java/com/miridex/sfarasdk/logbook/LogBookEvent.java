/*
 * Declares the read-only view of a log book entry that the publisher streams, plus the enums for
 * its category, origin and severity.
 */
package com.miridex.sfarasdk.logbook;

import com.google.gson.JsonObject;

/**
 * A log book event.
 */
public interface LogBookEvent {
    /**
     * DiagnosticsEvent.toString prints each value's ordinal, so inserting or reordering constants
     * changes the numbers in that output; Unknown is first, at ordinal 0.
     */
    enum Category {
        Unknown,

        IamAlive,

        SensorAvailabilityCheck,
        SensorHealthCheck,

        PermissionsValidation,
        SimPresentCheck,

        DeviceCompatibilityCheck,

        SdkInitializationStatus,

        TripleTapModeWasEnabled,
        TripleTapModeWasDisabled,
        TripleTapTimerCompleted,

        TripleTapTrainingModeWasEnabled,
        TripleTapTrainingModeWasDisabled,
        TripleTapTrainingTimerCompleted,

        CheckInCallTimerWasEnabled,
        CheckInCallTimerWasDisabled,
        CheckInCallTimerCompleted,
        CheckInCallOperationWasCancelled,
        CheckInCallOperationWasExecuted,
        CheckInCallTimerTimedOut,

        LatestLocationWasEnabled,
        LatestLocationWasDisabled,
        LatestLocationTimerCompleted
    }

    enum Source {
        Unknown, SAL, MiridexMobileSDK, HostingApplication
    }

    /**
     * Unknown is the default both builders start from, and DiagnosticsEventBuilder rejects it at
     * build.
     */
    enum Severity {
        Unknown, Success, Error, Warning, Info
    }

    Category getCategory();

    String getTripUuid();

    JsonObject getPayload();

    Double getAltitude();

    Double getBearing();

    long getCreated();

    Double getHorizontalAccuracy();

    Double getLatitude();

    Double getLongitude();

    Double getSpeed();

    long getTimestamp();

    Severity getType();

    String getUserId();

    String getUuid();

    Double getVerticalAccuracy();

    Source getSource();
}
