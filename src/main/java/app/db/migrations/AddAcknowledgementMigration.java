/*
 * Room migration from schema version 17 to 18 that adds a nullable acknowledgement integer column
 * to both Events and TriplessEvents; existing rows get NULL.
 */
package app.db.migrations;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

public class AddAcknowledgementMigration {
    public static final Migration MIGRATION = new Migration(17, 18) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE Events ADD COLUMN acknowledgement INTEGER DEFAULT NULL");
            database.execSQL("ALTER TABLE TriplessEvents ADD COLUMN acknowledgement INTEGER DEFAULT NULL");
        }
    };
}
