/*
 * The role recorded for a trip, handed back unchanged by UpdateDriverModeDialogListener.onRetry.
 */
package com.zenlara.telematics.api.model.v4.trip;

public enum TripDriveMode {
    DRIVER,
    PASSENGER,
    PERSONAL,
    NOT_APPLICABLE,
}
