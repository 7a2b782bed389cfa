/*
 * Carries a new password, a code and the phone number it applies to.
 */
package com.zenlara.mentor.network.model

data class ChangePhonePasswordRequest(val password: String, val code: String, val phone: String)
