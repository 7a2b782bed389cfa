/*
 * Room migration from 16 to 17 that adds nullable motType and motOrigin integers to Trips, the
 * same pair Events gained in the 2 to 3 step.
 */
package app.db.migrations;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

public class AddTripMotMigration {
    public static final Migration MIGRATION = new Migration(16,17) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE Trips  ADD COLUMN motType INTEGER DEFAULT null");
            database.execSQL("ALTER TABLE Trips  ADD COLUMN motOrigin INTEGER DEFAULT null");
        }
    };
}
