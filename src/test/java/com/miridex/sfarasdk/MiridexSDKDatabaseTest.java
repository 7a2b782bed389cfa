/*
 * Builds a version-1 platformsdk.db by hand with raw SQL, then opens it through
 * MiridexSDKDatabase.getInstance so the migration runs. It checks that the old trip survives with
 * defaults in the newer columns and that events can then store an acknowledgement. The singleton
 * is closed and cleared both before and after each test, so getInstance always opens the file
 * afresh.
 */
package com.miridex.sfarasdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.miridex.salsdk.events.SDKEvent;
import com.miridex.sfarasdk.persistence.Event;
import com.miridex.sfarasdk.persistence.Trip;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MiridexSDKDatabaseTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** The SDK's singleton may hold the database of an earlier test's app; each test opens its own. */
    @Before
    @After
    public void closeDatabase() {
        // Nothing may be open yet when the first test starts, hence the null guard.
        if (MiridexSDKDatabase.instance == null) return;
        MiridexSDKDatabase.instance.close();
        MiridexSDKDatabase.instance = null;
    }

    @Test
    public void versionOneDatabaseIsMigratedToTheCurrentSchemaKeepingItsTrips() {
        // The file name must be the one the SDK opens; otherwise getInstance would create an empty
        // database and trip t1 would be missing.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("platformsdk.db"), null);
        old.execSQL("CREATE TABLE Trips (uuid TEXT NOT NULL, userId TEXT, timezone TEXT, startTime INTEGER, "
                + "stopTime INTEGER, synced INTEGER NOT NULL, PRIMARY KEY(uuid))");
        old.execSQL("CREATE TABLE Events (uuid TEXT NOT NULL, tripId TEXT, userId TEXT, timezone TEXT, synced INTEGER, "
                + "eventType INTEGER NOT NULL, timestamp INTEGER, latitude REAL, longitude REAL, severity REAL, "
                + "confidence INTEGER NOT NULL, speed REAL, sensorDataUrl TEXT, metadata TEXT, PRIMARY KEY(uuid))");
        old.execSQL("INSERT INTO Trips (uuid, userId, timezone, startTime, stopTime, synced) VALUES ('t1', 'u1', 'UTC', 1000, 2000, 1)");
        // The version stamp tells the database open to migrate from 1 rather than create the
        // schema.
        old.setVersion(1);
        old.close();

        MiridexSDKDatabase db = MiridexSDKDatabase.getInstance(context);

        Trip trip = db.tripDao().getTrip("t1").blockingFirst();
        assertEquals("u1", trip.userId);
        // Neither revision nor simulation exists in the version-1 Trips table, so these are the
        // values the migrated row receives.
        assertEquals(Long.valueOf(0), trip.revision);
        assertFalse(trip.simulation);
        Event event = new Event();
        event.uuid = "e1";
        event.tripId = "t1";
        event.eventType = SDKEvent.EventTypes.HARD_BRAKE;
        // The version-1 Events table has no acknowledgement column, so reading it back proves the
        // migrated schema stores it.
        event.acknowledgement = SDKEvent.AcknowledgementType.ConfirmUserNeedsHelp;
        db.eventDao().addEvents(Collections.singletonList(event)).blockingAwait();
        List<Event> events = db.eventDao().getEvents("t1").blockingFirst();
        assertEquals(SDKEvent.AcknowledgementType.ConfirmUserNeedsHelp, events.get(0).acknowledgement);
    }
}
