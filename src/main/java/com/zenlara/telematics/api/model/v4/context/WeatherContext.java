/*
 * Weather context held as a Serializable bean: a nullable Float temperature and an icon name, each
 * null until its setter is called.
 */
package com.zenlara.telematics.api.model.v4.context;

import java.io.Serializable;

public class WeatherContext implements Serializable {

    private Float temperature;
    private String iconName;

    public Float getTemperature() {
        return temperature;
    }

    public void setTemperature(Float temperature) {
        this.temperature = temperature;
    }

    public String getIconName() {
        return iconName;
    }

    public void setIconName(String iconName) {
        this.iconName = iconName;
    }
}
