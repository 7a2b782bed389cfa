package com.zenlara.mentor.network.model

/**
 * A badge the user has earned, by its key, and when.
 */
data class UserBadge(
    var id: Int? = null,
    var badge_key: String? = null,
    var created_at: String? = null
)
