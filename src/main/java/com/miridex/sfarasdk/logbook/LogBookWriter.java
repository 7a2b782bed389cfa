/*
 * Fills a DiagnosticsEvent from its fields with the HostingApplication source and publishes it
 * with the last known location when one is available.
 */
package com.miridex.sfarasdk.logbook;

import com.google.gson.JsonObject;

/**
 * Utility class to write a log book event.
 */
public class LogBookWriter {

    public final LogBookEvent.Category category;
    public LogBookEvent.Severity severity;
    public final JsonObject payload;
    public final LogBookEvent.Source source;
    public long timestamp;

    public LogBookWriter() {
        category = LogBookEvent.Category.Unknown;
        severity = LogBookEvent.Severity.Unknown;
        payload = new JsonObject();
        source = LogBookEvent.Source.HostingApplication;
    }

    @SuppressWarnings({ "unused", "WeakerAccess" })
    public final void write(String tripId) {
        DiagnosticsEvent diagnosticsEvent = new DiagnosticsEvent(this.category);

        if (tripId != null) {
            diagnosticsEvent.tripUuid = tripId;
        }

        diagnosticsEvent.source = this.source;

        diagnosticsEvent.type = this.severity;

        diagnosticsEvent.payload = this.payload;

        // A zero timestamp is replaced by the current time and stored in the field, so later
        // writes reuse that first time, e.g. two writes a minute apart share one timestamp.
        if (timestamp == 0) {
            timestamp = System.currentTimeMillis();
        }
        diagnosticsEvent.timestamp = timestamp;

        diagnosticsEvent.publishWithLocation();
    }
}
