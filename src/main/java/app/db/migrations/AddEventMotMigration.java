/*
 * Room migration from 2 to 3 that adds nullable motType and motOrigin integers to Events, holding
 * the ordinals written by motTypeToInt and motOriginToInt.
 */
package app.db.migrations;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

public class AddEventMotMigration {
    public static final Migration MIGRATION = new Migration(2, 3) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE Events  ADD COLUMN motType INTEGER DEFAULT null");
            database.execSQL("ALTER TABLE Events  ADD COLUMN motOrigin INTEGER DEFAULT null");
        }
    };
}
