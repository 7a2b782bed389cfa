/*
 * Request body pairing an SMS verification code with its phone number.
 */
package com.zenlara.mentor.network.model

data class VerifySmsRequest(val code: String, val phone: String)
