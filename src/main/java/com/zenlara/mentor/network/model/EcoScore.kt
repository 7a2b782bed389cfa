package com.zenlara.mentor.network.model

/**
 * An eco-driving score: its value, its rating ("HIGH", "MEDIUM", ...) and the CO2 saved, in percent.
 */
data class EcoScore(
    var value: Int? = null,
    var rating: String? = null,
    var co2SavingsInPct: Int? = null
)
