/*
 * Builds the JSON object for a TriplessEvent, one that is not tied to a trip, reading its public
 * fields directly. It uses the same keys, ordinal encoding and UTC time format as the trip event
 * serializer. There is no tripUuid, and location and speed are written as stored, with no fallback
 * values. MOT keys are limited to MOT events, and no synthetic flag is ever set.
 */
package app.serialization;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.miridex.salsdk.events.SDKEvent;
import com.miridex.salsdk.models.MOT;
import com.miridex.sfarasdk.persistence.TriplessEvent;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TriplessEventAdapter implements JsonSerializer {
    @Override
    public JsonElement serialize(Object o, Type type, JsonSerializationContext jsonSerializationContext) {

        TriplessEvent event = (TriplessEvent) o;

        JsonObject result = new JsonObject();
        result.addProperty("uuid", event.uuid);
        result.addProperty("userId", event.userId);
        result.addProperty("timezone", event.timezone);
        // The event type must be non-null. Its ordinal is the wire value, so it depends on enum
        // declaration order.
        result.addProperty("eventType", event.eventType.ordinal());

        if (event.deviceOrientation != null) {
            result.addProperty("deviceOrientation", event.deviceOrientation.ordinal());
        }

        // A new formatter is built on each call because SimpleDateFormat is not thread-safe. For
        // example, a timestamp of 1000 formats as 1970-01-01T00:00:01.000Z.
        SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);

        dateFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        String timestamp = dateFormatter.format(new Date(event.timestamp));
        String sent = dateFormatter.format(new Date(System.currentTimeMillis()));

        result.addProperty("timestamp", timestamp);
        result.addProperty("sent", sent);

        // "created" is optional and omitted when null. "sent" above always reflects the moment of
        // serialization.
        if (event.created != null) {
            String revision = dateFormatter.format(new Date(event.created));
            result.addProperty("created", revision);
        }

        // Location and accuracy values are copied without defaults. A null boxed value would be
        // written by Gson as JSON null.
        result.addProperty("latitude", event.latitude);
        result.addProperty("longitude", event.longitude);
        result.addProperty("bearing", event.bearing);
        result.addProperty("altitude", event.altitude);
        result.addProperty("horizontalAccuracy", event.horizontalAccuracy);
        result.addProperty("verticalAccuracy", event.verticalAccuracy);

        // HARD_BRAKE and SOS use "severity", and the two crash types use "crashSeverity". Other
        // types send no severity.
        if (event.eventType == SDKEvent.EventTypes.HARD_BRAKE || event.eventType == SDKEvent.EventTypes.SOS) {
            result.addProperty("severity", event.severity);
        } else if (event.eventType == SDKEvent.EventTypes.POTENTIAL_CRASH) {
            result.addProperty("crashSeverity", event.severity);// double
        } else if (event.eventType == SDKEvent.EventTypes.CRASH_DECISION) {
            // For CRASH_DECISION events the confidence must be set, because its ordinal is read
            // unchecked.
            result.addProperty("crashConfidence", event.confidence.ordinal());
            result.addProperty("crashSeverity", event.severity);// double
        }

        if (event.eventRelationId != null) {
            JsonArray array = new JsonArray();
            // The one stored relation id is sent as a one-element array.
            array.add(event.eventRelationId);
            result.add("eventRelationIds", array);
        }

        // Speed is sent as stored, with no -1 fallback.
        result.addProperty("speed", event.speed);
        result.addProperty("timezone", event.timezone);

        // MOT keys are added only for MOT events, and only when both the type and the origin are
        // set.
        if ((event.eventType == SDKEvent.EventTypes.MOT) && (event.motType != null) && (event.motOrigin != null)) {
            MOT.Type motType =event.motType;
            MOT.Origin motOrigin = event.motOrigin;
            result.addProperty("mot", motType.ordinal());
            result.addProperty("motOrigin", motOrigin.ordinal());
        }

        // Device status details are sent only for DEVICE_STATUS events with a non-null status.
        if ((event.eventType == SDKEvent.EventTypes.DEVICE_STATUS) && (event.deviceStatus != null)) {
            result.addProperty("deviceStatus", event.deviceStatus.ordinal());
            result.addProperty("isCharging", event.charging);
            result.addProperty("isCharging", event.charging);
            result.addProperty("isUsbCharging", event.usbCharging);
            result.addProperty("isAcCharging", event.acCharging);
            result.addProperty("batteryLevel", event.batteryLevel);
            result.addProperty("isForeground", event.foreground);
        }

        result.addProperty("userId", event.userId);

        if (event.activityDetection != null) {
            result.addProperty("activityDetection", event.activityDetection.ordinal());
        }

        if (event.metaData != null && event.metaData.size() > 0) {
            JsonObject md = new JsonObject();
            for (String key : event.metaData.keySet()) {
                String value = event.metaData.get(key);
                // Null metadata values are copied as JSON null, and no manualEvent check is made
                // here.
                md.addProperty(key, value);
            }
            result.add("metaData", md);
        }

        if (event.emergencyEventProps != null && event.emergencyEventProps.size() > 0) {
            JsonObject props = new JsonObject();
            for (String key : event.emergencyEventProps.keySet()) {
                String value = event.emergencyEventProps.get(key);
                // Props are copied as they are, and null values become JSON null.
                props.addProperty(key, value);

            }
            result.add("props", props);
        }

        // USER_ACKNOWLEDGEMENT events always include "acknowledgement". It defaults to the Unknown
        // ordinal when none is stored.
        if (event.eventType == SDKEvent.EventTypes.USER_ACKNOWLEDGEMENT) {
            SDKEvent.AcknowledgementType value = event.acknowledgement;
            if (value != null) {
                result.addProperty("acknowledgement", value.ordinal());
            } else {
                result.addProperty("acknowledgement", SDKEvent.AcknowledgementType.Unknown.ordinal());
            }

        }


        return result;
    }
}
