/*
 * The impact class that an EventCount groups its events under.
 */
package com.zenlara.telematics.api.model.v4.event;

public enum EventBehaviouralImpact {
    POSITIVE,
    NEGATIVE,
    NEUTRAL,
}
