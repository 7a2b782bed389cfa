package com.zenlara.mentor.ui.callback;

/**
 * Told when a background task has finished, with whether it succeeded.
 */
public interface BackgroundTaskListenerWithStatus {
    void onTaskComplete(boolean status);
}
