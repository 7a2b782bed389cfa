/*
 * Describes a reward by id, title and points, plus an optional date.
 */
package com.zenlara.mentor.network.model

import java.io.Serializable

data class Reward (
    val id: Int,
    val title: String,
    val points: Int,
    val date: Long? = null
) : Serializable {

}
