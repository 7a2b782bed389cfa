/* Stand-in for the SDK's place event: an arrival or departure at a place's fence, with its times and position. */
package com.ralrelix.internal.location.services;

public class InternalPlaceEvent {
    public enum FenceType { CIRCLE, POLYGON }

    public enum EventType { ARRIVE_EVENT, DEPART_EVENT }

    private EventType eventType;
    private long arrivalTimeMillis;
    private long departureTimeMillis;
    private String placeId;
    private String placeUuid;
    private FenceType fenceType;
    private String fenceId;
    private double latitude;
    private double longitude;

    public EventType getEventType() {
        return eventType;
    }

    public void setEventType(EventType eventType) {
        this.eventType = eventType;
    }

    public long getArrivalTimeMillis() {
        return arrivalTimeMillis;
    }

    public void setArrivalTimeMillis(long arrivalTimeMillis) {
        this.arrivalTimeMillis = arrivalTimeMillis;
    }

    public long getDepartureTimeMillis() {
        return departureTimeMillis;
    }

    public void setDepartureTimeMillis(long departureTimeMillis) {
        this.departureTimeMillis = departureTimeMillis;
    }

    public String getPlaceId() {
        return placeId;
    }

    public void setPlaceId(String placeId) {
        this.placeId = placeId;
    }

    public void setPlaceUuid(String placeUuid) {
        this.placeUuid = placeUuid;
    }

    public void setFenceType(FenceType fenceType) {
        this.fenceType = fenceType;
    }

    public void setFenceId(String fenceId) {
        this.fenceId = fenceId;
    }

    public double getlatitude() {
        return latitude;
    }

    public void setlatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
