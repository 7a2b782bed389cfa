/*
 * Room migration from 13 to 14 that indexes the dirty and sensorDataUrl columns of Events; SQLite
 * table names ignore case, so events is the same table.
 */
package app.db.migrations;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

public class AddEventIndexesMigration {
    public static final Migration MIGRATION = new Migration(13, 14) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("CREATE INDEX IF NOT EXISTS index_events_dirty ON events (dirty)");
            database.execSQL("CREATE INDEX IF NOT EXISTS index_events_sensorDataUrl ON events (sensorDataUrl)");
        }
    };
}
