/*
 * A detected event whose type is fixed at construction; binary_v4 writes the type as the code byte
 * and only the start offset after it.
 */
package com.zenlara.telematics.api.upload.v4.model;

public class DetectedEventRecord extends BaseRecordWithStartOffset {

    private final DetectedEventType detectedEventType;

    public DetectedEventRecord(DetectedEventType detectedEventType) {
        super(RecordType.DETECTED_EVENT);
        this.detectedEventType = detectedEventType;
    }

    public DetectedEventType getDetectedEventType() {
        return detectedEventType;
    }
}
