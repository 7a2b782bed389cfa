package com.zenlara.mentor.network.model

/**
 * Answer of the geocoder: {"items": [...]}.
 */
data class HereMapAddressModel(var items: List<HereMapAddressMetaData>? = null)
