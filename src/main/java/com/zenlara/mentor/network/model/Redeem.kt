package com.zenlara.mentor.network.model

/**
 * How points are redeemed in a country: the redeem system (type, e.g. "ECOLAB"), the currency, and
 * how many points buy one step of stepAmount.
 */
data class Redeem(
    var type: String? = null,
    var country: String? = null,
    var currency: String? = null,
    var pointsPerStep: Int? = null,
    var stepAmount: Int? = null
)
