package com.zenlara.mentor.network.model

/**
 * Login with a phone number and password, for one brand of the app.
 */
data class PhoneLoginBody(val password: String, val phone: String, val brand: String)
