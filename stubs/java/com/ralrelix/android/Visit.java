/* Stand-in for the SDK's visit of a place: its id, place and departure time. */
package com.ralrelix.android;

public class Visit {
    private String visitID;
    private Place place;
    private long departureTimeInMillis;

    public String getVisitID() {
        return visitID;
    }

    public Place getPlace() {
        return place;
    }

    public long getDepartureTimeInMillis() {
        return departureTimeInMillis;
    }
}
