package com.zenlara.mentor.network.model

/**
 * A circle as returned when it is created, joined or renamed: its id and name.
 */
data class CircleInfo(var id: String? = null, var name: String? = null)
