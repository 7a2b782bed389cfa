package com.zenlara.mentor.network.model

/**
 * The time (ms since the epoch) at which a trip ends.
 */
data class TimeBody(val time: Long)
