/*
 * Road data for an event, held as a Serializable bean with two nullable Float fields, a speed
 * limit and a maximum speed, each null until set.
 */
package com.zenlara.telematics.api.model.v4.context;

import java.io.Serializable;

public class RoadContext implements Serializable {

    private Float speedLimit;
    private Float maximumSpeed;

    public Float getSpeedLimit() {
        return speedLimit;
    }

    public void setSpeedLimit(Float speedLimit) {
        this.speedLimit = speedLimit;
    }

    public Float getMaximumSpeed() {
        return maximumSpeed;
    }

    public void setMaximumSpeed(Float maximumSpeed) {
        this.maximumSpeed = maximumSpeed;
    }
}
