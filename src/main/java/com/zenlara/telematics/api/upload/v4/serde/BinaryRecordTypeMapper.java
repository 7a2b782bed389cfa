/*
 * Translates between the one-byte record codes and the model enums, in both directions. Decoding
 * takes two steps: fromByteCode first sorts a byte into a RecordType, and for vector signal, event
 * and activity records the same byte is then passed to the matching ...FromByteCode method to get
 * the specific kind, because several codes share one RecordType. Encoding goes the other way
 * through the byteCode overloads: the RecordType overload covers only record types that have a
 * single code, and the subtype overloads supply the rest. Every lookup that finds no match throws
 * a RuntimeException instead of returning a default.
 */
package com.zenlara.telematics.api.upload.v4.serde;

import com.zenlara.telematics.api.upload.v4.model.ActivityType;
import com.zenlara.telematics.api.upload.v4.model.DetectedEventType;
import com.zenlara.telematics.api.upload.v4.model.EventType;
import com.zenlara.telematics.api.upload.v4.model.RecordType;
import com.zenlara.telematics.api.upload.v4.model.SignalType;

/**
 * Holds no state; all fields and methods are static, so callers use the methods without an
 * instance.
 */
public class BinaryRecordTypeMapper {

    /**
     * Every constant here lies below 0x80, so each is a positive byte value and prints as a
     * positive decimal in the error messages below.
     */
    private static final byte RECORD_TYPE_HEADER = 0x01;
    private static final byte RECORD_TYPE_FOOTER = 0x02;
    private static final byte RECORD_TYPE_GPS = 0x0A;

    private static final byte RECORD_TYPE_LINEAR_ACCELERATION = 0x15;
    private static final byte RECORD_TYPE_GRAVITY = 0x16;
    private static final byte RECORD_TYPE_GYROSCOPE = 0x17;
    private static final byte RECORD_TYPE_GRAVITY_AVG = 0x20;
    private static final byte RECORD_TYPE_GYROSCOPE_AVG = 0x21;
    /**
     * 0x028 is the same value as 0x28; the extra leading zero changes nothing in a hex literal.
     */
    private static final byte RECORD_TYPE_LINEAR_ACC_TAG = 0x028;


    /**
     * Event codes run from 0x65 to 0x7A with no values between 0x68 and 0x6D; each one maps to
     * exactly one EventType in both directions.
     */
    private static final byte RECORD_TYPE_CALL_IN = 0x65;
    private static final byte RECORD_TYPE_CALL_OUT = 0x66;
    private static final byte RECORD_TYPE_CALL_DISCONNECTED = 0x67;
    private static final byte RECORD_TYPE_PHONE_LOCKED = 0x6E;
    private static final byte RECORD_TYPE_PHONE_UNLOCKED = 0x6F;
    private static final byte RECORD_TYPE_LOCATION_ON = 0x70;
    private static final byte RECORD_TYPE_LOCATION_OFF = 0x71;
    private static final byte RECORD_TYPE_LOW_POWER_MODE_ENABLED = 0x72;
    private static final byte RECORD_TYPE_LOW_POWER_MODE_DISABLED = 0x73;
    private static final byte RECORD_TYPE_SWIPE_CLOSE = 0x74;
    private static final byte RECORD_TYPE_DEVICE_REBOOT = 0x75;
    private static final byte RECORD_TYPE_LOCATION_PERMITTED_ON = 0x76;
    private static final byte RECORD_TYPE_LOCATION_PERMITTED_OFF = 0x77;
    private static final byte RECORD_TYPE_PHONE_CHARGER_PLUGGED = 0x78;
    private static final byte RECORD_TYPE_PHONE_CHARGER_UNPLUGGED = 0x79;
    private static final byte RECORD_TYPE_SCREEN_TOUCH = 0x7A;


