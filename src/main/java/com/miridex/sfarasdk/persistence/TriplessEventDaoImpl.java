/*
 * Persists event records in the SQLite table triplessEvents and reads them back as TriplessEvent
 * objects through Room. addEvent and addEvents feed the insertion adapter, whose bind step turns
 * each field into a positional parameter. Booleans are stored as 1 or 0, and enum-like values and
 * maps pass through Converters. updateEventSynced changes one row's synced flag through a cached
 * prepared statement. Reads select whole rows, locate columns by name and rebuild objects with the
 * inverse Converters calls. The Rx methods touch the database only when subscribed, while getEvent
 * and the count run at once on the caller's thread, all against the one RoomDatabase given to the
 * constructor.
 */
package com.miridex.sfarasdk.persistence;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.converters.Converters;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Each public method carries out a TriplessEventDao operation against the database held in __db.
 * The fields are final and assigned only in the constructor, so the helpers every method uses are
 * fixed once the object exists.
 */
@SuppressWarnings("unchecked")
public final class TriplessEventDaoImpl implements TriplessEventDao {
    /**
     * Database that every query, transaction and statement here runs against. Each transaction
     * opened with beginTransaction is closed with endTransaction in a finally block, as addEvent,
     * addEvents and updateEventSynced do, so a failure never leaves the connection inside an open
     * transaction.
     */
    public final RoomDatabase __db;

    /**
     * Insertion helper shared by addEvent and addEvents. Room's EntityInsertionAdapter compiles
     * its INSERT once, reuses it and calls bind for each entity before executing. The SQL text in
     * createQuery and the bind positions below must therefore stay in step: a new column needs
     * both a new placeholder and a matching bind call.
     */
    public final EntityInsertionAdapter<TriplessEvent> __insertionAdapterOfTriplessEvent;

    /**
     * Reusable statement for the synced-flag update. SharedSQLiteStatement hands out one compiled
     * statement at a time. updateEventSynced acquires it, binds, executes and releases it, and a
     * second caller that arrives while it is held gets a freshly compiled statement instead of
     * waiting.
     */
    public final SharedSQLiteStatement __preparedStmtOfUpdateEventSynced;

