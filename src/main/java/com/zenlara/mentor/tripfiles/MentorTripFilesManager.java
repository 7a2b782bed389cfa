/*
 * Owns the on-disk layout for trip data and coordinates the two processors over it. Each trip
 * session S has a folder under the trips root with inprogress, json and optimized subfolders and a
 * TripEnded marker. A matching recycle-bin folder receives consumed JSON files and a fail marker.
 * JSON files enter through jsonFileCreated and, once optimized, come back through
 * optimizedFileCreated for the second stage. tripShouldEnd and deleteTripFolder close a trip,
 * sending feedback when it failed. The constructor creates the three root folders, so it must run
 * before any path is used.
 */
package com.zenlara.mentor.tripfiles;

import com.zenlara.mentor.EdMentorApp;
import com.zenlara.mentor.network.SessionManager;
import com.zenlara.mentor.network.model.FeedbackBody;
import com.zenlara.mentor.util.Compress;
import com.zenlara.mentor.util.FileUtils;

import java.io.File;
import java.io.IOException;

import org.apache.log4j.Logger;

public class MentorTripFilesManager {
    private static Logger logger = Logger.getLogger(MentorTripFilesManager.class.getSimpleName());

    private final String TRIP_END_MARKER = "TripEnded";
    private final String IN_PROGRESS_FILE_FOLDER = "inprogress";
    private final String JSON_FOLDER = "json";
    private final String OPTIMIZED_FOLDER = "optimized";
    private final String FAILED_MARKER = "fail";

    private String tripsFilePath;
    private String tripFilesRecycleBinPath;
    private String feedbackPath;
    private JsonTripFileProcessor jsonTripFileProcessor;
    private OptimizedTripFileProcessor optimizedTripFileProcessor;

    public MentorTripFilesManager() {
        tripsFilePath = EdMentorApp.Companion.getInstance().getTripFilePath();
        File tripsFile = new File(tripsFilePath);
        if (!tripsFile.exists()) {
            tripsFile.mkdirs();
        }

        tripFilesRecycleBinPath = EdMentorApp.Companion.getInstance().getTripsRecycleBin();
        File tripsRecycleFile = new File(tripFilesRecycleBinPath);
        if (!tripsRecycleFile.exists()) {
            tripsRecycleFile.mkdirs();
        }

        feedbackPath = EdMentorApp.Companion.getInstance().getFeedbackPath();
        File tripFeedbackFile = new File(feedbackPath);
        if (!tripFeedbackFile.exists()) {
            tripFeedbackFile.mkdirs();
        }

        jsonTripFileProcessor = new JsonTripFileProcessor(this);
        optimizedTripFileProcessor = new OptimizedTripFileProcessor(this);

        // Orphan recycle entries are removed here at startup, before any processing thread is
        // started.
        cleanupRecycleBin();
    }

    public void startProcessingTheQueue() {
        optimizedTripFileProcessor.startProcessingTheQueue();
    }

    public String getTripPath(String tripSessionId) {
        return tripsFilePath + File.separator + tripSessionId;
    }

    /**
     * With trips root T and session S these give T/S/json and T/S/optimized. The recycle root R is
     * separate, so a fail marker at R/S/fail survives deletion of T/S.
     */
    public String getJsonFolderPath(String tripSessionId) {
        return tripsFilePath + File.separator + tripSessionId + File.separator + JSON_FOLDER;
    }

    public String getOptimizedFolderPath(String tripSessionId) {
        return tripsFilePath + File.separator + tripSessionId + File.separator + OPTIMIZED_FOLDER;
    }

    public String getTripEndMarker(String tripSessionId) {
        return tripsFilePath + File.separator + tripSessionId + File.separator + TRIP_END_MARKER;
    }

    public String getTripFailMarker(String tripSessionId) {
        return getTripFilesRecyclePath(tripSessionId) + File.separator + FAILED_MARKER;
    }

    public String getTripsFilePath() {
        return tripsFilePath;
    }

    public String getTripFilesRecyclePath(String tripSessionId) {
        return tripFilesRecycleBinPath + File.separator + tripSessionId;
    }

    public String getFeedbackPath(String tripSessionId) {
        return feedbackPath + File.separator + tripSessionId;
    }

    public String getFeedbackZipPath(String tripSessionId) {
        return feedbackPath +File.separator+tripSessionId + "-feedback.zip";
    }

    /**
     * Only recycle folders without a matching trip folder are deleted. A trip still on disk keeps
     * its consumed files and fail marker until deleteTripFolder runs.
     */
    private void cleanupRecycleBin() {
        File[] recycleBinFiles = new File(tripFilesRecycleBinPath).listFiles();
        if (recycleBinFiles != null) {
            for (File doneFile : recycleBinFiles) {
                File tripFiles = new File(getTripPath(doneFile.getName()));
                if (!tripFiles.exists()) {
                    // trip folder no more exist, delete the trip Recycle Bin
                    logger.info("Deleting from recycle bin: " + doneFile.getPath());
                    FileUtils.deleteDirectoryAndFileRecursively(doneFile);
                }
            }
        }
    }

