package com.zenlara.mentor.network.model

/**
 * Address of a geocoder result; countryCode is ISO 3166 alpha-3.
 */
data class HereMapAddress(var countryCode: String? = null)
