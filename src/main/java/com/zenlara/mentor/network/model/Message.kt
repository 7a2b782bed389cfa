package com.zenlara.mentor.network.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * SerializedName pins the JSON keys, so renaming these properties keeps the wire format.
 */
data class Message(
    @SerializedName("key") val key: String,
    @SerializedName("text") val text: String,
    @SerializedName("type") val type: String,
) : Serializable
