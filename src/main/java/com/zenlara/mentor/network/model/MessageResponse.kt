package com.zenlara.mentor.network.model

/**
 * Answer to a sent circle message: the id the backend gave it.
 */
class MessageResponse(var circleMessageId: String? = null)
