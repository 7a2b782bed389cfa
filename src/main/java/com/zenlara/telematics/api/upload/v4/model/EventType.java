/*
 * Lists the phone and device state changes an event record can carry; BinaryRecordTypeMapper gives
 * each constant its own one-byte code in both directions.
 */
package com.zenlara.telematics.api.upload.v4.model;

public enum EventType {

    CALL_IN,
    CALL_OUT,
    CALL_DISCONNECTED,
    PHONE_LOCKED,
    PHONE_UNLOCKED,
    PHONE_CHARGER_PLUGGED,
    PHONE_CHARGER_UNPLUGGED,
    SCREEN_TOUCH,
    LOCATION_ON,
    LOCATION_OFF,
    LOW_POWER_MODE_ENABLED,
    LOW_POWER_MODE_DISABLED,
    SWIPE_CLOSE,
    DEVICE_REBOOT,
    LOCATION_PERMITTED_ON,
    LOCATION_PERMITTED_OFF,
}
