package com.zenlara.mentor.network.model

import com.google.gson.annotations.SerializedName

/**
 * The time (ms since the epoch) at which a trip session ends.
 */
data class EndTripSessionBody(@SerializedName("sessionEndTime") val sessionEndTime: Long)
