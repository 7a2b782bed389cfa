package com.zenlara.mentor.network.model

/**
 * The driver's current eco scores and the ones before them.
 */
data class EcoScoreSummary(
    var scores: List<EcoScore>? = null,
    var previousScores: List<EcoScore>? = null
)
