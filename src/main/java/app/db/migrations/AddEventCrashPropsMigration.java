/*
 * Room migration from 6 to 7 that adds two nullable Events columns, crashEventProps as text and
 * dirty as an integer; existing rows start with both NULL.
 */
package app.db.migrations;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

public class AddEventCrashPropsMigration {
    public static final Migration MIGRATION = new Migration(6, 7) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE Events  ADD COLUMN crashEventProps TEXT DEFAULT null");
            database.execSQL("ALTER TABLE Events  ADD COLUMN dirty INTEGER DEFAULT null");
        }
    };
}
