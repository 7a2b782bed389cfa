/*
 * Plain holder for a work-hours window as two epoch-millisecond longs. Both stay zero until set,
 * and no order between them is checked.
 */
package com.zenlara.telematics.api.upload.v4.model;

/**
 * Today's work hours, as epoch milliseconds.
 */
public class WorkHoursDetail {

    private long fromTime;
    private long toTime;

    public long getFromTime() {
        return fromTime;
    }

    public void setFromTime(long fromTime) {
        this.fromTime = fromTime;
    }

    public long getToTime() {
        return toTime;
    }

    public void setToTime(long toTime) {
        this.toTime = toTime;
    }
}
