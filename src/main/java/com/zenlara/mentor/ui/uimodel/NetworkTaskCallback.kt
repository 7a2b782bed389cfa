package com.zenlara.mentor.ui.uimodel

/**
 * Outcome of a network download: done, failed, or not tried for lack of network.
 */
interface NetworkTaskCallback {
    fun onTaskComplete()
    fun onTaskFailed()
    fun onFailedNoNetwork()
}
