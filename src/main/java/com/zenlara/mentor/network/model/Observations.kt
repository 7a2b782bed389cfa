package com.zenlara.mentor.network.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The "observations" block of a weather report: per location, its list of observations.
 */
data class Observations(@SerializedName("location") val location: List<Location> = emptyList()) : Serializable {

    data class Location(@SerializedName("observation") val observation: List<Observation> = emptyList()) : Serializable
}
