/*
 * A concurrent queue of upload entries, drained by one background worker thread that the
 * constructor starts. The worker uploads entries one at a time and reports each outcome to the
 * watcher. offer skips an entry the queue already holds and then wakes the worker, but only while
 * the network is available, whereas userLoggedInAfterTokenExpired always wakes it. Wakers and the
 * worker share the wakeUp flag under this object's monitor, so a wake-up sent while the worker is
 * busy uploading is not lost. After each upload the worker pauses ten seconds and loops again. It
 * waits for a wake-up when the queue is empty, when the user should log out, when there is no
 * network, after a 401, and after re-queuing an entry with an unexpected status.
 */
package com.zenlara.mentor.tripfiles;

import com.zenlara.mentor.network.SessionManager;
import com.zenlara.mentor.network.model.CallResponse;

import java.io.File;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

public class QueuedFileUploader extends ConcurrentLinkedQueue<TripUploadData> {

    private static Logger LOG = Logger.getLogger(QueuedFileUploader.class.getSimpleName());
    private TripUploadWatcher tripUploadWatcher;
    // Set under this object's monitor whenever the worker is notified; cleared by the worker.
    private boolean wakeUp;

    public QueuedFileUploader(TripUploadWatcher tripUploadWatcher) {
        this.tripUploadWatcher = tripUploadWatcher;
        startQueueProcessing();
    }

    @Override
    public boolean offer(TripUploadData tripUploadData) {

        // contains compares entries with equals and scans the whole queue. A duplicate still wakes
        // the worker, so offering the same file again prompts a new pass.
        if (super.contains(tripUploadData)) {
            LOG.debug("Trip upload Data already present and ignored: " + tripUploadData.getTripFilePath());
            onQueueDataChanged();
            return false;
        }

        boolean result = super.offer(tripUploadData);
        LOG.debug("Trip upload Data added: " + tripUploadData.getTripFilePath());

        onQueueDataChanged();
        return result;
    }

    /**
     * Unlike onQueueDataChanged, this does not check the network before waking the worker.
     */
    synchronized void userLoggedInAfterTokenExpired() {
        LOG.warn("QueuedFileUploader: Start to notify the queue after user logged in (After Token Expired)");
        wakeUp = true;
        notifyAll();
    }

    private synchronized void onQueueDataChanged() {

        // With no network, no wake-up is sent: the entry stays queued until a later offer or login
        // wake-up.
        if (!SessionManager.Companion.getInstance().isNetworkAvailable()) {
            LOG.warn("QueuedFileUploader: exiting due to no network");
            return;
        }

        wakeUp = true;
        notifyAll();
    }

