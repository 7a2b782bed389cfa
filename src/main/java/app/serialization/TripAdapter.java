package app.serialization;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.miridex.salsdk.models.MOT;
import com.miridex.sfarasdk.persistence.Trip;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Converts Trip object to JSON
 */
public class TripAdapter implements JsonSerializer {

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
        // Serializes trip metadata. Optional fields are omitted when unset rather than sent as
        // defaults.
        Trip tripSession = (Trip) src;

        JsonObject result = new JsonObject();
        result.addProperty("uuid", tripSession.getUuid());
        // "simulation" appears only for simulated trips. Its absence means a real trip.
        if(tripSession.isSimulation())
            result.addProperty("simulation", true);

        // The literal 'Z' holds only because the zone is UTC. For example, 1000 ms becomes
        // "1970-01-01T00:00:01.000Z".
        SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        dateFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));

        // A trip still in progress may have no stop time. In that case only startTime is sent.
        if (tripSession.getStartTime() != null) {
            String startTime = dateFormatter.format(new Date(tripSession.getStartTime()));
            result.addProperty("startTime", startTime);
        }
        if (tripSession.getStopTime() != null) {
            String stopTime = dateFormatter.format(new Date(tripSession.getStopTime()));
            result.addProperty("stopTime", stopTime);
        }

        // mot and motOrigin are sent as ordinals, and only as a pair.
        if (tripSession.getMotType() != null && tripSession.getMotOrigin() != null) {
            MOT.Type motType = tripSession.getMotType();
            MOT.Origin motOrigin = tripSession.getMotOrigin();
            result.addProperty("mot", motType.ordinal());
            result.addProperty("motOrigin", motOrigin.ordinal());
        }

        result.addProperty("timezone", tripSession.getTimezone());
        result.addProperty("userId", tripSession.getUserId());

        return result;
    }

}
