package com.zenlara.telematics.api.upload.v4.serde;

import com.zenlara.telematics.api.upload.v4.model.VectorSignalArrayRecord;
import com.zenlara.telematics.api.upload.v4.model.VectorSignalRecord;

public class VectorSignalArrayHelper {

    /**
     * Packs a batch of samples of one signal into one record. The batch's signal type and start
     * offset are those of the first sample; an empty batch gives null.
     */
    public static VectorSignalArrayRecord convert(VectorSignalRecord[] records) {
        if (records == null || records.length == 0) {
            return null;
        }
        int startOffset = records[0].getStartOffset();
        int[] offsets = new int[records.length];
        float[] x = new float[records.length];
        float[] y = new float[records.length];
        float[] z = new float[records.length];
        for (int i = 0; i < records.length; i++) {
            offsets[i] = records[i].getStartOffset() - startOffset;
            x[i] = records[i].getX();
            y[i] = records[i].getY();
            z[i] = records[i].getZ();
        }
        VectorSignalArrayRecord arrayRecord =
                new VectorSignalArrayRecord(records[0].getSignalType(), offsets, x, y, z);
        arrayRecord.setStartOffset(startOffset);
        return arrayRecord;
    }
}
