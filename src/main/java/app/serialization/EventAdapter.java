/*
 * Builds the JSON object for one stored Event, copying its fields under fixed keys and writing
 * enums as their ordinal numbers. Times are written as UTC strings with millisecond precision.
 * Which optional keys appear depends on the event type and on which fields are null. A missing
 * latitude or longitude becomes 0 and a missing speed becomes -1. Entries in the event's metadata
 * can also set a "synthetic" flag, and so can a sentinel severity value.
 */
package app.serialization;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.miridex.salsdk.events.SDKEvent;
import com.miridex.salsdk.models.MOT;
import com.miridex.sfarasdk.persistence.Event;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Converts Event object to JSON
 */
public class EventAdapter implements JsonSerializer {

    /**
     * Gson invokes this call-back method during serialization when it encounters a field of the
     * specified type.
     * <p>
     * <p>In the implementation of this call-back method, you should consider invoking
     * {@link JsonSerializationContext#serialize(Object, Type)} method to create JsonElements for any
     * non-trivial field of the {@code src} object. However, you should never invoke it on the
     * {@code src} object itself since that will cause an infinite loop (Gson will call your
     * call-back method again).</p>
     *
     * @param src       the object that needs to be converted to Json.
     * @param typeOfSrc the actual type (fully genericized version) of the source object.
     * @return a JsonElement corresponding to the specified object.
     */
    @Override
    public JsonElement serialize(Object src, Type typeOfSrc, JsonSerializationContext context) {
        Event event = (Event) src;

        JsonObject result = new JsonObject();
        result.addProperty("uuid", event.getUuid());
        result.addProperty("tripUuid", event.getTripId());
        result.addProperty("userId", event.getUserId());
        result.addProperty("timezone", event.getTimezone());
        // The event type must be non-null. The wire value is its enum ordinal, so reordering the
        // enum's constants changes what is sent.
        result.addProperty("eventType", event.getEventType().ordinal());

        if (event.getDeviceOrientation() != null) {
            result.addProperty("deviceOrientation", event.getDeviceOrientation().ordinal());
        }

        // A new formatter is built on each call because SimpleDateFormat is not thread-safe.
        // Locale.US keeps the digits ASCII, and the literal 'Z' is correct only because the zone
        // is set to UTC below. For example, a timestamp of 0 formats as 1970-01-01T00:00:00.000Z.
        SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);

        dateFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        String timestamp = dateFormatter.format(new Date(event.getTimestamp()));
        // "sent" is the wall-clock time of serialization, not a time stored on the event.
        // Serializing the same event twice gives two different values.
        String sent = dateFormatter.format(new Date(System.currentTimeMillis()));

        result.addProperty("timestamp", timestamp);
        result.addProperty("sent", sent);


        if(event.getCreated() != null )
        {
            String revision = dateFormatter.format(new Date(event.getCreated()));
            result.addProperty("created", revision);
        }

        // A missing coordinate is sent as 0, while a missing speed is sent as -1 further down.
        if (event.getLatitude() != null) {
            result.addProperty("latitude", event.getLatitude());
        } else {
            result.addProperty("latitude", 0);
        }

        if (event.getLongitude() != null) {
            result.addProperty("longitude", event.getLongitude());
        } else {
            result.addProperty("longitude", 0);
        }

        result.addProperty("bearing", event.getBearing());
        result.addProperty("altitude", event.getAltitude());
        result.addProperty("horizontalAccuracy", event.getHorizontalAccuracy());
        result.addProperty("verticalAccuracy", event.getVerticalAccuracy());

        // The severity key depends on the type. HARD_BRAKE and SOS use "severity", while
        // POTENTIAL_CRASH and CRASH_DECISION use "crashSeverity". All other types send no
        // severity.
        if (event.getEventType() == SDKEvent.EventTypes.HARD_BRAKE || event.getEventType() == SDKEvent.EventTypes.SOS) {
            result.addProperty("severity", event.getSeverity());
        }
        else if (event.getEventType() == SDKEvent.EventTypes.POTENTIAL_CRASH) {
            result.addProperty("crashSeverity", event.getSeverity());// double
        } else if (event.getEventType() == SDKEvent.EventTypes.CRASH_DECISION) {
            // For CRASH_DECISION events the confidence must be non-null, because its ordinal is
            // read without a check.
            result.addProperty("crashConfidence", event.getConfidence().ordinal());
            result.addProperty("crashSeverity", event.getSeverity());// double
        }

