package com.zenlara.mentor.network

import android.location.LocationManager

/**
 * Names of location providers, as stored with a location.
 */
object LocationMetaData {
    const val GPS_PROVIDER = LocationManager.GPS_PROVIDER
}
