/*
 * Builds a Sighting from a packet-format 3 advertisement. It requires a 16-byte service UUID and
 * exactly 11 bytes of raw data, which become the payload hex unchanged. Battery level and
 * temperature do not come from the packet. SightingEstimator looks them up by service id, and the
 * sighting also records the device's default time zone ID.
 */
package com.ralrelix.proximity.core.sighting.factory;

import com.ralrelix.internal.InternalUtils;
import com.ralrelix.proximity.estimation.SightingEstimator;
import com.ralrelix.proximity.core.error.ProximityErrorCode;
import com.ralrelix.proximity.core.error.ProximityException;
import com.ralrelix.proximity.core.bluetooth.BluetoothUtils;
import com.ralrelix.proximity.core.bluetooth.SensorController;
import com.ralrelix.proximity.core.sighting.Sighting;
import com.ralrelix.proximity.core.sighting.SightingFactory;

import java.util.Date;
import java.util.TimeZone;

public final class Format3SightingFactory implements SightingFactory {
    @Override
    public final Sighting create(SensorController sensorController, int rssi) {
        byte[] uuid = sensorController.getServiceUuid();
        // Uses the raw advertisement bytes, not the service data that Format2SightingFactory
        // reads.
        byte[] serviceData = sensorController.getAdvertisement().getRawData();

        // Exact lengths are required, so a 10- or 12-byte packet is rejected rather than
        // truncated.
        if (uuid == null || uuid.length != 16 || serviceData == null || serviceData.length != 11) {
            throw new ProximityException(ProximityErrorCode.PROXIMITY_INTERNAL_BLE_ADV_INVALID);
        }

        String sid = BluetoothUtils.toServiceId(InternalUtils.bytesToHex(uuid));
        String payload = InternalUtils.bytesToHex(serviceData);

        Sighting newSighting = new Sighting();
        newSighting.setPayload(payload);
        newSighting.setServiceId(sid);
        newSighting.setDate(new Date());
        newSighting.setRssi(rssi);
        // Records the device's zone ID alongside the local Date, which the format-2 factory does
        // not set.
        newSighting.setTimezone(TimeZone.getDefault().getID());
        newSighting.setBatteryLevel(SightingEstimator.getBatteryLevel(sid));
        newSighting.setTemperature(SightingEstimator.getTemperature(sid));
        newSighting.setPacketFormat((byte) 3);

        return newSighting;
    }
}
