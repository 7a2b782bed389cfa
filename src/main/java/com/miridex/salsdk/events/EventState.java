package com.miridex.salsdk.events;

import appcontext.SdkManager;
import com.dalritec.sal.wrappers.SAL_HANDLING_STATE;
import com.miridex.sfarasdk.sdklicense.Config;

/**
 * State of an event detection.
 */
public class EventState {

    public SAL_HANDLING_STATE handlingState = SAL_HANDLING_STATE.NO_HANDLING;
    public boolean carModeActive = false;
    public boolean speeding = false;
    public double lastLocationTimestamp = 0.0D;
    public SDKEvent potentialCrashEvent = null;
    public String potentialCrashRelationId = null;

    public EventState() {
    }

    /**
     * Creates an event of the given type, or returns null when the configured
     * event types are not empty and do not contain the given type.
     *
     * @param type type of the event to create
     */
    public static SDKEvent createEvent(SDKEvent.EventTypes type) {
        // An empty configured set allows every type. Otherwise an unlisted type yields null, so
        // callers must check the result.
        Config config = Config.get(SdkManager.getInstance().context);
        SDKEvent event;
        if (config.getEventTypes().isEmpty()) {
            event = new SDKEventImpl(type);
        } else {
            if (!config.getEventTypes().contains(type)) {
                return null;
            }
            event = new SDKEventImpl(type);
        }
        return event;
    }

    /**
     * True only when every bit of flags is set in eventsDetected, and always true for zero flags.
     * Example: 0b1011 with flags 0b0011 gives true, with 0b0101 false.
     */
    public final boolean isEventDetected(long eventsDetected, long flags) {
        return (eventsDetected & flags) == flags;
    }
}
