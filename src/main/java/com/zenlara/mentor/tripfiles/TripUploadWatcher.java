package com.zenlara.mentor.tripfiles;

import java.io.File;

/**
 * Told by QueuedFileUploader how each trip file upload ended.
 */
public interface TripUploadWatcher {

    enum TripStatus {
        SUCCESS,
        FAILED
    }

    void fileUploaded(File file, String tripSessionId, TripStatus tripStatus);
}
