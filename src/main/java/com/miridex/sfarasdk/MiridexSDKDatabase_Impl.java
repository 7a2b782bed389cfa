/*
 * Creates the SQLite open helper for the four SDK tables and hands out their DAOs. The delegate
 * inside createOpenHelper creates the tables on a fresh file and checks column presence after a
 * migration. On open, it stores the database and starts the invalidation tracker, which the DAOs'
 * RxRoom flowables rely on. TABLES is the shared list of table and column names that
 * dropAllTables, onValidateSchema and clearAllTables all walk, so it must change together with the
 * CREATE statements and each DAO's column list. Each DAO is built lazily, once per database
 * instance.
 */
package com.miridex.sfarasdk;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.miridex.sfarasdk.persistence.EventDao;
import com.miridex.sfarasdk.persistence.EventDaoImpl;
import com.miridex.sfarasdk.persistence.LogBookDao;
import com.miridex.sfarasdk.persistence.LogBookDaoImpl;
import com.miridex.sfarasdk.persistence.TripDao;
import com.miridex.sfarasdk.persistence.TripDaoImpl;
import com.miridex.sfarasdk.persistence.TriplessEventDao;
import com.miridex.sfarasdk.persistence.TriplessEventDaoImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * The implementation Room.databaseBuilder looks up for MiridexSDKDatabase, written by hand in the
 * form Room generates. Schema version 20: a fresh database gets the tables below; an older one is
 * brought here by the migrations given to the builder and then checked for every column.
 */
public final class MiridexSDKDatabase_Impl extends MiridexSDKDatabase {
    /**
     * Each row is a table name followed by the columns onValidateSchema requires; dropAllTables
     * and clearAllTables use only the first entry. Column order here does not matter, since
     * validation compares sets, but each name must match the CREATE statement exactly, because
     * TableInfo keys its columns by declared name.
     */
    private static final String[][] TABLES = {
            {"Trips", "uuid", "userId", "timezone", "startTime", "stopTime", "synced", "simulation", "revision", "motType", "motOrigin"},
            {"Events", "uuid", "tripId", "userId", "timezone", "synced", "eventType", "timestamp", "latitude", "longitude", "severity", "confidence", "speed", "sensorDataUrl", "metadata", "motType", "motOrigin", "deviceStatus", "isCharging", "isUsbCharging", "isAcCharging", "batteryLevel", "isForeground", "bearing", "altitude", "horizontalAccuracy", "verticalAccuracy", "crashEventProps", "dirty", "tripStartTrigger", "eventRelationId", "deviceOrientation", "activityDetection", "created", "acknowledgement"},
            {"triplessEvents", "uuid", "userId", "timezone", "synced", "eventType", "timestamp", "latitude", "longitude", "bearing", "altitude", "horizontalAccuracy", "verticalAccuracy", "severity", "confidence", "speed", "sensorDataUrl", "motType", "motOrigin", "deviceStatus", "isCharging", "isUsbCharging", "isAcCharging", "batteryLevel", "isForeground", "metadata", "crashEventProps", "dirty", "eventRelationId", "deviceOrientation", "activityDetection", "created", "acknowledgement"},
            {"logbook", "uuid", "tripUuid", "source", "type", "category", "userId", "timezone", "synced", "timestamp", "created", "latitude", "longitude", "bearing", "altitude", "horizontalAccuracy", "verticalAccuracy", "speed", "payload"}};

