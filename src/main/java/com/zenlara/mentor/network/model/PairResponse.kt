package com.zenlara.mentor.network.model

/**
 * Answer to a pairing: the session the trip starts in, the pairing type ("GEOTAB", ...), the
 * vehicle's category and VIN.
 */
data class PairResponse(
    var sessionId: String? = null,
    var type: String? = null,
    var vehicleCategory: String? = null,
    var vin: String? = null
)
