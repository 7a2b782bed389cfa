/*
 * Holds one detected activity. Its type is fixed at construction, and binary_v4 encodes it in the
 * record's code byte rather than in the body. The numeric confidence and its band are set
 * afterwards through setters.
 */
package com.zenlara.telematics.api.upload.v4.model;

/**
 * A detected user activity with its confidence (0-100) and the confidence band.
 */
public class ActivityRecord extends BaseRecordWithStartOffset {

    private final ActivityType activityType;
    /**
     * Written as a two-byte short in binary_v4 and read back the same way; no range check is made
     * here.
     */
    private short activityConfidenceValue;
    /**
     * Stays null until set; binary_v4 then writes the byte -1 in place of an ordinal and reads it
     * back as null.
     */
    private ActivityConfidence activityConfidence;

    public ActivityRecord(ActivityType activityType) {
        super(RecordType.ACTIVITY);
        this.activityType = activityType;
    }

    public ActivityType getActivityType() {
        return activityType;
    }

    public short getActivityConfidenceValue() {
        return activityConfidenceValue;
    }

    public void setActivityConfidenceValue(short activityConfidenceValue) {
        this.activityConfidenceValue = activityConfidenceValue;
    }

    public ActivityConfidence getActivityConfidence() {
        return activityConfidence;
    }

    public void setActivityConfidence(ActivityConfidence activityConfidence) {
        this.activityConfidence = activityConfidence;
    }
}
