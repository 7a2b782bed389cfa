package com.zenlara.mentor.network.model

/**
 * The user's time zone, language and country, sent to the app profile. Compared by value to
 * decide whether the profile needs an update.
 */
data class LocaleSetting(
    var timeZone: String? = null,
    var language: String? = null,
    var country: String? = null
)
