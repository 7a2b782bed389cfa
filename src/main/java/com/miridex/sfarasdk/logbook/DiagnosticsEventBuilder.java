/*
 * Collects the fields of a diagnostics event and turns them into a DiagnosticsEvent through build,
 * starting from Unknown category and severity and the MiridexMobileSDK source.
 */
package com.miridex.sfarasdk.logbook;

import com.google.gson.JsonObject;

/**
 * Convenience class to build diagnostic event.
 */
public class DiagnosticsEventBuilder {
    public long timestamp;
    public LogBookEvent.Category category;
    public LogBookEvent.Severity severity;
    public final JsonObject payload;
    public String tripUuid;
    public LogBookEvent.Source source;
    public String userId;

    public DiagnosticsEventBuilder() {
        category = LogBookEvent.Category.Unknown;
        severity = LogBookEvent.Severity.Unknown;
        payload = new JsonObject();
        source = LogBookEvent.Source.MiridexMobileSDK;
    }

    public LogBookEvent build() {
        DiagnosticsEvent diagnosticsEvent = new DiagnosticsEvent(this.category);

        diagnosticsEvent.source = this.source;

        // Severity must be set to something other than Unknown before build, since that is the
        // constructor's default; otherwise IllegalArgumentException is thrown.
        if (this.severity == null || this.severity == LogBookEvent.Severity.Unknown) {
            throw new IllegalArgumentException("Invalid value for Diagnostics event status: " + this.severity);
        }
        diagnosticsEvent.type = this.severity;

        // The payload object is shared, not copied, so changes made to it through the builder
        // after build also show in the event.
        diagnosticsEvent.payload = this.payload;

        if (this.tripUuid != null) {
            diagnosticsEvent.tripUuid = this.tripUuid;
        }

        if (this.userId != null) {
            diagnosticsEvent.userId = this.userId;
        }

        diagnosticsEvent.timestamp = this.timestamp;

        return diagnosticsEvent;
    }

    public final boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    /**
     * True for anything that is not a String, Boolean, Long, Integer, Float or Double, including
     * null and other numbers such as a Short.
     */
    public final boolean isComplexValue(Object value) {
        return !(value instanceof String) && !(value instanceof Boolean) &&
                !(value instanceof Long) && !(value instanceof Integer) && !(value instanceof Float) &&
                !(value instanceof Double);
    }
}
