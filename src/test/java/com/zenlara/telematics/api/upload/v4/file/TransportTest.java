package com.zenlara.telematics.api.upload.v4.file;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.jallatec.DataCollector.util.FileUtil;
import com.zenlara.telematics.api.upload.v4.model.BaseRecord;
import com.zenlara.telematics.api.upload.v4.model.EventRecord;
import com.zenlara.telematics.api.upload.v4.model.EventType;
import com.zenlara.telematics.api.upload.v4.model.Footer;
import com.zenlara.telematics.api.upload.v4.model.GpsRecord;
import com.zenlara.telematics.api.upload.v4.model.Header;
import com.zenlara.telematics.api.upload.v4.model.SignalType;
import com.zenlara.telematics.api.upload.v4.model.VectorSignalArrayRecord;
import com.zenlara.telematics.api.upload.v4.model.VectorSignalRecord;
import com.zenlara.telematics.api.upload.v4.serde.Serde;
import com.zenlara.telematics.api.upload.v4.serde.SerdeFactory;
import com.zenlara.telematics.api.upload.v4.serde.SerdeId;
import com.zenlara.telematics.api.upload.v4.serde.VectorSignalArrayHelper;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class TransportTest {

    @Test
    public void tripFileSurvivesOptimizationForTransport() throws Exception {
        Serde json = SerdeFactory.getSerde(SerdeId.json_v4);
        ByteArrayOutputStream tripFile = new ByteArrayOutputStream();

        Header header = new Header();
        header.setDriverId("driver-1");
        header.setStartTrigger("MANUAL_START");
        tripFile.write(json.serializeHeader(header));

        GpsRecord gps = new GpsRecord();
        gps.setStartOffset(1000);
        gps.setLatitude(47.5);
        gps.setSpeed(12.5f);
        tripFile.write(json.serializeGpsRecord(gps));

        EventRecord event = new EventRecord(EventType.PHONE_LOCKED);
        event.setStartOffset(1500);
        tripFile.write(json.serializeEventRecord(event));

        VectorSignalRecord first = new VectorSignalRecord(SignalType.GYROSCOPE, 0.1f, -0.2f, 9.81f);
        first.setStartOffset(2000);
        VectorSignalRecord second = new VectorSignalRecord(SignalType.GYROSCOPE, 1f, 2f, 3f);
        second.setStartOffset(2020);
        tripFile.write(json.serializeVectorRecords(
                VectorSignalArrayHelper.convert(new VectorSignalRecord[]{first, second})));

        Footer footer = new Footer();
        footer.setEndTrigger("USER_END");
        tripFile.write(json.serializeFooter(footer));

        ByteArrayOutputStream optimized = new ByteArrayOutputStream();
        Transport.optimizeForTransport(SerdeId.json_v4,
                new ByteArrayInputStream(tripFile.toByteArray()), optimized);

        InputStream in = new ByteArrayInputStream(optimized.toByteArray());
        Serde binary = SerdeFactory.getSerde(SerdeId.binary_v4);

        Header readHeader = (Header) binary.deserialize(in);
        assertEquals("driver-1", readHeader.getDriverId());
        assertEquals("MANUAL_START", readHeader.getStartTrigger());

        GpsRecord readGps = (GpsRecord) binary.deserialize(in);
        assertEquals(1000, readGps.getStartOffset());
        assertEquals(47.5, readGps.getLatitude(), 0);
        assertEquals(12.5f, readGps.getSpeed(), 0);

        EventRecord readEvent = (EventRecord) binary.deserialize(in);
        assertEquals(EventType.PHONE_LOCKED, readEvent.getEventType());
        assertEquals(1500, readEvent.getStartOffset());

        VectorSignalArrayRecord readVectors = (VectorSignalArrayRecord) binary.deserialize(in);
        assertEquals(SignalType.GYROSCOPE, readVectors.getSignalType());
        assertEquals(2000, readVectors.getStartOffset());
        assertArrayEquals(new int[]{0, 20}, readVectors.getOffsets());
        assertArrayEquals(new float[]{0.1f, 1f}, readVectors.getX(), 0);
        assertArrayEquals(new float[]{-0.2f, 2f}, readVectors.getY(), 0);
        assertArrayEquals(new float[]{9.81f, 3f}, readVectors.getZ(), 0);

        assertEquals("USER_END", ((Footer) binary.deserialize(in)).getEndTrigger());
        BaseRecord end = binary.deserialize(in);
        assertNull(end);
    }

    @Test
    public void userIdlessNameDropsTheDriverId() {
        String name = Transport.assembleFileName("driver-1");
        String userIdless = FileUtil.getUserIdlessFileName(name);
        assertFalse(userIdless.contains("driver-1"));
        assertEquals(name.replace(".driver-1", ""), userIdless);
    }
}
