/*
 * Room migration from 11 to 12 that adds a nullable deviceOrientation integer to Events only;
 * TriplessEvents gets the same column in the 12 to 13 step.
 */
package app.db.migrations;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

public class AddDeviceOrientationMigration {

    public static final Migration MIGRATION = new Migration(11, 12) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE Events ADD COLUMN deviceOrientation INTEGER DEFAULT NULL");
        }
    };
}
