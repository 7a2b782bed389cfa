package com.zenlara.mentor.ui.uimodel

/**
 * Told when a background task has produced a number.
 */
interface BackgroundTaskWithValueListener {
    fun onTaskComplete(value: Int)
}
