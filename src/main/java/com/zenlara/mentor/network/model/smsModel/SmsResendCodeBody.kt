package com.zenlara.mentor.network.model.smsModel

/**
 * Asks for the verification code again, by type ("MOBILE") and phone number.
 */
data class SmsResendCodeBody(val type: String, val phone: String)
