package com.zenlara.mentor.ui

/**
 * Told when the data collector starts or stops a trip.
 */
interface TripStatusListener {
    fun onTripStart()
    fun onTripStop()
}
