package com.zenlara.mentor.network.model

/**
 * The profile the user can edit: first name and address, and the email the support screen offers
 * for a password reset.
 */
data class UserProfile(var firstName: String? = null, var address: UserAddress? = null, var email: String? = null)