    /**
     * Treats every trip folder except currentTripName as finished. Leftover inprogress files move
     * to json, and empty trips are deleted outright. The rest get an end marker and both
     * subfolders before a background sweep runs. A null name becomes empty, so every folder counts
     * as old.
     */
    public void cleanupOldTrips(String currentTripName) {
        if (currentTripName == null) {
            currentTripName = "";
        }

        File[] inProgressFiles = new File(tripsFilePath).listFiles();
        logger.info("Number of Older trips on File: " + inProgressFiles.length);

        for (File tripFeed : inProgressFiles) {
            if (tripFeed.isDirectory() && !tripFeed.getName().equals(currentTripName)) { //Handle all the old trips except the one in progress
                File inProgressFolder = new File(tripFeed, IN_PROGRESS_FILE_FOLDER);
                if (inProgressFolder.exists() && inProgressFolder.listFiles().length > 0) {
                    // There are left over files, move them to json folder
                    boolean allMoved = true;
                    for (File leftoverFile : inProgressFolder.listFiles()) {
                        if (!leftoverFile.isDirectory()) {
                            allMoved &= TripFileUtil.moveFile(inProgressFolder.getAbsolutePath(), leftoverFile.getName(), getJsonFolderPath(tripFeed.getName()));
                        }
                    }
                    if (allMoved) {
                        FileUtils.deleteDirectoryAndFileRecursively(inProgressFolder);
                    }
                }


                // Only a trip folder holding nothing at all is deleted here, with no feedback. One
                // holding just an empty inprogress folder is kept and given an end marker.
                if (tripFeed.listFiles().length == 0) {
                    deleteTripFolder(tripFeed.getName(), false, null);
                } else {
                    createEndTripMarker(tripFeed.getName());
                    // Ensures both subfolders exist so the processors can read json and write
                    // optimized for this trip.
                    createTripDirectories(tripFeed.getName());
                }
            }
        }

        processOldTrips();
    }

    public void createTripDirectories(String tripSessionId) {
        // Create json data folder
        File jsonData = new File(getJsonFolderPath(tripSessionId));
        if(!jsonData.exists()) {
            jsonData.mkdir();
        }

        // Create optimized data folder
        File optimizedData = new File(getOptimizedFolderPath(tripSessionId));
        if(!optimizedData.exists()) {
            optimizedData.mkdir();
        }
        
    }

