/*
 * A record for one log book entry. Unlike Event, most fields start with non-null defaults: 0L,
 * empty strings, Unknown enum values and an empty JsonObject. userId and the location Doubles stay
 * null until assigned. synced is a primitive boolean, so it starts false and can never be null.
 */
package com.miridex.sfarasdk.persistence;

import com.google.gson.JsonObject;
import com.miridex.sfarasdk.logbook.LogBookEvent;

public class LogBookEntry {
    public boolean synced;
    public Long revision = 0L;
    public String uuid = "";
    public String userId;
    public String tripId = "";
    public String timezone = "";
    public Double latitude;
    public Double longitude;
    public Double altitude;
    public Double bearing;
    public Double speed;
    public Double verticalAccuracy;
    public Double horizontalAccuracy;
    public Long timestamp = 0L;
    public LogBookEvent.Severity type = LogBookEvent.Severity.Unknown;
    public LogBookEvent.Source source = LogBookEvent.Source.Unknown;
    public LogBookEvent.Category category = LogBookEvent.Category.Unknown;
    public JsonObject metaData = new JsonObject();
}
