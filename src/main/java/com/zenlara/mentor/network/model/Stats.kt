package com.zenlara.mentor.network.model

import java.io.Serializable

/**
 * Driving totals of a circle member: distance (m), duration (s) and number of trips.
 */
data class Stats(
    var totalDistance: Int = 0,
    var totalDuration: Int = 0,
    var tripCount: Int = 0
) : Serializable
