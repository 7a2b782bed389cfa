package com.zenlara.telematics.api.upload.v4.model;

/**
 * Telematics Service Provider of a trip: the phone itself or a Geotab device.
 */
public enum TSP {
    NOT_APPLICABLE,
    GEOTAB,
}
