/*
 * Score change over an interval for a driver; every field defaults to null.
 */
package com.zenlara.mentor.network.model

data class DriverScoreStats(
        var change: Double? = null,
        var date: String? = null,
        var driverId: String? = null,
        var interval: Int? = null,
        var stayingInScore: StayingInScore? = null,
        var type: String? = null
)
