/*
 * Carries one trip's full record as a mutable bean: the device and app that recorded it, the
 * vehicle and driver, and its status and how it started and ended. It also holds scores, events
 * and event counts, the route with road and weather context, and timing, distance and work-hours
 * data. No constructor is declared, so the implicit no-argument one leaves every reference field
 * null and disputed false until setters are called. Each getter returns its field directly and
 * each setter replaces it, with no validation or cross-field checks.
 */
package com.zenlara.telematics.api.model.v4.trip;

import com.zenlara.telematics.api.model.v4.context.RoadContext;
import com.zenlara.telematics.api.model.v4.context.WeatherContext;
import com.zenlara.telematics.api.model.v4.event.Event;
import com.zenlara.telematics.api.model.v4.event.EventCount;
import com.zenlara.telematics.api.model.v4.geo.Leg;
import com.zenlara.telematics.api.model.v4.score.Score;
import com.zenlara.telematics.api.model.v4.sensor.SensorId;

import java.io.Serializable;
import java.util.List;
import java.util.Set;

/**
 * Java serialization of a Trip also writes each non-null list and set it holds, so every element
 * object in them must be serializable, or writing the trip throws NotSerializableException.
 */
public class Trip implements Serializable {
    /**
     * The platform, device, software, version and app fields are free-form strings with no allowed
     * values enforced here, and each is set independently of the others.
     */
    private String platform;

    private String deviceOS;

    private String device;

    private String deviceSoftware;

    private String telematicsVersion;

    private String app;

    private String appVersion;

    /**
     * A Boolean, so null means the flag was never set, which callers must tell apart from false
     * before unboxing.
     */
    private Boolean unsupportedDevice;
    /**
     * As with every collection field in this class, the setter keeps the given set itself and the
     * getter hands back that same instance, so a change made through either reference is seen by
     * both.
     */
    private Set<SensorId> faultySensors;
    private List<Score> scores;
    private TripSource source;
    /**
     * This is a Boolean, unlike the primitive autoEnd in SessionCreateRequest, so it can be null
     * when it was never set.
     */
    private Boolean autoEndTrip;

    private String identityProvider;

    private String tripId;
    private String tripName;
    /**
     * Kept as a String, while SessionCreateRequest holds a TSP object, so passing the value
     * between them needs an explicit conversion.
     */
    private String tsp;
    private String startTrigger;
    /**
     * The end trigger and its timestamp are set by separate calls, so either can be null while the
     * other holds a value.
     */
    private String endTripTrigger;
    private Long endTripTriggerTimestamp;
    /**
     * status, driveMode, transportationMode and accelerometerSource all start null, since no
     * constructor or setter supplies a default.
     */
    private TripStatus status;
    private TripDriveMode driveMode;

    private TripTransportationMode transportationMode;

    private TripAccelerometerSource accelerometerSource;
    private String vin;
    private Float fuelConsumption;
    private String vehicleType;
    private String vehicleCategory;
    private String dvirId;
    /**
     * The only primitive field in the class: it defaults to false and cannot be null, unlike the
     * Boolean flags around it.
     */
    private boolean disputed;
    private String scoreProvider;
    /**
     * eventCounts and events are separate lists, and nothing here derives one from the other, so a
     * caller that changes the events must update the counts itself.
     */
    private List<EventCount> eventCounts;
    private List<Event> events;
    private String mapProvider;
    private TripMapRegion mapRegion;
    /**
     * The route, road contexts and weather contexts are independent lists; none is checked against
     * the others or against the start and end timestamps.
     */
    private List<Leg> route;
    private List<RoadContext> roadContexts;
    private List<WeatherContext> weatherContexts;
    /**
     * Start and end are Long, while distance and duration are Integer; duration is not computed
     * from the two timestamps, so it keeps whatever value was last set.
     */
    private Long startTimestamp;
    private Long endTimestamp;
    private Integer distance;
    private Integer duration;

    private String tagFirmware;

    /**
     * workHoursInUse gates nothing here; the work-hours start and end timestamps can be set and
     * read whether it is true, false or null.
     */
    private Boolean workHoursInUse;
    private Long workHoursStartTimestamp;
    private Long workHoursEndTimestamp;

    private Boolean autoShiftInUse;

    private String driverId;

    private Boolean partialTrip;

    private String timeZoneId;

    private Boolean ecoScoreEnabled;

    private String phoneCarrier;

    /**
     * Not touched by any other setter, so it changes only when setLastUpdateTimestamp is called.
     */
    private Long lastUpdateTimestamp;
    /**
     * A Double, unlike the Integer distance and the Float fuelConsumption, so the numeric fields
     * here are not interchangeable without conversion.
     */
    private Double maxSpeed;