    private void startQueueProcessing() {

        new Thread(() -> {
            while (true) {
                if (!isEmpty()) {
                    // In both of these cases nothing is polled. Control falls through to the wait
                    // block below, so the entries stay queued.
                    if (SessionManager.Companion.getInstance().shouldLogout()) {
                        LOG.info("User should login. breaking upload loop for now.");
                    } else if (!SessionManager.Companion.getInstance().isNetworkAvailable()) {
                        LOG.info("No network available. breaking upload loop for now.");
                    } else {
                        TripUploadData tripUploadData = poll();
                        LOG.debug("Queue processing: " + tripUploadData.getTripFilePath());

                        File tripFile = new File(tripUploadData.getTripFilePath());
                        // when set, the loop waits for a notification instead of pausing and continuing
                        boolean waitForNotification = false;
                        try {
                            // continue skips the ten-second pause, so the next entry is tried at
                            // once.
                            if (!tripFile.exists()) {
                                LOG.debug("File doesn't exist. Already deleted. Ignore");
                                continue;
                            } else {
                                LOG.debug("Trip file is going to upload:" + tripFile.getPath() + ", and it size is:" + tripFile.length());

                                CallResponse response = SessionManager.Companion.getInstance().uploadTripFile(
                                        tripFile, tripUploadData.getTripSessionId()
                                );
                                if (response.getSuccess()) {
                                    LOG.debug("Trip file upload successfully: " + tripUploadData.getTripFilePath());

                                    tripUploadWatcher.fileUploaded(
                                            tripFile, tripUploadData.getTripSessionId(), TripUploadWatcher.TripStatus.SUCCESS
                                    );
                                } else {
                                    if (response.getCode() != null) {
                                        LOG.error("File upload failed for reason: " + response.getCode() + " Reason: " + response.getMessage());

                                        // A non-success response with a 2xx code is reported as
                                        // SUCCESS, the same as a successful one.
                                        if (response.getCode() >= 200 && response.getCode() <= 299) {
                                            LOG.debug("Trip file upload successfully: " + tripUploadData.getTripFilePath());

                                            tripUploadWatcher.fileUploaded(
                                                    tripFile, tripUploadData.getTripSessionId(), TripUploadWatcher.TripStatus.SUCCESS
                                            );
                                        } else if (response.getCode() == 403 || response.getCode() == 400) { //403 Forbidden | 400 Bad Request
                                            LOG.error("Try to upload the trip file but received 403");
                                            // Reported as FAILED, so the processor writes a fail
                                            // marker and deletes the file.
                                            tripUploadWatcher.fileUploaded(
                                                    tripFile, tripUploadData.getTripSessionId(), TripUploadWatcher.TripStatus.FAILED
                                            );
                                        } else if (response.getCode() == 409) { // Duplicate. Delete the trip
                                            // 409 is reported as SUCCESS, so the file is deleted
                                            // without a fail marker.
                                            tripUploadWatcher.fileUploaded(
                                                    tripFile, tripUploadData.getTripSessionId(), TripUploadWatcher.TripStatus.SUCCESS
                                            );
                                        } else if (response.getCode() == 401) { //401 unauthorized
                                            // The polled entry is not re-queued here. The file
                                            // stays on disk, so a later scan can offer it again
                                            // after login.
                                            SessionManager.Companion.getInstance().setAccessTokenExpired(true);
                                            waitForNotification = true;
                                        } else {
                                            // Re-queues the entry at the tail. The notify from
                                            // this offer is not counted, so the retry
                                            // waits for the next offer or
                                            // userLoggedInAfterTokenExpired.
                                            synchronized (this) {
                                                // The re-queue, the flag save and the restore all
                                                // happen under the monitor, which is reentrant for
                                                // the synchronized onQueueDataChanged. No other
                                                // thread can set wakeUp in between, so only this
                                                // offer's wake-up is discarded.
                                                boolean pending = wakeUp;
                                                offer(tripUploadData);
                                                wakeUp = pending;
                                            }
                                            waitForNotification = true;
                                        }
                                    } else {
                                        LOG.error("File upload failed. error response is null");
                                        tripUploadWatcher.fileUploaded(
                                                tripFile, tripUploadData.getTripSessionId(), TripUploadWatcher.TripStatus.FAILED
                                        );
                                    }
                                }
                            }
                        } catch (Exception ex) {
                            // The nested try keeps an exception from the watcher from escaping the
                            // lambda, which would end the worker thread and stop all uploads.
                            try {
                                LOG.error("Error handling file", ex);
                                tripUploadWatcher.fileUploaded(tripFile, tripUploadData.getTripSessionId(), TripUploadWatcher.TripStatus.FAILED);
                            } catch (Exception e) {
                                LOG.error("Error handling retrofit exception", e);
                            }
                        }

                        if (!waitForNotification) {
                            try {
                                // Handled uploads are spaced ten seconds apart. An interrupt only
                                // shortens the pause, and the interrupt status is cleared by the
                                // sleep.
                                TimeUnit.SECONDS.sleep(10);
                            } catch (InterruptedException exception) {
                                // ignore
                            } catch (Exception exception) {
                                LOG.error("Error in Timer:" + exception.getLocalizedMessage());
                            }

                            // Returns to the top of the loop to check the queue again, without
                            // waiting for a wake-up.
                            continue;
                        }
                    }
                }

                synchronized (this) {
                    try {
                        // A wake-up set while the worker was uploading makes it skip the wait and
                        // run another pass at once. A spurious return from wait also just leads to
                        // another pass.
                        if (!wakeUp) {
                            LOG.debug("All files uploaded or upload interrupted. Going in wait");
                            wait();
                        }
                        // Cleared after every wait or skipped wait, so each wake-up allows exactly
                        // one extra pass.
                        wakeUp = false;
                    } catch (InterruptedException e) {
                        LOG.error("", e);
                    } catch (Exception exception) {
                        LOG.error("Error in Wait:" + exception.getLocalizedMessage());
                    }
                }

            }
        }).start();
    }
}
