package com.zenlara.telematics.api.upload.v4.model;

/**
 * One three-axis sensor sample. Its start offset is set by the sensor listener, since vector
 * samples reach the file manager in batches without an offset of their own.
 */
public class VectorSignalRecord extends BaseRecordWithStartOffset {

    private final SignalType signalType;
    private final float x;
    private final float y;
    private final float z;

    public VectorSignalRecord(SignalType signalType, float x, float y, float z) {
        super(RecordType.VECTOR_SIGNAL);
        this.signalType = signalType;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public SignalType getSignalType() {
        return signalType;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getZ() {
        return z;
    }
}
