package com.zenlara.mentor.network.model

/**
 * The profile the user can edit: first name and address; a consumer who logs in by email also
 * keeps the email here.
 */
data class UserProfile(
    var firstName: String? = null,
    var address: UserAddress? = null,
    @set:JvmName("setEmailValue") var email: String? = null
) {
    // Setter form, as the email login screen writes it.
    fun setEmail(email: String?) { this.email = email }
}
