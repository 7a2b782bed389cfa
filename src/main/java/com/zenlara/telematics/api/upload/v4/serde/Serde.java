package com.zenlara.telematics.api.upload.v4.serde;

import com.zenlara.telematics.api.upload.v4.model.ActivityRecord;
import com.zenlara.telematics.api.upload.v4.model.BaseRecord;
import com.zenlara.telematics.api.upload.v4.model.DetectedEventRecord;
import com.zenlara.telematics.api.upload.v4.model.EventRecord;
import com.zenlara.telematics.api.upload.v4.model.Footer;
import com.zenlara.telematics.api.upload.v4.model.GpsRecord;
import com.zenlara.telematics.api.upload.v4.model.Header;
import com.zenlara.telematics.api.upload.v4.model.VectorSignalArrayRecord;
import com.zenlara.telematics.api.upload.v4.model.WeatherContextRecord;

import java.io.IOException;
import java.io.InputStream;

/**
 * Serializes trip file records to bytes, which are appended to the file one after the other, and
 * reads them back.
 */
public interface Serde {

    byte[] serializeHeader(Header header);

    byte[] serializeFooter(Footer footer);

    byte[] serializeGpsRecord(GpsRecord gpsRecord);

    byte[] serializeEventRecord(EventRecord eventRecord);

    byte[] serializeActivityRecord(ActivityRecord activityRecord);

    byte[] serializeVectorRecords(VectorSignalArrayRecord vectorSignalArrayRecord);

    byte[] serializeWeatherContextRecord(WeatherContextRecord weatherContextRecord);

    byte[] serializeDetectedEventRecord(DetectedEventRecord detectedEventRecord);

    /**
     * Reads the next record, or returns null at the end of the stream.
     */
    BaseRecord deserialize(InputStream inputStream) throws IOException;
}
