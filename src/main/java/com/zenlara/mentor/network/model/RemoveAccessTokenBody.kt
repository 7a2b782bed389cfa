package com.zenlara.mentor.network.model

/**
 * The token (without "Bearer ") the backend must stop accepting.
 */
data class RemoveAccessTokenBody(val token: String)
