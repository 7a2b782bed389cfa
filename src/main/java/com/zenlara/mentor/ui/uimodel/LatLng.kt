package com.zenlara.mentor.ui.uimodel

/**
 * A map position, independent of the map provider.
 */
data class LatLng(val latitude: Double, val longitude: Double)
