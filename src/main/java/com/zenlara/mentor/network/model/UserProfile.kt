package com.zenlara.mentor.network.model

/**
 * The profile the user can edit: first name and address; a consumer who logs in by email also
 * keeps the email here, which the support screen offers for a password reset.
 */
data class UserProfile(var firstName: String? = null, var address: UserAddress? = null, var email: String? = null)
