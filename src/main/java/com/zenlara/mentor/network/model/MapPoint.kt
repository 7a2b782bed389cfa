/*
 * A latitude and longitude pair; either value may be null.
 */
package com.zenlara.mentor.network.model

data class MapPoint(var lat: Double? = null, var lng: Double? = null)
