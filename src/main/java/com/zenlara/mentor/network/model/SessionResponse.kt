package com.zenlara.mentor.network.model

/**
 * Answer to a start or end of a trip session.
 */
data class SessionResponse(var sessionId: String? = null)
