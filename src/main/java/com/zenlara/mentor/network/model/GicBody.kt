/*
 * Pairs an optional time zone with an optional VIN, both nullable.
 */
package com.zenlara.mentor.network.model

data class GicBody (
    var timeZone: String? = null,
    var vin: String? = null
)
