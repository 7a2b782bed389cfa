/*
 * Room migration from 8 to 9 that adds revision to Trips; adding a NOT NULL column needs a
 * non-null default, so existing trips get 0.
 */
package app.db.migrations;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

public class AddTripRevisionMigration {
    public static final Migration MIGRATION = new Migration(8, 9) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE Trips  ADD COLUMN revision INTEGER NOT NULL DEFAULT 0");
        }
    };
}
