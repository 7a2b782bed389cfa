package com.zenlara.mentor.network.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * SerializedName pins the JSON keys, so renaming these properties keeps the wire format.
 */
data class Message(
    @SerializedName("key") @get:JvmName("keyValue") val key: String,
    @SerializedName("text") val text: String,
    @SerializedName("type") @get:JvmName("typeValue") val type: String,
) : Serializable {
    // Getter forms, as Kotlin callers read them; Java keeps getKey()/getType().
    fun getKey(): String = key
    fun getType(): String = type
}
