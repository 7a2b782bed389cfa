/*
 * Builds a Sighting from the service data of a packet-format 2 advertisement. Bytes 2 to 4 become
 * the hex payload, byte 5 gives the temperature and byte 6 the battery level. Sequence number and
 * version are set to zero, and the date is the time of creation.
 */
package com.ralrelix.proximity.core.sighting.factory;

import com.ralrelix.internal.InternalUtils;
import com.ralrelix.proximity.core.bluetooth.BluetoothUtils;
import com.ralrelix.proximity.core.bluetooth.SensorController;
import com.ralrelix.proximity.core.error.ProximityErrorCode;
import com.ralrelix.proximity.core.error.ProximityException;
import com.ralrelix.proximity.core.sighting.Sighting;
import com.ralrelix.proximity.core.sighting.SightingFactory;

import java.util.Arrays;
import java.util.Date;

public final class Format2SightingFactory implements SightingFactory {
    @Override
    public final Sighting create(SensorController sensorController, int rssi) {
        byte[] uuid = sensorController.getServiceUuid();
        byte[] serviceData = sensorController.getAdvertisement().getServiceData();

        // At least 7 bytes are needed because index 6 is read below; more bytes are allowed and
        // ignored.
        if (uuid == null || serviceData == null || serviceData.length < 7) {
            throw new ProximityException(ProximityErrorCode.PROXIMITY_INTERNAL_BLE_ADV_INVALID);
        }

        String sid = BluetoothUtils.toServiceId(InternalUtils.bytesToHex(uuid));

        Sighting newSighting = new Sighting();
        newSighting.setSequenceNumber(0L);
        newSighting.setVersion((byte) 0);
        newSighting.setServiceId(sid);
        newSighting.setRssi(rssi);

        // The end index is exclusive, so this copies indices 2, 3 and 4, three bytes.
        byte[] reducedData = Arrays.copyOfRange(serviceData, 2, 5);
        // Reads the byte as unsigned 0 to 255 and subtracts 70. For example, raw 0x5A (90) gives a
        // temperature of 20.
        byte temperature = (byte) ((serviceData[5] & 0xFF) - 70);
        // Keeps only the top two bits, giving 0 to 3. For example, 0xC5 (197) shifted right by 6
        // gives 3.
        byte batteryLevel = (byte) ((serviceData[6] & 0xFF) >> 6);
        newSighting.setTemperature(temperature);
        newSighting.setBatteryLevel(batteryLevel);
        newSighting.setPayload(InternalUtils.bytesToHex(reducedData));
        newSighting.setDate(new Date());
        newSighting.setPacketFormat((byte) 2);

        return newSighting;
    }
}
