/*
 * Maps Trip objects to and from the Trips table through Room's statement and cursor helpers.
 * Writes use one of three prepared statements built in the constructor, and each runs inside a
 * database transaction only when its Completable is subscribed. Reads go through query, which
 * binds arguments with bindValue and turns each cursor row into a Trip with readTrip. observe and
 * observeOne wrap query in a Flowable that RxRoom runs again whenever the Trips table changes.
 * bindTrip is shared by the insert and update statements, so its indexes must follow both column
 * lists.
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
import androidx.sqlite.db.SupportSQLiteProgram;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.converters.Converters;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;

/**
 * Room DAO for the Trips table, written by hand in the form of TriplessEventDaoImpl. Writes return
 * deferred Completables; reads run their query on each subscription.
 */
public final class TripDaoImpl implements TripDao {
    /**
     * Every statement and query runs against this database, and its change tracking makes the
     * Flowables emit again.
     */
    public final RoomDatabase __db;

    public final EntityInsertionAdapter<Trip> __insertionAdapterOfTrip;

    public final EntityDeletionOrUpdateAdapter<Trip> __updateAdapterOfTrip;

    public final SharedSQLiteStatement __preparedStmtOfUpdateTripStatus;

    public TripDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfTrip = new EntityInsertionAdapter<Trip>(__db) {
            @Override
            public String createQuery() {
                // On a conflict the existing row is replaced rather than the insert failing, so
                // addTrip also overwrites.
                return "INSERT OR REPLACE INTO `Trips` (`uuid`,`userId`,`timezone`,`startTime`,`stopTime`,`synced`,`simulation`,`revision`,`motType`,`motOrigin`) VALUES (?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Trip value) {
                bindTrip(stmt, value);
            }
        };
        this.__updateAdapterOfTrip = new EntityDeletionOrUpdateAdapter<Trip>(__db) {
            @Override
            public String createQuery() {
                // Indexes 1 to 10 come from bindTrip and index 11 is the WHERE uuid. A trip whose
                // uuid has no row updates nothing and still completes. A constraint failure aborts
                // and throws, which rolls the transaction back.
                return "UPDATE OR ABORT `Trips` SET `uuid` = ?,`userId` = ?,`timezone` = ?,`startTime` = ?,`stopTime` = ?,`synced` = ?,`simulation` = ?,`revision` = ?,`motType` = ?,`motOrigin` = ? WHERE `uuid` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Trip value) {
                bindTrip(stmt, value);
                // This binds the same uuid as index 1, so an update keeps the row's uuid.
                bindValue(stmt, 11, value.uuid);
            }
        };
        this.__preparedStmtOfUpdateTripStatus = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Placeholder order is synced, uuid, revision, matching the bindings in
                // updateTripStatus. A null revision binds NULL, and revision = NULL is never true
                // in SQL, so no row changes.
                return "UPDATE Trips SET synced = ? WHERE uuid = ? AND revision = ?";
            }
        };
    }

    /**
     * motType and motOrigin are stored as ints through Converters, and readTrip reverses this
     * conversion.
     */
    private static void bindTrip(SupportSQLiteStatement stmt, Trip value) {
        bindValue(stmt, 1, value.uuid);
        bindValue(stmt, 2, value.userId);
        bindValue(stmt, 3, value.timezone);
        bindValue(stmt, 4, value.startTime);
        bindValue(stmt, 5, value.stopTime);
        bindValue(stmt, 6, value.synced);
        bindValue(stmt, 7, value.simulation);
        bindValue(stmt, 8, value.revision);
        bindValue(stmt, 9, Converters.motTypeToInt(value.motType));
        bindValue(stmt, 10, Converters.motOriginToInt(value.motOrigin));
    }

    /**
     * Binds a String, a whole number or a Boolean (as 1 or 0); null binds NULL.
     */
    static void bindValue(SupportSQLiteProgram stmt, int index, Object value) {
        // The checks run in order: null, then String, Boolean, Double, and any other Number as a
        // long. Any other type fails the Number cast with a ClassCastException.
        if (value == null) {
            stmt.bindNull(index);
        } else if (value instanceof String) {
            stmt.bindString(index, (String) value);
        } else if (value instanceof Boolean) {
            stmt.bindLong(index, (Boolean) value ? 1 : 0);
        } else if (value instanceof Double) {
            stmt.bindDouble(index, (Double) value);
        } else {
            stmt.bindLong(index, ((Number) value).longValue());
        }
    }

    /**
     * Columns are found by name, so the SELECT * column order does not matter. A missing column
     * throws from getColumnIndexOrThrow.
     */
    private static Trip readTrip(Cursor cursor) {
        final Trip trip = new Trip();
        trip.uuid = cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "uuid"));
        trip.userId = cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "userId"));
        trip.timezone = cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "timezone"));
        trip.startTime = readLong(cursor, "startTime");
        trip.stopTime = readLong(cursor, "stopTime");
        // Any non-zero value reads as true, so a stored 1 becomes true.
        trip.synced = readLong(cursor, "synced") != 0;
        trip.simulation = readLong(cursor, "simulation") != 0;
        trip.revision = readLong(cursor, "revision");
        // A NULL column stays null before conversion instead of becoming 0.
        final Long motType = readLong(cursor, "motType");
        trip.motType = Converters.toMotType(motType == null ? null : motType.intValue());
        final Long motOrigin = readLong(cursor, "motOrigin");
        trip.motOrigin = Converters.toMotOrigin(motOrigin == null ? null : motOrigin.intValue());
        return trip;
    }

    static Long readLong(Cursor cursor, String column) {
        final int index = CursorUtil.getColumnIndexOrThrow(cursor, column);
        // The isNull check lets callers tell SQL NULL apart from a stored 0.
        return cursor.isNull(index) ? null : cursor.getLong(index);
    }

    private List<Trip> query(String sql, Object... args) {
        // Room pools these query objects. Binding indexes start at 1, so args[0] goes to
        // placeholder 1.
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(sql, args.length);
        for (int i = 0; i < args.length; i++) {
            bindValue(statement, i + 1, args[i]);
        }
        // The query runs on the calling thread, which is the subscriber's thread when called
        // through the Rx wrappers.
        final Cursor cursor = DBUtil.query(__db, statement, false, null);
        try {
            final List<Trip> result = new ArrayList<Trip>(cursor.getCount());
            while (cursor.moveToNext()) {
                result.add(readTrip(cursor));
            }
            return result;
        } finally {
            cursor.close();
            statement.release();
        }
    }

    private Flowable<List<Trip>> observe(final String sql, final Object... args) {
        // false means the query does not run in a transaction. Each emission builds a new list.
        return RxRoom.createFlowable(__db, false, new String[]{"Trips"}, () -> query(sql, args));
    }

    private Flowable<Trip> observeOne(final String sql, final Object... args) {
        return RxRoom.createFlowable(__db, false, new String[]{"Trips"}, () -> {
            final List<Trip> trips = query(sql, args);
            // An empty result returns null. RxRoom drops a null result, so a missing trip emits
            // nothing rather than a null item.
            return trips.isEmpty() ? null : trips.get(0);
        });
    }

    @Override
    public Flowable<List<Trip>> getAllTrips() {
        return observe("SELECT * FROM Trips order by startTime asc");
    }

    @Override
    public Completable addTrip(final Trip trip) {
        // Nothing runs until subscription, and each subscription inserts again. An exception
        // before setTransactionSuccessful makes endTransaction roll back and reaches the
        // subscriber as an error.
        return Completable.fromCallable(() -> {
            __db.beginTransaction();
            try {
                __insertionAdapterOfTrip.insert(trip);
                __db.setTransactionSuccessful();
                return null;
            } finally {
                __db.endTransaction();
            }
        });
    }

    @Override
    public Completable updateTrip(final Trip trip) {
        return Completable.fromCallable(() -> {
            __db.beginTransaction();
            try {
                // handle's row count is ignored, so updating a trip with no matching row still
                // completes.
                __updateAdapterOfTrip.handle(trip);
                __db.setTransactionSuccessful();
                return null;
            } finally {
                __db.endTransaction();
            }
        });
    }

    @Override
    public Completable updateTripStatus(final String uuid, final Long revision, final boolean synced) {
        return Completable.fromCallable(() -> {
            // The shared statement is bound before the transaction starts and released in finally,
            // so the next caller gets it back. For example, uuid "a", revision 3 and synced true
            // set synced to 1 only where revision is 3. If the trip is now at revision 4, no row
            // changes.
            final SupportSQLiteStatement stmt = __preparedStmtOfUpdateTripStatus.acquire();
            bindValue(stmt, 1, synced);
            bindValue(stmt, 2, uuid);
            bindValue(stmt, 3, revision);
            __db.beginTransaction();
            try {
                stmt.executeUpdateDelete();
                __db.setTransactionSuccessful();
                return null;
            } finally {
                __db.endTransaction();
                __preparedStmtOfUpdateTripStatus.release(stmt);
            }
        });
    }

    @Override
    public Flowable<Trip> getTrip(String uuid) {
        return observeOne("SELECT * FROM Trips WHERE uuid = ?", uuid);
    }

    @Override
    public Flowable<List<Trip>> getTripsBetween(long startTime, long stopTime) {
        // A trip must lie wholly inside the window: with a window of 100 to 200, a trip from 150
        // to 250 is left out, and so is any trip whose stopTime is NULL.
        return observe("SELECT * FROM Trips WHERE startTime >= ? and stopTime <= ? order by startTime asc", startTime, stopTime);
    }

    @Override
    public Flowable<List<Trip>> getTripsAfter(long time) {
        // The comparison is strict, so a trip that starts exactly at time is left out.
        return observe("SELECT * FROM Trips WHERE startTime > ? and simulation = 0 order by startTime asc", time);
    }

    @Override
    public Flowable<List<Trip>> getTripsAfterIncludingSimulations(long time) {
        return observe("SELECT * FROM Trips WHERE startTime > ? order by startTime asc", time);
    }

    @Override
    public Flowable<List<Trip>> getTripsBeforeIncludingSimulations(long time) {
        // The comparison is strict, so a trip that starts exactly at time is not included.
        return observe("SELECT * FROM Trips WHERE startTime < ? order by startTime asc", time);
    }

    @Override
    public Flowable<List<Trip>> getTripsUntil(long time) {
        return observe("SELECT * FROM Trips WHERE startTime < ? and simulation = 0 order by startTime asc", time);
    }

    @Override
    public Flowable<Trip> getLatestTrip() {
        // Only the newest trip by startTime is returned. When no trip exists, observeOne emits
        // nothing.
        return observeOne("SELECT * FROM Trips order by startTime desc limit 1");
    }

    @Override
    public Single<List<Trip>> getTrips() {
        // The query runs once per subscription and is not re-run on table changes, unlike the
        // Flowable reads.
        return RxRoom.createSingle(() -> query("SELECT * FROM Trips WHERE synced = 0 order by startTime asc"));
    }
}
