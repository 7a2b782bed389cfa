/*
 * A mutable event record with almost the same field set as Event, but without sensorDataUrl and
 * tripStartTrigger. Most fields are exposed through getters only, and writes go through the public
 * fields directly. setMetaData is the one setter: it assigns the map and sets the dirty flag in
 * the same step. tripId, userId, timezone, synced, dirty and emergencyEventProps have no accessor
 * methods and are read through their public fields.
 */
package com.miridex.sfarasdk.persistence;

import com.miridex.salsdk.events.SDKEvent;
import com.miridex.salsdk.models.DeviceStatus;
import com.miridex.salsdk.models.MOT;

import java.util.HashMap;

/**
 * All fields are boxed or reference types and start null, apart from motType, whose explicit null
 * gives the same result.
 */
public class TriplessEvent {
    public String uuid;
    public String tripId;
    public String userId;
    public String timezone;
    /**
     * Both flags are boxed Booleans, so reading them as primitives throws a NullPointerException
     * while they are still null.
     */
    public Boolean synced;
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
    public SDKEvent.AcknowledgementType acknowledgement;
    public SDKEvent.ActivityDetection activityDetection;
    public SDKEvent.CrashConfidenceLevel confidence;
    /**
     * There is no per-key setter here, unlike in Event, so callers either pass a whole map to
     * setMetaData or mutate the map returned by getMetaData. Mutating that map does not set dirty.
     */
    public HashMap<String, String> metaData;
    public HashMap<String, String> emergencyEventProps;
    public MOT.Origin motOrigin;
    /**
     * Explicit null, the same as the default, so the mode-of-transport type is absent until the
     * field is assigned.
     */
    public MOT.Type motType = null;

    public SDKEvent.AcknowledgementType getAcknowledgement() {
        return acknowledgement;
    }

    public SDKEvent.ActivityDetection getActivityDetection() {
        return activityDetection;
    }

    public SDKEvent.CrashConfidenceLevel getConfidence() {
        return confidence;
    }

    public Double getAltitude() {
        return altitude;
    }

    public Double getSpeed() {
        return speed;
    }

    public Double getBearing() {
        return bearing;
    }

    public Double getHorizontalAccuracy() {
        return horizontalAccuracy;
    }

    public Boolean getUsbCharging() {
        return usbCharging;
    }

    public Boolean getAcCharging() {
        return acCharging;
    }

    public Boolean getCharging() {
        return charging;
    }

    public Long getBatteryLevel() {
        return batteryLevel;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public Long getCreated() {
        return created;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public Double getSeverity() {
        return severity;
    }

    public Double getVerticalAccuracy() {
        return verticalAccuracy;
    }

    public SDKEvent.DeviceOrientation getDeviceOrientation() {
        return deviceOrientation;
    }

    public DeviceStatus.Type getDeviceStatus() {
        return deviceStatus;
    }

    public Boolean getForeground() {
        return foreground;
    }

    public String getUuid() {
        return uuid;
    }

    public String getEventRelationId() {
        return eventRelationId;
    }

    public SDKEvent.EventTypes getEventType() {
        return eventType;
    }

    public MOT.Origin getMotOrigin() {
        return motOrigin;
    }

    public MOT.Type getMotType() {
        return motType;
    }

    /**
     * Assigns the field directly instead of going through a setter, and autoboxes true into the
     * Boolean flag. The caller's map reference is stored, not copied, and passing null still marks
     * the record dirty.
     */
    public void setMetaData(HashMap<String, String> metaData) {
        this.metaData = metaData;
        dirty = true;
    }

    /**
     * Returns the live map, which may be null when setMetaData has never been called.
     */
    public HashMap<String, String> getMetaData() {
        return metaData;
    }
}
