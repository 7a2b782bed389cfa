package com.zenlara.telematics.api.upload.v4.model;

/**
 * Weather at a point of the trip: temperature in degrees Celsius and the weather icon name.
 */
public class WeatherContextRecord extends BaseRecordWithStartOffset {

    private float temperature;
    private String iconName;

    public WeatherContextRecord() {
        super(RecordType.WEATHER_CONTEXT);
    }

    public float getTemperature() {
        return temperature;
    }

    public void setTemperature(float temperature) {
        this.temperature = temperature;
    }

    public String getIconName() {
        return iconName;
    }

    public void setIconName(String iconName) {
        this.iconName = iconName;
    }
}
