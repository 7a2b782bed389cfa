/*
 * A mutable record for one event, kept in a form the persistence layer can store and hand back. It
 * holds the event's identifiers, time values, location fix, device and battery state,
 * classification enums and two string-to-string maps. Data goes in and out through public fields
 * or plain getter and setter pairs. Only the two metadata setters do more than assign: they also
 * set the dirty flag. Changes to other fields, or edits made through the map returned by
 * getMetaData, leave dirty as it was.
 */
package com.miridex.sfarasdk.persistence;

import com.miridex.salsdk.events.SDKEvent;
import com.miridex.salsdk.models.DeviceStatus;
import com.miridex.salsdk.models.MOT;

import java.util.HashMap;

/**
 * Every field uses a boxed or reference type, so any field can be null. A freshly built Event has
 * all fields null until something assigns them.
 */
public class Event {
    public String uuid;
    public String tripId;
    public String userId;
    public String timezone;
    /**
     * Stays null until setSynced is called or the field is assigned. A caller that writes if
     * (event.isSynced()) will throw a NullPointerException when unboxing a null value.
     */
    public Boolean synced;
    /**
     * Null on a new instance. Inside this class it becomes true only through the two setMetaData
     * overloads, and nothing here ever resets it to false.
     */
    public Boolean dirty;
    public SDKEvent.EventTypes eventType;
    public Long timestamp;
    public Long created;
    public Double latitude;
    public Double longitude;
    public Double altitude;
    public Double bearing;
    public Double speed;
    public Double verticalAccuracy;
    public Double horizontalAccuracy;
    public Double severity;
    public SDKEvent.DeviceOrientation deviceOrientation;
    public DeviceStatus.Type deviceStatus;
    public Boolean charging;
    public Boolean usbCharging;
    public Boolean acCharging;
    public Long batteryLevel;
    public Boolean foreground;
    public String eventRelationId;
    public String sensorDataUrl;
    public SDKEvent.AcknowledgementType acknowledgement;
    public SDKEvent.ActivityDetection activityDetection;
    public SDKEvent.CrashConfidenceLevel confidence;
    public SDKEvent.TripStartTrigger tripStartTrigger;
    public HashMap<String, String> metaData;
    public HashMap<String, String> emergencyEventProps;
    public MOT.Origin motOrigin;
    /**
     * Assigning null explicitly gives the same value as the default, so a new Event has no
     * mode-of-transport type until setMotType is called.
     */
    public MOT.Type motType = null;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getTripId() {
        return tripId;
    }

