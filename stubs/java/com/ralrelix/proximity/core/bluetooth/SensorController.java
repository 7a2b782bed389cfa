/* Stand-in for the proximity SDK's BLE scan result: the advertised service UUID and the advertisement's service data and raw bytes. */
package com.ralrelix.proximity.core.bluetooth;

public class SensorController {
    private final byte[] serviceUuid;
    private final Advertisement advertisement;

    public SensorController(byte[] serviceUuid, byte[] serviceData, byte[] rawData) {
        this.serviceUuid = serviceUuid;
        this.advertisement = new Advertisement(serviceData, rawData);
    }

    public byte[] getServiceUuid() {
        return serviceUuid;
    }

    public Advertisement getAdvertisement() {
        return advertisement;
    }

    public static final class Advertisement {
        private final byte[] serviceData;
        private final byte[] rawData;

        Advertisement(byte[] serviceData, byte[] rawData) {
            this.serviceData = serviceData;
            this.rawData = rawData;
        }

        public byte[] getServiceData() {
            return serviceData;
        }

        public byte[] getRawData() {
            return rawData;
        }
    }
}