    /**
     * Only builds the helper objects; no SQL is compiled or run here. Each helper compiles its
     * statement the first time it is acquired, so construction does no database work and a
     * statement problem surfaces only when the matching method first executes.
     */
    public TriplessEventDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        // Anonymous adapter that supplies the insert SQL and the per-entity binding. The database
        // reference lets it compile its statement on the same database the queries use.
        this.__insertionAdapterOfTriplessEvent = new EntityInsertionAdapter<TriplessEvent>(__db) {
            @Override
            public String createQuery() {
                // The numbered placeholders tie each column to its bind position in bind(); position
                // 2 (tripId) has no column in this table and is not used, and a position left
                // unbound is written as NULL. On a uniqueness conflict, OR REPLACE deletes
                // the existing row and inserts this one, so adding an event again overwrites every
                // column instead of failing.
                return "INSERT OR REPLACE INTO `triplessEvents` (`uuid`,`userId`,`synced`,`eventType`,`timestamp`,`speed`,`latitude`,`longitude`,`bearing`,`altitude`,`horizontalAccuracy`,`verticalAccuracy`,`confidence`,`severity`,`timezone`,`motType`,`motOrigin`,`deviceStatus`,`isCharging`,`isUsbCharging`,`isAcCharging`,`batteryLevel`,`isForeground`,`metadata`,`crashEventProps`,`dirty`,`eventRelationId`,`deviceOrientation`,`activityDetection`,`created`,`acknowledgement`) VALUES (?1,?3,?4,?5,?6,?7,?8,?9,?10,?11,?12,?13,?14,?15,?16,?17,?18,?19,?20,?21,?22,?23,?24,?25,?26,?27,?28,?29,?30,?31,?32)";
            }

            // Copies one TriplessEvent into parameters 1 to 32. Every nullable field is checked
            // first: null becomes SQL NULL, otherwise the value is bound with the type matching
            // its column, so missing fields are stored as NULL and read back as null. Converter
            // results are checked the same way because the converters return boxed values that may
            // be null.
            @Override
            public void bind(SupportSQLiteStatement stmt, TriplessEvent value) {
                // The uuid is bound first. getEvent and updateEventSynced both find rows by this
                // column, so an event saved with a null uuid is stored with a NULL key and neither
                // of them can ever reach it, since uuid = NULL is never true in SQL.
                if (value.uuid == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.uuid);
                }
                if (value.tripId == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.tripId);
                }
                if (value.userId == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.userId);
                }
                // Boolean fields keep three states: true is stored as 1, false as 0 and null as
                // NULL. The reads filter with synced=0 or synced=1, so an event saved with synced
                // left null is returned by none of getUnsyncedEvents, getAllUnsyncedEvents,
                // getEventsLimited or getEvents; only getAllEvents sees it.
                final Integer _tmp;
                if (value.synced == null) {
                    _tmp = null;
                } else {
                    _tmp = value.synced ? 1 : 0;
                }
                if (_tmp == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindLong(4, _tmp);
                }
                // eventTypeToInt may hand back null, and then the column is NULL. Such a row fails
                // both eventType != 17 and eventType == 17, because any comparison with NULL is
                // not true. If it is unsynced, it appears in getAllUnsyncedEvents but not in
                // getUnsyncedEvents, getEventsLimited or the unsynced count.
                final Integer _tmp_1 = Converters.eventTypeToInt(value.eventType);
                if (_tmp_1 == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindLong(5, _tmp_1);
                }
                // timestamp is the sort key of every list query here. SQLite orders NULL before
                // any number in ascending order, so events saved without a timestamp come first.
                // For example, rows with timestamps NULL, 500 and 200 are read back in the order
                // NULL, 200, 500.
                if (value.timestamp == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindLong(6, value.timestamp);
                }
                // The motion and location values are bound as doubles at positions 7 through 13,
                // in the order speed, latitude, longitude, bearing, altitude and the two accuracy
                // columns appear in the INSERT column list. Since all seven are doubles, swapping
                // two of these calls would store each value in the other's column without any type
                // error.
                if (value.speed == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindDouble(7, value.speed);
                }
                if (value.latitude == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindDouble(8, value.latitude);
                }
                if (value.longitude == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindDouble(9, value.longitude);
                }
                if (value.bearing == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindDouble(10, value.bearing);
                }
                if (value.altitude == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindDouble(11, value.altitude);
                }
                if (value.horizontalAccuracy == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindDouble(12, value.horizontalAccuracy);
                }
                if (value.verticalAccuracy == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindDouble(13, value.verticalAccuracy);
                }
                // Unlike the other converted fields, crashConfidenceToInt returns a primitive int,
                // so position 14 always gets a number and never NULL. The read paths match this by
                // calling getInt on the confidence column without an isNull test.
                final int _tmp_2 = Converters.crashConfidenceToInt(value.confidence);
                stmt.bindLong(14, _tmp_2);
                // severity is stored at 15 as a double. A null severity is kept as NULL and comes
                // back as null rather than 0.
                if (value.severity == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindDouble(15, value.severity);
                }
                // timezone is kept as the raw string at 16. No parsing or validation happens on
                // either write or read.
                if (value.timezone == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindString(16, value.timezone);
                }
                // motType, motOrigin and deviceStatus each go through their own Converters method
                // to an Integer at positions 17 to 19. The reads apply toMotType, toMotOrigin and
                // toDeviceStatusType, so each pair must map the same integers to the same values
                // for an event to load back as it was saved.
                final Integer _tmp_3 = Converters.motTypeToInt(value.motType);
                if (_tmp_3 == null) {
                    stmt.bindNull(17);
                } else {
                    stmt.bindLong(17, _tmp_3);
                }
                final Integer _tmp_4 = Converters.motOriginToInt(value.motOrigin);
                if (_tmp_4 == null) {
                    stmt.bindNull(18);
                } else {
                    stmt.bindLong(18, _tmp_4);
                }
                final Integer _tmp_5 = Converters.deviceStatusToInt(value.deviceStatus);
                if (_tmp_5 == null) {
                    stmt.bindNull(19);
                } else {
                    stmt.bindLong(19, _tmp_5);
                }
                // The three charging flags at 20 to 22 are independent columns, each with the same
                // true, false or null encoding as synced. Nothing here compares them, so for
                // example charging false with usbCharging true is stored exactly as given.
                final Integer _tmp_6;
                if (value.charging == null) {
                    _tmp_6 = null;
                } else {
                    _tmp_6 = value.charging ? 1 : 0;
                }
                if (_tmp_6 == null) {
                    stmt.bindNull(20);
                } else {
                    stmt.bindLong(20, _tmp_6);
                }
                final Integer _tmp_7;
                if (value.usbCharging == null) {
                    _tmp_7 = null;
                } else {
                    _tmp_7 = value.usbCharging ? 1 : 0;
                }
                if (_tmp_7 == null) {
                    stmt.bindNull(21);
                } else {
                    stmt.bindLong(21, _tmp_7);
                }
                final Integer _tmp_8;
                if (value.acCharging == null) {
                    _tmp_8 = null;
                } else {
                    _tmp_8 = value.acCharging ? 1 : 0;
                }
                if (_tmp_8 == null) {
                    stmt.bindNull(22);
                } else {
                    stmt.bindLong(22, _tmp_8);
                }
                // batteryLevel is bound with bindLong and read back with getLong, so it is stored
                // as a whole number. A missing level stays NULL rather than becoming 0.
                if (value.batteryLevel == null) {
                    stmt.bindNull(23);
                } else {
                    stmt.bindLong(23, value.batteryLevel);
                }
                // foreground at 24 uses the same 1, 0 or NULL mapping as the other flags.
                final Integer _tmp_9;
                if (value.foreground == null) {
                    _tmp_9 = null;
                } else {
                    _tmp_9 = value.foreground ? 1 : 0;
                }
                if (_tmp_9 == null) {
                    stmt.bindNull(24);
                } else {
                    stmt.bindLong(24, _tmp_9);
                }
                // metaData is serialised to a JSON string by Converters.mapToJson, and a null
                // string is stored as NULL. Readers pass the column back through
                // Converters.parseStringMap and then setMetaData, so a map survives the round trip
                // only as far as those two converters agree.
                final String _tmp_10 = Converters.mapToJson(value.metaData);
                if (_tmp_10 == null) {
                    stmt.bindNull(25);
                } else {
                    stmt.bindString(25, _tmp_10);
                }
                // The field emergencyEventProps is written to the column named crashEventProps,
                // and every reader looks up crashEventProps by that name. Renaming the field or
                // the column alone would break the link between them.
                final String _tmp_11 = Converters.mapToJson(value.emergencyEventProps);
                if (_tmp_11 == null) {
                    stmt.bindNull(26);
                } else {
                    stmt.bindString(26, _tmp_11);
                }
                // dirty at 27 uses the 1, 0 or NULL mapping. getEvents selects rows with synced=1
                // and dirty=1, so an event needs both flags stored as true to be returned there.
                final Integer _tmp_12;
                if (value.dirty == null) {
                    _tmp_12 = null;
                } else {
                    _tmp_12 = value.dirty ? 1 : 0;
                }
                if (_tmp_12 == null) {
                    stmt.bindNull(27);
                } else {
                    stmt.bindLong(27, _tmp_12);
                }
                // eventRelationId is stored at 28 as given. Nothing here checks that it names
                // another stored event.
                if (value.eventRelationId == null) {
                    stmt.bindNull(28);
                } else {
                    stmt.bindString(28, value.eventRelationId);
                }
                // deviceOrientation and activityDetection at 29 and 30 follow the
                // convert-then-null-check pattern, and they are read back through
                // toDeviceOrientation and toActivityDetection.
                final Integer _tmp_13 = Converters.deviceOrientationToInt(value.deviceOrientation);
                if (_tmp_13 == null) {
                    stmt.bindNull(29);
                } else {
                    stmt.bindLong(29, _tmp_13);
                }
                final Integer _tmp_14 = Converters.activityDetectionToInt(value.activityDetection);
                if (_tmp_14 == null) {
                    stmt.bindNull(30);
                } else {
                    stmt.bindLong(30, _tmp_14);
                }
                // created is a long kept apart from timestamp. No query here filters or sorts by
                // it.
                if (value.created == null) {
                    stmt.bindNull(31);
                } else {
                    stmt.bindLong(31, value.created);
                }
                // acknowledgement fills position 32, the last placeholder. There are 31 columns
                // but 32 positions, so a new column must take the next unused number, 33, in both
                // the SQL and this method.
                final Integer _tmp_15 = Converters.acknowledgementTypeToInt(value.acknowledgement);
                if (_tmp_15 == null) {
                    stmt.bindNull(32);
                } else {
                    stmt.bindLong(32, _tmp_15);
                }
            }
        };
        new EntityDeletionOrUpdateAdapter<TriplessEvent>(__db) {
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `triplessEvents` SET `uuid` = ?,`userId` = ?,`timezone` = ?,`synced` = ?,`eventType` = ?,`timestamp` = ?,`latitude` = ?,`longitude` = ?,`bearing` = ?,`altitude` = ?,`horizontalAccuracy` = ?,`verticalAccuracy` = ?,`severity` = ?,`confidence` = ?,`speed` = ?,`sensorDataUrl` = ?,`motType` = ?,`motOrigin` = ?,`deviceStatus` = ?,`isCharging` = ?,`isUsbCharging` = ?,`isAcCharging` = ?,`batteryLevel` = ?,`isForeground` = ?,`metadata` = ?,`crashEventProps` = ?,`dirty` = ?,`eventRelationId` = ?,`deviceOrientation` = ?,`activityDetection` = ?,`created` = ?,`acknowledgement` = ? WHERE `uuid` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, TriplessEvent value) {
                if (value.uuid == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.uuid);
                }
                if (value.tripId == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.tripId);
                }
                if (value.userId == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.userId);
                }
                final Integer _tmp;
                if (value.synced == null) {
                    _tmp = null;
                } else {
                    _tmp = value.synced ? 1 : 0;
                }
                if (_tmp == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindLong(4, _tmp);
                }
                final Integer _tmp_1 = Converters.eventTypeToInt(value.eventType);
                if (_tmp_1 == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindLong(5, _tmp_1);
                }
                if (value.timestamp == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindLong(6, value.timestamp);
                }
                if (value.speed == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindDouble(7, value.speed);
                }
                if (value.latitude == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindDouble(8, value.latitude);
                }
                if (value.longitude == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindDouble(9, value.longitude);
                }
                if (value.bearing == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindDouble(10, value.bearing);
                }
                if (value.altitude == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindDouble(11, value.altitude);
                }
                if (value.horizontalAccuracy == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindDouble(12, value.horizontalAccuracy);
                }
                if (value.verticalAccuracy == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindDouble(13, value.verticalAccuracy);
                }
                final int _tmp_2 = Converters.crashConfidenceToInt(value.confidence);
                stmt.bindLong(14, _tmp_2);
                if (value.severity == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindDouble(15, value.severity);
                }
                if (value.timezone == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindString(16, value.timezone);
                }
                final Integer _tmp_3 = Converters.motTypeToInt(value.motType);
                if (_tmp_3 == null) {
                    stmt.bindNull(17);
                } else {
                    stmt.bindLong(17, _tmp_3);
                }
                final Integer _tmp_4 = Converters.motOriginToInt(value.motOrigin);
                if (_tmp_4 == null) {
                    stmt.bindNull(18);
                } else {
                    stmt.bindLong(18, _tmp_4);
                }
                final Integer _tmp_5 = Converters.deviceStatusToInt(value.deviceStatus);
                if (_tmp_5 == null) {
                    stmt.bindNull(19);
                } else {
                    stmt.bindLong(19, _tmp_5);
                }
                final Integer _tmp_6;
                if (value.charging == null) {
                    _tmp_6 = null;
                } else {
                    _tmp_6 = value.charging ? 1 : 0;
                }
                if (_tmp_6 == null) {
                    stmt.bindNull(20);
                } else {
                    stmt.bindLong(20, _tmp_6);
                }
                final Integer _tmp_7;
                if (value.usbCharging == null) {
                    _tmp_7 = null;
                } else {
                    _tmp_7 = value.usbCharging ? 1 : 0;
                }
                if (_tmp_7 == null) {
                    stmt.bindNull(21);
                } else {
                    stmt.bindLong(21, _tmp_7);
                }
                final Integer _tmp_8;
                if (value.acCharging == null) {
                    _tmp_8 = null;
                } else {
                    _tmp_8 = value.acCharging ? 1 : 0;
                }
                if (_tmp_8 == null) {
                    stmt.bindNull(22);
                } else {
                    stmt.bindLong(22, _tmp_8);
                }
                if (value.batteryLevel == null) {
                    stmt.bindNull(23);
                } else {
                    stmt.bindLong(23, value.batteryLevel);
                }
                final Integer _tmp_9;
                if (value.foreground == null) {
                    _tmp_9 = null;
                } else {
                    _tmp_9 = value.foreground ? 1 : 0;
                }
                if (_tmp_9 == null) {
                    stmt.bindNull(24);
                } else {
                    stmt.bindLong(24, _tmp_9);
                }
                final String _tmp_10 = Converters.mapToJson(value.metaData);
                if (_tmp_10 == null) {
                    stmt.bindNull(25);
                } else {
                    stmt.bindString(25, _tmp_10);
                }
                final String _tmp_11 = Converters.mapToJson(value.emergencyEventProps);
                if (_tmp_11 == null) {
                    stmt.bindNull(26);
                } else {
                    stmt.bindString(26, _tmp_11);
                }
                final Integer _tmp_12;
                if (value.dirty == null) {
                    _tmp_12 = null;
                } else {
                    _tmp_12 = value.dirty ? 1 : 0;
                }
                if (_tmp_12 == null) {
                    stmt.bindNull(27);
                } else {
                    stmt.bindLong(27, _tmp_12);
                }
                if (value.eventRelationId == null) {
                    stmt.bindNull(28);
                } else {
                    stmt.bindString(28, value.eventRelationId);
                }
                final Integer _tmp_13 = Converters.deviceOrientationToInt(value.deviceOrientation);
                if (_tmp_13 == null) {
                    stmt.bindNull(29);
                } else {
                    stmt.bindLong(29, _tmp_13);
                }
                final Integer _tmp_14 = Converters.activityDetectionToInt(value.activityDetection);
                if (_tmp_14 == null) {
                    stmt.bindNull(30);
                } else {
                    stmt.bindLong(30, _tmp_14);
                }
                if (value.created == null) {
                    stmt.bindNull(31);
                } else {
                    stmt.bindLong(31, value.created);
                }
                final Integer _tmp_15 = Converters.acknowledgementTypeToInt(value.acknowledgement);
                if (_tmp_15 == null) {
                    stmt.bindNull(32);
                } else {
                    stmt.bindLong(32, _tmp_15);
                }
                if (value.uuid == null) {
                    stmt.bindNull(33);
                } else {
                    stmt.bindString(33, value.uuid);
                }
            }
        };
        // Two parameters: position 1 is the new synced value and position 2 is the uuid of the row
        // to change, the order in which updateEventSynced binds them. When no row matches, the
        // statement changes nothing and reports zero rows.
        this.__preparedStmtOfUpdateEventSynced = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "UPDATE triplessEvents SET synced = ? WHERE uuid = ?";
                return _query;
            }
        };
        new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM triplessEvents";
                return _query;
            }
        };
    }

    /**
     * Returns a cold Completable: nothing is written until it is subscribed, and the insert then
     * runs on whichever thread the subscriber chose. A caller that never subscribes never stores
     * the event, and each further subscription runs the insert again.
     */
    @Override
    public Completable addEvent(final TriplessEvent event) {
        return Completable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // The insert is wrapped in an explicit transaction so the write commits as one
                // unit. Room notifies table observers, such as the getAllEvents Flowable, once the
                // transaction ends.
                __db.beginTransaction();
                try {
                    __insertionAdapterOfTriplessEvent.insert(event);
                    // Marked successful only after insert returns. If insert throws, this line is
                    // skipped, the finally block ends the transaction without it, the change is
                    // rolled back, and the exception reaches the subscriber as onError.
                    __db.setTransactionSuccessful();
                    return null;
                } finally {
                    __db.endTransaction();
                }
            }
        });
    }

    /**
     * Inserts the whole list in one transaction, so it is all or nothing. With three events where
     * the second fails, the first is rolled back as well, none are stored, and the Completable
     * errors. An empty list commits an empty transaction and completes normally.
     */
    @Override
    public Completable addEvents(final List<TriplessEvent> events) {
        return Completable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                __db.beginTransaction();
                try {
                    // insert on an Iterable binds and executes the shared compiled statement once
                    // per element, in list order. Because OR REPLACE applies to each row, when two
                    // events in one list conflict on a uniqueness constraint, the later one
                    // replaces the earlier.
                    __insertionAdapterOfTriplessEvent.insert(events);
                    __db.setTransactionSuccessful();
                    return null;
                } finally {
                    __db.endTransaction();
                }
            }
        });
    }

    /**
     * Returns unsynced events whose type code is not 17, oldest timestamp first, as a Single that
     * runs the query on each subscription. The query object is prepared when this method is
     * called, not on subscribe, and the same object serves every subscription. The emitted value
     * is a list that is empty when nothing matches and never null.
     */
    @Override
    public Single<List<TriplessEvent>> getUnsyncedEvents() {
        // synced=0 keeps only rows stored with false; rows with NULL synced are excluded along
        // with synced ones. eventType != 17 drops type 17 and also rows with a NULL type, because
        // the comparison yields NULL. Together with getEventsLimited, which takes only type 17,
        // these cover every unsynced row that has a type.
        final String _sql = "SELECT * FROM triplessEvents WHERE synced=0 and eventType != 17 order by timestamp asc";
        // acquire takes a query object from Room's shared pool, sized for zero bound arguments. It
        // must be returned with release, which here happens in finalize below.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // RxRoom.createSingle runs the callable on subscription and emits its return value. If the
        // callable throws, for example because a column is missing, the Single signals onError
        // instead.
        return RxRoom.createSingle(new Callable<List<TriplessEvent>>() {
            @Override
            public List<TriplessEvent> call() throws Exception {
                // DBUtil.query opens a cursor over the result with no copy and no cancellation
                // signal. The whole list is built while the cursor stays open, and the scan cannot
                // be cancelled from here.
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    // Column positions are resolved by name once per run rather than assumed from
                    // SELECT *, so the reads below stay correct whatever order the table's columns
                    // have. If a named column is absent, getColumnIndexOrThrow throws
                    // IllegalArgumentException and the Single fails before any row is read.
                    final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
                    final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
                    final int _cursorIndexOfTimezone = CursorUtil.getColumnIndexOrThrow(_cursor, "timezone");
                    final int _cursorIndexOfSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "synced");
                    final int _cursorIndexOfEventType = CursorUtil.getColumnIndexOrThrow(_cursor, "eventType");
                    final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
                    final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
                    final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
                    final int _cursorIndexOfBearing = CursorUtil.getColumnIndexOrThrow(_cursor, "bearing");
                    final int _cursorIndexOfAltitude = CursorUtil.getColumnIndexOrThrow(_cursor, "altitude");
                    final int _cursorIndexOfHorizontalAccuracy = CursorUtil.getColumnIndexOrThrow(_cursor, "horizontalAccuracy");
                    final int _cursorIndexOfVerticalAccuracy = CursorUtil.getColumnIndexOrThrow(_cursor, "verticalAccuracy");
                    final int _cursorIndexOfSeverity = CursorUtil.getColumnIndexOrThrow(_cursor, "severity");
                    final int _cursorIndexOfConfidence = CursorUtil.getColumnIndexOrThrow(_cursor, "confidence");
                    final int _cursorIndexOfSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "speed");
                    final int _cursorIndexOfMotType = CursorUtil.getColumnIndexOrThrow(_cursor, "motType");
                    final int _cursorIndexOfMotOrigin = CursorUtil.getColumnIndexOrThrow(_cursor, "motOrigin");
                    final int _cursorIndexOfDeviceStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceStatus");
                    // isCharging, isUsbCharging, isAcCharging and isForeground are column names
                    // that differ from the entity's charging, usbCharging, acCharging and
                    // foreground fields. The lookups use the column names, and the assignments
                    // below use the field names.
                    final int _cursorIndexOfCharging = CursorUtil.getColumnIndexOrThrow(_cursor, "isCharging");
                    final int _cursorIndexOfUsbCharging = CursorUtil.getColumnIndexOrThrow(_cursor, "isUsbCharging");
                    final int _cursorIndexOfAcCharging = CursorUtil.getColumnIndexOrThrow(_cursor, "isAcCharging");
                    final int _cursorIndexOfBatteryLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "batteryLevel");
                    final int _cursorIndexOfForeground = CursorUtil.getColumnIndexOrThrow(_cursor, "isForeground");
                    // The metadata and crashEventProps columns feed the metaData and
                    // emergencyEventProps fields. Both hold JSON text that is parsed further down.
                    final int _cursorIndexOfMetaData = CursorUtil.getColumnIndexOrThrow(_cursor, "metadata");
                    final int _cursorIndexOfEmergencyEventProps = CursorUtil.getColumnIndexOrThrow(_cursor, "crashEventProps");
                    final int _cursorIndexOfDirty = CursorUtil.getColumnIndexOrThrow(_cursor, "dirty");
                    final int _cursorIndexOfEventRelationId = CursorUtil.getColumnIndexOrThrow(_cursor, "eventRelationId");
                    final int _cursorIndexOfDeviceOrientation = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceOrientation");
                    final int _cursorIndexOfActivityDetection = CursorUtil.getColumnIndexOrThrow(_cursor, "activityDetection");
                    final int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "created");
                    final int _cursorIndexOfAcknowledgement = CursorUtil.getColumnIndexOrThrow(_cursor, "acknowledgement");
                    // The list starts with capacity equal to the row count, for example room for
                    // 1000 entries when 1000 rows match, so it does not regrow while filling.
                    final List<TriplessEvent> _result = new ArrayList<TriplessEvent>(_cursor.getCount());
                    // moveToNext starts before the first row. The loop therefore visits each row
                    // once, in the SQL's timestamp order, and runs zero times on an empty result,
                    // leaving an empty list.
                    while (_cursor.moveToNext()) {
                        final TriplessEvent _item;
                        // uuid is read into a local before the object exists and then assigned
                        // like any other field, so a NULL uuid yields an event whose uuid is null.
                        // The plain fields below are set to null explicitly on NULL, overwriting
                        // any default the TriplessEvent constructor gives them.
                        final String _tmpUuid;
                        if (_cursor.isNull(_cursorIndexOfUuid)) {
                            _tmpUuid = null;
                        } else {
                            _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
                        }
                        _item = new TriplessEvent();
                        _item.uuid = _tmpUuid;
                        if (_cursor.isNull(_cursorIndexOfUserId)) {
                            _item.userId = null;
                        } else {
                            _item.userId = _cursor.getString(_cursorIndexOfUserId);
                        }
                        if (_cursor.isNull(_cursorIndexOfTimezone)) {
                            _item.timezone = null;
                        } else {
                            _item.timezone = _cursor.getString(_cursorIndexOfTimezone);
                        }
                        // Any non-zero integer decodes as true. A stored 2 would load as synced
                        // true, while NULL loads as null rather than false.
                        final Integer _tmp;
                        if (_cursor.isNull(_cursorIndexOfSynced)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getInt(_cursorIndexOfSynced);
                        }
                        if (_tmp == null) {
                            _item.synced = null;
                        } else {
                            _item.synced = _tmp != 0;
                        }
                        final Integer _tmp_1;
                        if (_cursor.isNull(_cursorIndexOfEventType)) {
                            _tmp_1 = null;
                        } else {
                            _tmp_1 = _cursor.getInt(_cursorIndexOfEventType);
                        }
                        // toEventType receives null when the column is NULL. Whatever it returns,
                        // for null or for an unknown code, becomes the event type unchanged, with
                        // no further check here.
                        _item.eventType = Converters.toEventType(_tmp_1);
                        if (_cursor.isNull(_cursorIndexOfTimestamp)) {
                            _item.timestamp = null;
                        } else {
                            _item.timestamp = _cursor.getLong(_cursorIndexOfTimestamp);
                        }
                        if (_cursor.isNull(_cursorIndexOfLatitude)) {
                            _item.latitude = null;
                        } else {
                            _item.latitude = _cursor.getDouble(_cursorIndexOfLatitude);
                        }
                        if (_cursor.isNull(_cursorIndexOfLongitude)) {
                            _item.longitude = null;
                        } else {
                            _item.longitude = _cursor.getDouble(_cursorIndexOfLongitude);
                        }
                        if (_cursor.isNull(_cursorIndexOfBearing)) {
                            _item.bearing = null;
                        } else {
                            _item.bearing = _cursor.getDouble(_cursorIndexOfBearing);
                        }
                        if (_cursor.isNull(_cursorIndexOfAltitude)) {
                            _item.altitude = null;
                        } else {
                            _item.altitude = _cursor.getDouble(_cursorIndexOfAltitude);
                        }
                        if (_cursor.isNull(_cursorIndexOfHorizontalAccuracy)) {
                            _item.horizontalAccuracy = null;
                        } else {
                            _item.horizontalAccuracy = _cursor.getDouble(_cursorIndexOfHorizontalAccuracy);
                        }
                        if (_cursor.isNull(_cursorIndexOfVerticalAccuracy)) {
                            _item.verticalAccuracy = null;
                        } else {
                            _item.verticalAccuracy = _cursor.getDouble(_cursorIndexOfVerticalAccuracy);
                        }
                        if (_cursor.isNull(_cursorIndexOfSeverity)) {
                            _item.severity = null;
                        } else {
                            _item.severity = _cursor.getDouble(_cursorIndexOfSeverity);
                        }
                        // confidence is read with getInt and no isNull test, matching the write
                        // side, which always binds a number. The integer is boxed before
                        // crashConfidenceFromInt converts it.
                        final Integer _tmp_2 = _cursor.getInt(_cursorIndexOfConfidence);
                        _item.confidence = Converters.crashConfidenceFromInt(_tmp_2);
                        if (_cursor.isNull(_cursorIndexOfSpeed)) {
                            _item.speed = null;
                        } else {
                            _item.speed = _cursor.getDouble(_cursorIndexOfSpeed);
                        }
                        // motType, motOrigin and deviceStatus go through the inverses of the
                        // converters used in bind. A NULL column reaches each converter as a null
                        // argument.
                        final Integer _tmp_3;
                        if (_cursor.isNull(_cursorIndexOfMotType)) {
                            _tmp_3 = null;
                        } else {
                            _tmp_3 = _cursor.getInt(_cursorIndexOfMotType);
                        }
                        _item.motType = Converters.toMotType(_tmp_3);
                        final Integer _tmp_4;
                        if (_cursor.isNull(_cursorIndexOfMotOrigin)) {
                            _tmp_4 = null;
                        } else {
                            _tmp_4 = _cursor.getInt(_cursorIndexOfMotOrigin);
                        }
                        _item.motOrigin = Converters.toMotOrigin(_tmp_4);
                        final Integer _tmp_5;
                        if (_cursor.isNull(_cursorIndexOfDeviceStatus)) {
                            _tmp_5 = null;
                        } else {
                            _tmp_5 = _cursor.getInt(_cursorIndexOfDeviceStatus);
                        }
                        _item.deviceStatus = Converters.toDeviceStatusType(_tmp_5);
                        // The charging flags decode in two steps, column to Integer and then
                        // Integer to Boolean. This gives the same three-way mapping as synced:
                        // NULL to null, 0 to false, any other value to true.
                        final Integer _tmp_6;
                        if (_cursor.isNull(_cursorIndexOfCharging)) {
                            _tmp_6 = null;
                        } else {
                            _tmp_6 = _cursor.getInt(_cursorIndexOfCharging);
                        }
                        final Boolean _tmp_7;
                        if (_tmp_6 == null) {
                            _tmp_7 = null;
                        } else {
                            _tmp_7 = _tmp_6 != 0;
                        }
                        _item.charging = _tmp_7;
                        final Integer _tmp_8;
                        if (_cursor.isNull(_cursorIndexOfUsbCharging)) {
                            _tmp_8 = null;
                        } else {
                            _tmp_8 = _cursor.getInt(_cursorIndexOfUsbCharging);
                        }
                        final Boolean _tmp_9;
                        if (_tmp_8 == null) {
                            _tmp_9 = null;
                        } else {
                            _tmp_9 = _tmp_8 != 0;
                        }
                        _item.usbCharging = _tmp_9;
                        final Integer _tmp_10;
                        if (_cursor.isNull(_cursorIndexOfAcCharging)) {
                            _tmp_10 = null;
                        } else {
                            _tmp_10 = _cursor.getInt(_cursorIndexOfAcCharging);
                        }
                        final Boolean _tmp_11;
                        if (_tmp_10 == null) {
                            _tmp_11 = null;
                        } else {
                            _tmp_11 = _tmp_10 != 0;
                        }
                        _item.acCharging = _tmp_11;
                        // batteryLevel is read with getLong, matching bindLong on the way in.
                        if (_cursor.isNull(_cursorIndexOfBatteryLevel)) {
                            _item.batteryLevel = null;
                        } else {
                            _item.batteryLevel = _cursor.getLong(_cursorIndexOfBatteryLevel);
                        }
                        final Integer _tmp_12;
                        if (_cursor.isNull(_cursorIndexOfForeground)) {
                            _tmp_12 = null;
                        } else {
                            _tmp_12 = _cursor.getInt(_cursorIndexOfForeground);
                        }
                        final Boolean _tmp_13;
                        if (_tmp_12 == null) {
                            _tmp_13 = null;
                        } else {
                            _tmp_13 = _tmp_12 != 0;
                        }
                        _item.foreground = _tmp_13;
                        final String _tmp_14;
                        if (_cursor.isNull(_cursorIndexOfMetaData)) {
                            _tmp_14 = null;
                        } else {
                            _tmp_14 = _cursor.getString(_cursorIndexOfMetaData);
                        }
                        // Metadata is assigned through setMetaData instead of a direct field
                        // write, so any logic in that setter runs for every loaded row. The map
                        // comes from Converters.parseStringMap, which receives null when the
                        // column is NULL.
                        _item.setMetaData(Converters.parseStringMap(_tmp_14));
                        final String _tmp_15;
                        if (_cursor.isNull(_cursorIndexOfEmergencyEventProps)) {
                            _tmp_15 = null;
                        } else {
                            _tmp_15 = _cursor.getString(_cursorIndexOfEmergencyEventProps);
                        }
                        // The crashEventProps column feeds emergencyEventProps directly, with no
                        // setter, using the same JSON parser as metadata.
                        _item.emergencyEventProps = Converters.parseStringMap(_tmp_15);
                        final Integer _tmp_16;
                        if (_cursor.isNull(_cursorIndexOfDirty)) {
                            _tmp_16 = null;
                        } else {
                            _tmp_16 = _cursor.getInt(_cursorIndexOfDirty);
                        }
                        // dirty decodes like synced, so any non-zero value reads as true.
                        // getEvents, however, filters on dirty=1: a stored 2 would load as dirty
                        // true here but would not match that filter.
                        final Boolean _tmp_17;
                        if (_tmp_16 == null) {
                            _tmp_17 = null;
                        } else {
                            _tmp_17 = _tmp_16 != 0;
                        }
                        _item.dirty = _tmp_17;
                        if (_cursor.isNull(_cursorIndexOfEventRelationId)) {
                            _item.eventRelationId = null;
                        } else {
                            _item.eventRelationId = _cursor.getString(_cursorIndexOfEventRelationId);
                        }
                        // deviceOrientation and activityDetection decode through their converters
                        // with the same null handling as the other typed columns.
                        final Integer _tmp_18;
                        if (_cursor.isNull(_cursorIndexOfDeviceOrientation)) {
                            _tmp_18 = null;
                        } else {
                            _tmp_18 = _cursor.getInt(_cursorIndexOfDeviceOrientation);
                        }
                        _item.deviceOrientation = Converters.toDeviceOrientation(_tmp_18);
                        final Integer _tmp_19;
                        if (_cursor.isNull(_cursorIndexOfActivityDetection)) {
                            _tmp_19 = null;
                        } else {
                            _tmp_19 = _cursor.getInt(_cursorIndexOfActivityDetection);
                        }
                        _item.activityDetection = Converters.toActivityDetection(_tmp_19);
                        if (_cursor.isNull(_cursorIndexOfCreated)) {
                            _item.created = null;
                        } else {
                            _item.created = _cursor.getLong(_cursorIndexOfCreated);
                        }
                        final Integer _tmp_20;
                        if (_cursor.isNull(_cursorIndexOfAcknowledgement)) {
                            _tmp_20 = null;
                        } else {
                            _tmp_20 = _cursor.getInt(_cursorIndexOfAcknowledgement);
                        }
                        _item.acknowledgement = Converters.toAcknowledgementType(_tmp_20);
                        _result.add(_item);
                    }
                    // Returns the filled list. The finally block closes the cursor whether the
                    // loop finishes or a conversion throws, but the query object stays acquired
                    // for later subscriptions.
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            // The query object is released only when this callable is garbage-collected, not after
            // each run. The same Single may be subscribed again and would re-execute the same
            // RoomSQLiteQuery, so releasing it earlier would return it to Room's pool while it is
            // still needed.
            @Override
            public void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * The same Single-based read as getUnsyncedEvents, but without the type filter. It returns
     * every row whose synced flag is stored as false, including type 17 and rows with a NULL type.
     * Its size equals the getUnsyncedEvents list, plus all unsynced type 17 rows, plus unsynced
     * untyped rows.
     */
    @Override
    public Single<List<TriplessEvent>> getAllUnsyncedEvents() {
        // With no type condition, this is the widest of the unsynced selections. Rows with synced
        // NULL are still left out, since NULL = 0 is not true.
        final String _sql = "SELECT * FROM triplessEvents WHERE synced=0 order by timestamp asc";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        return RxRoom.createSingle(new Callable<List<TriplessEvent>>() {
            @Override
            public List<TriplessEvent> call() throws Exception {
                // Runs on each subscription with the same prebuilt query. The callable keeps no
                // state between runs, so two subscriptions produce two independent lists.
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
                    final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
                    final int _cursorIndexOfTimezone = CursorUtil.getColumnIndexOrThrow(_cursor, "timezone");
                    final int _cursorIndexOfSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "synced");
                    final int _cursorIndexOfEventType = CursorUtil.getColumnIndexOrThrow(_cursor, "eventType");
                    final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
                    final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
                    final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
                    final int _cursorIndexOfBearing = CursorUtil.getColumnIndexOrThrow(_cursor, "bearing");
                    final int _cursorIndexOfAltitude = CursorUtil.getColumnIndexOrThrow(_cursor, "altitude");
                    final int _cursorIndexOfHorizontalAccuracy = CursorUtil.getColumnIndexOrThrow(_cursor, "horizontalAccuracy");
                    final int _cursorIndexOfVerticalAccuracy = CursorUtil.getColumnIndexOrThrow(_cursor, "verticalAccuracy");
                    final int _cursorIndexOfSeverity = CursorUtil.getColumnIndexOrThrow(_cursor, "severity");
                    final int _cursorIndexOfConfidence = CursorUtil.getColumnIndexOrThrow(_cursor, "confidence");
                    final int _cursorIndexOfSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "speed");
                    final int _cursorIndexOfMotType = CursorUtil.getColumnIndexOrThrow(_cursor, "motType");
                    final int _cursorIndexOfMotOrigin = CursorUtil.getColumnIndexOrThrow(_cursor, "motOrigin");
                    final int _cursorIndexOfDeviceStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceStatus");
                    final int _cursorIndexOfCharging = CursorUtil.getColumnIndexOrThrow(_cursor, "isCharging");
                    final int _cursorIndexOfUsbCharging = CursorUtil.getColumnIndexOrThrow(_cursor, "isUsbCharging");
                    final int _cursorIndexOfAcCharging = CursorUtil.getColumnIndexOrThrow(_cursor, "isAcCharging");
                    final int _cursorIndexOfBatteryLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "batteryLevel");
                    final int _cursorIndexOfForeground = CursorUtil.getColumnIndexOrThrow(_cursor, "isForeground");
                    final int _cursorIndexOfMetaData = CursorUtil.getColumnIndexOrThrow(_cursor, "metadata");
                    final int _cursorIndexOfEmergencyEventProps = CursorUtil.getColumnIndexOrThrow(_cursor, "crashEventProps");
                    final int _cursorIndexOfDirty = CursorUtil.getColumnIndexOrThrow(_cursor, "dirty");
                    final int _cursorIndexOfEventRelationId = CursorUtil.getColumnIndexOrThrow(_cursor, "eventRelationId");
                    final int _cursorIndexOfDeviceOrientation = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceOrientation");
                    final int _cursorIndexOfActivityDetection = CursorUtil.getColumnIndexOrThrow(_cursor, "activityDetection");
                    final int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "created");
                    final int _cursorIndexOfAcknowledgement = CursorUtil.getColumnIndexOrThrow(_cursor, "acknowledgement");
                    final List<TriplessEvent> _result = new ArrayList<TriplessEvent>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final TriplessEvent _item;
                        final String _tmpUuid;
                        if (_cursor.isNull(_cursorIndexOfUuid)) {
                            _tmpUuid = null;
                        } else {
                            _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
                        }
                        _item = new TriplessEvent();
                        _item.uuid = _tmpUuid;
                        if (_cursor.isNull(_cursorIndexOfUserId)) {
                            _item.userId = null;
                        } else {
                            _item.userId = _cursor.getString(_cursorIndexOfUserId);
                        }
                        if (_cursor.isNull(_cursorIndexOfTimezone)) {
                            _item.timezone = null;
                        } else {
                            _item.timezone = _cursor.getString(_cursorIndexOfTimezone);
                        }
                        final Integer _tmp;
                        if (_cursor.isNull(_cursorIndexOfSynced)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getInt(_cursorIndexOfSynced);
                        }
                        if (_tmp == null) {
                            _item.synced = null;
                        } else {
                            _item.synced = _tmp != 0;
                        }
                        final Integer _tmp_1;
                        if (_cursor.isNull(_cursorIndexOfEventType)) {
                            _tmp_1 = null;
                        } else {
                            _tmp_1 = _cursor.getInt(_cursorIndexOfEventType);
                        }
                        _item.eventType = Converters.toEventType(_tmp_1);
                        if (_cursor.isNull(_cursorIndexOfTimestamp)) {
                            _item.timestamp = null;
                        } else {
                            _item.timestamp = _cursor.getLong(_cursorIndexOfTimestamp);
                        }
                        if (_cursor.isNull(_cursorIndexOfLatitude)) {
                            _item.latitude = null;
                        } else {
                            _item.latitude = _cursor.getDouble(_cursorIndexOfLatitude);
                        }
                        if (_cursor.isNull(_cursorIndexOfLongitude)) {
                            _item.longitude = null;
                        } else {
                            _item.longitude = _cursor.getDouble(_cursorIndexOfLongitude);
                        }
                        if (_cursor.isNull(_cursorIndexOfBearing)) {
                            _item.bearing = null;
                        } else {
                            _item.bearing = _cursor.getDouble(_cursorIndexOfBearing);
                        }
                        if (_cursor.isNull(_cursorIndexOfAltitude)) {
                            _item.altitude = null;
                        } else {
                            _item.altitude = _cursor.getDouble(_cursorIndexOfAltitude);
                        }
                        if (_cursor.isNull(_cursorIndexOfHorizontalAccuracy)) {
                            _item.horizontalAccuracy = null;
                        } else {
                            _item.horizontalAccuracy = _cursor.getDouble(_cursorIndexOfHorizontalAccuracy);
                        }
                        if (_cursor.isNull(_cursorIndexOfVerticalAccuracy)) {
                            _item.verticalAccuracy = null;
                        } else {
                            _item.verticalAccuracy = _cursor.getDouble(_cursorIndexOfVerticalAccuracy);
                        }
                        if (_cursor.isNull(_cursorIndexOfSeverity)) {
                            _item.severity = null;
                        } else {
                            _item.severity = _cursor.getDouble(_cursorIndexOfSeverity);
                        }
                        final Integer _tmp_2 = _cursor.getInt(_cursorIndexOfConfidence);
                        _item.confidence = Converters.crashConfidenceFromInt(_tmp_2);
                        if (_cursor.isNull(_cursorIndexOfSpeed)) {
                            _item.speed = null;
                        } else {
                            _item.speed = _cursor.getDouble(_cursorIndexOfSpeed);
                        }
                        final Integer _tmp_3;
                        if (_cursor.isNull(_cursorIndexOfMotType)) {
                            _tmp_3 = null;
                        } else {
                            _tmp_3 = _cursor.getInt(_cursorIndexOfMotType);
                        }
                        _item.motType = Converters.toMotType(_tmp_3);
                        final Integer _tmp_4;
                        if (_cursor.isNull(_cursorIndexOfMotOrigin)) {
                            _tmp_4 = null;
                        } else {
                            _tmp_4 = _cursor.getInt(_cursorIndexOfMotOrigin);
                        }
                        _item.motOrigin = Converters.toMotOrigin(_tmp_4);
                        final Integer _tmp_5;
                        if (_cursor.isNull(_cursorIndexOfDeviceStatus)) {
                            _tmp_5 = null;
                        } else {
                            _tmp_5 = _cursor.getInt(_cursorIndexOfDeviceStatus);
                        }
                        _item.deviceStatus = Converters.toDeviceStatusType(_tmp_5);
                        final Integer _tmp_6;
                        if (_cursor.isNull(_cursorIndexOfCharging)) {
                            _tmp_6 = null;
                        } else {
                            _tmp_6 = _cursor.getInt(_cursorIndexOfCharging);
                        }
                        final Boolean _tmp_7;
                        if (_tmp_6 == null) {
                            _tmp_7 = null;
                        } else {
                            _tmp_7 = _tmp_6 != 0;
                        }
                        _item.charging = _tmp_7;
                        final Integer _tmp_8;
                        if (_cursor.isNull(_cursorIndexOfUsbCharging)) {
                            _tmp_8 = null;
                        } else {
                            _tmp_8 = _cursor.getInt(_cursorIndexOfUsbCharging);
                        }
                        final Boolean _tmp_9;
                        if (_tmp_8 == null) {
                            _tmp_9 = null;
                        } else {
                            _tmp_9 = _tmp_8 != 0;
                        }
                        _item.usbCharging = _tmp_9;
                        final Integer _tmp_10;
                        if (_cursor.isNull(_cursorIndexOfAcCharging)) {
                            _tmp_10 = null;
                        } else {
                            _tmp_10 = _cursor.getInt(_cursorIndexOfAcCharging);
                        }
                        final Boolean _tmp_11;
                        if (_tmp_10 == null) {
                            _tmp_11 = null;
                        } else {
                            _tmp_11 = _tmp_10 != 0;
                        }
                        _item.acCharging = _tmp_11;
                        if (_cursor.isNull(_cursorIndexOfBatteryLevel)) {
                            _item.batteryLevel = null;
                        } else {
                            _item.batteryLevel = _cursor.getLong(_cursorIndexOfBatteryLevel);
                        }
                        final Integer _tmp_12;
                        if (_cursor.isNull(_cursorIndexOfForeground)) {
                            _tmp_12 = null;
                        } else {
                            _tmp_12 = _cursor.getInt(_cursorIndexOfForeground);
                        }
                        final Boolean _tmp_13;
                        if (_tmp_12 == null) {
                            _tmp_13 = null;
                        } else {
                            _tmp_13 = _tmp_12 != 0;
                        }
                        _item.foreground = _tmp_13;
                        final String _tmp_14;
                        if (_cursor.isNull(_cursorIndexOfMetaData)) {
                            _tmp_14 = null;
                        } else {
                            _tmp_14 = _cursor.getString(_cursorIndexOfMetaData);
                        }
                        _item.setMetaData(Converters.parseStringMap(_tmp_14));
                        final String _tmp_15;
                        if (_cursor.isNull(_cursorIndexOfEmergencyEventProps)) {
                            _tmp_15 = null;
                        } else {
                            _tmp_15 = _cursor.getString(_cursorIndexOfEmergencyEventProps);
                        }
                        _item.emergencyEventProps = Converters.parseStringMap(_tmp_15);
                        final Integer _tmp_16;
                        if (_cursor.isNull(_cursorIndexOfDirty)) {
                            _tmp_16 = null;
                        } else {
                            _tmp_16 = _cursor.getInt(_cursorIndexOfDirty);
                        }
                        final Boolean _tmp_17;
                        if (_tmp_16 == null) {
                            _tmp_17 = null;
                        } else {
                            _tmp_17 = _tmp_16 != 0;
                        }
                        _item.dirty = _tmp_17;
                        if (_cursor.isNull(_cursorIndexOfEventRelationId)) {
                            _item.eventRelationId = null;
                        } else {
                            _item.eventRelationId = _cursor.getString(_cursorIndexOfEventRelationId);
                        }
                        final Integer _tmp_18;
                        if (_cursor.isNull(_cursorIndexOfDeviceOrientation)) {
                            _tmp_18 = null;
                        } else {
                            _tmp_18 = _cursor.getInt(_cursorIndexOfDeviceOrientation);
                        }
                        _item.deviceOrientation = Converters.toDeviceOrientation(_tmp_18);
                        final Integer _tmp_19;
                        if (_cursor.isNull(_cursorIndexOfActivityDetection)) {
                            _tmp_19 = null;
                        } else {
                            _tmp_19 = _cursor.getInt(_cursorIndexOfActivityDetection);
                        }
                        _item.activityDetection = Converters.toActivityDetection(_tmp_19);
                        if (_cursor.isNull(_cursorIndexOfCreated)) {
                            _item.created = null;
                        } else {
                            _item.created = _cursor.getLong(_cursorIndexOfCreated);
                        }
                        final Integer _tmp_20;
                        if (_cursor.isNull(_cursorIndexOfAcknowledgement)) {
                            _tmp_20 = null;
                        } else {
                            _tmp_20 = _cursor.getInt(_cursorIndexOfAcknowledgement);
                        }
                        _item.acknowledgement = Converters.toAcknowledgementType(_tmp_20);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            // Release is deferred in the same way as in getUnsyncedEvents: the query lives as long
            // as the returned Single can still be subscribed.
            @Override
            public void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Returns every stored event, oldest timestamp first, as a Flowable that keeps emitting.
     * RxRoom.createFlowable runs the query once on subscription and again whenever Room reports a
     * change to triplessEvents. A committed addEvent, addEvents or updateEventSynced therefore
     * produces a fresh complete list rather than a delta. The stream does not complete on its own;
     * it stops when the subscriber cancels.
     */
    @Override
    public Flowable<List<TriplessEvent>> getAllEvents() {
        // No WHERE clause: synced, unsynced and NULL-flag rows all appear, including the rows
        // every other query here skips.
        final String _sql = "SELECT * FROM triplessEvents order by timestamp asc";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // The table-name array is what Room's invalidation tracker watches, and the false argument
        // runs each re-query outside a transaction. If this query ever read another table, that
        // table would have to be listed here for its changes to trigger emissions.
        return RxRoom.createFlowable(__db, false, new String[]{"triplessEvents"}, new Callable<List<TriplessEvent>>() {
            @Override
            public List<TriplessEvent> call() throws Exception {
                // Each emission re-executes the same query object, which is why it cannot be
                // released after the first run.
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
                    final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
                    final int _cursorIndexOfTimezone = CursorUtil.getColumnIndexOrThrow(_cursor, "timezone");
                    final int _cursorIndexOfSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "synced");
                    final int _cursorIndexOfEventType = CursorUtil.getColumnIndexOrThrow(_cursor, "eventType");
                    final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
                    final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
                    final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
                    final int _cursorIndexOfBearing = CursorUtil.getColumnIndexOrThrow(_cursor, "bearing");
                    final int _cursorIndexOfAltitude = CursorUtil.getColumnIndexOrThrow(_cursor, "altitude");
                    final int _cursorIndexOfHorizontalAccuracy = CursorUtil.getColumnIndexOrThrow(_cursor, "horizontalAccuracy");
                    final int _cursorIndexOfVerticalAccuracy = CursorUtil.getColumnIndexOrThrow(_cursor, "verticalAccuracy");
                    final int _cursorIndexOfSeverity = CursorUtil.getColumnIndexOrThrow(_cursor, "severity");
                    final int _cursorIndexOfConfidence = CursorUtil.getColumnIndexOrThrow(_cursor, "confidence");
                    final int _cursorIndexOfSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "speed");
                    final int _cursorIndexOfMotType = CursorUtil.getColumnIndexOrThrow(_cursor, "motType");
                    final int _cursorIndexOfMotOrigin = CursorUtil.getColumnIndexOrThrow(_cursor, "motOrigin");
                    final int _cursorIndexOfDeviceStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceStatus");
                    final int _cursorIndexOfCharging = CursorUtil.getColumnIndexOrThrow(_cursor, "isCharging");
                    final int _cursorIndexOfUsbCharging = CursorUtil.getColumnIndexOrThrow(_cursor, "isUsbCharging");
                    final int _cursorIndexOfAcCharging = CursorUtil.getColumnIndexOrThrow(_cursor, "isAcCharging");
                    final int _cursorIndexOfBatteryLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "batteryLevel");
                    final int _cursorIndexOfForeground = CursorUtil.getColumnIndexOrThrow(_cursor, "isForeground");
                    final int _cursorIndexOfMetaData = CursorUtil.getColumnIndexOrThrow(_cursor, "metadata");
                    final int _cursorIndexOfEmergencyEventProps = CursorUtil.getColumnIndexOrThrow(_cursor, "crashEventProps");
                    final int _cursorIndexOfDirty = CursorUtil.getColumnIndexOrThrow(_cursor, "dirty");
                    final int _cursorIndexOfEventRelationId = CursorUtil.getColumnIndexOrThrow(_cursor, "eventRelationId");
                    final int _cursorIndexOfDeviceOrientation = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceOrientation");
                    final int _cursorIndexOfActivityDetection = CursorUtil.getColumnIndexOrThrow(_cursor, "activityDetection");
                    final int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "created");
                    final int _cursorIndexOfAcknowledgement = CursorUtil.getColumnIndexOrThrow(_cursor, "acknowledgement");
                    // A new list of new objects is built for every emission, so a subscriber that
                    // keeps an earlier emission does not see it change.
                    final List<TriplessEvent> _result = new ArrayList<TriplessEvent>(_cursor.getCount());
                    // Each row is decoded fully before it is added. An exception on any row
                    // abandons that emission, and the Flowable terminates with the error.
                    while (_cursor.moveToNext()) {
                        final TriplessEvent _item;
                        final String _tmpUuid;
                        if (_cursor.isNull(_cursorIndexOfUuid)) {
                            _tmpUuid = null;
                        } else {
                            _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
                        }
                        _item = new TriplessEvent();
                        _item.uuid = _tmpUuid;
                        if (_cursor.isNull(_cursorIndexOfUserId)) {
                            _item.userId = null;
                        } else {
                            _item.userId = _cursor.getString(_cursorIndexOfUserId);
                        }
                        if (_cursor.isNull(_cursorIndexOfTimezone)) {
                            _item.timezone = null;
                        } else {
                            _item.timezone = _cursor.getString(_cursorIndexOfTimezone);
                        }
                        final Integer _tmp;
                        if (_cursor.isNull(_cursorIndexOfSynced)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getInt(_cursorIndexOfSynced);
                        }
                        if (_tmp == null) {
                            _item.synced = null;
                        } else {
                            _item.synced = _tmp != 0;
                        }
                        final Integer _tmp_1;
                        if (_cursor.isNull(_cursorIndexOfEventType)) {
                            _tmp_1 = null;
                        } else {
                            _tmp_1 = _cursor.getInt(_cursorIndexOfEventType);
                        }
                        _item.eventType = Converters.toEventType(_tmp_1);
                        if (_cursor.isNull(_cursorIndexOfTimestamp)) {
                            _item.timestamp = null;
                        } else {
                            _item.timestamp = _cursor.getLong(_cursorIndexOfTimestamp);
                        }
                        if (_cursor.isNull(_cursorIndexOfLatitude)) {
                            _item.latitude = null;
                        } else {
                            _item.latitude = _cursor.getDouble(_cursorIndexOfLatitude);
                        }
                        if (_cursor.isNull(_cursorIndexOfLongitude)) {
                            _item.longitude = null;
                        } else {
                            _item.longitude = _cursor.getDouble(_cursorIndexOfLongitude);
                        }
                        if (_cursor.isNull(_cursorIndexOfBearing)) {
                            _item.bearing = null;
                        } else {
                            _item.bearing = _cursor.getDouble(_cursorIndexOfBearing);
                        }
                        if (_cursor.isNull(_cursorIndexOfAltitude)) {
                            _item.altitude = null;
                        } else {
                            _item.altitude = _cursor.getDouble(_cursorIndexOfAltitude);
                        }
                        if (_cursor.isNull(_cursorIndexOfHorizontalAccuracy)) {
                            _item.horizontalAccuracy = null;
                        } else {
                            _item.horizontalAccuracy = _cursor.getDouble(_cursorIndexOfHorizontalAccuracy);
                        }
                        if (_cursor.isNull(_cursorIndexOfVerticalAccuracy)) {
                            _item.verticalAccuracy = null;
                        } else {
                            _item.verticalAccuracy = _cursor.getDouble(_cursorIndexOfVerticalAccuracy);
                        }
                        if (_cursor.isNull(_cursorIndexOfSeverity)) {
                            _item.severity = null;
                        } else {
                            _item.severity = _cursor.getDouble(_cursorIndexOfSeverity);
                        }
                        final Integer _tmp_2 = _cursor.getInt(_cursorIndexOfConfidence);
                        _item.confidence = Converters.crashConfidenceFromInt(_tmp_2);
                        if (_cursor.isNull(_cursorIndexOfSpeed)) {
                            _item.speed = null;
                        } else {
                            _item.speed = _cursor.getDouble(_cursorIndexOfSpeed);
                        }
                        final Integer _tmp_3;
                        if (_cursor.isNull(_cursorIndexOfMotType)) {
                            _tmp_3 = null;
                        } else {
                            _tmp_3 = _cursor.getInt(_cursorIndexOfMotType);
                        }
                        _item.motType = Converters.toMotType(_tmp_3);
                        final Integer _tmp_4;
                        if (_cursor.isNull(_cursorIndexOfMotOrigin)) {
                            _tmp_4 = null;
                        } else {
                            _tmp_4 = _cursor.getInt(_cursorIndexOfMotOrigin);
                        }
                        _item.motOrigin = Converters.toMotOrigin(_tmp_4);
                        final Integer _tmp_5;
                        if (_cursor.isNull(_cursorIndexOfDeviceStatus)) {
                            _tmp_5 = null;
                        } else {
                            _tmp_5 = _cursor.getInt(_cursorIndexOfDeviceStatus);
                        }
                        _item.deviceStatus = Converters.toDeviceStatusType(_tmp_5);
                        final Integer _tmp_6;
                        if (_cursor.isNull(_cursorIndexOfCharging)) {
                            _tmp_6 = null;
                        } else {
                            _tmp_6 = _cursor.getInt(_cursorIndexOfCharging);
                        }
                        final Boolean _tmp_7;
                        if (_tmp_6 == null) {
                            _tmp_7 = null;
                        } else {
                            _tmp_7 = _tmp_6 != 0;
                        }
                        _item.charging = _tmp_7;
                        final Integer _tmp_8;
                        if (_cursor.isNull(_cursorIndexOfUsbCharging)) {
                            _tmp_8 = null;
                        } else {
                            _tmp_8 = _cursor.getInt(_cursorIndexOfUsbCharging);
                        }
                        final Boolean _tmp_9;
                        if (_tmp_8 == null) {
                            _tmp_9 = null;
                        } else {
                            _tmp_9 = _tmp_8 != 0;
                        }
                        _item.usbCharging = _tmp_9;
                        final Integer _tmp_10;
                        if (_cursor.isNull(_cursorIndexOfAcCharging)) {
                            _tmp_10 = null;
                        } else {
                            _tmp_10 = _cursor.getInt(_cursorIndexOfAcCharging);
                        }
                        final Boolean _tmp_11;
                        if (_tmp_10 == null) {
                            _tmp_11 = null;
                        } else {
                            _tmp_11 = _tmp_10 != 0;
                        }
                        _item.acCharging = _tmp_11;
                        if (_cursor.isNull(_cursorIndexOfBatteryLevel)) {
                            _item.batteryLevel = null;
                        } else {
                            _item.batteryLevel = _cursor.getLong(_cursorIndexOfBatteryLevel);
                        }
                        final Integer _tmp_12;
                        if (_cursor.isNull(_cursorIndexOfForeground)) {
                            _tmp_12 = null;
                        } else {
                            _tmp_12 = _cursor.getInt(_cursorIndexOfForeground);
                        }
                        final Boolean _tmp_13;
                        if (_tmp_12 == null) {
                            _tmp_13 = null;
                        } else {
                            _tmp_13 = _tmp_12 != 0;
                        }
                        _item.foreground = _tmp_13;
                        final String _tmp_14;
                        if (_cursor.isNull(_cursorIndexOfMetaData)) {
                            _tmp_14 = null;
                        } else {
                            _tmp_14 = _cursor.getString(_cursorIndexOfMetaData);
                        }
                        _item.setMetaData(Converters.parseStringMap(_tmp_14));
                        final String _tmp_15;
                        if (_cursor.isNull(_cursorIndexOfEmergencyEventProps)) {
                            _tmp_15 = null;
                        } else {
                            _tmp_15 = _cursor.getString(_cursorIndexOfEmergencyEventProps);
                        }
                        _item.emergencyEventProps = Converters.parseStringMap(_tmp_15);
                        final Integer _tmp_16;
                        if (_cursor.isNull(_cursorIndexOfDirty)) {
                            _tmp_16 = null;
                        } else {
                            _tmp_16 = _cursor.getInt(_cursorIndexOfDirty);
                        }
                        final Boolean _tmp_17;
                        if (_tmp_16 == null) {
                            _tmp_17 = null;
                        } else {
                            _tmp_17 = _tmp_16 != 0;
                        }
                        _item.dirty = _tmp_17;
                        if (_cursor.isNull(_cursorIndexOfEventRelationId)) {
                            _item.eventRelationId = null;
                        } else {
                            _item.eventRelationId = _cursor.getString(_cursorIndexOfEventRelationId);
                        }
                        final Integer _tmp_18;
                        if (_cursor.isNull(_cursorIndexOfDeviceOrientation)) {
                            _tmp_18 = null;
                        } else {
                            _tmp_18 = _cursor.getInt(_cursorIndexOfDeviceOrientation);
                        }
                        _item.deviceOrientation = Converters.toDeviceOrientation(_tmp_18);
                        final Integer _tmp_19;
                        if (_cursor.isNull(_cursorIndexOfActivityDetection)) {
                            _tmp_19 = null;
                        } else {
                            _tmp_19 = _cursor.getInt(_cursorIndexOfActivityDetection);
                        }
                        _item.activityDetection = Converters.toActivityDetection(_tmp_19);
                        if (_cursor.isNull(_cursorIndexOfCreated)) {
                            _item.created = null;
                        } else {
                            _item.created = _cursor.getLong(_cursorIndexOfCreated);
                        }
                        final Integer _tmp_20;
                        if (_cursor.isNull(_cursorIndexOfAcknowledgement)) {
                            _tmp_20 = null;
                        } else {
                            _tmp_20 = _cursor.getInt(_cursorIndexOfAcknowledgement);
                        }
                        _item.acknowledgement = Converters.toAcknowledgementType(_tmp_20);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            // Released when the callable is collected. Until then, the Flowable may keep
            // re-running it.
            @Override
            public void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Loads one event by uuid, synchronously on the calling thread, and returns null when no row
     * matches. Unlike the Rx methods, it binds the argument, runs the query and releases
     * everything before returning, so each call is self-contained.
     */
    @Override
    public TriplessEvent getEvent(final String uuid) {
        // Selects every column of the matching rows. The uuid travels as a bound parameter at
        // index 1 rather than being spliced into the SQL text.
        final String _sql = "SELECT * FROM triplessEvents WHERE uuid = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null uuid is bound as NULL. Since uuid = NULL is never true in SQL, such a call finds
        // nothing and returns null; it does not match rows whose uuid is NULL.
        if (uuid == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, uuid);
        }
        // Room check that throws IllegalStateException when this blocking call is made from a
        // coroutine context inherited from a suspending Room transaction. Such blocking access is
        // refused there.
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Columns are located by name as in the list queries. A missing column throws before
            // any field is read, and the finally block still closes the cursor and releases the
            // query.
            final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
            final int _cursorIndexOfTimezone = CursorUtil.getColumnIndexOrThrow(_cursor, "timezone");
            final int _cursorIndexOfSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "synced");
            final int _cursorIndexOfEventType = CursorUtil.getColumnIndexOrThrow(_cursor, "eventType");
            final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
            final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
            final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
            final int _cursorIndexOfBearing = CursorUtil.getColumnIndexOrThrow(_cursor, "bearing");
            final int _cursorIndexOfAltitude = CursorUtil.getColumnIndexOrThrow(_cursor, "altitude");
            final int _cursorIndexOfHorizontalAccuracy = CursorUtil.getColumnIndexOrThrow(_cursor, "horizontalAccuracy");
            final int _cursorIndexOfVerticalAccuracy = CursorUtil.getColumnIndexOrThrow(_cursor, "verticalAccuracy");
            final int _cursorIndexOfSeverity = CursorUtil.getColumnIndexOrThrow(_cursor, "severity");
            final int _cursorIndexOfConfidence = CursorUtil.getColumnIndexOrThrow(_cursor, "confidence");
            final int _cursorIndexOfSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "speed");
            final int _cursorIndexOfMotType = CursorUtil.getColumnIndexOrThrow(_cursor, "motType");
            final int _cursorIndexOfMotOrigin = CursorUtil.getColumnIndexOrThrow(_cursor, "motOrigin");
            final int _cursorIndexOfDeviceStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceStatus");
            final int _cursorIndexOfCharging = CursorUtil.getColumnIndexOrThrow(_cursor, "isCharging");
            final int _cursorIndexOfUsbCharging = CursorUtil.getColumnIndexOrThrow(_cursor, "isUsbCharging");
            final int _cursorIndexOfAcCharging = CursorUtil.getColumnIndexOrThrow(_cursor, "isAcCharging");
            final int _cursorIndexOfBatteryLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "batteryLevel");
            final int _cursorIndexOfForeground = CursorUtil.getColumnIndexOrThrow(_cursor, "isForeground");
            final int _cursorIndexOfMetaData = CursorUtil.getColumnIndexOrThrow(_cursor, "metadata");
            final int _cursorIndexOfEmergencyEventProps = CursorUtil.getColumnIndexOrThrow(_cursor, "crashEventProps");
            final int _cursorIndexOfDirty = CursorUtil.getColumnIndexOrThrow(_cursor, "dirty");
            final int _cursorIndexOfEventRelationId = CursorUtil.getColumnIndexOrThrow(_cursor, "eventRelationId");
            final int _cursorIndexOfDeviceOrientation = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceOrientation");
            final int _cursorIndexOfActivityDetection = CursorUtil.getColumnIndexOrThrow(_cursor, "activityDetection");
            final int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "created");
            final int _cursorIndexOfAcknowledgement = CursorUtil.getColumnIndexOrThrow(_cursor, "acknowledgement");
            final TriplessEvent _result;
            // Only the first row is read. If several rows shared a uuid, which one comes first is
            // unspecified because the query has no ORDER BY, and the rest are ignored. With no
            // match, moveToFirst returns false and the else branch yields null.
            if (_cursor.moveToFirst()) {
                final String _tmpUuid;
                if (_cursor.isNull(_cursorIndexOfUuid)) {
                    _tmpUuid = null;
                } else {
                    _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
                }
                _result = new TriplessEvent();
                _result.uuid = _tmpUuid;
                if (_cursor.isNull(_cursorIndexOfUserId)) {
                    _result.userId = null;
                } else {
                    _result.userId = _cursor.getString(_cursorIndexOfUserId);
                }
                if (_cursor.isNull(_cursorIndexOfTimezone)) {
                    _result.timezone = null;
                } else {
                    _result.timezone = _cursor.getString(_cursorIndexOfTimezone);
                }
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfSynced)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getInt(_cursorIndexOfSynced);
                }
                if (_tmp == null) {
                    _result.synced = null;
                } else {
                    _result.synced = _tmp != 0;
                }
                final Integer _tmp_1;
                if (_cursor.isNull(_cursorIndexOfEventType)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getInt(_cursorIndexOfEventType);
                }
                _result.eventType = Converters.toEventType(_tmp_1);
                if (_cursor.isNull(_cursorIndexOfTimestamp)) {
                    _result.timestamp = null;
                } else {
                    _result.timestamp = _cursor.getLong(_cursorIndexOfTimestamp);
                }
                if (_cursor.isNull(_cursorIndexOfLatitude)) {
                    _result.latitude = null;
                } else {
                    _result.latitude = _cursor.getDouble(_cursorIndexOfLatitude);
                }
                if (_cursor.isNull(_cursorIndexOfLongitude)) {
                    _result.longitude = null;
                } else {
                    _result.longitude = _cursor.getDouble(_cursorIndexOfLongitude);
                }
                if (_cursor.isNull(_cursorIndexOfBearing)) {
                    _result.bearing = null;
                } else {
                    _result.bearing = _cursor.getDouble(_cursorIndexOfBearing);
                }
                if (_cursor.isNull(_cursorIndexOfAltitude)) {
                    _result.altitude = null;
                } else {
                    _result.altitude = _cursor.getDouble(_cursorIndexOfAltitude);
                }
                if (_cursor.isNull(_cursorIndexOfHorizontalAccuracy)) {
                    _result.horizontalAccuracy = null;
                } else {
                    _result.horizontalAccuracy = _cursor.getDouble(_cursorIndexOfHorizontalAccuracy);
                }
                if (_cursor.isNull(_cursorIndexOfVerticalAccuracy)) {
                    _result.verticalAccuracy = null;
                } else {
                    _result.verticalAccuracy = _cursor.getDouble(_cursorIndexOfVerticalAccuracy);
                }
                if (_cursor.isNull(_cursorIndexOfSeverity)) {
                    _result.severity = null;
                } else {
                    _result.severity = _cursor.getDouble(_cursorIndexOfSeverity);
                }
                final Integer _tmp_2 = _cursor.getInt(_cursorIndexOfConfidence);
                _result.confidence = Converters.crashConfidenceFromInt(_tmp_2);
                if (_cursor.isNull(_cursorIndexOfSpeed)) {
                    _result.speed = null;
                } else {
                    _result.speed = _cursor.getDouble(_cursorIndexOfSpeed);
                }
                final Integer _tmp_3;
                if (_cursor.isNull(_cursorIndexOfMotType)) {
                    _tmp_3 = null;
                } else {
                    _tmp_3 = _cursor.getInt(_cursorIndexOfMotType);
                }
                _result.motType = Converters.toMotType(_tmp_3);
                final Integer _tmp_4;
                if (_cursor.isNull(_cursorIndexOfMotOrigin)) {
                    _tmp_4 = null;
                } else {
                    _tmp_4 = _cursor.getInt(_cursorIndexOfMotOrigin);
                }
                _result.motOrigin = Converters.toMotOrigin(_tmp_4);
                final Integer _tmp_5;
                if (_cursor.isNull(_cursorIndexOfDeviceStatus)) {
                    _tmp_5 = null;
                } else {
                    _tmp_5 = _cursor.getInt(_cursorIndexOfDeviceStatus);
                }
                _result.deviceStatus = Converters.toDeviceStatusType(_tmp_5);
                final Integer _tmp_6;
                if (_cursor.isNull(_cursorIndexOfCharging)) {
                    _tmp_6 = null;
                } else {
                    _tmp_6 = _cursor.getInt(_cursorIndexOfCharging);
                }
                // A compact form of the flag decoding used in the list methods: NULL gives null, 0
                // gives false and any other integer gives true. For example, a stored 1 yields
                // Boolean.TRUE.
                _result.charging = _tmp_6 == null ? null : _tmp_6 != 0;
                final Integer _tmp_7;
                if (_cursor.isNull(_cursorIndexOfUsbCharging)) {
                    _tmp_7 = null;
                } else {
                    _tmp_7 = _cursor.getInt(_cursorIndexOfUsbCharging);
                }
                _result.usbCharging = _tmp_7 == null ? null : _tmp_7 != 0;
                final Integer _tmp_8;
                if (_cursor.isNull(_cursorIndexOfAcCharging)) {
                    _tmp_8 = null;
                } else {
                    _tmp_8 = _cursor.getInt(_cursorIndexOfAcCharging);
                }
                _result.acCharging = _tmp_8 == null ? null : _tmp_8 != 0;
                if (_cursor.isNull(_cursorIndexOfBatteryLevel)) {
                    _result.batteryLevel = null;
                } else {
                    _result.batteryLevel = _cursor.getLong(_cursorIndexOfBatteryLevel);
                }
                final Integer _tmp_9;
                if (_cursor.isNull(_cursorIndexOfForeground)) {
                    _tmp_9 = null;
                } else {
                    _tmp_9 = _cursor.getInt(_cursorIndexOfForeground);
                }
                _result.foreground = _tmp_9 == null ? null : _tmp_9 != 0;
                final String _tmp_10;
                if (_cursor.isNull(_cursorIndexOfMetaData)) {
                    _tmp_10 = null;
                } else {
                    _tmp_10 = _cursor.getString(_cursorIndexOfMetaData);
                }
                _result.setMetaData(Converters.parseStringMap(_tmp_10));
                final String _tmp_11;
                if (_cursor.isNull(_cursorIndexOfEmergencyEventProps)) {
                    _tmp_11 = null;
                } else {
                    _tmp_11 = _cursor.getString(_cursorIndexOfEmergencyEventProps);
                }
                _result.emergencyEventProps = Converters.parseStringMap(_tmp_11);
                final Integer _tmp_12;
                if (_cursor.isNull(_cursorIndexOfDirty)) {
                    _tmp_12 = null;
                } else {
                    _tmp_12 = _cursor.getInt(_cursorIndexOfDirty);
                }
                _result.dirty = _tmp_12 == null ? null : _tmp_12 != 0;
                if (_cursor.isNull(_cursorIndexOfEventRelationId)) {
                    _result.eventRelationId = null;
                } else {
                    _result.eventRelationId = _cursor.getString(_cursorIndexOfEventRelationId);
                }
                final Integer _tmp_13;
                if (_cursor.isNull(_cursorIndexOfDeviceOrientation)) {
                    _tmp_13 = null;
                } else {
                    _tmp_13 = _cursor.getInt(_cursorIndexOfDeviceOrientation);
                }
                _result.deviceOrientation = Converters.toDeviceOrientation(_tmp_13);
                final Integer _tmp_14;
                if (_cursor.isNull(_cursorIndexOfActivityDetection)) {
                    _tmp_14 = null;
                } else {
                    _tmp_14 = _cursor.getInt(_cursorIndexOfActivityDetection);
                }
                _result.activityDetection = Converters.toActivityDetection(_tmp_14);
                if (_cursor.isNull(_cursorIndexOfCreated)) {
                    _result.created = null;
                } else {
                    _result.created = _cursor.getLong(_cursorIndexOfCreated);
                }
                final Integer _tmp_15;
                if (_cursor.isNull(_cursorIndexOfAcknowledgement)) {
                    _tmp_15 = null;
                } else {
                    _tmp_15 = _cursor.getInt(_cursorIndexOfAcknowledgement);
                }
                _result.acknowledgement = Converters.toAcknowledgementType(_tmp_15);
            } else {
                // A missing row is reported as null rather than as an exception, so callers must
                // check the result before using it.
                _result = null;
            }
            return _result;
        } finally {
            // The cursor is closed and the query released at once in the same finally block, since
            // this synchronous call never runs the query again. release returns the object to
            // Room's pool even when reading threw.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Counts unsynced rows whose type is not 17, synchronously on the caller's thread. It uses the
     * same WHERE clause as getUnsyncedEvents, so with no write in between, the number matches that
     * list's size apart from rows with a NULL uuid. The ORDER BY has no effect on a single
     * aggregate row.
     */
    @Override
    public Integer getUnSyncedTriplessEmergencyEventCount() {
        // count(uuid) counts only rows whose uuid is not NULL. Rows stored without a uuid are left
        // out of the total even though getUnsyncedEvents would return them.
        final String _sql = "SELECT count(uuid) FROM triplessEvents WHERE synced=0 and eventType != 17 order by timestamp asc";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // A boxed Integer, so the method can return null; only the null branches below produce
            // it.
            final Integer _result;
            // An aggregate without GROUP BY always yields exactly one row, and COUNT yields 0
            // rather than NULL when nothing matches, so an empty table returns 0 here.
            if (_cursor.moveToFirst()) {
                if (_cursor.isNull(0)) {
                    _result = null;
                } else {
                    _result = _cursor.getInt(0);
                }
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // The cursor and the query are both released before returning, so repeated calls do
            // not keep pool entries.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Sets the synced flag of the row with the given uuid, deferred until the returned Completable
     * is subscribed. Binding happens inside call on the subscribing thread, so the captured
     * arguments are applied again on every subscription. A uuid that matches no row changes
     * nothing and still completes normally, because the affected-row count is not checked.
     */
    @Override
    public Completable updateEventSynced(final String uuid, final boolean synced) {
        return Completable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // acquire hands out the shared compiled statement, or a new one if another call
                // holds it now. It is paired with release in the finally block below.
                final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateEventSynced.acquire();
                int _argIndex = 1;
                // The primitive boolean is stored as 1 or 0, so this method can never write NULL
                // into synced. Setting false makes the row visible again to the synced=0 queries.
                _stmt.bindLong(_argIndex, synced ? 1 : 0);
                _argIndex = 2;
                if (uuid == null) {
                    _stmt.bindNull(_argIndex);
                } else {
                    _stmt.bindString(_argIndex, uuid);
                }
                // Binding comes before the transaction. The transaction commits the update as one
                // unit and lets observers such as getAllEvents refresh when it ends.
                __db.beginTransaction();
                try {
                    // Returns the number of rows changed, and that number is discarded. A result
                    // of 0 for an unknown uuid is not treated as an error.
                    _stmt.executeUpdateDelete();
                    __db.setTransactionSuccessful();
                    return null;
                } finally {
                    __db.endTransaction();
                    // Release comes after endTransaction, so the statement is returned only once
                    // the database work is over. Without it, the shared statement would stay
                    // marked as in use, and every later call would compile a fresh one.
                    __preparedStmtOfUpdateEventSynced.release(_stmt);
                }
            }
        });
    }

    /**
     * Returns at most max unsynced events of type code 17, oldest timestamp first, as a Single.
     * For typed rows, it is the complement of getUnsyncedEvents, and the LIMIT lets callers take
     * that type in batches. With 120 matching rows and max 50, a subscription yields the 50
     * oldest.
     */
    @Override
    public Single<List<TriplessEvent>> getEventsLimited(final int max) {
        // SQLite treats a negative LIMIT as no limit, so max -1 returns every matching row, while
        // max 0 returns an empty list.
        final String _sql = "SELECT * FROM triplessEvents WHERE synced=0 and eventType == 17 order by timestamp asc limit ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // max is bound once, when this method runs, and every subscription to the returned Single
        // reuses it. Re-subscribing without marking rows synced returns the same oldest batch
        // again, and a different batch size needs a new call.
        _statement.bindLong(_argIndex, max);
        return RxRoom.createSingle(new Callable<List<TriplessEvent>>() {
            @Override
            public List<TriplessEvent> call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
                    final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
                    final int _cursorIndexOfTimezone = CursorUtil.getColumnIndexOrThrow(_cursor, "timezone");
                    final int _cursorIndexOfSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "synced");
                    final int _cursorIndexOfEventType = CursorUtil.getColumnIndexOrThrow(_cursor, "eventType");
                    final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
                    final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
                    final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
                    final int _cursorIndexOfBearing = CursorUtil.getColumnIndexOrThrow(_cursor, "bearing");
                    final int _cursorIndexOfAltitude = CursorUtil.getColumnIndexOrThrow(_cursor, "altitude");
                    final int _cursorIndexOfHorizontalAccuracy = CursorUtil.getColumnIndexOrThrow(_cursor, "horizontalAccuracy");
                    final int _cursorIndexOfVerticalAccuracy = CursorUtil.getColumnIndexOrThrow(_cursor, "verticalAccuracy");
                    final int _cursorIndexOfSeverity = CursorUtil.getColumnIndexOrThrow(_cursor, "severity");
                    final int _cursorIndexOfConfidence = CursorUtil.getColumnIndexOrThrow(_cursor, "confidence");
                    final int _cursorIndexOfSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "speed");
                    final int _cursorIndexOfMotType = CursorUtil.getColumnIndexOrThrow(_cursor, "motType");
                    final int _cursorIndexOfMotOrigin = CursorUtil.getColumnIndexOrThrow(_cursor, "motOrigin");
                    final int _cursorIndexOfDeviceStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceStatus");
                    final int _cursorIndexOfCharging = CursorUtil.getColumnIndexOrThrow(_cursor, "isCharging");
                    final int _cursorIndexOfUsbCharging = CursorUtil.getColumnIndexOrThrow(_cursor, "isUsbCharging");
                    final int _cursorIndexOfAcCharging = CursorUtil.getColumnIndexOrThrow(_cursor, "isAcCharging");
                    final int _cursorIndexOfBatteryLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "batteryLevel");
                    final int _cursorIndexOfForeground = CursorUtil.getColumnIndexOrThrow(_cursor, "isForeground");
                    final int _cursorIndexOfMetaData = CursorUtil.getColumnIndexOrThrow(_cursor, "metadata");
                    final int _cursorIndexOfEmergencyEventProps = CursorUtil.getColumnIndexOrThrow(_cursor, "crashEventProps");
                    final int _cursorIndexOfDirty = CursorUtil.getColumnIndexOrThrow(_cursor, "dirty");
                    final int _cursorIndexOfEventRelationId = CursorUtil.getColumnIndexOrThrow(_cursor, "eventRelationId");
                    final int _cursorIndexOfDeviceOrientation = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceOrientation");
                    final int _cursorIndexOfActivityDetection = CursorUtil.getColumnIndexOrThrow(_cursor, "activityDetection");
                    final int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "created");
                    final int _cursorIndexOfAcknowledgement = CursorUtil.getColumnIndexOrThrow(_cursor, "acknowledgement");
                    final List<TriplessEvent> _result = new ArrayList<TriplessEvent>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final TriplessEvent _item;
                        final String _tmpUuid;
                        if (_cursor.isNull(_cursorIndexOfUuid)) {
                            _tmpUuid = null;
                        } else {
                            _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
                        }
                        _item = new TriplessEvent();
                        _item.uuid = _tmpUuid;
                        if (_cursor.isNull(_cursorIndexOfUserId)) {
                            _item.userId = null;
                        } else {
                            _item.userId = _cursor.getString(_cursorIndexOfUserId);
                        }
                        if (_cursor.isNull(_cursorIndexOfTimezone)) {
                            _item.timezone = null;
                        } else {
                            _item.timezone = _cursor.getString(_cursorIndexOfTimezone);
                        }
                        final Integer _tmp;
                        if (_cursor.isNull(_cursorIndexOfSynced)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getInt(_cursorIndexOfSynced);
                        }
                        if (_tmp == null) {
                            _item.synced = null;
                        } else {
                            _item.synced = _tmp != 0;
                        }
                        final Integer _tmp_1;
                        if (_cursor.isNull(_cursorIndexOfEventType)) {
                            _tmp_1 = null;
                        } else {
                            _tmp_1 = _cursor.getInt(_cursorIndexOfEventType);
                        }
                        _item.eventType = Converters.toEventType(_tmp_1);
                        if (_cursor.isNull(_cursorIndexOfTimestamp)) {
                            _item.timestamp = null;
                        } else {
                            _item.timestamp = _cursor.getLong(_cursorIndexOfTimestamp);
                        }
                        if (_cursor.isNull(_cursorIndexOfLatitude)) {
                            _item.latitude = null;
                        } else {
                            _item.latitude = _cursor.getDouble(_cursorIndexOfLatitude);
                        }
                        if (_cursor.isNull(_cursorIndexOfLongitude)) {
                            _item.longitude = null;
                        } else {
                            _item.longitude = _cursor.getDouble(_cursorIndexOfLongitude);
                        }
                        if (_cursor.isNull(_cursorIndexOfBearing)) {
                            _item.bearing = null;
                        } else {
                            _item.bearing = _cursor.getDouble(_cursorIndexOfBearing);
                        }
                        if (_cursor.isNull(_cursorIndexOfAltitude)) {
                            _item.altitude = null;
                        } else {
                            _item.altitude = _cursor.getDouble(_cursorIndexOfAltitude);
                        }
                        if (_cursor.isNull(_cursorIndexOfHorizontalAccuracy)) {
                            _item.horizontalAccuracy = null;
                        } else {
                            _item.horizontalAccuracy = _cursor.getDouble(_cursorIndexOfHorizontalAccuracy);
                        }
                        if (_cursor.isNull(_cursorIndexOfVerticalAccuracy)) {
                            _item.verticalAccuracy = null;
                        } else {
                            _item.verticalAccuracy = _cursor.getDouble(_cursorIndexOfVerticalAccuracy);
                        }
                        if (_cursor.isNull(_cursorIndexOfSeverity)) {
                            _item.severity = null;
                        } else {
                            _item.severity = _cursor.getDouble(_cursorIndexOfSeverity);
                        }
                        final Integer _tmp_2 = _cursor.getInt(_cursorIndexOfConfidence);
                        _item.confidence = Converters.crashConfidenceFromInt(_tmp_2);
                        if (_cursor.isNull(_cursorIndexOfSpeed)) {
                            _item.speed = null;
                        } else {
                            _item.speed = _cursor.getDouble(_cursorIndexOfSpeed);
                        }
                        final Integer _tmp_3;
                        if (_cursor.isNull(_cursorIndexOfMotType)) {
                            _tmp_3 = null;
                        } else {
                            _tmp_3 = _cursor.getInt(_cursorIndexOfMotType);
                        }
                        _item.motType = Converters.toMotType(_tmp_3);
                        final Integer _tmp_4;
                        if (_cursor.isNull(_cursorIndexOfMotOrigin)) {
                            _tmp_4 = null;
                        } else {
                            _tmp_4 = _cursor.getInt(_cursorIndexOfMotOrigin);
                        }
                        _item.motOrigin = Converters.toMotOrigin(_tmp_4);
                        final Integer _tmp_5;
                        if (_cursor.isNull(_cursorIndexOfDeviceStatus)) {
                            _tmp_5 = null;
                        } else {
                            _tmp_5 = _cursor.getInt(_cursorIndexOfDeviceStatus);
                        }
                        _item.deviceStatus = Converters.toDeviceStatusType(_tmp_5);
                        final Integer _tmp_6;
                        if (_cursor.isNull(_cursorIndexOfCharging)) {
                            _tmp_6 = null;
                        } else {
                            _tmp_6 = _cursor.getInt(_cursorIndexOfCharging);
                        }
                        final Boolean _tmp_7;
                        if (_tmp_6 == null) {
                            _tmp_7 = null;
                        } else {
                            _tmp_7 = _tmp_6 != 0;
                        }
                        _item.charging = _tmp_7;
                        final Integer _tmp_8;
                        if (_cursor.isNull(_cursorIndexOfUsbCharging)) {
                            _tmp_8 = null;
                        } else {
                            _tmp_8 = _cursor.getInt(_cursorIndexOfUsbCharging);
                        }
                        final Boolean _tmp_9;
                        if (_tmp_8 == null) {
                            _tmp_9 = null;
                        } else {
                            _tmp_9 = _tmp_8 != 0;
                        }
                        _item.usbCharging = _tmp_9;
                        final Integer _tmp_10;
                        if (_cursor.isNull(_cursorIndexOfAcCharging)) {
                            _tmp_10 = null;
                        } else {
                            _tmp_10 = _cursor.getInt(_cursorIndexOfAcCharging);
                        }
                        final Boolean _tmp_11;
                        if (_tmp_10 == null) {
                            _tmp_11 = null;
                        } else {
                            _tmp_11 = _tmp_10 != 0;
                        }
                        _item.acCharging = _tmp_11;
                        if (_cursor.isNull(_cursorIndexOfBatteryLevel)) {
                            _item.batteryLevel = null;
                        } else {
                            _item.batteryLevel = _cursor.getLong(_cursorIndexOfBatteryLevel);
                        }
                        final Integer _tmp_12;
                        if (_cursor.isNull(_cursorIndexOfForeground)) {
                            _tmp_12 = null;
                        } else {
                            _tmp_12 = _cursor.getInt(_cursorIndexOfForeground);
                        }
                        final Boolean _tmp_13;
                        if (_tmp_12 == null) {
                            _tmp_13 = null;
                        } else {
                            _tmp_13 = _tmp_12 != 0;
                        }
                        _item.foreground = _tmp_13;
                        final String _tmp_14;
                        if (_cursor.isNull(_cursorIndexOfMetaData)) {
                            _tmp_14 = null;
                        } else {
                            _tmp_14 = _cursor.getString(_cursorIndexOfMetaData);
                        }
                        _item.setMetaData(Converters.parseStringMap(_tmp_14));
                        final String _tmp_15;
                        if (_cursor.isNull(_cursorIndexOfEmergencyEventProps)) {
                            _tmp_15 = null;
                        } else {
                            _tmp_15 = _cursor.getString(_cursorIndexOfEmergencyEventProps);
                        }
                        _item.emergencyEventProps = Converters.parseStringMap(_tmp_15);
                        final Integer _tmp_16;
                        if (_cursor.isNull(_cursorIndexOfDirty)) {
                            _tmp_16 = null;
                        } else {
                            _tmp_16 = _cursor.getInt(_cursorIndexOfDirty);
                        }
                        final Boolean _tmp_17;
                        if (_tmp_16 == null) {
                            _tmp_17 = null;
                        } else {
                            _tmp_17 = _tmp_16 != 0;
                        }
                        _item.dirty = _tmp_17;
                        if (_cursor.isNull(_cursorIndexOfEventRelationId)) {
                            _item.eventRelationId = null;
                        } else {
                            _item.eventRelationId = _cursor.getString(_cursorIndexOfEventRelationId);
                        }
                        final Integer _tmp_18;
                        if (_cursor.isNull(_cursorIndexOfDeviceOrientation)) {
                            _tmp_18 = null;
                        } else {
                            _tmp_18 = _cursor.getInt(_cursorIndexOfDeviceOrientation);
                        }
                        _item.deviceOrientation = Converters.toDeviceOrientation(_tmp_18);
                        final Integer _tmp_19;
                        if (_cursor.isNull(_cursorIndexOfActivityDetection)) {
                            _tmp_19 = null;
                        } else {
                            _tmp_19 = _cursor.getInt(_cursorIndexOfActivityDetection);
                        }
                        _item.activityDetection = Converters.toActivityDetection(_tmp_19);
                        if (_cursor.isNull(_cursorIndexOfCreated)) {
                            _item.created = null;
                        } else {
                            _item.created = _cursor.getLong(_cursorIndexOfCreated);
                        }
                        final Integer _tmp_20;
                        if (_cursor.isNull(_cursorIndexOfAcknowledgement)) {
                            _tmp_20 = null;
                        } else {
                            _tmp_20 = _cursor.getInt(_cursorIndexOfAcknowledgement);
                        }
                        _item.acknowledgement = Converters.toAcknowledgementType(_tmp_20);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            // Release is deferred until collection, which also keeps the bound max value available
            // for re-subscription.
            @Override
            public void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Returns events that are both synced and dirty, oldest timestamp first, as a Single. No type
     * filter applies, so type 17 rows and untyped rows are included whenever both flags are stored
     * as 1.
     */
    @Override
    public Single<List<TriplessEvent>> getEvents() {
        // synced=1 and dirty=1 match only the stored integer 1, so a row with dirty NULL or 0 is
        // excluded. updateEventSynced never touches dirty, so changing synced alone moves a row
        // into this result only if its dirty flag is already 1.
        final String _sql = "SELECT * FROM triplessEvents WHERE synced=1 and dirty=1 order by timestamp asc";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        return RxRoom.createSingle(new Callable<List<TriplessEvent>>() {
            @Override
            public List<TriplessEvent> call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
                    final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
                    final int _cursorIndexOfTimezone = CursorUtil.getColumnIndexOrThrow(_cursor, "timezone");
                    final int _cursorIndexOfSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "synced");
                    final int _cursorIndexOfEventType = CursorUtil.getColumnIndexOrThrow(_cursor, "eventType");
                    final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
                    final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
                    final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
                    final int _cursorIndexOfBearing = CursorUtil.getColumnIndexOrThrow(_cursor, "bearing");
                    final int _cursorIndexOfAltitude = CursorUtil.getColumnIndexOrThrow(_cursor, "altitude");
                    final int _cursorIndexOfHorizontalAccuracy = CursorUtil.getColumnIndexOrThrow(_cursor, "horizontalAccuracy");
                    final int _cursorIndexOfVerticalAccuracy = CursorUtil.getColumnIndexOrThrow(_cursor, "verticalAccuracy");
                    final int _cursorIndexOfSeverity = CursorUtil.getColumnIndexOrThrow(_cursor, "severity");
                    final int _cursorIndexOfConfidence = CursorUtil.getColumnIndexOrThrow(_cursor, "confidence");
                    final int _cursorIndexOfSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "speed");
                    final int _cursorIndexOfMotType = CursorUtil.getColumnIndexOrThrow(_cursor, "motType");
                    final int _cursorIndexOfMotOrigin = CursorUtil.getColumnIndexOrThrow(_cursor, "motOrigin");
                    final int _cursorIndexOfDeviceStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceStatus");
                    final int _cursorIndexOfCharging = CursorUtil.getColumnIndexOrThrow(_cursor, "isCharging");
                    final int _cursorIndexOfUsbCharging = CursorUtil.getColumnIndexOrThrow(_cursor, "isUsbCharging");
                    final int _cursorIndexOfAcCharging = CursorUtil.getColumnIndexOrThrow(_cursor, "isAcCharging");
                    final int _cursorIndexOfBatteryLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "batteryLevel");
                    final int _cursorIndexOfForeground = CursorUtil.getColumnIndexOrThrow(_cursor, "isForeground");
                    final int _cursorIndexOfMetaData = CursorUtil.getColumnIndexOrThrow(_cursor, "metadata");
                    final int _cursorIndexOfEmergencyEventProps = CursorUtil.getColumnIndexOrThrow(_cursor, "crashEventProps");
                    final int _cursorIndexOfDirty = CursorUtil.getColumnIndexOrThrow(_cursor, "dirty");
                    final int _cursorIndexOfEventRelationId = CursorUtil.getColumnIndexOrThrow(_cursor, "eventRelationId");
                    final int _cursorIndexOfDeviceOrientation = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceOrientation");
                    final int _cursorIndexOfActivityDetection = CursorUtil.getColumnIndexOrThrow(_cursor, "activityDetection");
                    final int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "created");
                    final int _cursorIndexOfAcknowledgement = CursorUtil.getColumnIndexOrThrow(_cursor, "acknowledgement");
                    final List<TriplessEvent> _result = new ArrayList<TriplessEvent>(_cursor.getCount());
                    // Decoding here matches the other read methods column for column, so a row
                    // loads the same way whichever query selected it.
                    while (_cursor.moveToNext()) {
                        final TriplessEvent _item;
                        final String _tmpUuid;
                        if (_cursor.isNull(_cursorIndexOfUuid)) {
                            _tmpUuid = null;
                        } else {
                            _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
                        }
                        _item = new TriplessEvent();
                        _item.uuid = _tmpUuid;
                        if (_cursor.isNull(_cursorIndexOfUserId)) {
                            _item.userId = null;
                        } else {
                            _item.userId = _cursor.getString(_cursorIndexOfUserId);
                        }
                        if (_cursor.isNull(_cursorIndexOfTimezone)) {
                            _item.timezone = null;
                        } else {
                            _item.timezone = _cursor.getString(_cursorIndexOfTimezone);
                        }
                        final Integer _tmp;
                        if (_cursor.isNull(_cursorIndexOfSynced)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getInt(_cursorIndexOfSynced);
                        }
                        if (_tmp == null) {
                            _item.synced = null;
                        } else {
                            _item.synced = _tmp != 0;
                        }
                        final Integer _tmp_1;
                        if (_cursor.isNull(_cursorIndexOfEventType)) {
                            _tmp_1 = null;
                        } else {
                            _tmp_1 = _cursor.getInt(_cursorIndexOfEventType);
                        }
                        _item.eventType = Converters.toEventType(_tmp_1);
                        if (_cursor.isNull(_cursorIndexOfTimestamp)) {
                            _item.timestamp = null;
                        } else {
                            _item.timestamp = _cursor.getLong(_cursorIndexOfTimestamp);
                        }
                        if (_cursor.isNull(_cursorIndexOfLatitude)) {
                            _item.latitude = null;
                        } else {
                            _item.latitude = _cursor.getDouble(_cursorIndexOfLatitude);
                        }
                        if (_cursor.isNull(_cursorIndexOfLongitude)) {
                            _item.longitude = null;
                        } else {
                            _item.longitude = _cursor.getDouble(_cursorIndexOfLongitude);
                        }
                        if (_cursor.isNull(_cursorIndexOfBearing)) {
                            _item.bearing = null;
                        } else {
                            _item.bearing = _cursor.getDouble(_cursorIndexOfBearing);
                        }
                        if (_cursor.isNull(_cursorIndexOfAltitude)) {
                            _item.altitude = null;
                        } else {
                            _item.altitude = _cursor.getDouble(_cursorIndexOfAltitude);
                        }
                        if (_cursor.isNull(_cursorIndexOfHorizontalAccuracy)) {
                            _item.horizontalAccuracy = null;
                        } else {
                            _item.horizontalAccuracy = _cursor.getDouble(_cursorIndexOfHorizontalAccuracy);
                        }
                        if (_cursor.isNull(_cursorIndexOfVerticalAccuracy)) {
                            _item.verticalAccuracy = null;
                        } else {
                            _item.verticalAccuracy = _cursor.getDouble(_cursorIndexOfVerticalAccuracy);
                        }
                        if (_cursor.isNull(_cursorIndexOfSeverity)) {
                            _item.severity = null;
                        } else {
                            _item.severity = _cursor.getDouble(_cursorIndexOfSeverity);
                        }
                        final Integer _tmp_2 = _cursor.getInt(_cursorIndexOfConfidence);
                        _item.confidence = Converters.crashConfidenceFromInt(_tmp_2);
                        if (_cursor.isNull(_cursorIndexOfSpeed)) {
                            _item.speed = null;
                        } else {
                            _item.speed = _cursor.getDouble(_cursorIndexOfSpeed);
                        }
                        final Integer _tmp_3;
                        if (_cursor.isNull(_cursorIndexOfMotType)) {
                            _tmp_3 = null;
                        } else {
                            _tmp_3 = _cursor.getInt(_cursorIndexOfMotType);
                        }
                        _item.motType = Converters.toMotType(_tmp_3);
                        final Integer _tmp_4;
                        if (_cursor.isNull(_cursorIndexOfMotOrigin)) {
                            _tmp_4 = null;
                        } else {
                            _tmp_4 = _cursor.getInt(_cursorIndexOfMotOrigin);
                        }
                        _item.motOrigin = Converters.toMotOrigin(_tmp_4);
                        final Integer _tmp_5;
                        if (_cursor.isNull(_cursorIndexOfDeviceStatus)) {
                            _tmp_5 = null;
                        } else {
                            _tmp_5 = _cursor.getInt(_cursorIndexOfDeviceStatus);
                        }
                        _item.deviceStatus = Converters.toDeviceStatusType(_tmp_5);
                        final Integer _tmp_6;
                        if (_cursor.isNull(_cursorIndexOfCharging)) {
                            _tmp_6 = null;
                        } else {
                            _tmp_6 = _cursor.getInt(_cursorIndexOfCharging);
                        }
                        final Boolean _tmp_7;
                        if (_tmp_6 == null) {
                            _tmp_7 = null;
                        } else {
                            _tmp_7 = _tmp_6 != 0;
                        }
                        _item.charging = _tmp_7;
                        final Integer _tmp_8;
                        if (_cursor.isNull(_cursorIndexOfUsbCharging)) {
                            _tmp_8 = null;
                        } else {
                            _tmp_8 = _cursor.getInt(_cursorIndexOfUsbCharging);
                        }
                        final Boolean _tmp_9;
                        if (_tmp_8 == null) {
                            _tmp_9 = null;
                        } else {
                            _tmp_9 = _tmp_8 != 0;
                        }
                        _item.usbCharging = _tmp_9;
                        final Integer _tmp_10;
                        if (_cursor.isNull(_cursorIndexOfAcCharging)) {
                            _tmp_10 = null;
                        } else {
                            _tmp_10 = _cursor.getInt(_cursorIndexOfAcCharging);
                        }
                        final Boolean _tmp_11;
                        if (_tmp_10 == null) {
                            _tmp_11 = null;
                        } else {
                            _tmp_11 = _tmp_10 != 0;
                        }
                        _item.acCharging = _tmp_11;
                        if (_cursor.isNull(_cursorIndexOfBatteryLevel)) {
                            _item.batteryLevel = null;
                        } else {
                            _item.batteryLevel = _cursor.getLong(_cursorIndexOfBatteryLevel);
                        }
                        final Integer _tmp_12;
                        if (_cursor.isNull(_cursorIndexOfForeground)) {
                            _tmp_12 = null;
                        } else {
                            _tmp_12 = _cursor.getInt(_cursorIndexOfForeground);
                        }
                        final Boolean _tmp_13;
                        if (_tmp_12 == null) {
                            _tmp_13 = null;
                        } else {
                            _tmp_13 = _tmp_12 != 0;
                        }
                        _item.foreground = _tmp_13;
                        final String _tmp_14;
                        if (_cursor.isNull(_cursorIndexOfMetaData)) {
                            _tmp_14 = null;
                        } else {
                            _tmp_14 = _cursor.getString(_cursorIndexOfMetaData);
                        }
                        _item.setMetaData(Converters.parseStringMap(_tmp_14));
                        final String _tmp_15;
                        if (_cursor.isNull(_cursorIndexOfEmergencyEventProps)) {
                            _tmp_15 = null;
                        } else {
                            _tmp_15 = _cursor.getString(_cursorIndexOfEmergencyEventProps);
                        }
                        _item.emergencyEventProps = Converters.parseStringMap(_tmp_15);
                        final Integer _tmp_16;
                        if (_cursor.isNull(_cursorIndexOfDirty)) {
                            _tmp_16 = null;
                        } else {
                            _tmp_16 = _cursor.getInt(_cursorIndexOfDirty);
                        }
                        final Boolean _tmp_17;
                        if (_tmp_16 == null) {
                            _tmp_17 = null;
                        } else {
                            _tmp_17 = _tmp_16 != 0;
                        }
                        _item.dirty = _tmp_17;
                        if (_cursor.isNull(_cursorIndexOfEventRelationId)) {
                            _item.eventRelationId = null;
                        } else {
                            _item.eventRelationId = _cursor.getString(_cursorIndexOfEventRelationId);
                        }
                        final Integer _tmp_18;
                        if (_cursor.isNull(_cursorIndexOfDeviceOrientation)) {
                            _tmp_18 = null;
                        } else {
                            _tmp_18 = _cursor.getInt(_cursorIndexOfDeviceOrientation);
                        }
                        _item.deviceOrientation = Converters.toDeviceOrientation(_tmp_18);
                        final Integer _tmp_19;
                        if (_cursor.isNull(_cursorIndexOfActivityDetection)) {
                            _tmp_19 = null;
                        } else {
                            _tmp_19 = _cursor.getInt(_cursorIndexOfActivityDetection);
                        }
                        _item.activityDetection = Converters.toActivityDetection(_tmp_19);
                        if (_cursor.isNull(_cursorIndexOfCreated)) {
                            _item.created = null;
                        } else {
                            _item.created = _cursor.getLong(_cursorIndexOfCreated);
                        }
                        final Integer _tmp_20;
                        if (_cursor.isNull(_cursorIndexOfAcknowledgement)) {
                            _tmp_20 = null;
                        } else {
                            _tmp_20 = _cursor.getInt(_cursorIndexOfAcknowledgement);
                        }
                        _item.acknowledgement = Converters.toAcknowledgementType(_tmp_20);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            // Released on collection, like the other Single-based queries, so re-subscribing
            // re-runs the same query.
            @Override
            public void finalize() {
                _statement.release();
            }
        });
    }
}
