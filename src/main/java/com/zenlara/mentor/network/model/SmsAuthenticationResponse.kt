package com.zenlara.mentor.network.model

/**
 * Answer to a request for a verification SMS.
 */
data class SmsAuthenticationResponse(var phone: String? = null, var message: String? = null)
