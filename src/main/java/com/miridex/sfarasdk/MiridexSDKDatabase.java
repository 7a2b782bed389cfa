/*
 * Declares the Room database behind the SDK, with DAOs for trips, events, tripless events and the
 * logbook. getInstance builds a single process-wide instance stored in the file platformsdk.db.
 * Room applies whichever registered migrations lead from the on-disk version to the current one.
 * Because 19→18 and 20→19 are registered beside 18→19 and 19→20, Room can also move the schema
 * back down across those versions. The instance allows queries on the main thread and signals
 * table changes to other instances of the same database file, including those in other processes.
 */
package com.miridex.sfarasdk;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.miridex.sfarasdk.persistence.EventDao;
import com.miridex.sfarasdk.persistence.LogBookDao;
import com.miridex.sfarasdk.persistence.TripDao;
import com.miridex.sfarasdk.persistence.TriplessEventDao;

import app.db.migrations.AddAcknowledgementMigration;
import app.db.migrations.AddActivityDetectionMigration;
import app.db.migrations.AddCreatedMigration;
import app.db.migrations.AddDeviceOrientationMigration;
import app.db.migrations.AddEventCrashPropsMigration;
import app.db.migrations.AddEventDeviceStatusMigration;
import app.db.migrations.AddEventForegroundMigration;
import app.db.migrations.AddEventIndexesMigration;
import app.db.migrations.AddEventMotMigration;
import app.db.migrations.AddEventRelationIdMigration;
import app.db.migrations.AddEventSensorColumnsMigration;
import app.db.migrations.AddEventTripStartTriggerMigration;
import app.db.migrations.AddTripMotMigration;
import app.db.migrations.AddTripRevisionMigration;
import app.db.migrations.AddTripSimulationMigration;
import app.db.migrations.AddTriplessDeviceOrientationMigration;
import app.db.migrations.CreateTriplessEventsMigration;
import app.db.migrations.LogbookMigrations;
import logging.MiridexLogger;

public abstract class MiridexSDKDatabase extends RoomDatabase {

    public abstract TripDao tripDao();
    public abstract EventDao eventDao();
    public abstract TriplessEventDao triplessEventDao();
    public abstract LogBookDao logBookDao();

    /**
     * Assigned only by getInstance, then reused for the life of the process.
     */
    public static MiridexSDKDatabase instance;

    /**
     * Class-level synchronization keeps concurrent first calls from building two databases. The
     * context is used only on the first call; later calls return the same instance whatever
     * context they pass.
     */
    public static synchronized MiridexSDKDatabase getInstance(Context context) {

        if (instance != null) {
            return instance;
        }

        // No destructive fallback is configured, so Room fails to open the file when no chain of
        // these migrations links the stored version to the current one. AUTOMATIC lets Room choose
        // write-ahead logging where the device supports it.
        instance = Room.databaseBuilder(context, MiridexSDKDatabase.class, "platformsdk.db")
                .addMigrations(AddTripSimulationMigration.MIGRATION,
                        AddEventMotMigration.MIGRATION,
                        AddEventDeviceStatusMigration.MIGRATION,
                        AddEventForegroundMigration.MIGRATION,
                        AddEventSensorColumnsMigration.MIGRATION,
                        AddEventCrashPropsMigration.MIGRATION,
                        AddEventTripStartTriggerMigration.MIGRATION,
                        AddTripRevisionMigration.MIGRATION,
                        AddEventRelationIdMigration.MIGRATION,
                        CreateTriplessEventsMigration.MIGRATION,
                        AddDeviceOrientationMigration.MIGRATION,
                        AddTriplessDeviceOrientationMigration.MIGRATION,
                        AddEventIndexesMigration.MIGRATION,
                        AddActivityDetectionMigration.MIGRATION,
                        AddCreatedMigration.MIGRATION,
                        AddTripMotMigration.MIGRATION,
                        AddAcknowledgementMigration.MIGRATION,
                        LogbookMigrations.MIGRATION_18_19,
                        LogbookMigrations.MIGRATION_19_18,
                        LogbookMigrations.MIGRATION_19_20,
                        LogbookMigrations.MIGRATION_20_19)
                .enableMultiInstanceInvalidation()
                .setJournalMode(JournalMode.AUTOMATIC)
                .allowMainThreadQueries()
                .build();

        // getDatabasePath only computes the file's path for the log line; it does not open the
        // file.
        MiridexLogger.logVerbose("MiridexSDKDatabase", "Platform database created: " + context.getDatabasePath("platformsdk.db").getAbsolutePath());
        return instance;
    }
}