    /**
     * The JSON sweep and then the optimized sweep run in order on one new thread, so the second
     * starts only after every JSON file was handled. Any exception is only logged.
     */
    public void processOldTrips() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    jsonTripFileProcessor.processQueue();
                    optimizedTripFileProcessor.processQueue();
                } catch (Exception e) {
                    logger.error("error in processing the old files", e);
                }
            }
        }).start();
    }

    /**
     * An existing marker is left as it is. A creation failure is only logged, and tripShouldEnd
     * stays false until a later call succeeds.
     */
    public void createEndTripMarker(String tripSessionId) {
        File endTripMarker = new File(getTripEndMarker(tripSessionId));

        if (!endTripMarker.exists()) {
            try {
                endTripMarker.createNewFile();
                logger.debug("EndTripMark created for: " + tripSessionId);
            } catch (IOException e) {
                logger.error("Creating endTrip marker failed for " + endTripMarker.getPath(), e);
            }
        } else {
            logger.debug("EndTripMark already exist for: " + tripSessionId);
        }
    }

    public void jsonFileCreated(String tripSessionId, String filePath) {
        logger.debug("Json file received: " + filePath);
        jsonTripFileProcessor.fileCreated(tripSessionId, filePath);
    }

    public void optimizedFileCreated(String tripSessionId, String filePath) {
        logger.debug("Optimized file received: " + filePath);
        optimizedTripFileProcessor.fileCreated(tripSessionId, filePath);
    }

    /**
     * True only when the end marker exists, the JSON processor is not working on this trip, and
     * both json and optimized are missing or empty. For example, a marked trip with one .opt file
     * still present returns false.
     */
    public boolean tripShouldEnd(String tripSessionId) {
        File jsonDataFolder = new File(getJsonFolderPath(tripSessionId));
        File optimizedDataFolder = new File(getOptimizedFolderPath(tripSessionId));

        return new File(getTripEndMarker(tripSessionId)).exists() && !tripSessionId.equals(jsonTripFileProcessor.getCurrentTripSessionBeingOptimized()) &&
                (!jsonDataFolder.exists() || (jsonDataFolder.exists() && jsonDataFolder.listFiles()!=null && jsonDataFolder.listFiles().length == 0)) &&
                (!optimizedDataFolder.exists() || (optimizedDataFolder.exists() && optimizedDataFolder.listFiles()!=null && optimizedDataFolder.listFiles().length == 0));
    }

    /**
     * Compares against the .opt name JsonTripFileProcessor is writing. That name is null while
     * idle, so the result is then false.
     */
    boolean tripFileBeingOptimized(String fileName) {
        return fileName.equals(jsonTripFileProcessor.getCurrentFileBeingOptimized());
    }

    /**
     * Counts every entry at the trips root, files as well as trip folders.
     */
    public int getTripsInProgress() {
        File[] inProgressFiles = new File(tripsFilePath).listFiles();
        logger.info("Number of Older trips on File: " + inProgressFiles.length);
        return inProgressFiles.length;
    }

    /**
     * The root is recreated after deletion because the path getters assume it exists.
     */
    public void deleteAllTripsData() {
        File tripsdata = new File(tripsFilePath);
        FileUtils.deleteDirectoryAndFileRecursively(tripsdata);

        if (!tripsdata.exists()) {
            tripsdata.mkdirs();
        }
    }

    /**
     * Deletes the trip folder first, then deals with the recycle folder. On error or a fail
     * marker, its contents are zipped with the logs into feedback before it is removed; otherwise
     * it is simply removed. The reason, possibly null, goes into the feedback as is.
     */
    void deleteTripFolder(String tripSessionId, boolean hasError, String reason) {
        // Delete all the trip data from the trip folder
        FileUtils.deleteDirectoryAndFileRecursively(new File(getTripPath(tripSessionId)));

        // Now delete files from recycle bin only if there are no failures
        if (hasError || failInTrip(tripSessionId)) {
            // Send feedback
            // Zip the log folder data and send it along with the feedback
            this.createFeedbackZipFile(tripSessionId);

            // Now delete the recycle bin
            deleteTripRecycleFolder(tripSessionId);

            logger.error("Sending feedback with error:"+reason);
            FeedbackBody feedbackBody = SessionManager.Companion.getInstance().createFeedBackBody(reason, tripSessionId);
            SessionManager.Companion.getInstance().sendFailTripFeedback(feedbackBody, this.getFeedbackZipPath(tripSessionId));
            try {
                // Delete the feedback zip file
                boolean isFeedbackFileDeleted = new File(getFeedbackZipPath(tripSessionId)).delete();
                logger.info("Trip Feedback files deleted?" + isFeedbackFileDeleted);
            } catch (Exception e) {
                logger.info("Trip Feedback Failed to deleted the trip files");
            }

        } else {
            // delete all the recycle bin without cloud upload
            logger.info("Trip has no issues. Deleting from recycle bin.");
            deleteTripRecycleFolder(tripSessionId);
        }
    }

    /**
     * Copies the logs and the recycle folder into a per-trip staging folder, zips it to
     * S-feedback.zip beside it, then deletes the staging folder. This must run before
     * deleteTripRecycleFolder, or the zip lacks the trip files.
     */
    private void createFeedbackZipFile(String tripId) {
        String errorZipFolderPAth = this.getFeedbackPath(tripId);
        File errorZipFolderfile = new File(errorZipFolderPAth);
        if (!errorZipFolderfile.exists()) {
            errorZipFolderfile.mkdirs();
        }

        String logFilePath = EdMentorApp.Companion.getInstance().getLoggerPath();
        TripFileUtil.copyFolder(logFilePath, errorZipFolderPAth);

        String recycleBinPath = this.getTripFilesRecyclePath(tripId);
        TripFileUtil.copyFolder(recycleBinPath, errorZipFolderPAth);

        // Now zip this file
        new Compress().zipAll(errorZipFolderPAth, this.getFeedbackZipPath(tripId));
        FileUtils.deleteDirectoryAndFileRecursively(errorZipFolderfile);
    }

    private void deleteTripRecycleFolder(String tripSessionId) {
        File tripRecycleFolder = new File(getTripFilesRecyclePath(tripSessionId));
        if (tripRecycleFolder.exists()) {
            FileUtils.deleteDirectoryAndFileRecursively(tripRecycleFolder);
        }
    }

    /**
     * The marker lives in the recycle folder, which may not exist yet, so parent folders are
     * created first. It outlives the trip folder, so deleteTripFolder can still see it.
     */
    void createFailMarker(String tripSessionId) {
        File tripFailMarker = new File(getTripFailMarker(tripSessionId));

        if (!tripFailMarker.exists()) {
            try {
                tripFailMarker.getParentFile().mkdirs();
                tripFailMarker.createNewFile();
                logger.debug("TripFailMarker created for: " + tripSessionId);
            } catch (IOException e) {
                logger.error("Creating TripFailMarker failed", e);
            }
        } else {
            logger.debug("TripFailMarker already exist for: " + tripSessionId);
        }
    }

    private boolean failInTrip(String tripSessionId){
        return new File(getTripFailMarker(tripSessionId)).exists();
    }
}
