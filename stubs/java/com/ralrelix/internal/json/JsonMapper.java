/* Stand-in for the SDK's JSON mapper: reads and writes JSON through Gson, under the field naming it is given. */
package com.ralrelix.internal.json;

import com.google.gson.FieldNamingStrategy;
import com.google.gson.Gson;
import com.google.gson.stream.JsonWriter;

import java.io.StringWriter;
import java.nio.charset.StandardCharsets;

public class JsonMapper {
    private Gson gson = new Gson();

    public void addPropertyNameMapper(FieldNamingStrategy naming) {
        gson = gson.newBuilder().setFieldNamingStrategy(naming).create();
    }

    public <T> T readValue(Class<T> type, String json) {
        return gson.fromJson(json, type);
    }

    public <T> T readValue(Class<T> type, byte[] json) {
        return readValue(type, new String(json, StandardCharsets.UTF_8));
    }

    public String writeValueAsString(Object value) {
        return gson.toJson(value);
    }

    /** The value as JSON, indented by the given number of spaces, for a log. */
    public static String toString(Object value, int indent) {
        StringWriter text = new StringWriter();
        JsonWriter writer = new JsonWriter(text);
        writer.setIndent(new String(new char[indent]).replace((char) 0, ' '));
        new Gson().toJson(value, value.getClass(), writer);
        return text.toString();
    }
}