    private static final byte RECORD_TYPE_ACTIVITY_DRIVING = 0x33;
    private static final byte RECORD_TYPE_ACTIVITY_WALKING = 0x34;
    private static final byte RECORD_TYPE_ACTIVITY_RUNNING = 0x35;
    private static final byte RECORD_TYPE_ACTIVITY_STATIONARY = 0x36;
    private static final byte RECORD_TYPE_ACTIVITY_CYCLING = 0x37;
    private static final byte RECORD_TYPE_ACTIVITY_UNKNOWN = 0x3B;

    private static final byte RECORD_TYPE_CONTEXT_WEATHER = 0x3D;
    private static final byte RECORD_TYPE_CONTEXT_TRAFFIC = 0x3e;

    private static final byte RECORD_TYPE_DETECTED_EVENT_ACCELERATION = 0x47;
    private static final byte RECORD_TYPE_DETECTED_EVENT_BRAKING = 0x48;
    private static final byte RECORD_TYPE_DETECTED_EVENT_CORNERING = 0x49;



    /**
     * Returns the record category for a code. For example, 0x17 falls through the grouped case
     * labels to VECTOR_SIGNAL and 0x70 to EVENT, after which the caller needs the matching subtype
     * method to learn which signal or event it is.
     */
    public static RecordType fromByteCode(byte byteCode) {
        // Java forbids two case labels of equal value in one switch, so giving a new constant an
        // existing code breaks compilation here rather than silently shadowing it.
        switch (byteCode) {
            case RECORD_TYPE_HEADER:
                return RecordType.HEADER;
            case RECORD_TYPE_FOOTER:
                return RecordType.FOOTER;
            case RECORD_TYPE_GPS:
                return RecordType.GPS;
            // The six signal codes share one record type, so this group has to list exactly the
            // codes signalTypeFromByteCode accepts, or a byte could pass here and then throw
            // there.
            case RECORD_TYPE_LINEAR_ACCELERATION:
            case RECORD_TYPE_GRAVITY:
            case RECORD_TYPE_GYROSCOPE:
            case RECORD_TYPE_GRAVITY_AVG:
            case RECORD_TYPE_GYROSCOPE_AVG:
            case RECORD_TYPE_LINEAR_ACC_TAG:
                return RecordType.VECTOR_SIGNAL;

            // Kept in step with eventTypeFromByteCode: all sixteen event codes return EVENT here.
            case RECORD_TYPE_CALL_IN:
            case RECORD_TYPE_CALL_OUT:
            case RECORD_TYPE_CALL_DISCONNECTED:
            case RECORD_TYPE_PHONE_LOCKED:
            case RECORD_TYPE_PHONE_UNLOCKED:
            case RECORD_TYPE_LOCATION_ON:
            case RECORD_TYPE_LOCATION_OFF:
            case RECORD_TYPE_LOW_POWER_MODE_ENABLED:
            case RECORD_TYPE_LOW_POWER_MODE_DISABLED:
            case RECORD_TYPE_SWIPE_CLOSE:
            case RECORD_TYPE_DEVICE_REBOOT:
            case RECORD_TYPE_LOCATION_PERMITTED_ON:
            case RECORD_TYPE_LOCATION_PERMITTED_OFF:
            case RECORD_TYPE_PHONE_CHARGER_PLUGGED:
            case RECORD_TYPE_PHONE_CHARGER_UNPLUGGED:
            case RECORD_TYPE_SCREEN_TOUCH:
                return RecordType.EVENT;
            // Weather and traffic contexts each have a single code, so no subtype lookup follows
            // for them.
            case RECORD_TYPE_CONTEXT_WEATHER:
                return RecordType.WEATHER_CONTEXT;
            case RECORD_TYPE_CONTEXT_TRAFFIC:
                return RecordType.TRAFFIC_CONTEXT;
            case RECORD_TYPE_ACTIVITY_DRIVING:
            case RECORD_TYPE_ACTIVITY_WALKING:
            case RECORD_TYPE_ACTIVITY_RUNNING:
            case RECORD_TYPE_ACTIVITY_STATIONARY:
            case RECORD_TYPE_ACTIVITY_CYCLING:
            case RECORD_TYPE_ACTIVITY_UNKNOWN:
                return RecordType.ACTIVITY;


        }

        // Reached for any byte that no case matched. Concatenating a byte prints it as a signed
        // decimal, so 0x7B appears as '123' and a raw 0xFF as '-1'.
        throw new RuntimeException("cannot parse record type for byte code '" + byteCode + "'");
    }

