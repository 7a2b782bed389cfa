/*
 * Declares Retrofit calls to a map context service: current weather for a coordinate, forward
 * geocoding of an address, and reverse geocoding of a latitude,longitude pair to one address.
 */
package com.zenlara.mentor.network.api

import com.zenlara.mentor.network.model.HereMapAddressModel
import com.zenlara.mentor.network.model.Weather
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Query

interface HereMapContextAccessManager {
    /**
     * The leading slash makes Retrofit resolve this path from the host root, dropping any path in
     * the base URL, while geocode and revgeocode are appended to the base URL.
     */
    @GET("/report.json?product=observation&oneobservation=true")
    fun getWeatherData(
        @Query("latitude") latitude: String?,
        @Query("longitude") longitude: String?,
        @Query("app_id") apiId: String?,
        @Query("app_code") apiCode: String?
    ): Weather?

    @GET("geocode")
    fun getUserGeocodeLocation(
        @Header("Authorization") authorization: String?,
        @Query("q") address: String?
    ): Call<HereMapAddressModel>?

    @GET("revgeocode?limit=1&lang=en-US")
    fun getAddressFromLocation(
        @Query("apiKey") authorization: String?,
        @Query("at") latAndLong: String?
    ): Call<HereMapAddressModel>?
}
