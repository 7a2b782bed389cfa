package app.serialization;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.miridex.salsdk.licensing.V2Config;

import java.lang.reflect.Type;

/**
 * Reads the licence server's V2Config wrapper: {"config", "deviceCertificateStatus",
 * "miridexToken", "signature"}. The config may come as text or as an object; either way it is kept
 * as the exact text the signature covers. Missing members stay null.
 */
public class ConfigJsonAdapter implements JsonDeserializer<V2Config> {

    @Override
    public V2Config deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        final JsonObject object = json.getAsJsonObject();
        final V2Config result = new V2Config();
        final JsonElement config = object.get("config");
        if (config != null && !config.isJsonNull()) {
            result.setConfig(config.isJsonPrimitive() ? config.getAsString() : config.toString());
        }
        result.setDeviceCertificateStatus(string(object, "deviceCertificateStatus"));
        result.setMiridexToken(string(object, "miridexToken"));
        result.setSignature(string(object, "signature"));
        return result;
    }

    private static String string(JsonObject object, String name) {
        final JsonElement element = object.get(name);
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }
}
