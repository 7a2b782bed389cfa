package com.zenlara.mentor.network.model

import com.google.gson.annotations.SerializedName

/**
 * Mirrors a JSON object whose "scores" key holds the list of Score entries.
 */
data class Scores(

    @SerializedName("scores")
    val scores: List<Score>
)
