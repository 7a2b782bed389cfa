/*
 * Room migration from 5 to 6 that adds the nullable REAL columns bearing, altitude,
 * horizontalAccuracy and verticalAccuracy to Events; rows stored before the upgrade have NULL in
 * all four, not zero.
 */
package app.db.migrations;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

public class AddEventSensorColumnsMigration {
    public static final Migration MIGRATION = new Migration(5, 6) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE Events  ADD COLUMN bearing REAL DEFAULT null");
            database.execSQL("ALTER TABLE Events  ADD COLUMN altitude REAL DEFAULT null");
            database.execSQL("ALTER TABLE Events  ADD COLUMN horizontalAccuracy REAL DEFAULT null");
            database.execSQL("ALTER TABLE Events  ADD COLUMN verticalAccuracy REAL DEFAULT null");
        }
    };
}
