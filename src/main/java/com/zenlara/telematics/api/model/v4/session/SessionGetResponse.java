/*
 * Holds what is returned for one session: the driver, the shift start and end times, the vehicle
 * and trip ids, driving time and distance, and device details with the first and last movement
 * times and their timezones. The constructor sets only six of these fields, and the rest stay null
 * until their setters run. Every field is a wrapper type or a String, so any getter may return
 * null, and callers that unbox must check first.
 */
package com.zenlara.telematics.api.model.v4.session;

public class SessionGetResponse {
    private String driverId;
    /**
     * Stored as a Float, whereas Trip keeps distance as an Integer, so copying between them needs
     * an explicit conversion that can drop the fraction; for example, 12.7 becomes 12 under a
     * plain int cast.
     */
    private Float distance;
    private Long shiftStartTime;
    private Long shiftEndTime;
    private String vin;
    private String tripId;
    private Float drivingTime;
    private String platform;
    private String deviceOS;
    private String device;
    private String deviceSoftware;
    /**
     * Each movement time and its timezone are separate fields set independently, so a time can be
     * present while its timezone is null, or the reverse.
     */
    private Long firstMovementTime;
    private Long lastMovementTime;
    /**
     * A Boolean, so null here means unset rather than false.
     */
    private Boolean autoShiftInUse;
    private String firstMovementTimezone;
    private String lastMovementTimezone;

    /**
     * Stores the six arguments as given with no checks; distance, the device fields, the movement
     * fields and autoShiftInUse are not parameters and remain null.
     */
    public SessionGetResponse(String driverId, Long shiftStartTime, Long shiftEndTime, String vin, String tripId, Float drivingTime) {
        this.driverId = driverId;
        this.shiftStartTime = shiftStartTime;
        this.shiftEndTime = shiftEndTime;
        this.vin = vin;
        this.tripId = tripId;
        this.drivingTime = drivingTime;
    }

    public String getDriverId() {
        return driverId;
    }

    public void setDriverId(String driverId) {
        this.driverId = driverId;
    }

    /**
     * Session start time
     */
    public Long getShiftStartTime() {
        return shiftStartTime;
    }

    public void setShiftStartTime(Long shiftStartTime) {
        this.shiftStartTime = shiftStartTime;
    }

    public Long getShiftEndTime() {
        return shiftEndTime;
    }

    public void setShiftEndTime(Long shiftEndTime) {
        this.shiftEndTime = shiftEndTime;
    }

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public String getTripId() {
        return tripId;
    }

    public void setTripId(String tripId) {
        this.tripId = tripId;
    }

    public Float getDrivingTime() {
        return drivingTime;
    }

    public void setDrivingTime(Float drivingTime) {
        this.drivingTime = drivingTime;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getDeviceOS() {
        return deviceOS;
    }

    public void setDeviceOS(String deviceOS) {
        this.deviceOS = deviceOS;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public String getDeviceSoftware() {
        return deviceSoftware;
    }

    public void setDeviceSoftware(String deviceSoftware) {
        this.deviceSoftware = deviceSoftware;
    }

    public Long getFirstMovementTime() {
        return firstMovementTime;
    }

    public void setFirstMovementTime(Long firstMovementTime) {
        this.firstMovementTime = firstMovementTime;
    }

    public Long getLastMovementTime() {
        return lastMovementTime;
    }

    public void setLastMovementTime(Long lastMovementTime) {
        this.lastMovementTime = lastMovementTime;
    }

    public Boolean getAutoShiftInUse() {
        return autoShiftInUse;
    }

    public void setAutoShiftInUse(Boolean autoShiftInUse) {
        this.autoShiftInUse = autoShiftInUse;
    }

    public String getFirstMovementTimezone() {
        return firstMovementTimezone;
    }

    public void setFirstMovementTimezone(String firstMovementTimezone) {
        this.firstMovementTimezone = firstMovementTimezone;
    }

    public String getLastMovementTimezone() {
        return lastMovementTimezone;
    }

    public void setLastMovementTimezone(String lastMovementTimezone) {
        this.lastMovementTimezone = lastMovementTimezone;
    }

    /**
     * Returns null unless setDistance has been called, because the constructor never assigns
     * distance.
     */
    public Float getDistance() {
        return distance;
    }

    public void setDistance(Float distance) {
        this.distance = distance;
    }
}
