/*
 * Maps Event objects to rows of the Events table and back, and exposes them as blocking lists or
 * as RxJava sources. Every read goes through query, which expands a list argument into IN
 * placeholders, binds values in order and turns each row into an Event with readEvent. single
 * wraps query for one-shot reads, and observe re-runs it whenever Room's invalidation tracker
 * reports a change to Events. Writes go through write, which defers the work until the Completable
 * is subscribed and runs it in a transaction.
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
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.converters.Converters;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static com.miridex.sfarasdk.persistence.TripDaoImpl.bindValue;
import static com.miridex.sfarasdk.persistence.TripDaoImpl.readLong;

/**
 * Room DAO for the Events table, written by hand in the form of TriplessEventDaoImpl. Event type 17
 * is LOCATION_UPDATE. getEvent, the list overload of getUnsentEvents and the count block on the
 * caller's thread.
 */
public final class EventDaoImpl implements EventDao {
    /**
     * The 34 Events columns in bind order; bindEvent's indices 1 to 34 follow this list. Adding or
     * moving a column means changing bindEvent, the insert's placeholder count and the update's
     * uuid index 35 as well.
     */
    private static final String COLUMNS = "`uuid`,`tripId`,`userId`,`timezone`,`synced`,`eventType`,`timestamp`,`latitude`,`longitude`,`severity`,`confidence`,`speed`,`sensorDataUrl`,`metadata`,`motType`,`motOrigin`,`deviceStatus`,`isCharging`,`isUsbCharging`,`isAcCharging`,`batteryLevel`,`isForeground`,`bearing`,`altitude`,`horizontalAccuracy`,`verticalAccuracy`,`crashEventProps`,`dirty`,`tripStartTrigger`,`eventRelationId`,`deviceOrientation`,`activityDetection`,`created`,`acknowledgement`";

    /**
     * Used by every adapter and statement below to compile its SQL, and by write to run work in
     * transactions.
     */
    public final RoomDatabase __db;

    public final EntityInsertionAdapter<Event> __insertionAdapterOfEvent;

    public final EntityDeletionOrUpdateAdapter<Event> __updateAdapterOfEvent;

    public final EntityDeletionOrUpdateAdapter<Event> __deletionAdapterOfEvent;

    public final SharedSQLiteStatement __preparedStmtOfUpdateSynced;

