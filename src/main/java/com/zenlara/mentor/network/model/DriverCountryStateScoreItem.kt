package com.zenlara.mentor.network.model

/**
 * Average and top-10 score of the driver's region ("STATE", "COUNTRY").
 */
data class DriverCountryStateScoreItem(
    var type: String? = null,
    var averageScore: Int = 0,
    var top10Score: Int = 0
)
