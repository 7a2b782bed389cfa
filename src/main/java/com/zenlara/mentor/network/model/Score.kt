/*
 * Gson-mapped, serializable score for one category, with its messages, rating text and numeric
 * value. Each generated getter is renamed with @get:JvmName, so the hand-written getRating,
 * getScore and getMessages can take their JVM names without a signature clash.
 */
package com.zenlara.mentor.network.model

import com.zenlara.telematics.api.model.v4.score.ScoreCategory
import com.google.gson.annotations.SerializedName

import java.io.Serializable

@Deprecated(
    "We should replace with the talmatic library Score",
    ReplaceWith("Score")
)
data class Score (
    @SerializedName("category")
    val category: ScoreCategory,

    @SerializedName("messages")
    @get:JvmName("messagesValue")
    val messages: List<Message>,

    @SerializedName("rating")
    @get:JvmName("ratingValue")
    val rating: String,

    @SerializedName("value")
    @get:JvmName("scoreValue")
    val score: Int
): Serializable {
    // Getter forms, as Kotlin callers read them; Java keeps getRating()/getScore().
    fun getRating(): String = rating
    fun getScore(): Int = score
    fun getMessages(): List<Message> = messages

    override fun toString(): String {
        return "Score(category=$category, messages=$messages, rating='$rating', score=$score)"
    }

}
