package com.zenlara.mentor.coaching.listener;

import java.util.List;

/**
 * Receives the results of a finished background task.
 */
public interface OnTaskCompletedListener<T> {
    void onTaskCompleted(List<T> results);
}
