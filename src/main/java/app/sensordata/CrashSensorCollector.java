/*
 * Gathers the sensor samples around one crash event. It starts from a copy of the pre-crash
 * samples, then appends incoming samples until one reaches the end time. That sample triggers
 * stop, which notifies the listener and, when an event is attached, writes all samples to a text
 * file on a background thread. The file's path is then saved on the event through dataSource, and
 * an events sync is queued. The event and dataSource fields must be set before the end time is
 * reached for the file to be written and recorded.
 */
package app.sensordata;

import com.miridex.salsdk.sensors.RawSensors;
import com.miridex.sfarasdk.DataSource;
import com.miridex.sfarasdk.persistence.Event;
import com.miridex.sfarasdk.sync.SyncQueues;
import com.miridex.sfarasdk.sync.SyncRequest;
import com.miridex.sfarasdk.sync.SyncTask;

import io.reactivex.disposables.CompositeDisposable;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledThreadPoolExecutor;

import appcontext.SdkManager;
import logging.MiridexLogger;
import sensorclient.SensorDataClient;

public class CrashSensorCollector {

    /**
     * Holds the pre-crash samples in their given order, followed by each accepted post-crash
     * sample in arrival order.
     */
    public final List<RawSensors> sensorSamples;

    public final long preSampleCount;
    public long postSampleCount;


    /**
     * Equals the last pre-crash sample's sysTime plus maxPostCrashTime; with a last sample at
     * 10000 and a post time of 5000, a sample at 14999 is kept and one at 15000 stops collection.
     */
    public final double maxEndTime;

    /**
     * If this is still null when stop runs, the listener gets a null uuid and no file is written.
     */
    public Event event; // The event this collector is associated with

    /**
     * Used only after the file is written, to persist its path on the event, so it must be set
     * along with event.
     */
    public DataSource dataSource;

    public final Object lock = new Object();

    public final CompletionListener listener;

    /**
     * Once true, addSample discards every further sample and stop returns early.
     */
    public boolean stopped;

    /**
     * Simple callback for when this collector is done
     */
    public interface CompletionListener {
        void onComplete(String uuid);
    }


    /**
     * Instantiates a new collector that keeps adding samples until the post crash time has passed
     *
     * @param maxPostCrashTime how long after the last pre crash sample samples are still collected
     * @param sensorData       initial set of pre crash sensor samples
     */
    public CrashSensorCollector(long maxPostCrashTime, List<RawSensors> sensorData, CompletionListener completion) {
        listener = completion;
        sensorSamples = new ArrayList<>(sensorData);
        stopped = false;
        // The initial list must be non-empty; an empty list makes get(-1) throw before any field
        // is usable.
        double sysTime = sensorData.get(sensorData.size() - 1).getSysTime();
        maxEndTime = maxPostCrashTime + sysTime;
        postSampleCount = 0;

        preSampleCount = sensorData.size();

        MiridexLogger.logVerbose("a", "Pre-samples: " + preSampleCount + " and from time: " + sysTime);
    }

    /**
     * Adds an element to the data set. Will stop once a sample reaches the end time
     *
     * @param data the sensor data sample to add
     */
    public synchronized void addSample(RawSensors data) {

        // Both this monitor and lock are held, and stop is also synchronized on this, so calling
        // it from here re-enters the monitor instead of blocking.
        synchronized (this.lock) {
            if (this.stopped) {
                return;
            }
            // The sample at or past the end time is not stored; it only ends collection.
            if (data.getSysTime() >= this.maxEndTime) {

                this.stop();

                // Span in sysTime units between the oldest pre-crash sample and the newest stored
                // sample, logged for diagnostics.
                long totalTime = sensorSamples.get(sensorSamples.size() - 1).getSysTime() - sensorSamples.get(0).getSysTime();

                MiridexLogger.logVerbose("a", "This sensor data collector is full");
                MiridexLogger.logVerbose("a", "Sensor buffer is now: " + preSampleCount + " total size " + this.sensorSamples.size()
                        + " and " + (preSampleCount + postSampleCount)
                        + " with post samples " + postSampleCount + " and total time: " + totalTime);
                return;

            }
            sensorSamples.add(data);
            postSampleCount++;
        }

    }

