package com.zenlara.mentor.ui

/**
 * Told when the trip-related cache has been refreshed.
 */
interface TripRefreshedListener {
    fun onTripRefreshed()
}
