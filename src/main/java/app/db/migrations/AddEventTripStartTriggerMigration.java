/*
 * Room migration from 7 to 8 that adds a nullable tripStartTrigger integer to Events;
 * toTripStartTrigger returns null for existing rows.
 */
package app.db.migrations;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

public class AddEventTripStartTriggerMigration {
    public static final Migration MIGRATION = new Migration(7, 8) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE Events  ADD COLUMN tripStartTrigger INTEGER DEFAULT null");
        }
    };
}
