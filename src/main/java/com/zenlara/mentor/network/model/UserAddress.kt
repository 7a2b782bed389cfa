/*
 * Postal address of a user: city, state, country, zip code.
 */
package com.zenlara.mentor.network.model

data class UserAddress(
    var city: String? = null,
    var state: String? = null,
    var country: String? = null,
    var zipCode: String? = null
)
