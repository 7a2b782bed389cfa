package com.zenlara.mentor.network

/**
 * Values of the trip data source: a trip recorded by the phone itself, when no paired device
 * (e.g. "GEOTAB") supplies the data.
 */
object ControlAndEventParser {
    const val TRIP_DATA_SOURCE_PHONE = "PHONE"
}
