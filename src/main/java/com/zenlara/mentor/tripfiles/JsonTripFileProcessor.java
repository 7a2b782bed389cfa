/*
 * Converts each trip's raw JSON files into transport-optimized ".opt" files and hands each success
 * back to MentorTripFilesManager, which owns every folder path. processQueue sweeps all trip
 * folders for leftover JSON files, and fileCreated handles one new file. Both paths go through the
 * synchronized optimizeFile, so only one file is converted at a time. The two current-* fields let
 * the manager see which trip and file are busy.
 */
package com.zenlara.mentor.tripfiles;

import com.zenlara.telematics.api.upload.v4.file.Transport;
import com.zenlara.telematics.api.upload.v4.serde.SerdeId;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.log4j.Logger;

public class JsonTripFileProcessor implements TripFileProcessor {
    private static Logger LOG = Logger.getLogger(JsonTripFileProcessor.class.getSimpleName());
    private static final int MAX_OPTIMIZED_TRIES = 3;

    /**
     * Guards against starting a second sweep while one is running; it is reset when the sweep
     * ends.
     */
    private boolean inProgress = false;
    private String currentTripSessionBeingOptimized;
    private String currentFileBeingOptimized;

    private MentorTripFilesManager mentorTripFilesManager;

    public JsonTripFileProcessor(MentorTripFilesManager mentorTripFilesManager) {
        this.mentorTripFilesManager = mentorTripFilesManager;
    }

    public String getCurrentTripSessionBeingOptimized() {
        return currentTripSessionBeingOptimized;
    }

    public String getCurrentFileBeingOptimized() {
        return currentFileBeingOptimized;
    }

    @Override
    public void processQueue() {
        if (inProgress) {
            LOG.debug("JsonTripFileProcessor already processingQueue. Ignoring this call");
            return;
        }

        inProgress = true;
        LOG.debug("JsonTripFileProcessor processingQueue");

        // listFiles returns null if the path is missing or not a directory. Each child directory
        // is treated as a trip session named by its folder.
        File[] inProgressFiles = new File(mentorTripFilesManager.getTripsFilePath()).listFiles();
        if (inProgressFiles != null && inProgressFiles.length > 0) {
            for (File file : inProgressFiles) {
                if (file.isDirectory()) {
                    File jsonData = new File(mentorTripFilesManager.getJsonFolderPath(file.getName()));

                    if (jsonData.exists() && jsonData.isDirectory()) {
                        File[] jsonFiles = jsonData.listFiles();
                        if (jsonFiles != null) {
                            // The optimized folder is created up front because optimizeFile writes
                            // into it without creating it. An empty json folder skips this step.
                            if (jsonFiles.length > 0) {
                                // Create optimized data folder
                                File optimizedData = new File(mentorTripFilesManager.getOptimizedFolderPath(file.getName()));
                                if (!optimizedData.exists()) {
                                    optimizedData.mkdirs();
                                }
                            }

                            for (File jsonFile : jsonFiles) {
                                optimizeFile(file.getName(), jsonFile);
                            }
                        }
                    }
                }
            }
        }

        inProgress = false;
    }

    @Override
    public void fileCreated(String tripSessionId, String filePath) {
        File file = new File(filePath);
        optimizeFile(tripSessionId, file);
    }

    /**
     * Makes up to MAX_OPTIMIZED_TRIES attempts. The source JSON file is moved to the trip's
     * recycle folder whether or not an attempt succeeded, and only a success is passed to the
     * manager. A final failure leaves a fail marker instead.
     */
    private synchronized void optimizeFile(String tripSessionId, File jsonFile) {
        if (jsonFile == null || !jsonFile.exists()) {
            LOG.debug("File already deleted. Ignoring: " + jsonFile.getPath());
            return;
        }

        currentTripSessionBeingOptimized = tripSessionId;

        File optimizedFile = new File(mentorTripFilesManager.getOptimizedFolderPath(tripSessionId), jsonFile.getName()+".opt");

        boolean optimizationSuccessful = false;

        // The counter only advances in the catch. For example, two failures followed by a success
        // make three attempts and leave no fail marker.
        for (int i = 0; i < MAX_OPTIMIZED_TRIES; ) {
            try {
                if (optimizedFile.exists()) {
                    // something went wrong at last optimization
                    optimizedFile.delete();
                }

                currentFileBeingOptimized = optimizedFile.getName();

                LOG.info("Optimizing: " + jsonFile.getAbsolutePath() + " --> " + optimizedFile.getAbsolutePath());

                long startTime = System.currentTimeMillis();

                try (InputStream is = new FileInputStream(jsonFile);
                     OutputStream os = new FileOutputStream(optimizedFile)) {
                    Transport.optimizeForTransport(SerdeId.json_v4, is, os);

                    is.close();
                    os.close();
                }

                long endTime = System.currentTimeMillis();
                LOG.info("File optimized successfully in " + ((endTime - startTime) / 1000.0) + " seconds");

                optimizationSuccessful = true;
                break;
            } catch (Exception e) {
                // On the third failure the pre-increment makes i equal 3, the limit. The partial
                // output is then removed so no truncated .opt file stays in the optimized folder.
                if (++i == MAX_OPTIMIZED_TRIES) {
                    LOG.error("OptimizeFile error (no retry): ", e);

                    if (optimizedFile.exists()) {
                        optimizedFile.delete();
                    }

                    mentorTripFilesManager.createFailMarker(tripSessionId);
                } else {
                    LOG.warn("OptimizeFile error (will retry): " + e.getMessage());
                }
            } finally {
                // Cleared after every attempt, so tripFileBeingOptimized matches only while a
                // stream conversion is running.
                currentFileBeingOptimized = null;
            }
        }

        // Move file to trip files recycle bin
        File tripRecyclePath = new File(mentorTripFilesManager.getTripFilesRecyclePath(tripSessionId));
        if (!tripRecyclePath.exists()) {
            tripRecyclePath.mkdirs();
        }

        TripFileUtil.moveFile(mentorTripFilesManager.getJsonFolderPath(tripSessionId), jsonFile.getName(), tripRecyclePath.getAbsolutePath());

        // Cleared before the hand-off so tripShouldEnd no longer sees this trip as busy once its
        // JSON file has left the json folder.
        currentTripSessionBeingOptimized = null;

        if (optimizationSuccessful) {
            mentorTripFilesManager.optimizedFileCreated(tripSessionId, optimizedFile.getAbsolutePath());
        }
    }
}
