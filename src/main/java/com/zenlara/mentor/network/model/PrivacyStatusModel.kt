package com.zenlara.mentor.network.model

/**
 * The consents the user has still to give; none left means the privacy notice is accepted.
 */
data class PrivacyStatusModel(var outstanding: List<String>? = null)
