package com.miridex.salsdk.events;

import com.miridex.salsdk.models.DeviceStatus;
import com.miridex.salsdk.models.MOT;

import java.util.HashMap;

/**
 * An event detected or reported by the SDK.
 */
public interface SDKEvent {

  /** Type of the event. */
  EventTypes getType();

  /** Severity of the event. */
  double getSeverity();
  /**
   * For POTENTIAL_CRASH and CRASH_DECISION events this is serialized as "crashSeverity", otherwise
   * as "severity". A value of -2 marks the serialized event as synthetic.
   */
  void setSeverity(double severity);

  /** Timestamp of when the event occurred. */
  long getTimestamp();
  /**
   * Independent of the creation time, which defaults to the moment the object is built.
   */
  void setTimestamp(long timestamp);

  /** Unique event identifier. */
  String getUuid();

  /** Latitude of the location where the event occurred. */
  double getLatitude();
  void setLatitude(double latitude);

  /** Longitude of the location where the event occurred. */
  double getLongitude();
  void setLongitude(double longitude);

  /** Bearing of the moving trajectory. */
  double getBearing();
  void setBearing(double bearing);

  /** Altitude of the location where the event occurred. */
  double getAltitude();
  void setAltitude(double altitude);

  /** Estimated horizontal accuracy. */
  double getHorizontalAccuracy();
  void setHorizontalAccuracy(double accuracy);

  /** Estimated vertical accuracy. */
  double getVerticalAccuracy();
  void setVerticalAccuracy(double accuracy);

  /** Device orientation at the time when the event occurred. */
  DeviceOrientation getDeviceOrientation();

  /** Activity which was identified at the time when the event occurred. */
  ActivityDetection getActivityDetection();

  /**
   * Metadata attached to the event.
   */
  HashMap<String, String> getMetaData();
  /**
   * A "manualEvent" key, whatever its value, marks the serialized event as synthetic. SDKEventImpl
   * stores the given map itself, not a copy.
   */
  void setMetaData(HashMap<String, String> metaData);

  /** Speed at the time when the event occurred. */
  double getSpeed();
  void setSpeed(double speed);

  /**
   * Mode of transportation which was detected when the event occurred.
   */
  MOT getMot();
  void setMot(MOT mot);

  /**
   * Device status at the moment when the event occurred.
   */
  DeviceStatus getDeviceStatus();
  void setDeviceStatus(DeviceStatus deviceStatus);

  /**
   * Trip start trigger. Applicable to {@link EventTypes#TRIP_START} events.
   */
  TripStartTrigger getTripStartTrigger();
  /**
   * Serialized only for TRIP_START events.
   */
  void setTripStartTrigger(TripStartTrigger trigger);

  /** Timestamp of when this object was created. */
  long getCreated();
  void setCreated(long timestamp);

  /**
   * The {@link #getUuid() uuid} of another {@link SDKEvent}
   * whose information is relevant or related to this event.
   */
  String getEventRelationId();
  /**
   * Serialized as a one-element "eventRelationIds" array, and left out when null.
   */
  void setEventRelationId(String id);

  /** Crash confidence level. Applicable only to {@link EventTypes#CRASH_DECISION} event. */
  CrashConfidenceLevel getCrashConfidenceLevel();
  /**
   * CRASH_DECISION events need a non-null level before SDKEventImpl.toJson runs, since it writes
   * the level's ordinal.
   */
  void setCrashConfidenceLevel(CrashConfidenceLevel crashConfidenceLevel);

  /**
   * Acknowledgement from the user.
   * Applicable only to {@link EventTypes#USER_ACKNOWLEDGEMENT} event.
   */
  AcknowledgementType getAcknowledgement();
  /**
   * SDKEventImpl throws IllegalArgumentException for any other event type. USER_ACKNOWLEDGEMENT
   * events need a non-null value before toJson runs.
   */
  void setUserAcknowledgementValue(AcknowledgementType userAcknowledgement);

  /**
   * Creates a copy of this event instance.
   */
  SDKEvent copy();

  /**
   * Device orientation.
   */
  enum DeviceOrientation {
    /**
     * Ordinals go into the event JSON as "deviceOrientation" and are read back by from(int).
     * Reordering constants changes the meaning of stored or sent values.
     */
    Unknown,
    Horizontal,
    ReverseHorizontal,
    Vertical,
    ReverseVertical;

    /**
     * Maps an ordinal back to a constant. Only the upper bound is checked here. A negative value
     * fails with ArrayIndexOutOfBoundsException from the array access.
     */
    public static DeviceOrientation from(int type) {
      if (type >= values().length) {
        throw new AssertionError("Invalid device orientation value");
      }
      return values()[type];
    }
  }

  /**
   * Reason for which a trip is ended.
   */
  enum TripEndTrigger {
    SAL,
    Activity,
    Bluetooth,
    SphereOfSafety;

    /**
     * Maps an ordinal to a constant. Values at or past the constant count throw AssertionError,
     * and negative values fail in the array access.
     */
    public static TripEndTrigger from(int type) {
      if (type >= values().length) {
        throw new AssertionError("Invalid trip start trigger value");
      }
      return values()[type];
    }
  }

  /**
   * Reason for which a trip is started.
   */
  enum TripStartTrigger {
    /**
     * The "tripStartTrigger" JSON field holds this ordinal, so the constant order must stay fixed.
     */
    RegionExit,
    SignificantLocationChange,
    Activity,
    Bluetooth;

    public static TripStartTrigger from(int type) {
      if (type >= values().length) {
        throw new AssertionError("Invalid trip start trigger value");
      }
      return values()[type];
    }
  }

