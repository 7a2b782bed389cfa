/*
 * Room migration from 15 to 16 that adds a nullable created integer to Events and TriplessEvents;
 * rows that existed before the upgrade keep NULL there.
 */
package app.db.migrations;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

public class AddCreatedMigration {
    public static final Migration MIGRATION = new Migration(15, 16) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE Events ADD COLUMN created INTEGER DEFAULT NULL");
            database.execSQL("ALTER TABLE TriplessEvents ADD COLUMN created INTEGER DEFAULT NULL");
        }
    };
}
