/*
 * Writes each record as Gson JSON plus a newline and reads records back one line at a time. The
 * recordType field each record inherits from BaseRecord is read first and picks the class the
 * whole line is then bound to. Blank lines are skipped, and a last line without a newline still
 * counts as a record.
 */
package com.zenlara.telematics.api.upload.v4.serde;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenlara.telematics.api.upload.v4.model.ActivityRecord;
import com.zenlara.telematics.api.upload.v4.model.BaseRecord;
import com.zenlara.telematics.api.upload.v4.model.DetectedEventRecord;
import com.zenlara.telematics.api.upload.v4.model.EventRecord;
import com.zenlara.telematics.api.upload.v4.model.Footer;
import com.zenlara.telematics.api.upload.v4.model.GpsRecord;
import com.zenlara.telematics.api.upload.v4.model.Header;
import com.zenlara.telematics.api.upload.v4.model.RecordType;
import com.zenlara.telematics.api.upload.v4.model.VectorSignalArrayRecord;
import com.zenlara.telematics.api.upload.v4.model.WeatherContextRecord;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * json_v4: each record is one line of JSON holding its "recordType" and its fields.
 */
class JsonSerde implements Serde {

    /**
     * Reused for every record, in both directions.
     */
    private final Gson gson = new Gson();

    /**
     * The appended '\n' makes each record one line. Gson's default compact output puts no raw
     * newlines inside the JSON, so readLine sees exactly one record per line.
     */
    private byte[] toLine(BaseRecord record) {
        return (gson.toJson(record) + "\n").getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public byte[] serializeHeader(Header header) {
        return toLine(header);
    }

    @Override
    public byte[] serializeFooter(Footer footer) {
        return toLine(footer);
    }

    @Override
    public byte[] serializeGpsRecord(GpsRecord gpsRecord) {
        return toLine(gpsRecord);
    }

    @Override
    public byte[] serializeEventRecord(EventRecord eventRecord) {
        return toLine(eventRecord);
    }

    @Override
    public byte[] serializeActivityRecord(ActivityRecord activityRecord) {
        return toLine(activityRecord);
    }

    @Override
    public byte[] serializeVectorRecords(VectorSignalArrayRecord vectorSignalArrayRecord) {
        return toLine(vectorSignalArrayRecord);
    }

    @Override
    public byte[] serializeWeatherContextRecord(WeatherContextRecord weatherContextRecord) {
        return toLine(weatherContextRecord);
    }

    @Override
    public byte[] serializeDetectedEventRecord(DetectedEventRecord detectedEventRecord) {
        return toLine(detectedEventRecord);
    }

    @Override
    public BaseRecord deserialize(InputStream inputStream) throws IOException {
        String line;
        // Skips blank or whitespace-only lines, such as a trailing empty line; null comes back
        // only once the stream is exhausted.
        do {
            line = readLine(inputStream);
            if (line == null) {
                return null;
            }
        } while (line.trim().isEmpty());

        // Parsed once into a tree so recordType can be read, then that same tree is bound to the
        // chosen class without parsing the text again.
        JsonObject json = JsonParser.parseString(line).getAsJsonObject();
        // valueOf throws IllegalArgumentException for an unknown name, and a line without
        // recordType fails with a NullPointerException on getAsString.
        RecordType recordType = RecordType.valueOf(json.get("recordType").getAsString());
        return gson.fromJson(json, recordClass(recordType));
    }

    /**
     * VECTOR_SIGNAL binds to the array form, matching what serializeVectorRecords writes.
     */
    private static Class<? extends BaseRecord> recordClass(RecordType recordType) throws IOException {
        switch (recordType) {
            case HEADER:
                return Header.class;
            case FOOTER:
                return Footer.class;
            case GPS:
                return GpsRecord.class;
            case VECTOR_SIGNAL:
                return VectorSignalArrayRecord.class;
            case EVENT:
                return EventRecord.class;
            case ACTIVITY:
                return ActivityRecord.class;
            case WEATHER_CONTEXT:
                return WeatherContextRecord.class;
            case DETECTED_EVENT:
                return DetectedEventRecord.class;
            // Reached only if RecordType gains a constant that has no case here.
            default:
                throw new IOException("no record class for record type '" + recordType + "'");
        }
    }

    /**
     * Reads up to the next '\n' (dropped), or to the end of the stream; null when nothing is left.
     */
    private static String readLine(InputStream inputStream) throws IOException {
        // Collects raw bytes and decodes them together at the end, so multi-byte UTF-8 characters
        // are not split.
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        // Reading one byte at a time consumes nothing past the newline, so the next call starts
        // exactly at the next record.
        while ((b = inputStream.read()) != -1 && b != '\n') {
            line.write(b);
        }
        // Nothing read at end of stream means no more lines; an empty line that ends in a newline
        // returns an empty string instead.
        if (b == -1 && line.size() == 0) {
            return null;
        }
        return new String(line.toByteArray(), StandardCharsets.UTF_8);
    }
}
