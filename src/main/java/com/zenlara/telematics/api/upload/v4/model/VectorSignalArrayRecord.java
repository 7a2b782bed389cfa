package com.zenlara.telematics.api.upload.v4.model;

/**
 * A batch of samples of one signal. The start offset is that of the first sample, and
 * offsets[i] is sample i's offset from it.
 */
public class VectorSignalArrayRecord extends BaseRecordWithStartOffset {

    private final SignalType signalType;
    private final int[] offsets;
    private final float[] x;
    private final float[] y;
    private final float[] z;

    public VectorSignalArrayRecord(SignalType signalType, int[] offsets, float[] x, float[] y, float[] z) {
        super(RecordType.VECTOR_SIGNAL);
        this.signalType = signalType;
        this.offsets = offsets;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public SignalType getSignalType() {
        return signalType;
    }

    public int[] getOffsets() {
        return offsets;
    }

    public float[] getX() {
        return x;
    }

    public float[] getY() {
        return y;
    }

    public float[] getZ() {
        return z;
    }
}
