package com.zenlara.telematics.api.upload.v4.model;

/**
 * A record of a v4 trip file. The record type tells the serde which record class a line holds.
 */
public class BaseRecord {

    private final RecordType recordType;

    public BaseRecord(RecordType recordType) {
        this.recordType = recordType;
    }

    public RecordType getRecordType() {
        return recordType;
    }
}
