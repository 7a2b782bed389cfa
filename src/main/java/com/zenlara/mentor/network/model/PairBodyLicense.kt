package com.zenlara.mentor.network.model

/**
 * Pairs the driver with a vehicle through its licence plate.
 */
data class PairBodyLicense(val userId: String, val license: String, val app: String, val timestamp: String)
