package com.zenlara.mentor.network.model

/**
 * Opts in ("1") or out ("0") of a message category.
 */
data class MessageSetBody(val optin: String)
