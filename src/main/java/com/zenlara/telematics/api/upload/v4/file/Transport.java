package com.zenlara.telematics.api.upload.v4.file;

import com.zenlara.telematics.api.upload.v4.model.ActivityRecord;
import com.zenlara.telematics.api.upload.v4.model.BaseRecord;
import com.zenlara.telematics.api.upload.v4.model.DetectedEventRecord;
import com.zenlara.telematics.api.upload.v4.model.EventRecord;
import com.zenlara.telematics.api.upload.v4.model.Footer;
import com.zenlara.telematics.api.upload.v4.model.GpsRecord;
import com.zenlara.telematics.api.upload.v4.model.Header;
import com.zenlara.telematics.api.upload.v4.model.VectorSignalArrayRecord;
import com.zenlara.telematics.api.upload.v4.model.WeatherContextRecord;
import com.zenlara.telematics.api.upload.v4.serde.Serde;
import com.zenlara.telematics.api.upload.v4.serde.SerdeFactory;
import com.zenlara.telematics.api.upload.v4.serde.SerdeId;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Trip file naming and the conversion of a written trip file into the uploaded binary form.
 */
public class Transport {

    private static final String FILE_EXTENSION = ".json";

    /**
     * "<epoch ms>.<driverId>.json": the driver id sits between the first two periods, where
     * FileUtil.getUserIdlessFileName removes it.
     */
    public static String assembleFileName(String driverId) {
        return System.currentTimeMillis() + "." + driverId + FILE_EXTENSION;
    }

    /**
     * Reads every record of a trip file in the given format and writes it, in order, in the
     * binary_v4 form. A record that cannot be read throws, and the caller retries.
     */
    public static void optimizeForTransport(SerdeId serdeId, InputStream is, OutputStream os) throws IOException {
        Serde input = SerdeFactory.getSerde(serdeId);
        Serde output = SerdeFactory.getSerde(SerdeId.binary_v4);
        InputStream in = new BufferedInputStream(is);
        OutputStream out = new BufferedOutputStream(os);
        BaseRecord record;
        while ((record = input.deserialize(in)) != null) {
            out.write(serialize(output, record));
        }
        out.flush();
    }

    private static byte[] serialize(Serde serde, BaseRecord record) throws IOException {
        switch (record.getRecordType()) {
            case HEADER:
                return serde.serializeHeader((Header) record);
            case FOOTER:
                return serde.serializeFooter((Footer) record);
            case GPS:
                return serde.serializeGpsRecord((GpsRecord) record);
            case EVENT:
                return serde.serializeEventRecord((EventRecord) record);
            case ACTIVITY:
                return serde.serializeActivityRecord((ActivityRecord) record);
            case VECTOR_SIGNAL:
                return serde.serializeVectorRecords((VectorSignalArrayRecord) record);
            case WEATHER_CONTEXT:
                return serde.serializeWeatherContextRecord((WeatherContextRecord) record);
            case DETECTED_EVENT:
                return serde.serializeDetectedEventRecord((DetectedEventRecord) record);
            default:
                throw new IOException("record type '" + record.getRecordType() + "' cannot be written");
        }
    }
}
