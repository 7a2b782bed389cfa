package com.zenlara.mentor.network

/**
 * Remembers the event segments (by start offset) the user has disputed in the trip being viewed,
 * so the trip screens can mark them. The list is cleared when the user leaves the trip screens.
 */
class TripDisputeManager private constructor() {

    private val disputedSegments = mutableSetOf<Long?>()

    fun addDisputeSegment(startOffset: Long?) {
        disputedSegments.add(startOffset)
    }

    fun isSegmentDisputed(startOffset: Long?): Boolean = disputedSegments.contains(startOffset)

    fun cleanList() {
        disputedSegments.clear()
    }

    companion object {
        @JvmField
        val instance = TripDisputeManager()

        @JvmStatic
        fun getInstance(): TripDisputeManager = instance
    }
}
