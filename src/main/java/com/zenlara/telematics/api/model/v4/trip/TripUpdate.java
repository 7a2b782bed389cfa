/*
 * A change to one trip, identified by tripId, carrying a TripDriveMode and a disputed flag. Both
 * fields are boxed, so either can be null. Unboxing a null disputed in a condition throws a
 * NullPointerException.
 */
package com.zenlara.telematics.api.model.v4.trip;

import java.io.Serializable;

public class TripUpdate implements Serializable {

    private String tripId;
    private TripDriveMode driveMode;
    private Boolean disputed;

    public String getTripId() {
        return tripId;
    }

    public void setTripId(String tripId) {
        this.tripId = tripId;
    }

    public TripDriveMode getDriveMode() {
        return driveMode;
    }

    public void setDriveMode(TripDriveMode driveMode) {
        this.driveMode = driveMode;
    }

    public Boolean getDisputed() {
        return disputed;
    }

    public void setDisputed(Boolean disputed) {
        this.disputed = disputed;
    }
}
