/*
 * Room migration from 10 to 11 that creates the triplessEvents table, keyed by uuid, plus four
 * indexes. Later migrations add deviceOrientation, activityDetection, created and acknowledgement
 * to this table, so the column list here is only the version 11 shape.
 */
package app.db.migrations;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

public class CreateTriplessEventsMigration {

    public static final Migration MIGRATION = new Migration(10, 11) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // IF NOT EXISTS lets the step run without failing on a database that already has the
            // table. Room checks the migrated schema against what it expects, so names, types and
            // NOT NULL flags here must agree with the entity. eventType and confidence are NOT
            // NULL with no default, so every insert must supply them; eventTypeToInt already
            // rejects a null type.
            database.execSQL("CREATE TABLE IF NOT EXISTS triplessEvents " +
                    "(uuid TEXT NOT NULL, " +
                    "userId TEXT NOT NULL, " +
                    "timezone TEXT NOT NULL, " +
                    "synced INTEGER, " +
                    "eventType INTEGER NOT NULL, " +
                    "timestamp INTEGER NOT NULL, " +
                    "latitude REAL, " +
                    "longitude REAL, " +
                    "bearing REAL, " +
                    "altitude REAL, " +
                    "horizontalAccuracy REAL, " +
                    "verticalAccuracy REAL, " +
                    "severity REAL, " +
                    "confidence INTEGER NOT NULL, " +
                    "speed REAL, " +
                    "sensorDataUrl TEXT, " +
                    "motType INTEGER, " +
                    "motOrigin INTEGER, " +
                    "deviceStatus INTEGER, " +
                    "isCharging INTEGER, " +
                    "isUsbCharging INTEGER, " +
                    "isAcCharging INTEGER, " +
                    "batteryLevel INTEGER, " +
                    "isForeground INTEGER, " +
                    "metadata TEXT, " +
                    "crashEventProps TEXT, " +
                    "dirty INTEGER, " +
                    "eventRelationId TEXT, " +
                    "PRIMARY KEY(uuid))");

            // Index names follow Room's index_table_column pattern, and IF NOT EXISTS lets each
            // statement run again without error.
            database.execSQL("CREATE INDEX IF NOT EXISTS index_triplessEvents_uuid ON triplessEvents (uuid)");
            database.execSQL("CREATE INDEX IF NOT EXISTS index_triplessEvents_synced ON triplessEvents (synced)");
            database.execSQL("CREATE INDEX IF NOT EXISTS index_triplessEvents_eventType ON triplessEvents (eventType)");
            database.execSQL("CREATE INDEX IF NOT EXISTS index_triplessEvents_timestamp ON triplessEvents (timestamp)");
        }
    };
}
