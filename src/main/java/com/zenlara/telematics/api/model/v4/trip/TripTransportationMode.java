/*
 * A trip's mode of transport; CAR is the only value.
 */
package com.zenlara.telematics.api.model.v4.trip;

public enum TripTransportationMode {
    CAR,
}
