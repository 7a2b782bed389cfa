package com.zenlara.mentor.network.model

import android.location.LocationManager

/**
 * A position of the user. toString() gives "latitude,longitude", the form the geocoder takes.
 */
data class UserLocation(
    val latitude: Double,
    val longitude: Double,
    val provider: String = LocationManager.GPS_PROVIDER
) {
    override fun toString(): String {
        return "$latitude,$longitude"
    }
}
