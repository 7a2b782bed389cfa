package com.zenlara.telematics.api.upload.v4.model;

/**
 * A body record. The start offset is in milliseconds from the start time of the trip file.
 */
public class BaseRecordWithStartOffset extends BaseRecord {

    private int startOffset;

    public BaseRecordWithStartOffset(RecordType recordType) {
        super(recordType);
    }

    public int getStartOffset() {
        return startOffset;
    }

    public void setStartOffset(int startOffset) {
        this.startOffset = startOffset;
    }
}
