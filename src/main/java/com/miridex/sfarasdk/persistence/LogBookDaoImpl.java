/*
 * Stores LogBookEntry objects in the logbook table and reads back the ones not yet synced. The
 * insert and the synced-flag update are Completables that do nothing until subscribed, and each
 * wraps its statement in a transaction. The read is a Single that queries on subscription and
 * turns each row into an entry with readEntry. The insert writes columns by position while
 * readEntry reads them by name, so both must cover the same columns.
 */
package com.miridex.sfarasdk.persistence;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.miridex.sfarasdk.logbook.LogBookEvent;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;

import static com.miridex.sfarasdk.persistence.TripDaoImpl.bindValue;
import static com.miridex.sfarasdk.persistence.TripDaoImpl.readLong;

/**
 * Room DAO for the logbook table, written by hand in the form of TriplessEventDaoImpl. The three
 * enums are stored by name: column type holds the severity, column category the category; the
 * metadata is stored as JSON text in payload and revision in created.
 */
public final class LogBookDaoImpl implements LogBookDao {
    public final RoomDatabase __db;

    public final EntityInsertionAdapter<LogBookEntry> __insertionAdapterOfLogBookEntry;

    public final SharedSQLiteStatement __preparedStmtOfUpdateSynced;

    public LogBookDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfLogBookEntry = new EntityInsertionAdapter<LogBookEntry>(__db) {
            @Override
            public String createQuery() {
                // INSERT OR REPLACE: an entry whose uuid already exists overwrites the stored row.
                return "INSERT OR REPLACE INTO `logbook` (`uuid`,`tripUuid`,`source`,`type`,`category`,`userId`,`timezone`,`synced`,`timestamp`,`created`,`latitude`,`longitude`,`bearing`,`altitude`,`horizontalAccuracy`,`verticalAccuracy`,`speed`,`payload`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, LogBookEntry value) {
                bindValue(stmt, 1, value.uuid);
                bindValue(stmt, 2, value.tripId);
                // name() is called directly, so a null source, type or category throws
                // NullPointerException inside the insert's transaction and nothing is written.
                bindValue(stmt, 3, value.source.name());
                bindValue(stmt, 4, value.type.name());
                bindValue(stmt, 5, value.category.name());
                bindValue(stmt, 6, value.userId);
                bindValue(stmt, 7, value.timezone);
                bindValue(stmt, 8, value.synced);
                bindValue(stmt, 9, value.timestamp);
                bindValue(stmt, 10, value.revision);
                bindValue(stmt, 11, value.latitude);
                bindValue(stmt, 12, value.longitude);
                bindValue(stmt, 13, value.bearing);
                bindValue(stmt, 14, value.altitude);
                bindValue(stmt, 15, value.horizontalAccuracy);
                bindValue(stmt, 16, value.verticalAccuracy);
                bindValue(stmt, 17, value.speed);
                // JsonObject.toString gives the JSON text that readEntry parses back; null
                // metadata is stored as NULL.
                bindValue(stmt, 18, value.metaData == null ? null : value.metaData.toString());
            }
        };
        // Compiled once and reused; updateSynced must release it after each use.
        this.__preparedStmtOfUpdateSynced = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "UPDATE logbook SET synced = ? WHERE uuid = ?";
            }
        };
    }

    /**
     * Keeps NULL coordinates and motion values as null.
     */
    private static Double readDouble(Cursor c, String column) {
        final int index = CursorUtil.getColumnIndexOrThrow(c, column);
        return c.isNull(index) ? null : c.getDouble(index);
    }

    private static LogBookEntry readEntry(Cursor c) {
        final LogBookEntry entry = new LogBookEntry();
        entry.uuid = c.getString(CursorUtil.getColumnIndexOrThrow(c, "uuid"));
        entry.tripId = c.getString(CursorUtil.getColumnIndexOrThrow(c, "tripUuid"));
        // valueOf needs the stored name to match a current constant exactly; renaming or removing
        // a constant makes rows stored under the old name throw IllegalArgumentException here.
        entry.source = LogBookEvent.Source.valueOf(c.getString(CursorUtil.getColumnIndexOrThrow(c, "source")));
        entry.type = LogBookEvent.Severity.valueOf(c.getString(CursorUtil.getColumnIndexOrThrow(c, "type")));
        entry.category = LogBookEvent.Category.valueOf(c.getString(CursorUtil.getColumnIndexOrThrow(c, "category")));
        entry.userId = c.getString(CursorUtil.getColumnIndexOrThrow(c, "userId"));
        entry.timezone = c.getString(CursorUtil.getColumnIndexOrThrow(c, "timezone"));
        // Any non-zero stored value reads as true.
        entry.synced = readLong(c, "synced") != 0;
        entry.timestamp = readLong(c, "timestamp");
        entry.revision = readLong(c, "created");
        entry.latitude = readDouble(c, "latitude");
        entry.longitude = readDouble(c, "longitude");
        entry.bearing = readDouble(c, "bearing");
        entry.altitude = readDouble(c, "altitude");
        entry.horizontalAccuracy = readDouble(c, "horizontalAccuracy");
        entry.verticalAccuracy = readDouble(c, "verticalAccuracy");
        entry.speed = readDouble(c, "speed");
        final String payload = c.getString(CursorUtil.getColumnIndexOrThrow(c, "payload"));
        // A NULL payload becomes an empty JsonObject rather than null; text that parses to
        // something other than a JSON object makes getAsJsonObject throw IllegalStateException.
        entry.metaData = payload == null ? new JsonObject() : JsonParser.parseString(payload).getAsJsonObject();
        return entry;
    }

    @Override
    public Completable addLogBookEntry(final LogBookEntry logBookEntry) {
        // Deferred until subscription; a failed insert skips setTransactionSuccessful, so
        // endTransaction rolls it back and the error reaches the subscriber.
        return Completable.fromCallable(() -> {
            __db.beginTransaction();
            try {
                __insertionAdapterOfLogBookEntry.insert(logBookEntry);
                __db.setTransactionSuccessful();
                return null;
            } finally {
                __db.endTransaction();
            }
        });
    }

    @Override
    public Completable updateSynced(final String uuid, final boolean synced) {
        return Completable.fromCallable(() -> {
            // Acquired and bound before the transaction starts, and released only after it ends in
            // the finally block, so the statement is returned even when the update throws.
            final SupportSQLiteStatement stmt = __preparedStmtOfUpdateSynced.acquire();
            bindValue(stmt, 1, synced);
            bindValue(stmt, 2, uuid);
            __db.beginTransaction();
            try {
                stmt.executeUpdateDelete();
                __db.setTransactionSuccessful();
                return null;
            } finally {
                __db.endTransaction();
                __preparedStmtOfUpdateSynced.release(stmt);
            }
        });
    }

    @Override
    public Single<List<LogBookEntry>> getLogBookEventsToBeSynced() {
        return RxRoom.createSingle(() -> {
            // No parameters, hence 0. createSingle runs this once per subscription; unlike the
            // event flowables, it does not re-run on later changes to logbook.
            final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM logbook WHERE synced = 0 order by timestamp asc", 0);
            final Cursor cursor = DBUtil.query(__db, statement, false, null);
            try {
                final List<LogBookEntry> result = new ArrayList<LogBookEntry>(cursor.getCount());
                while (cursor.moveToNext()) {
                    result.add(readEntry(cursor));
                }
                return result;
            } finally {
                cursor.close();
                statement.release();
            }
        });
    }
}
