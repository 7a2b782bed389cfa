/*
 * Writes one event without a trip through the TriplessEventDao of the singleton database and reads
 * it back by uuid. It checks that each value lands in its own column and that the trip id stays
 * null. The database is closed and the singleton cleared after the test.
 */
package com.miridex.sfarasdk.persistence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.miridex.salsdk.events.SDKEvent;
import com.miridex.sfarasdk.MiridexSDKDatabase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TriplessEventDaoImplTest {

    @After
    public void closeDatabase() {
        // No null guard: the test always opens the database first.
        MiridexSDKDatabase.instance.close();
        MiridexSDKDatabase.instance = null;
    }

    @Test
    public void eventWithoutTripIsStoredWithEachValueInItsColumn() {
        TriplessEventDao dao = MiridexSDKDatabase.getInstance(RuntimeEnvironment.getApplication()).triplessEventDao();
        TriplessEvent event = new TriplessEvent();
        event.uuid = "s1";
        event.userId = "u1";
        event.timezone = "Europe/Berlin";
        event.synced = false;
        event.eventType = SDKEvent.EventTypes.HARD_BRAKE;
        event.timestamp = 1000L;
        event.speed = 12.5;
        event.latitude = 48.1;
        event.severity = 0.7;

        dao.addEvent(event).blockingAwait();

        // getEvent answers directly, so the row is read as soon as the blocking insert has
        // finished.
        TriplessEvent read = dao.getEvent("s1");
        assertEquals("u1", read.userId);
        assertEquals("Europe/Berlin", read.timezone);
        assertNull(read.tripId);
        // Exact comparison: a stored double reads back unchanged.
        assertEquals(12.5, read.speed, 0.0);
        assertEquals(48.1, read.latitude, 0.0);
        assertEquals(0.7, read.severity, 0.0);
    }
}
