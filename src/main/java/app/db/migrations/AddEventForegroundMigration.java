/*
 * Room migration from 4 to 5 that adds a nullable isForeground integer column to Events, left NULL
 * for existing rows.
 */
package app.db.migrations;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

public class AddEventForegroundMigration {

    public static final Migration MIGRATION = new Migration(4, 5) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE Events  ADD COLUMN isForeground INTEGER DEFAULT null");
        }
    };
}
