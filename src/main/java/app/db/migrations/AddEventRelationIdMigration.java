/*
 * Room migration from 9 to 10 that adds a nullable eventRelationId text column to Events; existing
 * rows keep NULL.
 */
package app.db.migrations;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

public class AddEventRelationIdMigration {

    public static final Migration MIGRATION = new Migration(9, 10) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE Events ADD COLUMN eventRelationId TEXT DEFAULT NULL");
        }
    };
}