    /**
     * Volatile so the double-checked locking in the getters publishes a fully built DAO to other
     * threads; each field stays null until its getter is first called.
     */
    private volatile TripDao _tripDao;
    private volatile EventDao _eventDao;
    private volatile TriplessEventDao _triplessEventDao;
    private volatile LogBookDao _logBookDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Room compares 20 with the version stored in the file to choose between creating the
        // tables and running the builder's migrations.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(20) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // IF NOT EXISTS lets this run over a file that already holds some of these tables;
                // every column list here must match TABLES and the INSERT column lists in the
                // DAOs.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `Trips` (`uuid` TEXT NOT NULL, `userId` TEXT, `timezone` TEXT, `startTime` INTEGER, `stopTime` INTEGER, `synced` INTEGER NOT NULL, `simulation` INTEGER NOT NULL DEFAULT 0, `revision` INTEGER NOT NULL DEFAULT 0, `motType` INTEGER, `motOrigin` INTEGER, PRIMARY KEY(`uuid`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `Events` (`uuid` TEXT NOT NULL, `tripId` TEXT, `userId` TEXT, `timezone` TEXT, `synced` INTEGER, `eventType` INTEGER NOT NULL, `timestamp` INTEGER, `latitude` REAL, `longitude` REAL, `severity` REAL, `confidence` INTEGER NOT NULL, `speed` REAL, `sensorDataUrl` TEXT, `metadata` TEXT, `motType` INTEGER, `motOrigin` INTEGER, `deviceStatus` INTEGER, `isCharging` INTEGER, `isUsbCharging` INTEGER, `isAcCharging` INTEGER, `batteryLevel` INTEGER, `isForeground` INTEGER, `bearing` REAL, `altitude` REAL, `horizontalAccuracy` REAL, `verticalAccuracy` REAL, `crashEventProps` TEXT, `dirty` INTEGER, `tripStartTrigger` INTEGER, `eventRelationId` TEXT, `deviceOrientation` INTEGER, `activityDetection` INTEGER, `created` INTEGER, `acknowledgement` INTEGER, PRIMARY KEY(`uuid`))");
                // SQLite table names are case-insensitive, so these unquoted indexes on events
                // attach to the `Events` table created above.
                _db.execSQL("CREATE INDEX IF NOT EXISTS index_events_dirty ON events (dirty)");
                _db.execSQL("CREATE INDEX IF NOT EXISTS index_events_sensorDataUrl ON events (sensorDataUrl)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `triplessEvents` (`uuid` TEXT NOT NULL, `userId` TEXT NOT NULL, `timezone` TEXT NOT NULL, `synced` INTEGER, `eventType` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, `latitude` REAL, `longitude` REAL, `bearing` REAL, `altitude` REAL, `horizontalAccuracy` REAL, `verticalAccuracy` REAL, `severity` REAL, `confidence` INTEGER NOT NULL, `speed` REAL, `sensorDataUrl` TEXT, `motType` INTEGER, `motOrigin` INTEGER, `deviceStatus` INTEGER, `isCharging` INTEGER, `isUsbCharging` INTEGER, `isAcCharging` INTEGER, `batteryLevel` INTEGER, `isForeground` INTEGER, `metadata` TEXT, `crashEventProps` TEXT, `dirty` INTEGER, `eventRelationId` TEXT, `deviceOrientation` INTEGER, `activityDetection` INTEGER, `created` INTEGER, `acknowledgement` INTEGER, PRIMARY KEY(`uuid`))");
                _db.execSQL("CREATE INDEX IF NOT EXISTS index_triplessEvents_uuid ON triplessEvents (uuid)");
                _db.execSQL("CREATE INDEX IF NOT EXISTS index_triplessEvents_synced ON triplessEvents (synced)");
                _db.execSQL("CREATE INDEX IF NOT EXISTS index_triplessEvents_eventType ON triplessEvents (eventType)");
                _db.execSQL("CREATE INDEX IF NOT EXISTS index_triplessEvents_timestamp ON triplessEvents (timestamp)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `logbook` (`uuid` TEXT NOT NULL, `tripUuid` TEXT, `source` TEXT NOT NULL, `type` TEXT NOT NULL, `category` TEXT NOT NULL, `userId` TEXT NOT NULL, `timezone` TEXT NOT NULL, `synced` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, `created` INTEGER NOT NULL, `latitude` REAL, `longitude` REAL, `bearing` REAL, `altitude` REAL, `horizontalAccuracy` REAL, `verticalAccuracy` REAL, `speed` REAL, `payload` TEXT, PRIMARY KEY(`uuid`))");
                _db.execSQL("CREATE INDEX IF NOT EXISTS `index_logbook_uuid` ON `logbook` (`uuid`)");
                _db.execSQL("CREATE INDEX IF NOT EXISTS `index_logbook_timestamp` ON `logbook` (`timestamp`)");
                _db.execSQL("CREATE INDEX IF NOT EXISTS `index_logbook_synced` ON `logbook` (`synced`)");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // Only entry 0, the table name, is used; IF EXISTS keeps a partly created database
                // from failing here.
                for (String[] table : TABLES) {
                    _db.execSQL("DROP TABLE IF EXISTS `" + table[0] + "`");
                }
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase _db) {
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // mDatabase is the handle RoomDatabase works with once the file is open;
                // internalInitInvalidationTracker sets up the change tracking without which the
                // DAOs' flowables would not re-query after writes.
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            /**
             * A migrated database must hold every column this version reads and writes.
             */
            @Override
            protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                // Entry 0 is the table name, so it is skipped. Example: for the Trips row,
                // expected holds the ten names after "Trips"; a table with all ten plus extra
                // columns passes, while a missing table reads as no columns and fails.
                for (String[] table : TABLES) {
                    final List<String> expected = Arrays.asList(table).subList(1, table.length);
                    final TableInfo existing = TableInfo.read(_db, table[0]);
                    // Only presence is compared; column types, nullability, defaults and indexes
                    // are not examined here.
                    if (!existing.columns.keySet().containsAll(expected)) {
                        // A false result makes RoomOpenHelper throw IllegalStateException carrying
                        // this message, so the database does not open.
                        return new RoomOpenHelper.ValidationResult(false, table[0] + " expected columns " + expected
                                + " found " + existing.columns.keySet());
                    }
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, IDENTITY_HASH, IDENTITY_HASH);
        // The factory from the builder receives the context, the file name and the open callback;
        // that callback runs the delegate above when the file is created, upgraded or opened.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openCallback)
                .build();
        return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    }

    /**
     * A fixed string passed as both the identity and the legacy hash; RoomOpenHelper records it in
     * the file and compares it on each open, so changing it without raising the version makes
     * existing databases fail that check.
     */
    private static final String IDENTITY_HASH = "platformsdk-schema-20";

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // No shadow tables and no views are tracked. The names must match those the DAOs pass to
        // RxRoom.createFlowable, such as "Events", for those flowables to re-emit.
        return new InvalidationTracker(this, new HashMap<String, String>(0), new HashMap<String, java.util.Set<String>>(0),
                "Trips", "Events", "triplessEvents", "logbook");
    }

    @Override
    public void clearAllTables() {
        // Room's check throws here when called on the main thread.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // All four DELETEs share one transaction, so a failure leaves every table as it was.
            super.beginTransaction();
            for (String[] table : TABLES) {
                _db.execSQL("DELETE FROM `" + table[0] + "`");
            }
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // A full WAL checkpoint moves logged pages into the main file and VACUUM then shrinks
            // it; VACUUM cannot run inside a transaction, hence the check for an outer one still
            // open.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public TripDao tripDao() {
        // The unlocked read is the fast path once the DAO exists; the second read inside the lock
        // stops two threads from each building one. The other three getters follow the same
        // pattern.
        if (_tripDao == null) {
            synchronized (this) {
                if (_tripDao == null) {
                    _tripDao = new TripDaoImpl(this);
                }
            }
        }
        return _tripDao;
    }

    @Override
    public EventDao eventDao() {
        if (_eventDao == null) {
            synchronized (this) {
                if (_eventDao == null) {
                    _eventDao = new EventDaoImpl(this);
                }
            }
        }
        return _eventDao;
    }

    @Override
    public TriplessEventDao triplessEventDao() {
        if (_triplessEventDao == null) {
            synchronized (this) {
                if (_triplessEventDao == null) {
                    _triplessEventDao = new TriplessEventDaoImpl(this);
                }
            }
        }
        return _triplessEventDao;
    }

    @Override
    public LogBookDao logBookDao() {
        if (_logBookDao == null) {
            synchronized (this) {
                if (_logBookDao == null) {
                    _logBookDao = new LogBookDaoImpl(this);
                }
            }
        }
        return _logBookDao;
    }
}
