/*
 * Room migration from 3 to 4 that adds five nullable integer columns to Events, for device status,
 * three charging flags and battery level; existing rows hold NULL in each.
 */
package app.db.migrations;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

public class AddEventDeviceStatusMigration {
    public static final Migration MIGRATION = new Migration(3, 4) {

        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // deviceStatus holds the ordinal from deviceStatusToInt and is read back with
            // toDeviceStatusType.
            database.execSQL("ALTER TABLE Events  ADD COLUMN deviceStatus INTEGER DEFAULT null");
            database.execSQL("ALTER TABLE Events  ADD COLUMN isCharging INTEGER DEFAULT null");
            database.execSQL("ALTER TABLE Events  ADD COLUMN isUsbCharging INTEGER DEFAULT null");
            database.execSQL("ALTER TABLE Events  ADD COLUMN isAcCharging INTEGER DEFAULT null");
            database.execSQL("ALTER TABLE Events  ADD COLUMN batteryLevel INTEGER DEFAULT null");
        }
    };
}
