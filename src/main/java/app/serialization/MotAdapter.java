/*
 * Turns a JSON object whose integer "type" field is a transport-mode code into an MOT with Cloud
 * origin. Any parse failure is logged and yields null. Serialization is not supported.
 */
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

public class MotAdapter implements JsonSerializer, JsonDeserializer {

    public static String TAG = MotCloudAdapter.class.getSimpleName();
    @Override
    public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        try {
            // A missing "type" key or a non-numeric value throws here. The catch below turns that
            // into a logged null result.
            int motType = json.getAsJsonObject().get("type").getAsInt();
            MOT.Type type;

            // Codes 1 to 7 map to a fixed set of types; for example, 5 becomes Scooter. Code 0 and
            // any other number become Unknown rather than failing.
            switch (motType) {
                case 1:
                    type = MOT.Type.Car;
                    break;
                case 2:
                    type = MOT.Type.Bike;
                    break;
                case 3:
                    type = MOT.Type.Train;
                    break;
                case 4:
                    type = MOT.Type.Airplane;
                    break;
                case 5:
                    type = MOT.Type.Scooter;
                    break;
                case 6:
                    type = MOT.Type.Motorcycle;
                    break;
                case 7:
                    type = MOT.Type.Boat;
                    break;
                case 0:
                default:
                    type = MOT.Type.Unknown;
                    break;
            }
            // The origin is Cloud no matter which code was read.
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
