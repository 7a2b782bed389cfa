package com.zenlara.mentor.network.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Weather observation data
 */
data class Observation(
    @SerializedName("activeAlerts") val activeAlerts: String = "",
    @SerializedName("ageMinutes") val ageMinutes: String = "",
    @SerializedName("airDescription") val airDescription: String = "",
    @SerializedName("airInfo") val airInfo: String = "",
    @SerializedName("barometerPressure") val barometerPressure: String = "",
    @SerializedName("barometerTrend") val barometerTrend: String = "",
    @SerializedName("city") val city: String = "",
    @SerializedName("comfort") val comfort: String = "",
    @SerializedName("country") val country: String = "",
    @SerializedName("daylight") val daylight: String = "",
    @SerializedName("description") val description: String = "",
    @SerializedName("dewPoint") val dewPoint: String = "",
    @SerializedName("distance") val distance: Double = 0.0,
    @SerializedName("elevation") val elevation: Int = 0,
    @SerializedName("highTemperature") val highTemperature: String = "",
    @SerializedName("humidity") val humidity: String = "",
    @SerializedName("icon") val icon: String = "",
    @SerializedName("iconLink") val iconLink: String = "",
    @SerializedName("iconName") val iconName: String = "",
    @SerializedName("latitude") val latitude: Double = 0.0,
    @SerializedName("longitude") val longitude: Double = 0.0,
    @SerializedName("lowTemperature") val lowTemperature: String = "",
    @SerializedName("precipitation12H") val precipitation12H: String = "",
    @SerializedName("precipitation1H") val precipitation1H: String = "",
    @SerializedName("precipitation24H") val precipitation24H: String = "",
    @SerializedName("precipitation3H") val precipitation3H: String = "",
    @SerializedName("precipitation6H") val precipitation6H: String = "",
    @SerializedName("precipitationDesc") val precipitationDesc: String = "",
    @SerializedName("skyDescription") val skyDescription: String = "",
    @SerializedName("skyInfo") val skyInfo: String = "",
    @SerializedName("snowCover") val snowCover: String = "",
    @SerializedName("state") val state: String = "",
    @SerializedName("temperature") val temperature: String = "",
    @SerializedName("temperatureDesc") val temperatureDesc: String = "",
    @SerializedName("utcTime") val utcTime: String = "",
    @SerializedName("visibility") val visibility: String = "",
    @SerializedName("windDesc") val windDesc: String = "",
    @SerializedName("windDescShort") val windDescShort: String = "",
    @SerializedName("windDirection") val windDirection: String = "",
    @SerializedName("windSpeed") val windSpeed: String = ""
) : Serializable
