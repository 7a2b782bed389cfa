package com.zenlara.mentor.network.model

/**
 * A guided image capture session: its id, the page to open, its status and how many days the
 * link stays valid.
 */
data class GicResponse(
    var id: String? = null,
    var link: String? = null,
    var status: String? = null,
    var linkExpiryDays: Int? = null
)
