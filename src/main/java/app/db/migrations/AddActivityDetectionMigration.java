/*
 * Room migration from 14 to 15 that adds a nullable activityDetection integer to Events and
 * TriplessEvents, holding the ordinal written by activityDetectionToInt; old rows read back as
 * null.
 */
package app.db.migrations;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

public class AddActivityDetectionMigration {
    public static final Migration MIGRATION = new Migration(14, 15) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE Events ADD COLUMN activityDetection INTEGER DEFAULT NULL");
            database.execSQL("ALTER TABLE TriplessEvents ADD COLUMN activityDetection INTEGER DEFAULT NULL");
        }
    };
}
