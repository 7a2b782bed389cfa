/*
 * Builds the JSON object for a LogBookEntry. Its source, type and category are written as enum
 * ordinals, and its times as UTC strings with millisecond precision. Every optional location field
 * is omitted when null rather than filled with a default.
 */
package app.serialization;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.miridex.sfarasdk.persistence.LogBookEntry;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class LogBookEntryAdapter implements JsonSerializer {

    @Override
    public JsonElement serialize(Object o, Type type, JsonSerializationContext jsonSerializationContext) {
        LogBookEntry event = (LogBookEntry) o;

        JsonObject result = new JsonObject();
        result.addProperty("uuid", event.uuid);
        // Entries with no trip omit "tripUuid" entirely.
        if (event.tripId != null)
            result.addProperty("tripUuid", event.tripId);
        // Source, type and category are read without null checks, and their values depend on enum
        // declaration order.
        result.addProperty("source", event.source.ordinal());
        result.addProperty("type", event.type.ordinal());
        result.addProperty("category", event.category.ordinal());

        result.addProperty("userId", event.userId);
        result.addProperty("timezone", event.timezone);

        SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);

        dateFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        String timestamp = dateFormatter.format(new Date(event.timestamp));
        String sent = dateFormatter.format(new Date(System.currentTimeMillis()));

        result.addProperty("timestamp", timestamp);
        result.addProperty("sent", sent);
        // "created" comes from the entry's revision field and is always written.
        result.addProperty("created", dateFormatter.format(new Date(event.revision)));


        // Unlike the event adapters, a missing coordinate is left out rather than sent as 0.
        if (event.latitude != null)
            result.addProperty("latitude", event.latitude);

        if (event.longitude != null)
            result.addProperty("longitude", event.longitude);

        if (event.altitude != null)
            result.addProperty("altitude", event.altitude);
        if (event.bearing != null)
            result.addProperty("bearing", event.bearing);

        if (event.speed != null)
            result.addProperty("speed", event.speed);

        if (event.horizontalAccuracy != null)
            result.addProperty("horizontalAccuracy", event.horizontalAccuracy);
        if (event.verticalAccuracy != null)
            result.addProperty("verticalAccuracy", event.verticalAccuracy);
        // The metadata object is written whole under the key "payload", and only when it has at
        // least one key.
        if (event.metaData != null && !event.metaData.keySet().isEmpty()) {
            result.add("payload", event.metaData);
        }

        return result;
    }

}
