package com.zenlara.mentor.network.model

import java.io.Serializable

/**
 * Name of a circle member.
 */
data class Profile(var firstName: String? = null, var lastName: String? = null) : Serializable