  /**
   * Crash confidence level.
   */
  enum CrashConfidenceLevel {
    /**
     * Ordinals are sent as "crashConfidence", with PENDING at 0. Reordering changes the meaning of
     * values already sent.
     */
    PENDING,
    NONE,
    VERY_LOW,
    LOW,
    MED,
    HIGH,
    VERY_HIGH;

    public static CrashConfidenceLevel from(int type) {
      if (type >= values().length) {
        throw new AssertionError("Invalid crash confidence level");
      }
      return values()[type];
    }
    /**
     * PENDING and any unlisted constant display as "Unknown".
     */
    @Override
    public String toString() {
      switch (this) {
        case NONE:
          return "None";
        case VERY_LOW:
          return "Very low";
        case LOW:
          return "Low";
        case MED:
          return "Medium";
        case HIGH:
          return "High";
        case VERY_HIGH:
          return "Very high";
        case PENDING:
        default:
          return "Unknown";
      }
    }
  }

  /**
   * Mode of detected activity.
   */
  enum ActivityDetection {
    /**
     * Ordinals are sent as "activityDetection". SDKEventImpl.toActivityDetection maps activity
     * codes onto these constants.
     */
    UNKNOWN,
    CYCLING,
    WALKING,
    RUNNING,
    CAR_MODE,
    NO_MOVEMENT;

    public static ActivityDetection from(int type) {
      if (type >= values().length) {
        throw new AssertionError("Invalid device activity detection value");
      }
      return values()[type];
    }
  }

  /**
   * User acknowledgement for a reported event.
   */
  enum AcknowledgementType {
    /**
     * Ordinals are sent as "userAcknowledgement", so the constant order must stay fixed.
     */
    Unknown,
    Confirm,
    ConfirmUserIsOk,
    ConfirmUserNeedsHelp,
    FalsePositive,
    FalsePositiveUserIsOk,
    MissedEvent,
    CancelledByUser;

    public static AcknowledgementType from(int type) {
      if (type >= values().length) {
        throw new AssertionError("Invalid user acknowledgement enumeration value");
      }
      return values()[type];
    }
  }

  /**
   * Event type.
   */
  enum EventTypes {

    /**
     * An event to denote that car mode has just started.
     */
    CAR_MODE_STARTED,

    /**
     * An event to denote that car mode has ended.
     */
    CAR_MODE_ENDED,

    /**
     * Crash event.
     */
    CRASH,

    /**
     * Rapid acceleration detected.
     */
    RAPID_ACCELERATION,

    /**
     * Hard brake detected.
     */
    HARD_BRAKE,

    /**
     * Speed threshold has been exceeded.
     */
    SPEED_THRESHOLD_EXCEEDED,

    /**
     * Driver went back under speed threshold mentioned in {@link EventTypes#SPEED_THRESHOLD_EXCEEDED}.
     */
    SPEED_THRESHOLD_RESTORED,

    /**
     * Device handling by the driver detected.
     */
    DEVICE_HANDLING_BY_DRIVER,

    /**
     * Device handling detected.
     */
    DEVICE_HANDLING_GENERAL,

    /**
     * Same as {@code EventTypes#DEVICE_HANDLING_BY_DRIVER}, only that a significant movement of the device
     * is not detected at the same time.
     */
    DEVICE_HANDLING_BY_DRIVER_NO_MOTION,

    /**
     * Same as {@code EventTypes#DEVICE_HANDLING_GENERAL}, only that a significant movement of the device
     * is not detected at the same time.
     */
    DEVICE_HANDLING_GENERAL_NO_MOTION,

    /**
     * User is not handling device anymore.
     */
    HANDLING_STOPPED,

    /**
     * Device tap detected.
     */
    TAP_DETECTION,

    /**
     * Device handling by a passenger detected.
     */
    DEVICE_HANDLING_BY_PASSENGER,

    /**
     * Same as {@code EventTypes#DEVICE_HANDLING_BY_PASSENGER}, only that a significant movement of the device
     * is not detected at the same time.
     */
    DEVICE_HANDLING_BY_PASSENGER_NO_MOTION,

    /**
     * Lane change detection.
     */
    LANE_CHANGE,

    /**
     * Hard turn detection.
     */
    HARD_TURN,

    /**
     * A location update.
     */
    LOCATION_UPDATE,

    /**
     * A speed update.
     */
    SPEED_UPDATE,

    /**
     * Signifies the beginning of a trip.
     */
    TRIP_START,

    /**
     * Signifies the end of a trip.
     */
    TRIP_END,

    /**
     * An unknown event.
     */
    UNKNOWN,

    /**
     * An event denoting the current Mode of Transport being tracked by the SDK.
     */
    MOT,

    /**
     * An event denoting the current state of the device being tracked by the SDK.
     * E.g. Charging, battery level etc.
     */
    DEVICE_STATUS,

    /**
     * A fast track event.
     */
    FAST_TRACK,

    /**
     * An SOS event.
     */
    SOS,

    /**
     * Impact warning.
     */
    IMPACT_WARNING,

    /**
     * An event notifying that a potential crash has been detected.
     */
    POTENTIAL_CRASH,

    /**
     * Crash decision.
     * Provides:
     * * {@link SDKEvent#getCrashConfidenceLevel()}
     * * {@link SDKEvent#getSeverity()}
     */
    CRASH_DECISION,

    /**
     * Acknowledgement from the user about a reported event.
     */
    USER_ACKNOWLEDGEMENT;

    /**
     * Unlike the other from methods, both bounds are checked here. Event JSON uses the constant
     * name rather than the ordinal, so renaming a constant changes the "eventType" string.
     */
    public static EventTypes from(int type) {
      if (type < 0 || type >= values().length) {
        throw new AssertionError("Invalid event type");
      }
      return values()[type];
    }
  }
}
