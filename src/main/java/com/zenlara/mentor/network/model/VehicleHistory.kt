package com.zenlara.mentor.network.model

/**
 * What the backend knows of a vehicle: its category and type, its status (1 = out of service),
 * the severity of its last DVCR (1 = unsafe) and the categories that report found damaged.
 */
data class VehicleHistory(
    var category: String? = null,
    var type: String? = null,
    var status: Int = 0,
    var lastDvcrMaxSeverity: Int = 0,
    var damagedCategories: List<String>? = null
)
