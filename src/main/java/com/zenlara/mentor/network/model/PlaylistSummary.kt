package com.zenlara.mentor.network.model

import java.io.Serializable

/**
 * How many modules of a member's playlist there are, and how many are completed.
 */
data class PlaylistSummary(var total: Int? = null, var completed: Int? = null) : Serializable
