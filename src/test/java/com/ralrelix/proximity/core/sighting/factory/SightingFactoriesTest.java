/*
 * Builds SensorController advertisements from fixed bytes and checks what the format 2, 3 and 4
 * factories make of them: the payload hex and fields in the sighting's JSON for valid input, and a
 * ProximityException for input of the wrong length or UUID.
 */
package com.ralrelix.proximity.core.sighting.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.ralrelix.internal.InternalUtils;
import com.ralrelix.proximity.core.bluetooth.SensorController;
import com.ralrelix.proximity.core.error.ProximityException;
import com.ralrelix.proximity.core.sighting.Sighting;

import org.junit.Test;

/** BLE advertisements of packet formats 2, 3 and 4 parsed into sightings. */
public class SightingFactoriesTest {
    private static final byte[] SHORT_UUID = {(byte) 0xFE, (byte) 0xED};

    @Test
    public void eachFormatReadsItsBytes() {
        // The expected payload "ABCDEF" is the hex of the third to fifth of these seven bytes.
        Sighting two = new Format2SightingFactory().create(
                new SensorController(SHORT_UUID, new byte[]{0, 0, (byte) 0xAB, (byte) 0xCD, (byte) 0xEF, 0x5A, (byte) 0xC0}, null), -60);
        Sighting three = new Format3SightingFactory().create(new SensorController(new byte[16], null, bytes(11)), -70);
        Sighting four = new Format4SightingFactory().create(new SensorController(SHORT_UUID, null, bytes(25)), -80);

        assertEquals("ABCDEF", two.getPayload());
        String twoJson = InternalUtils.toJson(two);
        assertTrue(twoJson, twoJson.contains("\"temperature\":20") && twoJson.contains("\"battery_level\":3"));
        // bytes(11) counts 00 to 0A, so the expected payload is all eleven bytes in hex.
        assertEquals("000102030405060708090A", three.getPayload());
        // From bytes(25), the expected payload is bytes 03 to 12 (16 bytes), the version is byte
        // 02, and the masked data starts with bytes 13 to 18.
        assertEquals("030405060708090A0B0C0D0E0F101112", four.getPayload());
        String fourJson = InternalUtils.toJson(four);
        assertTrue(fourJson, fourJson.contains("\"gen4_packet_version\":\"02\"") && fourJson.contains("\"gen4_masked_data\":\"13141516171800\""));
    }

    /** An advertisement too short, of the wrong size or with the wrong UUID for its format is refused. */
    @Test
    public void invalidAdvertisementsAreRefused() {
        // Each case breaks one thing in a valid input above: six bytes instead of seven, ten
        // instead of eleven, and a 16-byte UUID instead of the two-byte one for format 4.
        assertThrows(ProximityException.class, () -> new Format2SightingFactory().create(new SensorController(SHORT_UUID, bytes(6), null), -60));
        assertThrows(ProximityException.class, () -> new Format3SightingFactory().create(new SensorController(new byte[16], null, bytes(10)), -70));
        assertThrows(ProximityException.class, () -> new Format4SightingFactory().create(new SensorController(new byte[16], null, bytes(25)), -80));
    }

    /** 0, 1, 2 ... */
    private static byte[] bytes(int count) {
        byte[] bytes = new byte[count];
        for (int i = 0; i < count; i++) {
            bytes[i] = (byte) i;
        }
        return bytes;
    }
}
