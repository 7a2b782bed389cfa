package com.zenlara.mentor.network.model

/**
 * Average and top-10 score of a group ("COMPANY", "TEAM") the driver belongs to.
 */
data class DriverGroupIndex(
    var type: String? = null,
    var averageScore: Int = 0,
    var top10Score: Int = 0
)
