/*
 * Lists the event kinds the telematics model recognises, from driving manoeuvres and speeding
 * bands to phone and device state changes. Each constant is tied at construction to a behavioural
 * impact of NEGATIVE, NEUTRAL or POSITIVE, which callers read back through
 * getEventBehaviouralImpact.
 */
package com.zenlara.telematics.api.model.v4.event;

import java.io.Serializable;

import static com.zenlara.telematics.api.model.v4.event.EventBehaviouralImpact.NEGATIVE;
import static com.zenlara.telematics.api.model.v4.event.EventBehaviouralImpact.NEUTRAL;
import static com.zenlara.telematics.api.model.v4.event.EventBehaviouralImpact.POSITIVE;

/**
 * Declaration order fixes each constant's ordinal and its place in values(), so adding a constant
 * at the end keeps existing ordinals, while inserting or reordering shifts them.
 */
public enum EventType implements Serializable {
    START(NEUTRAL),
    SMOOTH_START(POSITIVE),
    HARD_ACCELERATION(NEGATIVE),
    HARD_BRAKING(NEGATIVE),
    STOP(NEUTRAL),
    SMOOTH_STOP(POSITIVE),
    HARD_CORNERING(NEGATIVE),
    LEFT_TURN(NEUTRAL),
    SMOOTH_LEFT_TURN(POSITIVE),
    RIGHT_TURN(NEUTRAL),
    SMOOTH_RIGHT_TURN(POSITIVE),
    CALL_INCOMING(NEGATIVE),
    CALL_OUTGOING(NEGATIVE),
    PHONE_LOCKED(NEUTRAL),
    PHONE_UNLOCKED(NEUTRAL),
    PHONE_CHARGER_PLUGGED(NEUTRAL),
    PHONE_CHARGER_UNPLUGGED(NEUTRAL),
    PHONE_MANIPULATION(NEGATIVE),
    SPEEDING(NEGATIVE),
    /**
     * These banded speeding constants, through SPEEDING_20_PLUS, are all NEUTRAL, while SPEEDING,
     * SPEEDING_15_MPH and SPEEDING_20_MPH are NEGATIVE.
     */
    SPEEDING_ABOVE_POSTED_SPEED(NEUTRAL),
    SPEEDING_0_10(NEUTRAL),
    SPEEDING_10_15(NEUTRAL),
    SPEEDING_15_20(NEUTRAL),
    SPEEDING_20_PLUS(NEUTRAL),
    SPEEDING_15_MPH(NEGATIVE),
    SPEEDING_20_MPH(NEGATIVE),
    IDLING(NEUTRAL),
    SEAT_BELT_OFF(NEGATIVE),
    REVERSE(NEGATIVE),
    TIRE_PRESSURE_LOW(NEUTRAL),
    ENGINE_OFF(NEUTRAL),
    SCREEN_TOUCH(NEUTRAL),
    LOCATION_ON(NEUTRAL),
    LOCATION_OFF(NEUTRAL),
    LOW_POWER_MODE_ENABLED(NEUTRAL),
    LOW_POWER_MODE_DISABLED(NEUTRAL),
    SWIPE_CLOSE(NEUTRAL),
    DEVICE_REBOOT(NEUTRAL),
    LOCATION_PERMITTED_ON(NEUTRAL),
    LOCATION_PERMITTED_OFF(NEUTRAL),
    EXCESSIVE_SPEED_90_MPH(NEGATIVE),
    REVERSE_LOW_SPEED(NEGATIVE),
    TAIL_GATING(NEUTRAL),
    COLLISION_AVOIDANCE(NEUTRAL)
    ;

    /**
     * Final and set once per constant by the constructor; for example HARD_BRAKING yields NEGATIVE
     * and SMOOTH_STOP yields POSITIVE.
     */
    private final EventBehaviouralImpact eventBehaviouralImpact;

    EventType(EventBehaviouralImpact eventBehaviouralImpact) {
        this.eventBehaviouralImpact = eventBehaviouralImpact;
    }

    public EventBehaviouralImpact getEventBehaviouralImpact() {
        return eventBehaviouralImpact;
    }
}
