package com.zenlara.mentor.network.model

/**
 * The user's emergency response profile as stored by the backend: a JSON record.
 */
data class ErsResponse(var record: String? = null)
