/*
 * Closing record of a trip file; both serdes write its fields as JSON, binary_v4 behind a length
 * prefix.
 */
package com.zenlara.telematics.api.upload.v4.model;

/**
 * Last record of a trip file.
 */
public class Footer extends BaseRecord {

    private String endTrigger;

    public Footer() {
        super(RecordType.FOOTER);
    }

    public String getEndTrigger() {
        return endTrigger;
    }

    public void setEndTrigger(String endTrigger) {
        this.endTrigger = endTrigger;
    }
}
