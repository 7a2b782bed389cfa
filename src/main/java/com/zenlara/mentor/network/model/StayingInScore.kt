/*
 * Mutable holder of one nullable Double for each of five rating levels.
 */
package com.zenlara.mentor.network.model

data class StayingInScore(
        var AVERAGE: Double? = null,
        var GOOD: Double? = null,
        var GREAT: Double? = null,
        var POOR: Double? = null,
        var RISKY: Double? = null
)
