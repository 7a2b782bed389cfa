/*
 * Scans the trips directory and queues each optimized file for upload through a
 * QueuedFileUploader, skipping any file the files manager still reports as being optimized. A trip
 * session folder whose optimized folder is missing or empty is ended instead, but only when the
 * manager says the trip should end. The uploader reports each result back through fileUploaded,
 * which writes a fail marker on failure, deletes the file, and then checks again whether the trip
 * should end. endTrip makes the server call on its own thread and uses the response to choose how
 * the trip folder is deleted, or whether it is kept.
 */
package com.zenlara.mentor.tripfiles;

import com.zenlara.mentor.network.SessionManager;
import com.zenlara.mentor.network.model.CallResponse;
import com.zenlara.mentor.network.utils.NetworkUtil;

import java.io.File;

import org.apache.log4j.Logger;

public class OptimizedTripFileProcessor implements TripFileProcessor, TripUploadWatcher {

    private static Logger LOG = Logger.getLogger(OptimizedTripFileProcessor.class.getSimpleName());

    private MentorTripFilesManager mentorTripFilesManager;
    private QueuedFileUploader queuedFileUploader;

    /**
     * Re-entry guard for processQueue: a call that finds it set returns at once without scanning.
     */
    private boolean inProgress = false;

    public OptimizedTripFileProcessor(MentorTripFilesManager mentorTripFilesManager) {
        this.mentorTripFilesManager = mentorTripFilesManager;
        // Building the uploader starts its background worker thread right away, with this
        // processor as the watcher for upload results.
        queuedFileUploader = new QueuedFileUploader(this);
    }

    public void startProcessingTheQueue() {
        // Sets the uploader's wake flag and notifies its worker, so queued entries are tried again
        // even when no new file has been offered.
        queuedFileUploader.userLoggedInAfterTokenExpired();
    }

    @Override
    public void processQueue() {

        if (inProgress) {
            return;
        }

        inProgress = true;

        File root = new File(mentorTripFilesManager.getTripsFilePath());

        // listFiles returns null when the path is not a readable directory, and then the scan does
        // nothing.
        File[] optimizedTripSessionFolders = root.listFiles();
        if (optimizedTripSessionFolders != null) {

            for (File optimizedTripSessionFolder : optimizedTripSessionFolders) {

                if (optimizedTripSessionFolder.isDirectory()) {
                    File optimizedFolderFile = new File(mentorTripFilesManager.getOptimizedFolderPath(optimizedTripSessionFolder.getName()));
                    // A session counts as empty when its optimized folder is missing, is not a
                    // directory, or lists no entries, and only then is it considered for ending.
                    if (optimizedFolderFile.exists() && optimizedFolderFile.isDirectory() && optimizedFolderFile.listFiles() != null && optimizedFolderFile.listFiles().length > 0) {

                        // The folder is listed again here because its contents may have changed
                        // since the check above, so the result is null-checked once more.
                        File[] optimizedFiles = optimizedFolderFile.listFiles();
                        if (optimizedFiles != null) {
                            for (File optimizedFile : optimizedFiles) {
                                // A file that is still being optimized is left alone so that a
                                // partial file is not uploaded, and a later scan picks it up.
                                if (!mentorTripFilesManager.tripFileBeingOptimized(optimizedFile.getName())) {
                                    LOG.debug("Process Queue offering file:" + optimizedFile.getName() + ", File Size:" + optimizedFile.length());
                                    // The uploader drops an entry that is equal to one it already
                                    // holds, so scanning the same file again does not queue it
                                    // twice.
                                    queuedFileUploader.offer(new TripUploadData(optimizedTripSessionFolder.getName(), optimizedFile.getAbsolutePath()));
                                } else {
                                    LOG.debug("Process Queue Ignored file:" + optimizedFile.getName() + ", File Size:" + optimizedFile.length());
                                }
                            }
                        } else {
                            LOG.info("The optimized list was empty");
                        }

                    } else { //optimized folder is empty
                        if (mentorTripFilesManager.tripShouldEnd(optimizedTripSessionFolder.getName())) {
                            endTrip(optimizedTripSessionFolder.getName());
                        }
                    }
                }
            }
        }

        // Cleared only when the scan finishes, so the next processQueue call can scan again.
        inProgress = false;
    }


