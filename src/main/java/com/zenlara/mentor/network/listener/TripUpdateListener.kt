package com.zenlara.mentor.network.listener

import com.zenlara.mentor.network.model.TripUploadResult

/**
 * Told how an update of a trip (drive mode, dispute) ended.
 */
interface TripUpdateListener {
    fun onTaskComplete(result: TripUploadResult)
}
