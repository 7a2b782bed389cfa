/*
 * Serializes one LogBookEntry with LogBookEntryAdapter and checks that each of the five location
 * values appears under a key named like its field.
 */
package app.serialization;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.miridex.sfarasdk.persistence.LogBookEntry;

import org.junit.Test;

public class LogBookEntryAdapterTest {

    @Test
    public void locationValuesGoOutUnderTheirOwnKeys() {
        LogBookEntry entry = new LogBookEntry();
        // Distinct values from 1 to 5 mean that two swapped keys show up as a mismatch.
        entry.altitude = 1.0;
        entry.bearing = 2.0;
        entry.speed = 3.0;
        entry.horizontalAccuracy = 4.0;
        entry.verticalAccuracy = 5.0;

        JsonObject json = new LogBookEntryAdapter().serialize(entry, LogBookEntry.class, null).getAsJsonObject();

        assertEquals(1.0, json.get("altitude").getAsDouble(), 0.0);
        assertEquals(2.0, json.get("bearing").getAsDouble(), 0.0);
        assertEquals(3.0, json.get("speed").getAsDouble(), 0.0);
        assertEquals(4.0, json.get("horizontalAccuracy").getAsDouble(), 0.0);
        assertEquals(5.0, json.get("verticalAccuracy").getAsDouble(), 0.0);
    }
}
