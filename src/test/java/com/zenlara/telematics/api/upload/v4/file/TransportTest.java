/*
 * Covers two parts of the v4 upload files: the user-id-less form of an assembled file name, and
 * the JSON-to-binary conversion for transport. The conversion is checked by reading back a
 * gyroscope-average record with one sample.
 */
package com.zenlara.telematics.api.upload.v4.file;

import static org.junit.Assert.assertEquals;

import com.jallatec.DataCollector.util.FileUtil;
import com.zenlara.telematics.api.upload.v4.model.SignalType;
import com.zenlara.telematics.api.upload.v4.model.VectorSignalArrayRecord;
import com.zenlara.telematics.api.upload.v4.serde.SerdeFactory;
import com.zenlara.telematics.api.upload.v4.serde.SerdeId;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;

public class TransportTest {

    @Test
    public void userIdlessNameDropsTheDriverId() {
        String name = Transport.assembleFileName("driver-1");
        // The expected name is the assembled one with ".driver-1" cut out, so the test holds
        // whatever else assembleFileName puts into the name.
        assertEquals(name.replace(".driver-1", ""), FileUtil.getUserIdlessFileName(name));
    }

    @Test
    public void aGyroscopeAverageRecordIsWrittenAndReadBack() throws Exception {
        // One sample: an index array and three float arrays holding one value each.
        VectorSignalArrayRecord record = new VectorSignalArrayRecord(SignalType.GYROSCOPE_AVG,
                new int[]{0}, new float[]{0.1f}, new float[]{0.2f}, new float[]{0.3f});
        byte[] json = SerdeFactory.getSerde(SerdeId.json_v4).serializeVectorRecords(record);
        ByteArrayOutputStream binary = new ByteArrayOutputStream();

        // Reads the json_v4 bytes and writes the converted form into binary, which is then read
        // back with the binary_v4 serde.
        Transport.optimizeForTransport(SerdeId.json_v4, new ByteArrayInputStream(json), binary);

        VectorSignalArrayRecord read = (VectorSignalArrayRecord) SerdeFactory.getSerde(SerdeId.binary_v4)
                .deserialize(new ByteArrayInputStream(binary.toByteArray()));
        assertEquals(SignalType.GYROSCOPE_AVG, read.getSignalType());
    }
}
