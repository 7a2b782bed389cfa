package com.zenlara.telematics.api.upload.v4.serde;

/**
 * Trip file formats: json_v4 is what the collector writes (one JSON record a line), binary_v4 is
 * the compact form that is uploaded (record codes per BinaryRecordTypeMapper).
 */
public enum SerdeId {
    json_v4,
    binary_v4,
}
