package com.zenlara.mentor.tripfiles;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.jallatec.DataCollector.dataCollector.DataCollectorDataUtil;
import com.zenlara.mentor.datacollector.MentorDataCollectorListener;
import com.zenlara.mentor.network.SessionManager;
import com.zenlara.telematics.api.upload.v4.file.Transport;
import com.zenlara.telematics.api.upload.v4.model.DetectedEventRecord;
import com.zenlara.telematics.api.upload.v4.model.DetectedEventType;
import com.zenlara.telematics.api.upload.v4.model.Footer;
import com.zenlara.telematics.api.upload.v4.model.GpsRecord;
import com.zenlara.telematics.api.upload.v4.model.Header;
import com.zenlara.telematics.api.upload.v4.serde.Serde;
import com.zenlara.telematics.api.upload.v4.serde.SerdeFactory;
import com.zenlara.telematics.api.upload.v4.serde.SerdeId;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

/**
 * A trip of the signed-in driver as the collector leaves it on the phone, for tests that need driven trips on the
 * backend: a json_v4 file of fixes and hard accelerations, handed to the app's trip-file pipeline, which
 * optimizes, uploads and ends it.
 */
public final class RecordedTrip {
    private RecordedTrip() {
    }

    /**
     * Fixes from 47 N 8 E at startTime, then one every stepSeconds, each stepDegrees further north; the hard
     * accelerations one second apart from the start. Returns the trip's id once the app has ended it.
     */
    public static String upload(long startTime, int steps, int stepSeconds, double stepDegrees, int hardAccelerations) throws IOException {
        String tripId = UUID.randomUUID().toString();
        MentorTripFilesManager files = SessionManager.Companion.getInstance().getMentorTripFilesManager();
        new File(files.getTripPath(tripId)).mkdirs(); // the collector's trip folder
        MentorDataCollectorListener.Companion.initializeDataCollectorCallback();
        MentorDataCollectorListener collector = MentorDataCollectorListener.Companion.getListenerInstance();
        collector.tripStart(tripId, DataCollectorDataUtil.StartTrigger.MANUAL_START, null);
        Header header = collector.getAppHeader(DataCollectorDataUtil.StartTrigger.MANUAL_START);
        header.setStartTime(startTime);
        Serde json = SerdeFactory.getSerde(SerdeId.json_v4);
        File file = new File(files.getJsonFolderPath(tripId), Transport.assembleFileName(SessionManager.Companion.getInstance().getUserId()));
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(json.serializeHeader(header));
            for (int i = 0; i <= steps; i++) {
                GpsRecord fix = new GpsRecord();
                fix.setStartOffset(i * stepSeconds * 1000);
                fix.setLatitude(47.0 + i * stepDegrees);
                fix.setLongitude(8.0);
                out.write(json.serializeGpsRecord(fix));
            }
            for (int i = 0; i < hardAccelerations; i++) {
                DetectedEventRecord event = new DetectedEventRecord(DetectedEventType.HARD_ACCELERATION);
                event.setStartOffset(1000 * (i + 1));
                out.write(json.serializeDetectedEventRecord(event));
            }
            out.write(json.serializeFooter(new Footer()));
        }
        collector.tripFileCompleted(tripId, file.getPath());
        collector.tripStop(tripId, DataCollectorDataUtil.EndTrigger.MANUAL_END, null);
        long deadline = System.currentTimeMillis() + 30000;
        while (new File(files.getTripPath(tripId)).exists()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        return tripId;
    }
}
