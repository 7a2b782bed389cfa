package com.zenlara.mentor.network.model

/**
 * The user's record for a consent course ("ERS", "MC"): its status ("current") and the answer
 * ("agree").
 */
data class ConsentStatus(
    var course: String? = null,
    var courseStatus: String? = null,
    var outcome: String? = null
)
