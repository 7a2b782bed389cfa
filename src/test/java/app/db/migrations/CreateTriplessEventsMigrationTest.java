/*
 * Runs the migration alone on a blank in-memory database, inserts one row naming six columns, and
 * reads the event type back. The test passes only if the migration created a triplessEvents table
 * with at least those columns.
 */
package app.db.migrations;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CreateTriplessEventsMigrationTest {

    @Test
    public void migrationCreatesTheTriplessEventsTable() {
        // name(null) opens an in-memory database, and the empty onCreate and onUpgrade leave it
        // with no tables, so the table can only come from the migration.
        SupportSQLiteOpenHelper helper = new FrameworkSQLiteOpenHelperFactory().create(
                SupportSQLiteOpenHelper.Configuration.builder(RuntimeEnvironment.getApplication())
                        .name(null)
                        .callback(new SupportSQLiteOpenHelper.Callback(10) {
                            @Override public void onCreate(SupportSQLiteDatabase db) { }
                            @Override public void onUpgrade(SupportSQLiteDatabase db, int from, int to) { }
                        }).build());
        SupportSQLiteDatabase db = helper.getWritableDatabase();
        CreateTriplessEventsMigration.MIGRATION.migrate(db);
        // The insert fails with an SQL error if the table or any of the six named columns is
        // missing.
        db.execSQL("INSERT INTO triplessEvents (uuid, userId, timezone, eventType, timestamp, confidence)"
                + " VALUES ('e1', 'u1', 'UTC', 17, 1000, 2)");
        try (Cursor c = db.query("SELECT eventType FROM triplessEvents WHERE uuid = ?", new Object[]{"e1"})) {
            c.moveToFirst();
            assertEquals(17, c.getInt(0));
        }
    }
}
