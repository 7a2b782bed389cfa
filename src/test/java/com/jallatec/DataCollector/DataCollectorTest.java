/*
 * Runs DataCollector end to end under Robolectric with a temporary trips folder and a proxy
 * listener, then checks what it leaves on disk. A manual trip's JSON file, converted with
 * Transport.optimizeForTransport to binary_v4, reads back as header, event, GPS fix, acceleration
 * vector and footer. A too-short trip under auto start is removed, an interrupted trip's file
 * survives the next start, and a charger plug-in is recorded as an event.
 */
package com.jallatec.DataCollector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.gson.Gson;
import com.jallatec.DataCollector.dataCollector.DataCollectorConfig;
import com.jallatec.DataCollector.dataCollector.DataCollectorDataUtil;
import com.jallatec.DataCollector.dataCollector.DataCollectorListener;
import com.zenlara.telematics.api.upload.v4.file.Transport;
import com.zenlara.telematics.api.upload.v4.model.BaseRecord;
import com.zenlara.telematics.api.upload.v4.model.EventRecord;
import com.zenlara.telematics.api.upload.v4.model.EventType;
import com.zenlara.telematics.api.upload.v4.model.Footer;
import com.zenlara.telematics.api.upload.v4.model.GpsRecord;
import com.zenlara.telematics.api.upload.v4.model.Header;
import com.zenlara.telematics.api.upload.v4.model.SignalType;
import com.zenlara.telematics.api.upload.v4.model.VectorSignalArrayRecord;
import com.zenlara.telematics.api.upload.v4.model.VectorSignalRecord;
import com.zenlara.telematics.api.upload.v4.serde.Serde;
import com.zenlara.telematics.api.upload.v4.serde.SerdeFactory;
import com.zenlara.telematics.api.upload.v4.serde.SerdeId;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DataCollectorTest {

    /**
     * tooShortAutoStartTripIsDeleted changes only auto_start by a text replace, so the exact
     * spelling "auto_start":false must stay.
     */
    private static final String CONFIG = "{\"location\": \"high\", \"upload_frequency\": \"end_of_trip\","
            + " \"linear_acc\":20, \"gyro\":3, \"gravity\":3, \"activity\":false, \"auto_start\":false,"
            + " \"battery_optimization\":false}";

    /**
     * A fresh folder per test, deleted afterwards, keeps one test's trip folders out of another.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * getInstance is static, so a collector left running would carry into the next test; each one
     * is shut down here.
     */
    @After
    public void shutDown() throws Exception {
        if (DataCollector.getInstance() != null) {
            DataCollector.getInstance().shutDown(DataCollectorDataUtil.EndTrigger.USER_END);
        }
    }

    /**
     * JUnit makes a new test instance per method, so each test gets its own latch, counted down
     * once when the awaited callback fires.
     */
    private final CountDownLatch callback = new CountDownLatch(1);
    /**
     * Holds the path given to tripFileCompleted. It is written by the listener on whatever thread
     * calls it and read only after the latch opens.
     */
    private String tripFile;

    /**
     * A collector whose listener gives a header and counts down on the given callback.
     */
    private DataCollector buildCollector(String config, String awaitedCallback) {
        // A dynamic proxy answers every listener method, so there is no full implementation; every
        // method other than getAppHeader returns null.
        DataCollectorListener listener = (DataCollectorListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class[]{DataCollectorListener.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("getAppHeader")) {
                        Header header = new Header();
                        // The start trigger is the first argument's text, which the first test
                        // expects to be MANUAL_START.
                        header.setStartTrigger(args[0].toString());
                        header.setStartTime(System.currentTimeMillis() - 1000);
                        return header;
                    }
                    if (method.getName().equals("tripFileCompleted")) {
                        // The second argument is the finished file's path.
                        tripFile = (String) args[1];
                    }
                    // A name that matches no method, such as none, leaves the latch untouched.
                    if (method.getName().equals(awaitedCallback)) {
                        callback.countDown();
                    }
                    return null;
                });

        Application app = RuntimeEnvironment.getApplication();
        // Fine location permission lets the collector use the GPS provider, and the sticky battery
        // broadcast gives any battery-status registration an immediate answer.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED));
        // driver-7 becomes the header's driver id, as the first test asserts.
        return new DataCollector.DataCollectorBuilder(app, "driver-7", listener)
                .forceGpsProvider(true)
                .tripsFilePath(folder.getRoot().getAbsolutePath())
                .dataCollectorConfig(new Gson().fromJson(config, DataCollectorConfig.class))
                .build();
    }

    @Test
    public void manualTripIsWrittenAsATripFileReadyForUpload() throws Exception {
        DataCollector collector = buildCollector(CONFIG, "tripFileCompleted");
        Application app = RuntimeEnvironment.getApplication();

        // session-1 names the trip's folder under the trips path, and the finished file must land
        // in session-1/json.
        collector.manualTripStart("session-1");
        collector.addBody(new EventRecord(EventType.CALL_IN), System.currentTimeMillis());
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(47.25);
        fix.setSpeed(13.5f);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .simulateLocation(fix);
        // The simulated fix is delivered on the main looper. Idling it here delivers the fix
        // before the acceleration sample is added, which keeps the records in the order read
        // below.
        shadowOf(Looper.getMainLooper()).idle();
        VectorSignalRecord sample = new VectorSignalRecord(SignalType.LINEAR_ACCELERATION, 1.5f, -2f, 0.25f);
        // Start offset 1200 must come back unchanged on the vector array record.
        sample.setStartOffset(1200);
        collector.addAccelerationData(new VectorSignalRecord[]{sample});
        collector.manualTripStop(DataCollectorDataUtil.EndTrigger.USER_END);

        // The file is written asynchronously. Waiting up to 10 seconds for tripFileCompleted
        // bounds the test and makes sure tripFile is set.
        assertTrue(callback.await(10, TimeUnit.SECONDS));
        assertEquals(new File(folder.getRoot(), "session-1/json"), new File(tripFile).getParentFile());

        ByteArrayOutputStream optimized = new ByteArrayOutputStream();
        try (InputStream in = new FileInputStream(tripFile)) {
            // Converts the JSON trip file to binary_v4. Each deserialize then reads the next
            // record in file order, and a record out of order fails with a ClassCastException.
            Transport.optimizeForTransport(SerdeId.json_v4, in, optimized);
        }
        Serde binary = SerdeFactory.getSerde(SerdeId.binary_v4);
        InputStream records = new ByteArrayInputStream(optimized.toByteArray());

        Header header = (Header) binary.deserialize(records);
        assertEquals("driver-7", header.getDriverId());
        assertEquals("MANUAL_START", header.getStartTrigger());
        assertEquals(EventType.CALL_IN, ((EventRecord) binary.deserialize(records)).getEventType());
        GpsRecord readFix = (GpsRecord) binary.deserialize(records);
        assertEquals(47.25, readFix.getLatitude(), 0);
        assertEquals(13.5f, readFix.getSpeed(), 0);
        VectorSignalArrayRecord vectors = (VectorSignalArrayRecord) binary.deserialize(records);
        assertEquals(SignalType.LINEAR_ACCELERATION, vectors.getSignalType());
        assertEquals(1200, vectors.getStartOffset());
        // getY holds one entry per sample, and the first is the -2 given above.
        assertEquals(-2f, vectors.getY()[0], 0);
        assertEquals("USER_END", ((Footer) binary.deserialize(records)).getEndTrigger());
    }

    @Test
    public void tooShortAutoStartTripIsDeleted() throws Exception {
        // Uses the same config with auto start on. The trip stops at once, and the test waits for
        // tripIsTooShort.
        DataCollector collector = buildCollector(CONFIG.replace("\"auto_start\":false", "\"auto_start\":true"),
                "tripIsTooShort");

        collector.manualTripStart("session-2");
        collector.manualTripStop(DataCollectorDataUtil.EndTrigger.USER_END);

        assertTrue(callback.await(10, TimeUnit.SECONDS));
        // The whole session folder must be gone, not only its file.
        assertFalse(new File(folder.getRoot(), "session-2").exists());
    }

    @Test
    public void anInterruptedTripsFileIsKeptWhenTheNextTripStarts() throws Exception {
        // none matches no listener method, so the test does not wait and checks the folder right
        // after the second start.
        DataCollector collector = buildCollector(CONFIG, "none");

        collector.manualTripStart("session-3");
        collector.interrupt(DataCollectorDataUtil.EndTrigger.USER_END);
        collector.manualTripStart("session-4");

        // the interrupted trip's finished file stays in its in-progress folder
        File[] kept = new File(folder.getRoot(), "session-3/inprogress").listFiles();
        // listFiles returns null when the folder is missing, so that case fails with a
        // NullPointerException instead of an assertion.
        assertEquals(1, kept.length);
    }

    @Test
    public void chargerPluggedAfterAConfigUpdateIsRecordedInTheNextTrip() throws Exception {
        DataCollector collector = buildCollector(CONFIG, "tripFileCompleted");
        Application app = RuntimeEnvironment.getApplication();

        // The config is reapplied before the trip starts, so charger events must still be recorded
        // after an update.
        collector.updateDataCollectorConfigs(new Gson().fromJson(CONFIG, DataCollectorConfig.class));
        collector.manualTripStart("session-5");
        // Idling the main looper delivers the power broadcast while the trip is running.
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        shadowOf(Looper.getMainLooper()).idle();
        collector.manualTripStop(DataCollectorDataUtil.EndTrigger.USER_END);

        assertTrue(callback.await(10, TimeUnit.SECONDS));
        List<EventType> events = new ArrayList<>();
        Serde json = SerdeFactory.getSerde(SerdeId.json_v4);
        try (InputStream in = new FileInputStream(tripFile)) {
            // Reads the JSON file record by record until deserialize returns null, keeping only
            // the event types.
            for (BaseRecord record; (record = json.deserialize(in)) != null; ) {
                if (record instanceof EventRecord) {
                    events.add(((EventRecord) record).getEventType());
                }
            }
        }
        // The message lists the events found, so a failure shows what was recorded instead.
        assertTrue("events: " + events, events.contains(EventType.PHONE_CHARGER_PLUGGED));
    }
}