    public String getTelematicsVersion() {
        return telematicsVersion;
    }

    public void setTelematicsVersion(String telematicsVersion) {
        this.telematicsVersion = telematicsVersion;
    }

    public String getTripId() {
        return tripId;
    }

    public void setTripId(String tripId) {
        this.tripId = tripId;
    }

    public TripSource getSource() {
        return source;
    }

    public void setSource(TripSource source) {
        this.source = source;
    }

    public String getIdentityProvider() {
        return identityProvider;
    }

    public void setIdentityProvider(String identityProvider) {
        this.identityProvider = identityProvider;
    }

    public String getDriverId() {
        return driverId;
    }

    public void setDriverId(String driverId) {
        this.driverId = driverId;
    }

    public String getTimeZoneId() {
        return timeZoneId;
    }

    public void setTimeZoneId(String timeZoneId) {
        this.timeZoneId = timeZoneId;
    }

    public Long getStartTimestamp() {
        return startTimestamp;
    }

    public void setStartTimestamp(Long startTimestamp) {
        this.startTimestamp = startTimestamp;
    }

    public Long getEndTimestamp() {
        return endTimestamp;
    }

    public void setEndTimestamp(Long endTimestamp) {
        this.endTimestamp = endTimestamp;
    }

    public String getTripName() {
        return tripName;
    }

    public void setTripName(String tripName) {
        this.tripName = tripName;
    }

    public Integer getDistance() {
        return distance;
    }

    public void setDistance(Integer distance) {
        this.distance = distance;
    }

    public Integer getDuration() {
        return duration;
    }

    public void setDuration(Integer duration) {
        this.duration = duration;
    }

    public Double getMaxSpeed() {
        return maxSpeed;
    }

    public void setMaxSpeed(Double maxSpeed) {
        this.maxSpeed = maxSpeed;
    }

    public TripDriveMode getDriveMode() {
        return driveMode;
    }

    public void setDriveMode(TripDriveMode driveMode) {
        this.driveMode = driveMode;
    }

    public TripTransportationMode getTransportationMode() {
        return transportationMode;
    }

    public void setTransportationMode(TripTransportationMode transportationMode) {
        this.transportationMode = transportationMode;
    }

    public TripStatus getStatus() {
        return status;
    }

    public void setStatus(TripStatus status) {
        this.status = status;
    }

    /**
     * Named with the is- prefix because the field is a primitive boolean; the Boolean flags use
     * get- accessors instead.
     */
    public boolean isDisputed() {
        return disputed;
    }

    public void setDisputed(boolean disputed) {
        this.disputed = disputed;
    }

    public String getScoreProvider() {
        return scoreProvider;
    }

    public void setScoreProvider(String scoreProvider) {
        this.scoreProvider = scoreProvider;
    }

    public List<Score> getScores() {
        return scores;
    }

    public void setScores(List<Score> scores) {
        this.scores = scores;
    }

    public List<EventCount> getEventCounts() {
        return eventCounts;
    }

    public void setEventCounts(List<EventCount> eventCounts) {
        this.eventCounts = eventCounts;
    }

    /**
     * Returns the stored list itself, or null if setEvents was never called, so callers must check
     * for null before iterating.
     */
    public List<Event> getEvents() {
        return events;
    }

    /**
     * Stores the caller's list as is, replacing any earlier list and leaving eventCounts
     * unchanged.
     */
    public void setEvents(List<Event> events) {
        this.events = events;
    }

    public String getMapProvider() {
        return mapProvider;
    }

    public void setMapProvider(String mapProvider) {
        this.mapProvider = mapProvider;
    }

    public List<Leg> getRoute() {
        return route;
    }

    public void setRoute(List<Leg> route) {
        this.route = route;
    }

    public String getEndTripTrigger() {
        return endTripTrigger;
    }

    public void setEndTripTrigger(String endTripTrigger) {
        this.endTripTrigger = endTripTrigger;
    }

    public Long getEndTripTriggerTimestamp() {
        return endTripTriggerTimestamp;
    }

    public void setEndTripTriggerTimestamp(Long endTripTriggerTimestamp) {
        this.endTripTriggerTimestamp = endTripTriggerTimestamp;
    }

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public Float getFuelConsumption() {
        return fuelConsumption;
    }

    public void setFuelConsumption(Float fuelConsumption) {
        this.fuelConsumption = fuelConsumption;
    }

    public Set<SensorId> getFaultySensors() {
        return faultySensors;
    }

    public void setFaultySensors(Set<SensorId> faultySensors) {
        this.faultySensors = faultySensors;
    }