    /**
     * Second step for VECTOR_SIGNAL codes: turns the same byte that fromByteCode classified into
     * its SignalType, e.g. 0x28 gives TAG_LINEAR_ACCELERATION.
     */
    static SignalType signalTypeFromByteCode(byte byteCode) {
        switch (byteCode) {
            case RECORD_TYPE_LINEAR_ACCELERATION:
                return SignalType.LINEAR_ACCELERATION;
            case RECORD_TYPE_LINEAR_ACC_TAG:
                return SignalType.TAG_LINEAR_ACCELERATION;
            case RECORD_TYPE_GRAVITY:
                return SignalType.GRAVITY;
            case RECORD_TYPE_GYROSCOPE:
                return SignalType.GYROSCOPE;
            case RECORD_TYPE_GRAVITY_AVG:
                return SignalType.GRAVITY_AVG;
            case RECORD_TYPE_GYROSCOPE_AVG:
                return SignalType.GYROSCOPE_AVG;


        }

        throw new RuntimeException("cannot parse signal type for byte code '" + byteCode + "'");
    }

    /**
     * Second step for EVENT codes; e.g. 0x78 gives PHONE_CHARGER_PLUGGED, and byteCode(EventType)
     * maps it back to 0x78.
     */
    static EventType eventTypeFromByteCode(byte byteCode) {
        switch (byteCode) {
            case RECORD_TYPE_CALL_IN:
                return EventType.CALL_IN;
            case RECORD_TYPE_CALL_OUT:
                return EventType.CALL_OUT;
            case RECORD_TYPE_CALL_DISCONNECTED:
                return EventType.CALL_DISCONNECTED;
            case RECORD_TYPE_PHONE_LOCKED:
                return EventType.PHONE_LOCKED;
            case RECORD_TYPE_PHONE_UNLOCKED:
                return EventType.PHONE_UNLOCKED;
            case RECORD_TYPE_LOCATION_ON:
                return EventType.LOCATION_ON;
            case RECORD_TYPE_LOCATION_OFF:
                return EventType.LOCATION_OFF;
            case RECORD_TYPE_LOW_POWER_MODE_ENABLED:
                return EventType.LOW_POWER_MODE_ENABLED;
            case RECORD_TYPE_LOW_POWER_MODE_DISABLED:
                return EventType.LOW_POWER_MODE_DISABLED;
            case RECORD_TYPE_SWIPE_CLOSE:
                return EventType.SWIPE_CLOSE;
            case RECORD_TYPE_DEVICE_REBOOT:
                return EventType.DEVICE_REBOOT;
            case RECORD_TYPE_LOCATION_PERMITTED_ON:
                return EventType.LOCATION_PERMITTED_ON;
            case RECORD_TYPE_LOCATION_PERMITTED_OFF:
                return EventType.LOCATION_PERMITTED_OFF;
            case RECORD_TYPE_PHONE_CHARGER_PLUGGED:
                return EventType.PHONE_CHARGER_PLUGGED;
            case RECORD_TYPE_PHONE_CHARGER_UNPLUGGED:
                return EventType.PHONE_CHARGER_UNPLUGGED;
            case RECORD_TYPE_SCREEN_TOUCH:
                return EventType.SCREEN_TOUCH;
        }

        // Any byte outside the sixteen event codes lands here, including codes that fromByteCode
        // classifies as other record types.
        throw new RuntimeException("cannot parse event type for byte code '" + byteCode + "'");
    }