    @Override
    public synchronized void fileCreated(String tripSession, String filePath) {
        queuedFileUploader.offer(new TripUploadData(tripSession, filePath));
    }

    @Override
    public void fileUploaded(File file, String tripSessionId, TripStatus tripStatus) {

        // The fail marker is written before the file is deleted, so the failure stays recorded on
        // disk after the file is gone.
        if (tripStatus == TripStatus.FAILED) {
            mentorTripFilesManager.createFailMarker(tripSessionId);
        }

        // The file is deleted for both SUCCESS and FAILED, so a failed file is not offered again
        // by a later scan.
        if (file.exists()) {
            LOG.info("Deleting file: " + file.getPath());
            LOG.info("File deleted: " + file.delete());
        }

        // Checked after every upload, so the upload that finishes a trip's last file is what
        // triggers ending the trip.
        if (mentorTripFilesManager.tripShouldEnd(tripSessionId)) {
            endTrip(tripSessionId);
        }
    }

    /**
     * Each call runs on a new thread, so neither the upload worker nor a scan waits on the
     * end-trip request.
     */
    private void endTrip(String tripSessionId) {

        new Thread(() -> {
            try {
                // These early returns leave the trip folder in place, so a later scan that finds
                // the optimized folder empty can try again.
                if (SessionManager.Companion.getInstance().shouldLogout()) {
                    LOG.info("The user should logout. Not Ending the trip yet.");
                    return;
                }

                if (!NetworkUtil.isNetworkAvailable()) {
                    LOG.info("No network available. Not Ending the trip yet.");
                    return;
                }

                LOG.info("Ending Trip: " + tripSessionId);
                CallResponse callResponse = SessionManager.Companion.getInstance().endTrip(tripSessionId);
                LOG.info("Ending Trip: Response: " + callResponse);

                if (callResponse.getSuccess()) {
                    // Even after a successful response, the folder is kept when the access token
                    // has been marked expired.
                    if (!SessionManager.Companion.getInstance().isAccessTokenExpired()) {
                        mentorTripFilesManager.deleteTripFolder(tripSessionId, false, null);
                        LOG.info("End Trip successful and Trip folder deleted: " + tripSessionId);
                    } else {
                        LOG.warn("End Trip failed with Token Expired");
                    }

                } else {
                    if (callResponse.getCode() != null) {
                        // A non-success response with a code from 200 through 299 is handled like
                        // success, so for example a 204 deletes the folder without a failure flag.
                        if (callResponse.getCode() >= 200 && callResponse.getCode() <= 299) {
                            mentorTripFilesManager.deleteTripFolder(tripSessionId, false, null);
                            LOG.info("End Trip successful and Trip folder deleted: " + tripSessionId);
                        } else if (callResponse.getCode() == 403 || callResponse.getCode() == 400) { //403 Forbidden | 400 Bad Request
                            LOG.info("End Trip Failed with 400 or 403");
                            // 400 and 403 delete the folder with the failure flag and the server's
                            // message, while 409 deletes it like a success.
                            mentorTripFilesManager.deleteTripFolder(tripSessionId, true, callResponse.getMessage());
                        } else if (callResponse.getCode() == 409) { // Duplicate. Delete the trip
                            LOG.info("End Trip duplicated, 409");
                            mentorTripFilesManager.deleteTripFolder(tripSessionId, false, null);
                        } else if (callResponse.getCode() == 401) { //401 unauthorized
                            LOG.warn("End Trip failed with Token Expired");
                            // After a 401 the folder is kept and the token is marked expired, so
                            // the trip can be ended after the user logs in again.
                            SessionManager.Companion.getInstance().setAccessTokenExpired(true);
                        } else {
                            LOG.error("End Trip failed. Unexpected error code:" + callResponse.getCode() + " , message:" + callResponse.getMessage());
                        }
                    } else { //response code is null
                        LOG.error("File upload failed. response code is null");
                        // A missing code is treated as a failure: the folder is deleted with the
                        // failure flag and a fixed reason.
                        mentorTripFilesManager.deleteTripFolder(tripSessionId, true, "response code is null");
                    }
                }
            } catch (Exception ex) {
                // Any exception leaves the trip folder in place.
                LOG.error("End Trip failed.", ex);
            }
        }).start();
    }
}
