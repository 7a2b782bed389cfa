package app.serialization;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.miridex.salsdk.events.SDKEvent;
import com.miridex.salsdk.licensing.License;
import com.miridex.sfarasdk.sdklicense.Config;
import com.miridex.sfarasdk.sdklicense.Feature$Flags;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Converts JSON to a Config object
 */
public class ConfigAdapter implements JsonSerializer, JsonDeserializer {

    /**
     * Gson invokes this call-back method during deserialization when it encounters a field of the
     * specified type.
     * <p>In the implementation of this call-back method, you should consider invoking
     * {@link JsonDeserializationContext#deserialize(JsonElement, Type)} method to create objects
     * for any non-trivial field of the returned object. However, you should never invoke it on the
     * the same type passing {@code json} since that will cause an infinite loop (Gson will call your
     * call-back method again).
     *
     * @param json The Json data being deserialized
     * @param typeOfT The type of the Object to deserialize to
     * @return a deserialized object, or an empty Config if the data could not be parsed
     */
    @Override
    public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // Parses the license config. Any exception anywhere, including an unknown feature name,
        // drops every field read so far. The result is then an empty Config.
        Config result = null;
        try {

            result = new Config();

            JsonObject jsonConfig = json.getAsJsonObject();
            result.setApiKey(jsonConfig.get("apiKey").getAsString());

            String endDateString = jsonConfig.get("endDate").getAsString();
            // The trailing 'Z' is a literal, so the UTC zone set below is what makes
            // "2024-01-01T00:00:00.000Z" parse as midnight UTC and not local time.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault());
            formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date endDate = formatter.parse(endDateString);

            if (endDate == null) {
                result.setEndDate(0L);
                result.setStatus(License.Status.INVALID);
            } else {
                result.setEndDate(endDate.getTime());

                // An end date in the past forces INVALID. Otherwise the status is left as Config
                // sets it by default.
                if (endDate.getTime() < System.currentTimeMillis()) {
                    // License has expired
                    result.setStatus(License.Status.INVALID);
                }
            }

            // pollingFrequency and licenseExpirationWarning are required. If either is missing,
            // the null from get() throws, and the whole config falls back to empty.
            result.setPollingFrequency(jsonConfig.get("pollingFrequency").getAsLong());
            result.setLicenseExpirationWarning(jsonConfig.get("licenseExpirationWarning").getAsLong());

            JsonArray jsonEventTypes = jsonConfig.getAsJsonArray("eventTypes");
            ArrayList<SDKEvent.EventTypes> eventTypes = new ArrayList<>();
            for (JsonElement eventType : jsonEventTypes) {
                eventTypes.add(SDKEvent.EventTypes.from(eventType.getAsInt()));
            }
            result.setEventTypes(eventTypes);

            JsonArray jsonFeatures = jsonConfig.getAsJsonArray("features");
            ArrayList<Feature$Flags> features = new ArrayList<>();
            for (JsonElement feature : jsonFeatures) {
                // Enum valueOf throws IllegalArgumentException on a name that is not an exact
                // constant. That sends the entire parse to the catch.
                features.add(Feature$Flags.valueOf(feature.getAsString()));
            }

            // This key is optional. When absent, the call-center countries are never set on the
            // result.
            if (jsonConfig.has("availableCallCenterCountries")) {
                JsonArray jsonCallCenterCountries = jsonConfig.getAsJsonArray("availableCallCenterCountries");
                ArrayList<String> callCenterCountries = new ArrayList<>();
                for (JsonElement country : jsonCallCenterCountries) {
                    callCenterCountries.add(country.getAsString());
                }
                result.setCallCenterCountries(callCenterCountries);
            }
            result.setFeatures(features);

            JsonElement tokenElement = jsonConfig.get("miridexToken");
            // A missing "miridexToken" key leaves the token unset.
            if (tokenElement != null) {

                String token = tokenElement.getAsString();
                if (token != null) {
                    result.setMiridexToken(token);
                }
            }
        } catch (Exception ex) {
            result = new Config();
        }

        return result;
    }

    // Serialization is not supported; always returns null.
    @Override
    public JsonElement serialize(Object src, Type typeOfSrc, JsonSerializationContext context) {
        Config config = (Config)src;
        return null;
    }
}
