package com.zenlara.mentor.network.model

/**
 * A circle as returned when it is created, joined or renamed.
 */
data class CircleInfo(var id: String? = null)
