/*
 * Stores trips and events through DataSourceImpl over the singleton database and reads them back
 * through its reactive calls, blocking on each. Setup takes the database and its four DAOs;
 * teardown closes it and clears the singleton, so the next test opens a new one.
 */
package com.miridex.sfarasdk;

import static org.junit.Assert.assertEquals;

import com.miridex.salsdk.events.SDKEvent;
import com.miridex.sfarasdk.persistence.Event;
import com.miridex.sfarasdk.persistence.Trip;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DataSourceImplTest {

    private MiridexSDKDatabase db;
    private DataSourceImpl dataSource;

    @Before
    public void openDatabase() {
        db = MiridexSDKDatabase.getInstance(RuntimeEnvironment.getApplication());
        dataSource = new DataSourceImpl(db.tripDao(), db.eventDao(), db.triplessEventDao(), db.logBookDao());
    }

    @After
    public void closeDatabase() {
        db.close();
        // Without clearing, getInstance would hand the next test the closed database.
        MiridexSDKDatabase.instance = null;
    }

    /**
     * Every event belongs to trip t1, and starts synced and not dirty, so the dirty test sees only
     * what setDirty changes.
     */
    private static Event event(String uuid, long timestamp, SDKEvent.EventTypes type) {
        Event event = new Event();
        event.uuid = uuid;
        event.tripId = "t1";
        event.timestamp = timestamp;
        event.eventType = type;
        event.latitude = 48.1;
        event.synced = true;
        event.dirty = false;
        return event;
    }

    @Test
    public void tripAndItsEventsAreStoredAndReadBack() {
        Trip trip = new Trip();
        trip.uuid = "t1";
        trip.userId = "u1";
        trip.startTime = 1000L;
        dataSource.addTrip(trip).blockingAwait();
        // Added newest first, yet e1 is read back first, so getEvents orders by timestamp here
        // rather than by insertion.
        dataSource.addEvents(Arrays.asList(event("e2", 2000L, SDKEvent.EventTypes.CAR_MODE_ENDED),
                event("e1", 1000L, SDKEvent.EventTypes.CAR_MODE_STARTED))).blockingAwait();

        assertEquals("u1", dataSource.getTrip("t1").blockingFirst().userId);
        List<Event> events = dataSource.getEvents("t1").blockingFirst();
        assertEquals(2, events.size());
        assertEquals("e1", events.get(0).uuid);
        assertEquals(SDKEvent.EventTypes.CAR_MODE_ENDED, events.get(1).eventType);
        // Exact comparison: the stored double comes back unchanged.
        assertEquals(48.1, events.get(1).latitude, 0.0);
    }

    @Test
    public void setDirtyKeepsTheEventsAndFlagsThem() {
        Event event = event("e1", 1000L, SDKEvent.EventTypes.HARD_BRAKE);
        dataSource.addEvent(event).blockingAwait();

        dataSource.setDirty(Arrays.asList(event), true).blockingAwait();

        // The event was stored with dirty false, so finding it here shows setDirty flagged it and
        // kept the row rather than replacing or dropping it.
        List<Event> dirty = dataSource.getAllDirtyNonLocationEvents().blockingGet();
        assertEquals(1, dirty.size());
        assertEquals("e1", dirty.get(0).uuid);
    }
}
