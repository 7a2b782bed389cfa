package com.zenlara.mentor.util

/**
 * The band of an eco rating (1 to 5) that picks the leaf colour and label: 1 is poor, 2 is
 * average, 3 to 5 are good; any other value has no band.
 */
enum class EcoRatingEnum {
    POOR,
    AVG,
    GOOD,
    NOT_SUPPORTED;

    companion object {
        fun getRateByScore(rate: Int?): EcoRatingEnum = when (rate) {
            1 -> POOR
            2 -> AVG
            3, 4, 5 -> GOOD
            else -> NOT_SUPPORTED
        }
    }
}