    /**
     * Signals that this is no longer used and any other object is advised not to use any of it
     */
    public synchronized void stop() {
        if (this.stopped) {
            MiridexLogger.logVerbose("a", "Already stopped: " + (this.event == null ? null : this.event.getUuid()));
            return;
        }
        // Set before the listener runs so that any re-entrant stop call takes the early return
        // above.
        this.stopped = true;

        if (this.event == null) {
            MiridexLogger.logError("a", "Sensor data collector complete without crash decision: " + this);
            this.listener.onComplete(null);
            return;
        }

        // The listener is told about completion before the file exists, so it cannot rely on the
        // sensor data file or URL being ready.
        this.listener.onComplete(this.event.getUuid());

        MiridexLogger.logVerbose("a", "Stopping sensor data collector for event: " + this.event.getUuid());

        // A one-thread executor runs the file write off the calling thread; shutdown lets the
        // queued write finish and then releases the thread.
        ScheduledThreadPoolExecutor services = new ScheduledThreadPoolExecutor(1);
        services.execute(this::writeBufferToFile);
        services.shutdown();
    }

    public final void writeBufferToFile() {

        try {
            String filesDir = SdkManager.getInstance().context.getFilesDir().getPath();
            // dataFolder ends with a slash, so bufferFolder contains a doubled separator; the File
            // built below normalises it, and the absolute path is what gets stored.
            String dataFolder = filesDir + "/sfarasdk/sfarasdk/";
            String bufferFolder = dataFolder + "/sensorbuffers";

            // Each directory level is ensured from the outermost inward.
            SensorDataClient.ensureDirectory(filesDir + "/sfarasdk");
            SensorDataClient.ensureDirectory(dataFolder);
            SensorDataClient.ensureDirectory(bufferFolder);


            String fileName = bufferFolder + "/" + this.event.getUuid() + ".txt";
            File sensorBufferFile = new File(fileName);
            fileName = sensorBufferFile.getAbsolutePath();
            MiridexLogger.logVerbose("a", "Created sensor data file: " + fileName + " for event: " + event.getUuid());
            // createNewFile returns false if a file for this event uuid already exists, so an
            // earlier buffer is never overwritten and no URL update or sync happens.
            if (!sensorBufferFile.createNewFile()) {
                MiridexLogger.logVerbose("a", "Error creating sensor data file");
                return;
            }

            // The file was just created empty, so append mode changes nothing; the
            // 1,024,000-character buffer cuts down on writes for large sample sets.
            try (BufferedWriter bw = new BufferedWriter(new FileWriter(sensorBufferFile, true), 1024000)) {
                long startTime = System.currentTimeMillis();

                // Two comment-style header lines, the format version and the activated-sensor
                // value, come before the sample lines.
                bw.append("# Crash sensor data format 1.1\n");

                int activeSensors = SdkManager.getInstance().config.getSalConfiguration().getEActivatedSensors();

                bw.append("# sensors ").append(String.valueOf(activeSensors)).append("\n");

                MiridexLogger.logVerbose("a", "Sensor data will contain " + sensorSamples.size() + " samples");

                for (RawSensors data : sensorSamples) {
                    // A null sample aborts the write with an exception that the IOException
                    // handler does not catch, so the event's URL is not updated.
                    if (data == null) {
                        throw new NullPointerException("Null sample found in sensor data buffer");
                    }
                    bw.append(data.getStringBuilder());
                }
                long endTime = System.currentTimeMillis();
                MiridexLogger.logVerbose("a", "Post-crash data conversion time: " + (endTime - startTime) + " ms, with samples: " + this.sensorSamples.size());

                bw.flush();
            }

            // The path is set on the in-memory event first and then persisted; the sync is queued
            // only after that update completes.
            this.event.setSensorDataUrl(fileName);
            final CompositeDisposable disposable = new CompositeDisposable();

            disposable.add(this.dataSource.updateEvent(this.event.getUuid(), fileName)
                    .subscribe(() -> this.onSensorDataUrlUpdated(disposable), this::onSensorDataUrlUpdateError));
        } catch (IOException e) {
            // I/O errors are only logged, so the event keeps no sensor data URL and no sync is
            // queued.
            MiridexLogger.logVerbose("a", "Failed to store sensor data to file: " + e);
        }
    }

    private void onSensorDataUrlUpdated(CompositeDisposable disposable) throws Exception {
        // Clearing disposes the finished update subscription that this method was called from.
        disposable.clear();

        MiridexLogger.logVerbose("a", "Sensor data url updated for event: " + this.event.getUuid());
        // Queues an events sync on the normal queue so the event, now carrying its sensor data
        // URL, is uploaded.
        SyncQueues.getInstance().normalQueue.enqueue(new SyncTask(
                "Sensor data available",
                SyncRequest.SyncType.events,
                null));
    }

    /**
     * A failed update is only logged; no sync is queued, and the file stays on disk.
     */
    private void onSensorDataUrlUpdateError(Throwable error) throws Exception {
        MiridexLogger.logVerbose("a", "Error update crash event sensor data url: " + error + " for event: " + this.event.getUuid());
    }
}
