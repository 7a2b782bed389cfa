/*
 * A mutable, serializable event record, with public fields behind the SDKEvent getters and
 * setters. Four constructors fill it: new events take a fresh or given uuid and read orientation
 * and activity from the ActivityState singleton; rows of the Event and TriplessEvent persistence
 * types are mapped field by field; and a copy constructor clones another instance under a new
 * uuid. toJson turns the fields into a JSONObject whose keys depend on the event type, and
 * toString pretty-prints that object. The acknowledgement value can only be set, and only read
 * back, on USER_ACKNOWLEDGEMENT events.
 */
package com.miridex.salsdk.events;

import com.google.android.gms.location.DetectedActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.miridex.salsdk.models.DeviceStatus;
import com.miridex.salsdk.models.MOT;
import com.miridex.sfarasdk.ActivityState;
import com.miridex.sfarasdk.persistence.Event;
import com.miridex.sfarasdk.persistence.TriplessEvent;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SDKEventImpl implements SDKEvent, Serializable {

  /**
   * Random in the type-only and copy constructors and supplied by the caller or the database row
   * otherwise, so a copy never shares its source's uuid.
   */
  public final String uuid;
  public final EventTypes eventType;
  public TripStartTrigger tripStartTrigger;
  /**
   * Fixed at construction: read from ActivityState for new events, taken from the stored row for
   * persisted ones, and carried over by the copy constructor.
   */
  public final DeviceOrientation deviceOrientation;
  public final ActivityDetection activityDetection;
  /**
   * New-event constructors set this to the construction time; the persistence constructors only
   * overwrite it when the row has a non-null value, otherwise it keeps the field default of 0.
   */
  public long created;
  /**
   * Settable only through setUserAcknowledgementValue on USER_ACKNOWLEDGEMENT events, but the
   * persistence and copy constructors assign it directly without that check.
   */
  public AcknowledgementType acknowledgement;
  public String eventRelationId;

  public HashMap<String, String> metaData;
  public long timestamp;
  public double latitude;
  public double longitude;
  public double bearing;
  public double altitude;
  public double horizontalAccuracy;
  public double verticalAccuracy;
  public double speed;
  public DeviceStatus deviceStatus;
  public MOT mot;
  /**
   * A value of -2 makes toJson flag the event as synthetic.
   */
  public double severity;

  public CrashConfidenceLevel crashConfidenceLevel;

  /**
   * Creates a new event of the given type with a random UUID.
   */
  public SDKEventImpl(EventTypes type) {
    uuid = UUID.randomUUID().toString();
    eventType = type;

    tripStartTrigger = null;
    // The orientation and activity are a snapshot of ActivityState at creation and do not follow
    // later changes.
    deviceOrientation = ActivityState.getInstance().getDeviceOrientation();
    // The value from getDetectedActivityType is matched against DetectedActivity type codes.
    activityDetection = toActivityDetection(ActivityState.getInstance().getDetectedActivityType());
    // Use event creation time as default.
    created = System.currentTimeMillis();
    acknowledgement = null;
    eventRelationId = null;
  }

  /**
   * Maps a Play Services DetectedActivity code to this SDK's enum: ON_FOOT and WALKING both give
   * WALKING, STILL and TILTING both give NO_MOVEMENT, and UNKNOWN or any code not listed falls to
   * UNKNOWN. It is final, so subclasses cannot change what the constructors call while the object
   * is half built.
   */
  public final ActivityDetection toActivityDetection(int activityType) {
    ActivityDetection detection;
    switch (activityType) {
      case DetectedActivity.IN_VEHICLE:
        detection = ActivityDetection.CAR_MODE;
        break;
      case DetectedActivity.ON_BICYCLE:
        detection = ActivityDetection.CYCLING;
        break;
      case DetectedActivity.ON_FOOT:
      case DetectedActivity.WALKING:
        detection = ActivityDetection.WALKING;
        break;
      case DetectedActivity.STILL:
      case DetectedActivity.TILTING:
        detection = ActivityDetection.NO_MOVEMENT;
        break;
      case DetectedActivity.RUNNING:
        detection = ActivityDetection.RUNNING;
        break;
      case DetectedActivity.UNKNOWN:
      default:
        detection = ActivityDetection.UNKNOWN;
        break;
    }
    return detection;
  }

  @Override
  public SDKEvent copy() {
    // The result gets a new uuid and its own metaData map, but shares the DeviceStatus and MOT
    // objects with this event.
    return new SDKEventImpl(this);
  }

  @Override
  public AcknowledgementType getAcknowledgement() {
    // Returns null for every other event type even when the field holds a value, for example one
    // loaded from a database row.
    return eventType == EventTypes.USER_ACKNOWLEDGEMENT ? acknowledgement : null;
  }

  @Override
  public ActivityDetection getActivityDetection() {
    return activityDetection;
  }

  @Override
  public double getAltitude() {
    return altitude;
  }

  @Override
  public double getBearing() {
    return bearing;
  }

  @Override
  public CrashConfidenceLevel getCrashConfidenceLevel() {
    return crashConfidenceLevel;
  }

  @Override
  public long getCreated() {
    return created;
  }

  @Override
  public DeviceOrientation getDeviceOrientation() {
    return deviceOrientation;
  }

  @Override
  public DeviceStatus getDeviceStatus() {
    return deviceStatus;
  }

  @Override
  public String getEventRelationId() {
    return eventRelationId;
  }

  @Override
  public double getHorizontalAccuracy() {
    return horizontalAccuracy;
  }

  @Override
  public double getLatitude() {
    return latitude;
  }

  @Override
  public double getLongitude() {
    return longitude;
  }

  @Override
  public HashMap<String, String> getMetaData() {
    // Returns the stored map itself, not a copy, so changes made by the caller show up in this
    // event and in its JSON.
    return metaData;
  }

  @Override
  public MOT getMot() {
    return mot;
  }

  @Override
  public double getSeverity() {
    return severity;
  }

  @Override
  public double getSpeed() {
    return speed;
  }

  @Override
  public long getTimestamp() {
    return timestamp;
  }

  @Override
  public TripStartTrigger getTripStartTrigger() {
    return tripStartTrigger;
  }

  @Override
  public EventTypes getType() {
    return eventType;
  }

  @Override
  public String getUuid() {
    return uuid;
  }

  @Override
  public double getVerticalAccuracy() {
    return verticalAccuracy;
  }

  @Override
  public void setAltitude(double altitude) {
    this.altitude = altitude;
  }

  @Override
  public void setBearing(double bearing) {
    this.bearing = bearing;
  }

  @Override
  public void setCrashConfidenceLevel(CrashConfidenceLevel crashConfidenceLevel) {
    this.crashConfidenceLevel = crashConfidenceLevel;
  }

  @Override
  public void setCreated(long timestamp) {
    created = timestamp;
  }

  @Override
  public void setDeviceStatus(DeviceStatus deviceStatus) {
    this.deviceStatus = deviceStatus;
  }

  @Override
  public void setEventRelationId(String id) {
    this.eventRelationId = id;
  }

  @Override
  public void setHorizontalAccuracy(double accuracy) {
    this.horizontalAccuracy = accuracy;
  }

  @Override
  public void setLatitude(double latitude) {
    this.latitude = latitude;
  }

  @Override
  public void setLongitude(double longitude) {
    this.longitude = longitude;
  }

  @Override
  public void setMetaData(HashMap<String, String> metaData) {
    this.metaData = metaData;
  }

  @Override
  public void setMot(MOT mot) {
    this.mot = mot;
  }

  @Override
  public void setSeverity(double severity) {
    this.severity = severity;
  }

  @Override
  public void setSpeed(double speed) {
    this.speed = speed;
  }

  @Override
  public void setTimestamp(long timestamp) {
    this.timestamp = timestamp;
  }

  @Override
  public void setTripStartTrigger(TripStartTrigger trigger) {
    tripStartTrigger = trigger;
  }

  @Override
  public void setUserAcknowledgementValue(AcknowledgementType userAcknowledgement) {
    // Any other event type is rejected with IllegalArgumentException and the field stays
    // unchanged.
    if (eventType != EventTypes.USER_ACKNOWLEDGEMENT) {
      throw new IllegalArgumentException("userAcknowledgement attribute is applicable only to " +
              "USER_ACKNOWLEDGEMENT event.");
    }
    acknowledgement = userAcknowledgement;
  }

  @Override
  public void setVerticalAccuracy(double accuracy) {
    this.verticalAccuracy = accuracy;
  }

  @Override
  public String toString() {
    try {
      // Indents the JSON by two spaces; if toString(2) throws, the stack trace is printed and an
      // empty string is returned.
      return toJson().toString(2);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return "";
  }

  /**
   * Creates a new event of the given type with a pre-generated UUID.
   */
  public SDKEventImpl(EventTypes type, String uuid) {
    // Lets the caller keep an identifier that already exists, instead of the random one the
    // type-only constructor makes.
    this.uuid = uuid;
    eventType = type;

    tripStartTrigger = null;
    deviceOrientation = ActivityState.getInstance().getDeviceOrientation();
    activityDetection = toActivityDetection(ActivityState.getInstance().getDetectedActivityType());
    // Use event creation time as default.
    created = System.currentTimeMillis();
    acknowledgement = null;
    eventRelationId = null;
  }

  public final JSONObject toJson() {
    JSONObject payloadJson = new JSONObject();
    // -2f is exactly representable, so the float widens to exactly -2.0 and the comparison with
    // the double severity is exact.
    boolean syntheticEvent = (severity == -2f);
    try {
      payloadJson.put("uuid", uuid);
      payloadJson.put("eventType", eventType.toString());
      payloadJson.put("timestamp", timestamp);
      payloadJson.put("created", created);
      payloadJson.put("latitude", latitude);
      payloadJson.put("longitude", longitude);
      payloadJson.put("bearing", bearing);
      payloadJson.put("altitude", altitude);
      payloadJson.put("horizontalAccuracy", horizontalAccuracy);
      payloadJson.put("verticalAccuracy", verticalAccuracy);
      // Enums are written by ordinal, so their declaration order in SDKEvent is part of the JSON
      // format: Vertical is written as 3, and reordering the constants changes every stored value.
      payloadJson.put("deviceOrientation", deviceOrientation.ordinal());
      payloadJson.put("activityDetection", activityDetection.ordinal());
      // The severity key depends on the type: POTENTIAL_CRASH writes crashSeverity, CRASH_DECISION
      // writes crashConfidence plus crashSeverity (HIGH gives 5), and all others write plain
      // severity.
      if (eventType == EventTypes.POTENTIAL_CRASH) {
        payloadJson.put("crashSeverity", severity);
      } else if (eventType == EventTypes.CRASH_DECISION) {
        payloadJson.put("crashConfidence", crashConfidenceLevel.ordinal());
        payloadJson.put("crashSeverity", severity);
      } else {
        payloadJson.put("severity", severity);
      }
      // The single relation id is wrapped in a one-element array under eventRelationIds, and the
      // key is left out when there is no relation.
      if (eventRelationId != null) {
        JSONArray eventRelationIdsJson = new JSONArray();
        eventRelationIdsJson.put(eventRelationId);
        payloadJson.put("eventRelationIds", eventRelationIdsJson);
      }
      payloadJson.put("speed", speed);
      // This inner catch keeps a failure here from discarding the whole payload; only the
      // remaining mot keys are lost and serialization goes on.
      if (mot != null) {
        try {
          payloadJson.put("mot", mot.getType().ordinal());
          payloadJson.put("motOrigin", mot.getOrigin().ordinal());
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
      if (deviceStatus != null) {
        // Like the mot block, an error here drops only the device-status keys that were not yet
        // written.
        try {
          payloadJson.put("deviceStatus", deviceStatus.type.ordinal());
          payloadJson.put("isCharging", deviceStatus.charging);
          payloadJson.put("isUsbCharging", deviceStatus.usbCharging);
          payloadJson.put("isAcCharging", deviceStatus.acCharging);
          payloadJson.put("batteryLevel", deviceStatus.batteryLevel);
          payloadJson.put("isForeground", deviceStatus.foreground);
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
      // Only TRIP_START events carry a trigger key, holding the trigger ordinal (Bluetooth gives
      // 3); the else branch passes null through the put(String, Object) overload.
      if (eventType == EventTypes.TRIP_START) {
        if (tripStartTrigger != null) {
          payloadJson.put("tripStartTrigger", tripStartTrigger.ordinal());
        } else {
          payloadJson.put("tripStartTrigger", null);
        }
      }
      if (eventType == EventTypes.USER_ACKNOWLEDGEMENT) {
        // Written as an ordinal, so FalsePositive becomes 4.
        payloadJson.put("userAcknowledgement", acknowledgement.ordinal());
      }
      JSONObject metadataJson = null;
      // Each entry is copied into a nested metaData object, and an empty map still yields an empty
      // object. A "manualEvent" key with any value marks the event as synthetic, just as a
      // severity of -2 does.
      if (metaData != null) {
        metadataJson = new JSONObject();
        for (Map.Entry<String, String> entry : metaData.entrySet()) {
          metadataJson.put(entry.getKey(), entry.getValue());
          if ("manualEvent".equals(entry.getKey())) {
            syntheticEvent = true;
          }
        }
        payloadJson.put("metaData", metadataJson);
      }
      // The synthetic key appears only when true and is never written as false.
      if (syntheticEvent) {
        payloadJson.put("synthetic", true);
      }
    } catch (JSONException e) {
      e.printStackTrace();
      return null;
    }
    return payloadJson;
  }

  /**
   * Create an {@link SDKEventImpl} instance from a {@link Event} database object.
   *
   * @param event database event object.
   */
  public SDKEventImpl(Event event) {
    // Unlike the new-event constructors, this one does not read ActivityState: orientation,
    // activity and all other values come from the stored row.
    uuid = event.getUuid();
    eventType = event.getEventType();

    tripStartTrigger = event.getTripStartTrigger();
    acknowledgement = event.getAcknowledgement();
    eventRelationId = event.getEventRelationId();
    if (event.getMetaData() != null) {
      metaData = new HashMap<>(event.getMetaData());
    } else {
      metaData = null;
    }
    if (event.getCreated() != null) {
      created = event.getCreated();
    }
    timestamp = event.getTimestamp();
    deviceOrientation = event.getDeviceOrientation();
    activityDetection = event.getActivityDetection();
    // DeviceStatus is rebuilt from its stored type, and each optional flag is applied only when
    // the row holds a non-null value, so missing columns keep whatever defaults
    // DeviceStatus.create gives.
    if (event.getDeviceStatus() != null) {
      DeviceStatus status = DeviceStatus.create(event.getDeviceStatus());
      if (event.getCharging() != null) {
        status.setCharging(event.getCharging());
      }
      if (event.getUsbCharging() != null) {
        status.setUsbCharging(event.getUsbCharging());
      }
      if (event.getAcCharging() != null) {
        status.setAcCharging(event.getAcCharging());
      }
      if (event.getBatteryLevel() != null) {
        // The stored battery level is narrowed with intValue before it is set on the status.
        status.setBatteryLevel(event.getBatteryLevel().intValue());
      }
      Boolean foreground = event.getForeground();
      if (foreground != null) {
        status.setForeground(foreground);
      }
      deviceStatus = status;
    }
    // A MOT is only rebuilt when both type and origin are stored; if either is null the field
    // stays null and toJson leaves out the mot keys.
    if (event.getMotType() != null && event.getMotOrigin() != null) {
      mot = MOT.from(event.getMotType(), event.getMotOrigin());
    }
    severity = event.getSeverity();
    crashConfidenceLevel = event.getConfidence();
    latitude = event.getLatitude();
    longitude = event.getLongitude();
    altitude = event.getAltitude();
    bearing = event.getBearing();
    speed = event.getSpeed();
    horizontalAccuracy = event.getHorizontalAccuracy();
    verticalAccuracy = event.getVerticalAccuracy();
  }

  /**
   * Create an {@link SDKEventImpl} instance from a {@link TriplessEvent} database object.
   *
   * @param event database event object.
   */
  public SDKEventImpl(TriplessEvent event) {
    // Mirrors the Event constructor except that no trip start trigger is read, so it stays null.
    uuid = event.getUuid();
    eventType = event.getEventType();
    acknowledgement = event.getAcknowledgement();
    eventRelationId = event.getEventRelationId();
    if (event.getMetaData() != null) {
      metaData = new HashMap<>(event.getMetaData());
    } else {
      metaData = null;
    }
    if (event.getCreated() != null) {
      created = event.getCreated();
    }
    timestamp = event.getTimestamp();
    deviceOrientation = event.getDeviceOrientation();
    activityDetection = event.getActivityDetection();
    if (event.getDeviceStatus() != null) {
      DeviceStatus status = DeviceStatus.create(event.getDeviceStatus());
      if (event.getCharging() != null) {
        status.setCharging(event.getCharging());
      }
      if (event.getUsbCharging() != null) {
        status.setUsbCharging(event.getUsbCharging());
      }
      if (event.getAcCharging() != null) {
        status.setAcCharging(event.getAcCharging());
      }
      if (event.getBatteryLevel() != null) {
        status.setBatteryLevel(event.getBatteryLevel().intValue());
      }
      Boolean foreground = event.getForeground();
      if (foreground != null) {
        status.setForeground(foreground);
      }
      deviceStatus = status;
    }
    if (event.getMotType() != null && event.getMotOrigin() != null) {
      mot = MOT.from(event.getMotType(), event.getMotOrigin());
    }
    severity = event.getSeverity();
    crashConfidenceLevel = event.getConfidence();
    latitude = event.getLatitude();
    longitude = event.getLongitude();
    altitude = event.getAltitude();
    bearing = event.getBearing();
    speed = event.getSpeed();
    horizontalAccuracy = event.getHorizontalAccuracy();
    verticalAccuracy = event.getVerticalAccuracy();
  }

  /**
   * Takes a new random uuid but copies created and timestamp unchanged. metaData gets a new map
   * with the same entries, while deviceStatus and mot are shared references, so changes to one of
   * those objects show up in both events.
   */
  public SDKEventImpl(SDKEventImpl other) {
    uuid = UUID.randomUUID().toString();

    eventType = other.eventType;
    tripStartTrigger = other.tripStartTrigger;
    acknowledgement = other.acknowledgement;
    eventRelationId = other.eventRelationId;
    if (other.metaData != null) {
      metaData = new HashMap<>(other.metaData);
    } else {
      metaData = null;
    }
    created = other.created;
    timestamp = other.timestamp;
    deviceOrientation = other.deviceOrientation;
    activityDetection = other.activityDetection;
    deviceStatus = other.deviceStatus;
    mot = other.mot;
    severity = other.severity;
    crashConfidenceLevel = other.crashConfidenceLevel;
    latitude = other.latitude;
    longitude = other.longitude;
    altitude = other.altitude;
    bearing = other.bearing;
    speed = other.speed;
    horizontalAccuracy = other.horizontalAccuracy;
    verticalAccuracy = other.verticalAccuracy;
  }
}
