package com.zenlara.mentor.tripfiles;

/**
 * A stage of the trip file pipeline: scans its folders, and takes each new file.
 */
public interface TripFileProcessor {
    void processQueue();

    void fileCreated(String tripSessionId, String filePath);
}