        if (event.getEventRelationId() != null) {
            JsonArray array = new JsonArray();
            // The single stored relation id is wrapped in a one-element array under a plural key.
            array.add(event.getEventRelationId());
            result.add("eventRelationIds", array);
        }
        if (event.getSpeed() != null) {
            result.addProperty("speed", event.getSpeed());
        } else {
            result.addProperty("speed", -1);
        }

        result.addProperty("timezone", event.getTimezone());

        // MOT keys are written only when both the type and the origin are set, so the receiver
        // never gets one without the other.
        if (event.getMotType() != null && event.getMotOrigin() != null) {
            MOT.Type motType = event.getMotType();
            MOT.Origin motOrigin = event.getMotOrigin();
            result.addProperty("mot", motType.ordinal());
            result.addProperty("motOrigin", motOrigin.ordinal());

        }

        if (event.getEventType() == SDKEvent.EventTypes.DEVICE_STATUS) {

            // Charging, battery and foreground fields are sent only for DEVICE_STATUS events that
            // have a device status.
            if (event.getDeviceStatus() != null) {
                result.addProperty("deviceStatus", event.getDeviceStatus().ordinal());
                result.addProperty("isCharging", event.getCharging());
                result.addProperty("isCharging", event.getCharging());
                result.addProperty("isUsbCharging", event.getUsbCharging());
                result.addProperty("isAcCharging", event.getAcCharging());
                result.addProperty("batteryLevel", event.getBatteryLevel());
                result.addProperty("isForeground", event.getForeground());

            }
        }

        result.addProperty("userId", event.getUserId());

        if (event.getActivityDetection() != null) {
            result.addProperty("activityDetection", event.getActivityDetection().ordinal());
        }

        // Metadata entries with null values are skipped. A "manualEvent" entry whose value is
        // exactly "true" (case-sensitive) also marks the event as synthetic.
        if (event.getMetaData() != null && event.getMetaData().size() > 0) {
            JsonObject md = new JsonObject();
            for (String key : event.getMetaData().keySet()) {
                String value = event.getMetaData().get(key);
                if(value != null)
                {
                    md.addProperty(key, value);
                    if (key.equals("manualEvent") && value.equals("true")) {
                        result.addProperty("synthetic", true);
                    }
                }
            }
            result.add("metaData", md);
        }

        if (event.getEmergencyEventProps() != null && event.getEmergencyEventProps().size() > 0) {
            JsonObject props = new JsonObject();
            for (String key : event.getEmergencyEventProps().keySet()) {
                String value = event.getEmergencyEventProps().get(key);
                // Unlike metadata, null prop values are not skipped. Gson writes them as JSON
                // null.
                props.addProperty(key, value);

            }
            result.add("props", props);
        }

        if (event.getEventType() == SDKEvent.EventTypes.TRIP_START &&  event.getTripStartTrigger() != null) {
            result.addProperty("tripStartTrigger", event.getTripStartTrigger().ordinal());
        }

        // USER_ACKNOWLEDGEMENT events always carry an "acknowledgement" key. It falls back to the
        // Unknown ordinal when the event has none.
        if (event.getEventType() == SDKEvent.EventTypes.USER_ACKNOWLEDGEMENT) {
            SDKEvent.AcknowledgementType value =  event.getAcknowledgement();
            if(value != null) {
                result.addProperty("acknowledgement", value.ordinal());
            } else {
                result.addProperty("acknowledgement", SDKEvent.AcknowledgementType.Unknown.ordinal());
            }

        }

        // A severity of exactly -2 writes the same "synthetic" key as the manualEvent rule, so
        // either condition alone yields true.
        if(event.getSeverity() == -2D) {
            result.addProperty("synthetic", true);
        }

        return result;
    }
}