    public Boolean getUnsupportedDevice() {
        return unsupportedDevice;
    }

    public void setUnsupportedDevice(Boolean unsupportedDevice) {
        this.unsupportedDevice = unsupportedDevice;
    }

    public String getApp() {
        return app;
    }

    public void setApp(String app) {
        this.app = app;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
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

    public String getStartTrigger() {
        return startTrigger;
    }

    public void setStartTrigger(String startTrigger) {
        this.startTrigger = startTrigger;
    }

    public String getVehicleType() {
        return vehicleType;
    }

    public void setVehicleType(String vehicleType) {
        this.vehicleType = vehicleType;
    }

    public String getVehicleCategory() {
        return vehicleCategory;
    }

    public void setVehicleCategory(String vehicleCategory) {
        this.vehicleCategory = vehicleCategory;
    }

    public String getDvirId() {
        return dvirId;
    }

    public void setDvirId(String dvirId) {
        this.dvirId = dvirId;
    }

    public String getTsp() {
        return tsp;
    }

    /**
     * Accepts any string, including null, and stores it unchanged.
     */
    public void setTsp(String tsp) {
        this.tsp = tsp;
    }

    public Boolean getAutoEndTrip() {
        return autoEndTrip;
    }

    public void setAutoEndTrip(Boolean autoEndTrip) {
        this.autoEndTrip = autoEndTrip;
    }

    public String getPhoneCarrier() {
        return phoneCarrier;
    }

    public void setPhoneCarrier(String phoneCarrier) {
        this.phoneCarrier = phoneCarrier;
    }

    public List<RoadContext> getRoadContexts() {
        return roadContexts;
    }

    public void setRoadContexts(List<RoadContext> roadContexts) {
        this.roadContexts = roadContexts;
    }

    public TripMapRegion getMapRegion() {
        return mapRegion;
    }

    public void setMapRegion(TripMapRegion mapRegion) {
        this.mapRegion = mapRegion;
    }

    public TripAccelerometerSource getAccelerometerSource() {
        return accelerometerSource;
    }

    public void setAccelerometerSource(TripAccelerometerSource accelerometerSource) {
        this.accelerometerSource = accelerometerSource;
    }

    public String getTagFirmware() {
        return tagFirmware;
    }

    public void setTagFirmware(String tagFirmware) {
        this.tagFirmware = tagFirmware;
    }

    public Boolean getWorkHoursInUse() {
        return workHoursInUse;
    }

    /**
     * Setting this to false leaves the work-hours timestamps as they were, so they must be cleared
     * separately if they should not apply.
     */
    public void setWorkHoursInUse(Boolean workHoursInUse) {
        this.workHoursInUse = workHoursInUse;
    }

    public Boolean getPartialTrip() {
        return partialTrip;
    }

    /**
     * null, true and false are kept distinct, so a caller that treats null as false must do that
     * itself.
     */
    public void setPartialTrip(Boolean partialTrip) {
        this.partialTrip = partialTrip;
    }

    public Long getWorkHoursStartTimestamp() {
        return workHoursStartTimestamp;
    }

    public void setWorkHoursStartTimestamp(Long workHoursStartTimestamp) {
        this.workHoursStartTimestamp = workHoursStartTimestamp;
    }

    public Long getWorkHoursEndTimestamp() {
        return workHoursEndTimestamp;
    }

    public void setWorkHoursEndTimestamp(Long workHoursEndTimestamp) {
        this.workHoursEndTimestamp = workHoursEndTimestamp;
    }

    public Long getLastUpdateTimestamp() {
        return lastUpdateTimestamp;
    }

    /**
     * Overwrites the stored value without checking that it is later than the previous value or
     * than endTimestamp.
     */
    public void setLastUpdateTimestamp(Long lastUpdateTimestamp) {
        this.lastUpdateTimestamp = lastUpdateTimestamp;
    }

    public Boolean getAutoShiftInUse() {
        return autoShiftInUse;
    }

    public void setAutoShiftInUse(Boolean autoShiftInUse) {
        this.autoShiftInUse = autoShiftInUse;
    }

    public Boolean getEcoScoreEnabled() {
        return ecoScoreEnabled;
    }

    public void setEcoScoreEnabled(Boolean ecoScoreEnabled) {
        this.ecoScoreEnabled = ecoScoreEnabled;
    }

    public List<WeatherContext> getWeatherContexts() {
        return weatherContexts;
    }

    /**
     * Replaces the whole list reference: passing null clears it, and later edits to the passed
     * list remain visible through getWeatherContexts.
     */
    public void setWeatherContexts(List<WeatherContext> weatherContexts) {
        this.weatherContexts = weatherContexts;
    }
}
