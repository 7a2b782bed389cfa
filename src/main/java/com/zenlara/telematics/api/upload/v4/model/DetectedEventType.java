/*
 * Detected event kinds; binary_v4 resolves their code bytes through a separate lookup.
 */
package com.zenlara.telematics.api.upload.v4.model;

public enum DetectedEventType {
    HARD_ACCELERATION,
    HARD_BRAKING,
    HARD_CORNERING,
}
