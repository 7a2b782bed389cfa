/*
 * Room migration from 12 to 13 that adds a nullable deviceOrientation integer to TriplessEvents,
 * matching the column Events gained in the 11 to 12 step.
 */
package app.db.migrations;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

public class AddTriplessDeviceOrientationMigration {

    public static final Migration MIGRATION = new Migration(12, 13) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE TriplessEvents ADD COLUMN deviceOrientation INTEGER DEFAULT NULL");
        }
    };
}
