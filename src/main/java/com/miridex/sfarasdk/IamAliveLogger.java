/*
 * Builds a Success-severity IamAlive diagnostics event stamped with the current time and publishes
 * it with location. It adds requestId to the payload only when isEmpty rejects it, and sets userId
 * only when it is non-null.
 */
package com.miridex.sfarasdk;

import com.miridex.sfarasdk.logbook.DiagnosticsEvent;
import com.miridex.sfarasdk.logbook.DiagnosticsEventBuilder;
import com.miridex.sfarasdk.logbook.LogBookEvent;

public class IamAliveLogger {

    public final void logIamAlive(String requestId, String userId) {
        DiagnosticsEventBuilder builder = new DiagnosticsEventBuilder();
        builder.category = LogBookEvent.Category.IamAlive;
        builder.severity = LogBookEvent.Severity.Success;
        builder.timestamp = System.currentTimeMillis();
        if (!builder.isEmpty(requestId)) {
            builder.payload.addProperty("requestId", requestId);
        }
        if (userId != null) {
            builder.userId = userId;
        }
        ((DiagnosticsEvent) builder.build()).publishWithLocation();
    }

}
