package com.zenlara.mentor.network.model

/**
 * One result of the geocoder: its title, position and address.
 */
data class HereMapAddressMetaData(
    var title: String? = null,
    var position: MapPoint? = null,
    var address: HereMapAddress? = null
)
