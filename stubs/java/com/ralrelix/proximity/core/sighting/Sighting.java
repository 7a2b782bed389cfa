/* Stand-in for the proximity SDK's sighting: one reception of a transmitter's advertisement, as it is posted to the server. */
package com.ralrelix.proximity.core.sighting;

import java.util.Date;

public class Sighting {
    private String serviceId;
    private String payload;
    private int rssi;
    private Date date;
    private String timezone;
    private long sequenceNumber;
    private byte version;
    private byte packetFormat;
    private byte temperature;
    private byte batteryLevel;
    private String gen4PacketVersion;
    private String gen4MaskedData;

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public String getPayload() {
        return payload;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public void setSequenceNumber(long sequenceNumber) {
        this.sequenceNumber = sequenceNumber;
    }

    public void setVersion(byte version) {
        this.version = version;
    }

    public void setPacketFormat(byte packetFormat) {
        this.packetFormat = packetFormat;
    }

    public void setTemperature(byte temperature) {
        this.temperature = temperature;
    }

    public void setBatteryLevel(byte batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    public void setGen4PacketVersion(String gen4PacketVersion) {
        this.gen4PacketVersion = gen4PacketVersion;
    }

    public void setGen4MaskedData(String gen4MaskedData) {
        this.gen4MaskedData = gen4MaskedData;
    }
}
