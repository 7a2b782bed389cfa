package com.zenlara.mentor.network.model

import java.io.Serializable

/**
 * An earned badge as shown to the user: its title, description and image from the reward rule,
 * when it was earned, and the points it brought.
 */
data class EarnedBadge(
    val id: Int,
    val title: String,
    val description: String,
    val imgUri: String,
    val earnedDate: String,
    val points: Int
) : Serializable
