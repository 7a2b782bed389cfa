package com.zenlara.mentor.network.model

/**
 * The rectangle a trip fits in: its top-left and bottom-right corners.
 */
data class GeoBoundBox(var topLeft: MapPoint, var bottomRight: MapPoint)
