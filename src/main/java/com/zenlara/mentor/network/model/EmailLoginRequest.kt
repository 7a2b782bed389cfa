package com.zenlara.mentor.network.model

/**
 * Login with an email (or phone) and password, for one brand of the app.
 */
data class EmailLoginRequest(val emailOrPhone: String, val password: String, val brand: String)
