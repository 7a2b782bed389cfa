/*
 * Confidence bands; binary_v4 stores a band as its ordinal, so constant order matters.
 */
package com.zenlara.telematics.api.upload.v4.model;

public enum ActivityConfidence {
    LOW,
    MEDIUM,
    HIGH,
}