    /**
     * Second step for ACTIVITY codes; e.g. 0x36 gives STATIONARY and 0x3B gives UNKNOWN. UNKNOWN
     * is an ordinary decoded value here, not a fallback for bad input, which still throws.
     */
    static ActivityType activityTypeFromByteCode(byte byteCode) {
        switch (byteCode) {
            case RECORD_TYPE_ACTIVITY_DRIVING:
                return ActivityType.DRIVING;
            case RECORD_TYPE_ACTIVITY_WALKING:
                return ActivityType.WALKING;
            case RECORD_TYPE_ACTIVITY_RUNNING:
                return ActivityType.RUNNING;
            case RECORD_TYPE_ACTIVITY_STATIONARY:
                return ActivityType.STATIONARY;
            case RECORD_TYPE_ACTIVITY_CYCLING:
                return ActivityType.CYCLING;
            case RECORD_TYPE_ACTIVITY_UNKNOWN:
                return ActivityType.UNKNOWN;
        }

        throw new RuntimeException("cannot parse activity type for byte code '" + byteCode + "'");
    }

    /**
     * Maps the three detected-event codes 0x47 to 0x49 to their DetectedEventType; every other
     * byte throws.
     */
    static DetectedEventType detectedEventTypeFromByteCode(byte byteCode) {
        switch (byteCode) {
            case RECORD_TYPE_DETECTED_EVENT_ACCELERATION:
                return DetectedEventType.HARD_ACCELERATION;
            case RECORD_TYPE_DETECTED_EVENT_BRAKING:
                return DetectedEventType.HARD_BRAKING;
            case RECORD_TYPE_DETECTED_EVENT_CORNERING:
                return DetectedEventType.HARD_CORNERING;
        }

        throw new RuntimeException("cannot parse detected event type for byte code '" + byteCode + "'");
    }



    /**
     * Encodes only the record types that own one code. VECTOR_SIGNAL, EVENT and ACTIVITY each span
     * several codes, so their byte has to come from the SignalType, EventType or ActivityType
     * overload instead.
     */
    static byte byteCode(RecordType recordType) {
        if (recordType == RecordType.HEADER) return RECORD_TYPE_HEADER;
        if (recordType == RecordType.FOOTER) return RECORD_TYPE_FOOTER;
        if (recordType == RecordType.GPS) return RECORD_TYPE_GPS;
        if (recordType == RecordType.WEATHER_CONTEXT) return RECORD_TYPE_CONTEXT_WEATHER;
        if (recordType == RecordType.TRAFFIC_CONTEXT) return RECORD_TYPE_CONTEXT_TRAFFIC;


        // Also reached for VECTOR_SIGNAL, EVENT, ACTIVITY and null; the message then prints the
        // enum name or 'null'.
        throw new RuntimeException("record type '" + recordType + "' does not have byte representation");
    }

    /**
     * Inverse of signalTypeFromByteCode for the six types it lists.
     */
    static byte byteCode(SignalType signalType) {
        // Enum constants are singletons, so == compares identity; a null argument fails every test
        // and reaches the throw with 'null' in the message.
        if (signalType == SignalType.LINEAR_ACCELERATION)
            return RECORD_TYPE_LINEAR_ACCELERATION;
        if (signalType == SignalType.TAG_LINEAR_ACCELERATION)
            return RECORD_TYPE_LINEAR_ACC_TAG;
        if (signalType == SignalType.GRAVITY) return RECORD_TYPE_GRAVITY;
        if (signalType == SignalType.GYROSCOPE) return RECORD_TYPE_GYROSCOPE;
        if (signalType == SignalType.GRAVITY_AVG) return RECORD_TYPE_GRAVITY_AVG;
        if (signalType == SignalType.GYROSCOPE_AVG) return RECORD_TYPE_GYROSCOPE_AVG;

        throw new RuntimeException("signal type '" + signalType + "' does not have byte representation");
    }

