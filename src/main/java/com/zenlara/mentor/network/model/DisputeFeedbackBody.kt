package com.zenlara.mentor.network.model

/**
 * Feedback on, or dispute of, one trip event.
 */
class DisputeFeedbackBody {
    var data: DisputeFeedbackData? = null
    var os: String? = null
    var user_id: Long = 0
    var trip_id: String? = null
    var type: String? = null
    var end_trip_trigger: String? = null
}
