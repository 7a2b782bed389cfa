/*
 * Wraps one held Event together with its sensor data. The event is serialized through the Gson
 * context, and the sensor data is fetched from the event's sensor-data URL.
 */
package app.serialization;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.miridex.sfarasdk.persistence.Event;
import com.miridex.sfarasdk.persistence.EventHolder;
import sensorclient.SensorDataClient;

import java.io.IOException;
import java.lang.reflect.Type;

public class EventWrapperAdapter implements JsonSerializer {

    @Override
    public JsonElement serialize(Object o, Type type, JsonSerializationContext jsonSerializationContext) {
        EventHolder holder = (EventHolder) o;
        final JsonObject jsonObject = new JsonObject();

        Event event = holder.event;
        // Going through the context applies whatever serializer is registered for Event.class.
        JsonElement ev = jsonSerializationContext.serialize(event, Event.class);
        jsonObject.add("event", ev);
        try {
            // If reading fails with an IOException, the stack trace is printed and the
            // "sensorData" key is left out. The event is still returned.
            String sensorData = SensorDataClient.readSensorData(event.getSensorDataUrl());
            jsonObject.addProperty("sensorData", sensorData);

        } catch (IOException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }
}