    /**
     * Checks run in enum declaration order rather than code order, which has no effect since each
     * test is exclusive; a constant added to EventType without a line here makes encoding throw.
     */
    static byte byteCode(EventType eventType) {
        if (eventType == EventType.CALL_IN) return RECORD_TYPE_CALL_IN;
        if (eventType == EventType.CALL_OUT) return RECORD_TYPE_CALL_OUT;
        if (eventType == EventType.CALL_DISCONNECTED) return RECORD_TYPE_CALL_DISCONNECTED;
        if (eventType == EventType.PHONE_LOCKED) return RECORD_TYPE_PHONE_LOCKED;
        if (eventType == EventType.PHONE_UNLOCKED) return RECORD_TYPE_PHONE_UNLOCKED;
        if (eventType == EventType.PHONE_CHARGER_PLUGGED) return RECORD_TYPE_PHONE_CHARGER_PLUGGED;
        if (eventType == EventType.PHONE_CHARGER_UNPLUGGED)
            return RECORD_TYPE_PHONE_CHARGER_UNPLUGGED;
        if (eventType == EventType.SCREEN_TOUCH) return RECORD_TYPE_SCREEN_TOUCH;
        if (eventType == EventType.LOCATION_ON) return RECORD_TYPE_LOCATION_ON;
        if (eventType == EventType.LOCATION_OFF) return RECORD_TYPE_LOCATION_OFF;
        if (eventType == EventType.LOW_POWER_MODE_ENABLED)
            return RECORD_TYPE_LOW_POWER_MODE_ENABLED;
        if (eventType == EventType.LOW_POWER_MODE_DISABLED)
            return RECORD_TYPE_LOW_POWER_MODE_DISABLED;
        if (eventType == EventType.SWIPE_CLOSE) return RECORD_TYPE_SWIPE_CLOSE;
        if (eventType == EventType.DEVICE_REBOOT) return RECORD_TYPE_DEVICE_REBOOT;
        if (eventType == EventType.LOCATION_PERMITTED_ON)
            return RECORD_TYPE_LOCATION_PERMITTED_ON;
        if (eventType == EventType.LOCATION_PERMITTED_OFF)
            return RECORD_TYPE_LOCATION_PERMITTED_OFF;

        throw new RuntimeException("event type '" + eventType + "' does not have byte representation");
    }

    /**
     * Mirror of activityTypeFromByteCode: for each of the six ActivityType constants listed,
     * decoding the returned byte gives the same constant back.
     */
    static byte byteCode(ActivityType activityType) {
        if (activityType == ActivityType.DRIVING) return RECORD_TYPE_ACTIVITY_DRIVING;
        if (activityType == ActivityType.WALKING) return RECORD_TYPE_ACTIVITY_WALKING;
        if (activityType == ActivityType.RUNNING) return RECORD_TYPE_ACTIVITY_RUNNING;
        if (activityType == ActivityType.STATIONARY) return RECORD_TYPE_ACTIVITY_STATIONARY;
        if (activityType == ActivityType.CYCLING)
            return RECORD_TYPE_ACTIVITY_CYCLING;
        if (activityType == ActivityType.UNKNOWN)
            return RECORD_TYPE_ACTIVITY_UNKNOWN;

        throw new RuntimeException("activity type '" + activityType + "' does not have byte representation");
    }

    /**
     * Mirror of detectedEventTypeFromByteCode; e.g. HARD_BRAKING encodes to 0x48, which decodes
     * back to HARD_BRAKING.
     */
    static byte byteCode(DetectedEventType type) {
        if (type == DetectedEventType.HARD_ACCELERATION) return RECORD_TYPE_DETECTED_EVENT_ACCELERATION;
        if (type == DetectedEventType.HARD_BRAKING) return RECORD_TYPE_DETECTED_EVENT_BRAKING;
        if (type == DetectedEventType.HARD_CORNERING) return RECORD_TYPE_DETECTED_EVENT_CORNERING;

        // A null type, or any DetectedEventType beyond the three listed, reaches here.
        throw new RuntimeException("detected event type '" + type + "' does not have byte representation");
    }



}