    public EventDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        // INSERT OR REPLACE: an event whose uuid already exists replaces the stored row instead of
        // failing on the primary key.
        this.__insertionAdapterOfEvent = new EntityInsertionAdapter<Event>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `Events` (" + COLUMNS + ") VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Event value) {
                bindEvent(stmt, value);
            }
        };
        this.__updateAdapterOfEvent = new EntityDeletionOrUpdateAdapter<Event>(__db) {
            @Override
            public String createQuery() {
                // Turns each separator into "` = ?,`": for example "`uuid`,`tripId`" becomes
                // "`uuid` = ?,`tripId`", and the trailing " = ?" covers the last column. That
                // gives 34 SET parameters, with the WHERE uuid as parameter 35. OR ABORT undoes
                // just this statement on a constraint violation.
                return "UPDATE OR ABORT `Events` SET " + COLUMNS.replace("`,`", "` = ?,`") + " = ? WHERE `uuid` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Event value) {
                bindEvent(stmt, value);
                // Parameter 35 selects the row; the uuid is also written to itself as SET
                // parameter 1.
                bindValue(stmt, 35, value.uuid);
            }
        };
        this.__deletionAdapterOfEvent = new EntityDeletionOrUpdateAdapter<Event>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `Events` WHERE `uuid` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Event value) {
                // Deletion matches on the primary key alone, so only the uuid is bound.
                bindValue(stmt, 1, value.uuid);
            }
        };
        // Compiled once and reused while not in use; every acquire must be paired with a release,
        // as updateSynced does.
        this.__preparedStmtOfUpdateSynced = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "UPDATE Events SET synced = ? WHERE uuid = ?";
            }
        };
    }

    /**
     * Some field names differ from their columns: metaData goes to metadata, emergencyEventProps
     * to crashEventProps, and charging, usbCharging, acCharging and foreground to their
     * is-prefixed columns. Enum fields are turned into integers by Converters before binding.
     */
    private static void bindEvent(SupportSQLiteStatement stmt, Event value) {
        bindValue(stmt, 1, value.uuid);
        bindValue(stmt, 2, value.tripId);
        bindValue(stmt, 3, value.userId);
        bindValue(stmt, 4, value.timezone);
        bindValue(stmt, 5, value.synced);
        bindValue(stmt, 6, Converters.eventTypeToInt(value.eventType));
        bindValue(stmt, 7, value.timestamp);
        bindValue(stmt, 8, value.latitude);
        bindValue(stmt, 9, value.longitude);
        bindValue(stmt, 10, value.severity);
        bindValue(stmt, 11, Converters.crashConfidenceToInt(value.confidence));
        bindValue(stmt, 12, value.speed);
        bindValue(stmt, 13, value.sensorDataUrl);
        bindValue(stmt, 14, Converters.mapToJson(value.metaData));
        bindValue(stmt, 15, Converters.motTypeToInt(value.motType));
        bindValue(stmt, 16, Converters.motOriginToInt(value.motOrigin));
        bindValue(stmt, 17, Converters.deviceStatusToInt(value.deviceStatus));
        bindValue(stmt, 18, value.charging);
        bindValue(stmt, 19, value.usbCharging);
        bindValue(stmt, 20, value.acCharging);
        bindValue(stmt, 21, value.batteryLevel);
        bindValue(stmt, 22, value.foreground);
        bindValue(stmt, 23, value.bearing);
        bindValue(stmt, 24, value.altitude);
        bindValue(stmt, 25, value.horizontalAccuracy);
        bindValue(stmt, 26, value.verticalAccuracy);
        bindValue(stmt, 27, Converters.mapToJson(value.emergencyEventProps));
        bindValue(stmt, 28, value.dirty);
        // Stored by enum ordinal, so reordering that enum's constants changes the number written
        // for the same value; a null trigger stays NULL.
        bindValue(stmt, 29, value.tripStartTrigger == null ? null : value.tripStartTrigger.ordinal());
        bindValue(stmt, 30, value.eventRelationId);
        bindValue(stmt, 31, Converters.deviceOrientationToInt(value.deviceOrientation));
        bindValue(stmt, 32, Converters.activityDetectionToInt(value.activityDetection));
        bindValue(stmt, 33, value.created);
        bindValue(stmt, 34, Converters.acknowledgementTypeToInt(value.acknowledgement));
    }

    /**
     * Columns are found by name rather than position, so the column order of SELECT * does not
     * matter, but a missing column makes getColumnIndexOrThrow throw. A NULL value leaves the
     * matching field null.
     */
    private static Event readEvent(Cursor c) {
        final Event event = new Event();
        event.uuid = readString(c, "uuid");
        event.tripId = readString(c, "tripId");
        event.userId = readString(c, "userId");
        event.timezone = readString(c, "timezone");
        event.synced = readBoolean(c, "synced");
        event.eventType = Converters.toEventType(readInt(c, "eventType"));
        event.timestamp = readLong(c, "timestamp");
        event.latitude = readDouble(c, "latitude");
        event.longitude = readDouble(c, "longitude");
        event.severity = readDouble(c, "severity");
        event.confidence = Converters.crashConfidenceFromInt(readInt(c, "confidence"));
        event.speed = readDouble(c, "speed");
        event.sensorDataUrl = readString(c, "sensorDataUrl");
        event.metaData = Converters.parseStringMap(readString(c, "metadata"));
        event.motType = Converters.toMotType(readInt(c, "motType"));
        event.motOrigin = Converters.toMotOrigin(readInt(c, "motOrigin"));
        event.deviceStatus = Converters.toDeviceStatusType(readInt(c, "deviceStatus"));
        event.charging = readBoolean(c, "isCharging");
        event.usbCharging = readBoolean(c, "isUsbCharging");
        event.acCharging = readBoolean(c, "isAcCharging");
        event.batteryLevel = readLong(c, "batteryLevel");
        event.foreground = readBoolean(c, "isForeground");
        event.bearing = readDouble(c, "bearing");
        event.altitude = readDouble(c, "altitude");
        event.horizontalAccuracy = readDouble(c, "horizontalAccuracy");
        event.verticalAccuracy = readDouble(c, "verticalAccuracy");
        event.emergencyEventProps = Converters.parseStringMap(readString(c, "crashEventProps"));
        event.dirty = readBoolean(c, "dirty");
        event.tripStartTrigger = Converters.toTripStartTrigger(readInt(c, "tripStartTrigger"));
        event.eventRelationId = readString(c, "eventRelationId");
        event.deviceOrientation = Converters.toDeviceOrientation(readInt(c, "deviceOrientation"));
        event.activityDetection = Converters.toActivityDetection(readInt(c, "activityDetection"));
        event.created = readLong(c, "created");
        event.acknowledgement = Converters.toAcknowledgementType(readInt(c, "acknowledgement"));
        return event;
    }

    private static String readString(Cursor c, String column) {
        final int index = CursorUtil.getColumnIndexOrThrow(c, column);
        return c.isNull(index) ? null : c.getString(index);
    }

    private static Double readDouble(Cursor c, String column) {
        final int index = CursorUtil.getColumnIndexOrThrow(c, column);
        return c.isNull(index) ? null : c.getDouble(index);
    }

    private static Integer readInt(Cursor c, String column) {
        // intValue keeps only the low 32 bits of the stored long.
        final Long value = readLong(c, column);
        return value == null ? null : value.intValue();
    }

    private static Boolean readBoolean(Cursor c, String column) {
        final Long value = readLong(c, column);
        // Any non-zero value reads as true, for example 1 or 2; 0 reads as false and NULL as null.
        return value == null ? null : value != 0;
    }

    /**
     * Runs the query with the given arguments; a List argument fills the "(%s)" placeholder of the
     * SQL with one parameter per element.
     */
    private List<Event> query(String sql, Object... args) {
        // Values are collected in the order of args, with a List's elements taking the list's
        // place.
        final List<Object> values = new ArrayList<Object>();
        for (Object arg : args) {
            if (arg instanceof List) {
                final StringBuilder placeholders = StringUtil.newStringBuilder();
                StringUtil.appendPlaceholders(placeholders, ((List<?>) arg).size());
                // Example: with args (tripId, [3, 5]), "... IN (%s)" becomes "... IN (?,?)" and
                // values become tripId, 3, 5, bound at 1, 2 and 3. replace swaps every "%s", so
                // each call may carry only one List.
                sql = sql.replace("%s", placeholders.toString());
                values.addAll((List<?>) arg);
            } else {
                values.add(arg);
            }
        }
        // acquire takes a pooled statement sized for the bound values; release in the finally
        // block returns it to the pool.
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(sql, values.size());
        for (int i = 0; i < values.size(); i++) {
            // SQLite parameters count from 1, hence i + 1.
            bindValue(statement, i + 1, values.get(i));
        }
        // false asks DBUtil not to copy the cursor and null passes no cancellation signal; the
        // finally block closes the cursor even if readEvent throws.
        final Cursor cursor = DBUtil.query(__db, statement, false, null);
        try {
            // getCount sizes the list up front; the loop then reads each row once.
            final List<Event> result = new ArrayList<Event>(cursor.getCount());
            while (cursor.moveToNext()) {
                result.add(readEvent(cursor));
            }
            return result;
        } finally {
            cursor.close();
            statement.release();
        }
    }

    private Single<List<Event>> single(final String sql, final Object... args) {
        // The query runs on each subscription, not when this method is called.
        return RxRoom.createSingle(() -> query(sql, args));
    }

    private Flowable<List<Event>> observe(final String sql, final Object... args) {
        // Emits on subscription and re-runs the query after each change to Events reported by the
        // invalidation tracker.
        return RxRoom.createFlowable(__db, false, new String[]{"Events"}, () -> query(sql, args));
    }

    private Completable write(final Callable<Void> work) {
        // Nothing touches the database until subscription. setTransactionSuccessful is reached
        // only if work returns normally, so an exception makes endTransaction roll back and the
        // error goes to the subscriber.
        return Completable.fromCallable(() -> {
            __db.beginTransaction();
            try {
                work.call();
                __db.setTransactionSuccessful();
                return null;
            } finally {
                __db.endTransaction();
            }
        });
    }

    @Override
    public Flowable<List<Event>> getAllEvents() {
        return observe("SELECT * FROM Events order by timestamp asc");
    }

    @Override
    public Event getEvent(String id) {
        final List<Event> events = query("SELECT * FROM Events WHERE uuid = ?", id);
        // uuid is the primary key, so at most one row matches; an unknown id gives null.
        return events.isEmpty() ? null : events.get(0);
    }

    @Override
    public Flowable<List<Event>> getEvents(String tripId) {
        return observe("SELECT * FROM Events WHERE tripId = ? order by timestamp asc", tripId);
    }

    @Override
    public List<Event> getUnsentEvents(List<Integer> eventTypes) {
        return query("SELECT * FROM Events WHERE synced = 0 and eventType IN (%s) order by timestamp asc", eventTypes);
    }

    @Override
    public Single<List<Event>> getUnsentEvents() {
        return single("SELECT * FROM Events WHERE synced = 0 order by timestamp asc");
    }

    @Override
    public Single<List<Event>> getUnsyncedEventsByIds(List<Integer> eventTypes) {
        return single("SELECT * FROM Events WHERE synced = 0 and eventType IN (%s) order by timestamp asc", eventTypes);
    }

    @Override
    public Single<List<Event>> getUnsyncedEvents() {
        // Selects events already marked synced that carry a sensor data URL, oldest first.
        return single("SELECT * FROM Events WHERE synced = 1 and sensorDataUrl IS NOT NULL order by timestamp asc");
    }

    @Override
    public Single<List<Event>> getUnsyncedEvents(int limitBy) {
        // Unsynced type-17 events, oldest first, at most limitBy of them; the limit is bound as a
        // parameter.
        return single("SELECT * FROM Events WHERE synced = 0 and eventType = 17 order by timestamp asc limit ?", limitBy);
    }

    @Override
    public Single<List<Event>> getSentEvents() {
        // Synced events still flagged dirty, leaving out type 17.
        return single("SELECT * FROM Events WHERE synced = 1 and dirty = 1 and eventType != 17 order by timestamp asc");
    }

    @Override
    public Single<List<Event>> getSentEvents(int limitBy) {
        // The same filter as the no-argument getUnsyncedEvents, capped at limitBy rows.
        return single("SELECT * FROM Events WHERE synced = 1 and sensorDataUrl IS NOT NULL order by timestamp asc limit ?", limitBy);
    }

    @Override
    public Flowable<List<LocationCoordinates>> getLocationCoordinates(final String tripId) {
        // Full Event rows are read and only latitude and longitude kept; the NOT NULL filter means
        // no coordinate from this query is null. Re-emits on every change to Events.
        return RxRoom.createFlowable(__db, false, new String[]{"Events"}, () -> {
            final List<LocationCoordinates> result = new ArrayList<LocationCoordinates>();
            for (Event event : query("SELECT * FROM Events WHERE tripId = ? and eventType = 17 and latitude IS NOT NULL and longitude IS NOT NULL order by timestamp asc", tripId)) {
                final LocationCoordinates coordinates = new LocationCoordinates();
                coordinates.latitude = event.latitude;
                coordinates.longitude = event.longitude;
                result.add(coordinates);
            }
            return result;
        });
    }

    @Override
    public Single<List<Event>> getEventsByIds(List<Integer> eventTypes) {
        // Unsynced events that are neither type 17 nor any of the given types.
        return single("SELECT * FROM Events WHERE synced = 0 and eventType != 17 and eventType NOT IN (%s) order by timestamp asc", eventTypes);
    }

    @Override
    public Flowable<List<Event>> getLocationEvents(String tripId) {
        return observe("SELECT * FROM Events WHERE tripId = ? and eventType = 17 order by timestamp asc", tripId);
    }

    @Override
    public Completable addEvent(final Event event) {
        return write(() -> {
            __insertionAdapterOfEvent.insert(event);
            return null;
        });
    }

    @Override
    public Completable updateEvent(final Event event) {
        return write(() -> {
            // Matches by uuid; an event with no stored row changes nothing and raises no error,
            // since the affected count is not checked.
            __updateAdapterOfEvent.handle(event);
            return null;
        });
    }

    @Override
    public Completable addEvents(final List<Event> events) {
        return write(() -> {
            // The whole list goes in one transaction, so if any insert fails none of them is kept.
            __insertionAdapterOfEvent.insert(events);
            return null;
        });
    }

    @Override
    public Completable deleteEvents(final List<Event> events) {
        return write(() -> {
            // Each event is deleted by uuid; events with no stored row change nothing.
            __deletionAdapterOfEvent.handleMultiple(events);
            return null;
        });
    }

    @Override
    public Completable updateSynced(final String uuid, final boolean synced) {
        return write(() -> {
            // Released in the finally block, still inside the transaction, so the shared statement
            // is free for the next call even when the update throws.
            final SupportSQLiteStatement stmt = __preparedStmtOfUpdateSynced.acquire();
            try {
                bindValue(stmt, 1, synced);
                bindValue(stmt, 2, uuid);
                stmt.executeUpdateDelete();
            } finally {
                __preparedStmtOfUpdateSynced.release(stmt);
            }
            return null;
        });
    }

    @Override
    public Integer getUnSyncedEmergencyEventCount(List<Integer> eventTypes) {
        // Loads every matching row and returns the list size, so the result is 0 when nothing
        // matches and never null.
        return query("SELECT * FROM Events WHERE synced = 0 and eventType IN (%s)", eventTypes).size();
    }
}
