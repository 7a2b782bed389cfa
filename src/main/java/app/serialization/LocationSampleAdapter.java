/*
 * Writes a LocationSample's position, motion and accuracy fields as a flat JSON object with fixed
 * keys.
 */
package app.serialization;

import app.api.LocationSample;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class LocationSampleAdapter implements JsonSerializer {

    @Override
    public JsonElement serialize(Object o, Type type, JsonSerializationContext jsonSerializationContext) {
        LocationSample data = (LocationSample)o;
        final JsonObject jsonObject = new JsonObject();

        jsonObject.addProperty("latitude", data.latitude);
        jsonObject.addProperty("longitude", data.longitude);
        jsonObject.addProperty("speed", data.speed );
        jsonObject.addProperty("bearing", data.bearing);
        jsonObject.addProperty("altitude", data.altitude);
        jsonObject.addProperty("horizontalAccuracy", data.horizontalAccuracy);
        // Vertical accuracy is always sent as 0.0, whatever the sample holds.
        jsonObject.addProperty("verticalAccuracy", 0.0);

        return jsonObject;
    }
}
