package com.zenlara.mentor.dvcr.ui.callback;

/**
 * Told when a background task (e.g. saving a photo) has finished.
 */
public interface BackgroundTaskCallback {
    void onTaskComplete(boolean result);
}
