/*
 * Room type converters that store SDK enums as integer columns and string maps as encrypted JSON
 * text, and read them back. Enums are written by ordinal, so adding, removing or reordering
 * constants changes what numbers already stored decode to. Most converters map null to null, but
 * event type throws on null in both directions, and crash confidence writes null as 0 and reads
 * null as level 0.
 */
package app.converters;

import androidx.room.TypeConverter;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miridex.salsdk.events.SDKEvent;
import com.miridex.salsdk.models.DeviceStatus;
import com.miridex.salsdk.models.MOT;
import utils.SdkUtils;

import java.lang.reflect.Type;
import java.util.HashMap;

public class Converters {

    // Maps are stored as encrypted JSON
    @TypeConverter
    public static HashMap<String, String> parseStringMap(String value) {
        if (value == null) return null;
        // An anonymous TypeToken subclass keeps the HashMap<String, String> type arguments, which
        // Gson needs to build the map.
        Type type = new TypeToken<HashMap<String, String>>(){}.getType();
        GsonBuilder builder = new GsonBuilder();
        builder.serializeNulls();
        Gson gson = builder.create();
        // Decrypts with the same key literal that mapToJson encrypts with; if the two differ,
        // stored maps can no longer be parsed.
        return gson.fromJson(SdkUtils.decrypt("ENCRYPTION_KEY_PLACEHOLDER", value), type);
    }
    @TypeConverter
    public static SDKEvent.CrashConfidenceLevel crashConfidenceFromInt(Integer value) {
        if (value == null) return SDKEvent.CrashConfidenceLevel.from(0);
        return SDKEvent.CrashConfidenceLevel.from(value);
    }
    @TypeConverter
    public static DeviceStatus.Type toDeviceStatusType(Integer value) {
        if (value == null) return null;
        else return DeviceStatus.Type.from(value);
    }
    @TypeConverter
    public static SDKEvent.EventTypes toEventType(Integer value) {
        // A null event type aborts the read with IllegalArgumentException rather than producing an
        // event with no type.
        if (value == null) throw new IllegalArgumentException("Event type must be non-null");
        else return SDKEvent.EventTypes.from(value);
    }
    @TypeConverter
    public static MOT.Type toMotType(Integer value) {
        if (value == null) return null;
        else return MOT.Type.from(value);
    }
    @TypeConverter
    public static MOT.Origin toMotOrigin(Integer value) {
        if (value == null) return null;
        else return MOT.Origin.from(value);
    }
    @TypeConverter
    public static SDKEvent.ActivityDetection toActivityDetection(Integer value) {
        if (value == null) return null;
        else return SDKEvent.ActivityDetection.from(value);
    }
    @TypeConverter
    public static SDKEvent.DeviceOrientation toDeviceOrientation(Integer value) {
        if (value == null) return null;
        else return SDKEvent.DeviceOrientation.from(value);
    }
    @TypeConverter
    public static SDKEvent.TripStartTrigger toTripStartTrigger(Integer value) {
        if (value == null) return null;
        else return SDKEvent.TripStartTrigger.from(value);
    }
    @TypeConverter
    public static SDKEvent.AcknowledgementType toAcknowledgementType(Integer value) {
        if (value == null) return null;
        return SDKEvent.AcknowledgementType.from(value);
    }
    @TypeConverter
    public static String mapToJson(HashMap<String, String> parameters) {
        // A null map stays a null column instead of encrypted JSON text.
        if (parameters == null) return null;
        GsonBuilder builder = new GsonBuilder();
        // serializeNulls keeps entries whose value is null, so a key mapped to null survives the
        // round trip.
        builder.serializeNulls();
        Gson gson = builder.create();
        String json = gson.toJson(parameters);
        return SdkUtils.encrypt("ENCRYPTION_KEY_PLACEHOLDER", json);
    }
    @TypeConverter
    public static Integer eventTypeToInt(SDKEvent.EventTypes eventType) {
        if (eventType == null) throw new IllegalArgumentException("Event type must be non-null");
        // Stores the ordinal: the third constant is written as 2, and toEventType passes that 2 to
        // EventTypes.from.
        return eventType.ordinal();
    }
    @TypeConverter
    public static int crashConfidenceToInt(SDKEvent.CrashConfidenceLevel crashConfidence) {
        // The int return means null is written as 0, the same value crashConfidenceFromInt
        // substitutes for a null column.
        if (crashConfidence == null) return 0;
        return crashConfidence.ordinal();
    }
    @TypeConverter
    public static Integer motTypeToInt(MOT.Type motType) {
        if (motType == null) return null;
        return motType.ordinal();
    }
    @TypeConverter
    public static Integer motOriginToInt(MOT.Origin motOrigin) {
        if (motOrigin == null) return null;
        return motOrigin.ordinal();
    }
    @TypeConverter
    public static Integer deviceStatusToInt(DeviceStatus.Type status) {
        if (status == null) return null;
        return status.ordinal();
    }
    @TypeConverter
    public static Integer deviceOrientationToInt(SDKEvent.DeviceOrientation orientation) {
        if (orientation == null) return null;
        return orientation.ordinal();
    }
    @TypeConverter
    public static Integer activityDetectionToInt(SDKEvent.ActivityDetection activityDetection) {
        if (activityDetection == null) return null;
        return activityDetection.ordinal();
    }
    @TypeConverter
    public static Integer acknowledgementTypeToInt(SDKEvent.AcknowledgementType userAcknowledgement) {
        if (userAcknowledgement == null) return null;
        return userAcknowledgement.ordinal();
    }
}
