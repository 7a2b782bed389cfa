/*
 * Builds a Sighting from a packet-format 4 advertisement. It requires a 2-byte service UUID and
 * exactly 25 bytes of raw data. Byte 2 is stored as the packet version, bytes 3 to 18 as the
 * payload, and the bytes from index 19 on as masked data, each as hex. As in format 3, battery
 * level and temperature come from SightingEstimator by service id, not from the packet.
 */
package com.ralrelix.proximity.core.sighting.factory;

import com.ralrelix.logging.Logger2;
import com.ralrelix.internal.InternalUtils;
import com.ralrelix.proximity.estimation.SightingEstimator;
import com.ralrelix.proximity.core.bluetooth.BluetoothUtils;
import com.ralrelix.proximity.core.bluetooth.SensorController;
import com.ralrelix.proximity.core.error.ProximityErrorCode;
import com.ralrelix.proximity.core.error.ProximityException;
import com.ralrelix.proximity.core.sighting.Sighting;
import com.ralrelix.proximity.core.sighting.SightingFactory;

import java.util.Arrays;
import java.util.Date;
import java.util.TimeZone;

public class Format4SightingFactory implements SightingFactory {
    private final Logger2 log = InternalUtils.createLogger(Format4SightingFactory.class.getSimpleName());

    @Override
    public final Sighting create(SensorController sensorController, int rssi) {
        byte[] uuid = sensorController.getServiceUuid();
        byte[] serviceData = sensorController.getAdvertisement().getRawData();

        // A two-byte UUID is required here, where format 3 needs sixteen, so the two factories
        // cannot accept the same advertisement.
        if (uuid == null || uuid.length != 2) {
            throw new ProximityException(ProximityErrorCode.PROXIMITY_INTERNAL_BLE_ADV_INVALID);
        }

        if (serviceData == null || serviceData.length != 25) {
            throw new ProximityException(ProximityErrorCode.PROXIMITY_INTERNAL_BLE_ADV_INVALID);
        }

        InternalUtils.bytesToHex(serviceData);

        String sid = BluetoothUtils.toServiceId(InternalUtils.bytesToHex(uuid));
        // Indices 3 to 18, sixteen bytes, form the payload that the resolve tasks use to build
        // their URL.
        String payload = InternalUtils.bytesToHex(Arrays.copyOfRange(serviceData, 3, 19));
        // A one-byte slice, so the version string is a single hex byte, not a number.
        String gen4PacketVersion = InternalUtils.bytesToHex(Arrays.copyOfRange(serviceData, 2, 3));
        String gen4MaskedData = InternalUtils.bytesToHex(Arrays.copyOfRange(serviceData, 19, 26));

        Sighting newSighting = new Sighting();
        newSighting.setPayload(payload);
        newSighting.setServiceId(sid);
        newSighting.setDate(new Date());
        newSighting.setRssi(rssi);
        newSighting.setTimezone(TimeZone.getDefault().getID());
        newSighting.setBatteryLevel(SightingEstimator.getBatteryLevel(sid));
        newSighting.setTemperature(SightingEstimator.getTemperature(sid));
        newSighting.setPacketFormat((byte) 4);
        newSighting.setGen4PacketVersion(gen4PacketVersion);
        newSighting.setGen4MaskedData(gen4MaskedData);

        return newSighting;
    }
}
