package com.zenlara.mentor.network.model

import com.google.gson.annotations.SerializedName

/**
 * Mirrors a JSON object whose "scores" key holds the list of Score entries.
 */
data class Scores(

    @SerializedName("scores")
    @get:JvmName("scoresValue")
    val scores: List<Score>
) {
    // Getter form, as Kotlin callers read it; Java keeps getScores().
    fun getScores(): List<Score> = scores
}
