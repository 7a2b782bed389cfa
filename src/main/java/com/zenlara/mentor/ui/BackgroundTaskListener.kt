package com.zenlara.mentor.ui

/**
 * Told when a background task has finished.
 */
interface BackgroundTaskListener {
    fun onTaskComplete()
}
