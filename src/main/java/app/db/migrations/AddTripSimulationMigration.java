/*
 * Room migration from 1 to 2 that adds a NOT NULL simulation integer to Trips, defaulting to 0 for
 * trips already stored.
 */
package app.db.migrations;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

public class AddTripSimulationMigration {
    public static final Migration MIGRATION = new Migration(1,2) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE Trips  ADD COLUMN simulation INTEGER NOT NULL DEFAULT 0");
        }
    };
}
