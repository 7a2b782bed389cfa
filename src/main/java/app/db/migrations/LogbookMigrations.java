/*
 * Room migrations for the logbook table: 18 to 19 creates it with its indexes, 19 to 18 drops it
 * so a downgrade can return to the older schema, and 19 to 20 and 20 to 19 change nothing but
 * still give Room a registered path between those versions in each direction.
 */
package app.db.migrations;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

public class LogbookMigrations {

    public static final Migration MIGRATION_18_19 = new Migration(18, 19) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // Backticks quote every identifier. synced, timestamp and created are NOT NULL with no
            // default, so every insert must supply them, while tripUuid, the location columns and
            // payload may be null.
            database.execSQL(
                "CREATE TABLE IF NOT EXISTS `logbook` (" +
                "`uuid` TEXT NOT NULL, " +
                "`tripUuid` TEXT, " +
                "`source` TEXT NOT NULL, " +
                "`type` TEXT NOT NULL, " +
                "`category` TEXT NOT NULL, " +
                "`userId` TEXT NOT NULL, " +
                "`timezone` TEXT NOT NULL, " +
                "`synced` INTEGER NOT NULL, " +
                "`timestamp` INTEGER NOT NULL, " +
                "`created` INTEGER NOT NULL, " +
                "`latitude` REAL, " +
                "`longitude` REAL, " +
                "`bearing` REAL, " +
                "`altitude` REAL, " +
                "`horizontalAccuracy` REAL, " +
                "`verticalAccuracy` REAL, " +
                "`speed` REAL, " +
                "`payload` TEXT, " +
                "PRIMARY KEY(`uuid`))"
            );
            database.execSQL("CREATE INDEX IF NOT EXISTS `index_logbook_uuid` ON `logbook` (`uuid`)");
            database.execSQL("CREATE INDEX IF NOT EXISTS `index_logbook_timestamp` ON `logbook` (`timestamp`)");
            database.execSQL("CREATE INDEX IF NOT EXISTS `index_logbook_synced` ON `logbook` (`synced`)");
        }
    };

    /**
     * Dropping the table also removes its three indexes, and every logbook row is lost on this
     * downgrade.
     */
    public static final Migration MIGRATION_19_18 = new Migration(19, 18) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("DROP TABLE IF EXISTS logbook");
        }
    };

    public static final Migration MIGRATION_19_20 = new Migration(19, 20) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // No schema change between new version
        }
    };

    public static final Migration MIGRATION_20_19 = new Migration(20, 19) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // No schema change between new version
        }
    };
}
