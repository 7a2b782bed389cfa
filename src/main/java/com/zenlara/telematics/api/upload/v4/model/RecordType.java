/*
 * Record kinds; json_v4 stores one by name in each line's recordType field.
 */
package com.zenlara.telematics.api.upload.v4.model;

public enum RecordType {
    HEADER,
    FOOTER,
    GPS,
    VECTOR_SIGNAL,
    EVENT,
    WEATHER_CONTEXT,
    TRAFFIC_CONTEXT,
    ACTIVITY,
    DETECTED_EVENT,
}
