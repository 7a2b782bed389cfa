/*
 * Serializable weather feed whose properties map to the JSON keys feedCreation, metric and
 * observations, with defaults for each.
 */
package com.zenlara.mentor.network.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Weather(@SerializedName("feedCreation") val feedCreation: String = "",
                        @SerializedName("metric") val metric: Boolean = false,
                        @SerializedName("observations") val observations: Observations = Observations()) : Serializable {

}
