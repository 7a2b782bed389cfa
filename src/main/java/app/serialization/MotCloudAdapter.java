package app.serialization;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.miridex.salsdk.models.MOT;
import logging.MiridexLogger;

import java.lang.reflect.Type;

/**
 * Deserializes a cloud mode-of-transportation object whose "modeOfTransportation" field is a
 * lowercase string name. Serialization is not supported.
 */
public class MotCloudAdapter implements JsonSerializer, JsonDeserializer {

    public static String TAG = "a";

    /**
     * Gson invokes this call-back method during deserialization when it encounters a field of the specified type.
     * <p>In the implementation of this call-back method, you should consider invoking
     * {@link JsonDeserializationContext#deserialize(JsonElement, Type)} method to create objects
     * for any non-trivial field of the returned object. However, you should never invoke it on the
     * the same type passing {@code json} since that will cause an infinite loop (Gson will call your
     * call-back method again).
     *
     * @param json    The Json data being deserialized
     * @param typeOfT The type of the Object to deserialize to
     * @return a deserialized object, or null if the response could not be parsed
     */
    @Override
    public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        try {
            // A missing field or a non-object input throws here. The catch below then logs it and
            // returns null instead of failing the Gson parse.
            String modeOfTransportation = json.getAsJsonObject().get("modeOfTransportation").getAsString();
            MOT.Type type;
            // The match is exact and case-sensitive: "Car" or "plane" fall to Unknown. Only four
            // transport types have string names here.
            switch (modeOfTransportation) {
                case "car":
                    type = MOT.Type.Car;
                    break;
                case "bike":
                    type = MOT.Type.Bike;
                    break;
                case "train":
                    type = MOT.Type.Train;
                    break;
                case "airplane":
                    type = MOT.Type.Airplane;
                    break;
                default:
                    type = MOT.Type.Unknown;
            }

            // The origin is always Cloud, whatever the payload says.
            return MOT.from(type, MOT.Origin.Cloud);
        } catch (Exception ex) {
            MiridexLogger.logVerbose(TAG, "Not able to parse MOT from Cloud MOT response.");
        }

        return null;
    }

    // Serialization is not supported; always returns null.
    @Override
    public JsonElement serialize(Object src, Type typeOfSrc, JsonSerializationContext context) {
        MOT mot = (MOT)src;
        return null;
    }
}
