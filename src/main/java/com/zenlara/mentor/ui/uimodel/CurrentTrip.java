package com.zenlara.mentor.ui.uimodel;

import com.zenlara.telematics.api.model.v4.trip.Trip;

/**
 * The trip whose detail was downloaded last, shared by the screens that open it.
 */
public class CurrentTrip {
    private static final CurrentTrip instance = new CurrentTrip();
    private Trip currentTrip;

    private CurrentTrip() {
    }

    public static CurrentTrip getInstance() {
        return instance;
    }

    public Trip getCurrentTrip() {
        return currentTrip;
    }

    public void setTrip(Trip trip) {
        currentTrip = trip;
    }
}
