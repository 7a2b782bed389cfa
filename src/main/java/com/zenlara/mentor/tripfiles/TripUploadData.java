package com.zenlara.mentor.tripfiles;

import java.util.Objects;

/**
 * A trip file waiting for upload: its trip session and path. Two entries for the same session and
 * path are equal, so the upload queue holds each file once.
 */
public class TripUploadData {
    private final String tripSessionId;
    private final String tripFilePath;

    public TripUploadData(String tripSessionId, String tripFilePath) {
        this.tripSessionId = tripSessionId;
        this.tripFilePath = tripFilePath;
    }

    public String getTripSessionId() {
        return tripSessionId;
    }

    public String getTripFilePath() {
        return tripFilePath;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof TripUploadData)) return false;
        TripUploadData that = (TripUploadData) o;
        return Objects.equals(tripSessionId, that.tripSessionId) && Objects.equals(tripFilePath, that.tripFilePath);
    }

    @Override
    public int hashCode() {
        return Objects.hash(tripSessionId, tripFilePath);
    }
}
