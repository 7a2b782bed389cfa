/*
 * Holds the outcome of a server call as read by Gson; success defaults to true, while code and
 * message are optional.
 */
package com.zenlara.mentor.network.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class CallResponse(@SerializedName("success") var success: Boolean = true,
                        @SerializedName("code") var code: Int? = null,
                        @SerializedName("message") var message: String? = null) : Serializable
