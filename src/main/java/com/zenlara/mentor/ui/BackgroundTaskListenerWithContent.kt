package com.zenlara.mentor.ui

import com.zenlara.mentor.network.model.NetworkResponseStatus

/**
 * Told when a background network task has finished, with its outcome and content.
 */
interface BackgroundTaskListenerWithContent {
    fun onTaskComplete(status: NetworkResponseStatus)
}
