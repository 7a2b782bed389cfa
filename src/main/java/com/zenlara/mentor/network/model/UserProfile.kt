package com.zenlara.mentor.network.model

/**
 * The profile the user can edit: first name and address.
 */
data class UserProfile(var firstName: String? = null, var address: UserAddress? = null)