    public void setTripId(String tripId) {
        this.tripId = tripId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getTimezone() {
        return timezone;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    /**
     * Returns the boxed flag as stored, so the result may be null as well as true or false.
     */
    public Boolean isSynced() {
        return synced;
    }

    public void setSynced(Boolean synced) {
        this.synced = synced;
    }

    /**
     * Returns the boxed flag as stored; null means it was never set, not that it is false.
     */
    public Boolean isDirty() {
        return dirty;
    }

    public void setDirty(Boolean dirty) {
        this.dirty = dirty;
    }

    public SDKEvent.EventTypes getEventType() {
        return eventType;
    }

    /**
     * Stores the argument straight into eventType; the parameter name differs from the field, but
     * there is no conversion.
     */
    public void setEventType(SDKEvent.EventTypes type) {
        this.eventType = type;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public Long getCreated() {
        return this.created;
    }

    public void setCreated(Long created) {
        this.created = created;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public Double getAltitude() {
        return altitude;
    }

    public void setAltitude(Double altitude) {
        this.altitude = altitude;
    }

    public Double getBearing() {
        return bearing;
    }

    public void setBearing(Double bearing) {
        this.bearing = bearing;
    }

    public Double getSpeed() {
        return speed;
    }

    public void setSpeed(Double speed) {
        this.speed = speed;
    }

    public Double getVerticalAccuracy() {
        return verticalAccuracy;
    }

    public void setVerticalAccuracy(Double verticalAccuracy) {
        this.verticalAccuracy = verticalAccuracy;
    }

    public Double getHorizontalAccuracy() {
        return horizontalAccuracy;
    }

    public void setHorizontalAccuracy(Double horizontalAccuracy) {
        this.horizontalAccuracy = horizontalAccuracy;
    }

    public Double getSeverity() {
        return severity;
    }

    public void setSeverity(Double severity) {
        this.severity = severity;
    }

    public SDKEvent.DeviceOrientation getDeviceOrientation() {
        return deviceOrientation;
    }

    public void setDeviceOrientation(SDKEvent.DeviceOrientation deviceOrientation) {
        this.deviceOrientation = deviceOrientation;
    }

    public DeviceStatus.Type getDeviceStatus() {
        return deviceStatus;
    }

    public void setDeviceStatus(DeviceStatus.Type deviceStatus) {
        this.deviceStatus = deviceStatus;
    }

    public Boolean getCharging() {
        return charging;
    }

    public void setCharging(Boolean charging) {
        this.charging = charging;
    }

    public Boolean getUsbCharging() {
        return usbCharging;
    }

    public void setUsbCharging(Boolean usbCharging) {
        this.usbCharging = usbCharging;
    }

    public Boolean getAcCharging() {
        return acCharging;
    }

    public void setAcCharging(Boolean acCharging) {
        this.acCharging = acCharging;
    }

    public Long getBatteryLevel() {
        return batteryLevel;
    }

    public void setBatteryLevel(Long batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    public Boolean getForeground() {
        return foreground;
    }

    public void setForeground(Boolean foreground) {
        this.foreground = foreground;
    }

    public String getEventRelationId() {
        return eventRelationId;
    }

    public void setEventRelationId(String eventRelationId) {
        this.eventRelationId = eventRelationId;
    }

    public String getSensorDataUrl() {
        return sensorDataUrl;
    }

    public void setSensorDataUrl(String sensorDataUrl) {
        this.sensorDataUrl = sensorDataUrl;
    }

    public SDKEvent.AcknowledgementType getAcknowledgement() {
        return acknowledgement;
    }

    public void setAcknowledgement(SDKEvent.AcknowledgementType acknowledgement) {
        this.acknowledgement = acknowledgement;
    }

    public SDKEvent.ActivityDetection getActivityDetection() {
        return activityDetection;
    }

    public void setActivityDetection(SDKEvent.ActivityDetection activityDetection) {
        this.activityDetection = activityDetection;
    }

    public SDKEvent.CrashConfidenceLevel getConfidence() {
        return confidence;
    }

    public void setConfidence(SDKEvent.CrashConfidenceLevel confidence) {
        this.confidence = confidence;
    }

    public SDKEvent.TripStartTrigger getTripStartTrigger() {
        return tripStartTrigger;
    }

    public void setTripStartTrigger(SDKEvent.TripStartTrigger tripStartTrigger) {
        this.tripStartTrigger = tripStartTrigger;
    }

    /**
     * Returns the live map, not a copy. Putting or removing entries through it changes this event
     * but does not set dirty, unlike the setMetaData overloads.
     */
    public HashMap<String, String> getMetaData() {
        return metaData;
    }

    /**
     * Stores the caller's map reference, so later changes the caller makes to that map show up in
     * this event. Passing null clears the metadata and still sets dirty to true.
     */
    public void setMetaData(HashMap<String, String> metaData) {
        this.metaData = metaData;
        setDirty(true);
    }

    /**
     * Creates the map on first use, so callers need not check for null. Example: metaData is null,
     * and setMetaData("a", "1") leaves {a=1} with dirty true. A later setMetaData("a", "2")
     * replaces the value, giving {a=2}. HashMap accepts null keys and values, and both are stored
     * as given.
     */
    public void setMetaData(String key, String value) {
        if(metaData == null) {
            metaData = new HashMap<>();
        }
        metaData.put(key, value);
        setDirty(true);
    }

    public HashMap<String, String> getEmergencyEventProps() {
        return emergencyEventProps;
    }

    /**
     * Unlike the metadata setters, replacing this map leaves the dirty flag untouched.
     */
    public void setEmergencyEventProps(HashMap<String, String> emergencyEventProps) {
        this.emergencyEventProps = emergencyEventProps;
    }

    public MOT.Origin getMotOrigin() {
        return motOrigin;
    }

    public void setMotOrigin(MOT.Origin motOrigin) {
        this.motOrigin = motOrigin;
    }

    public MOT.Type getMotType() {
        return motType;
    }

    public void setMotType(MOT.Type motType) {
        this.motType = motType;
    }
}
