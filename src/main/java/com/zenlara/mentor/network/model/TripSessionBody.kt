/*
 * Gson request body for a trip session. @SerializedName fixes the JSON keys, so isDvcrEnabled and
 * VinNumber are written as withDvcr and vin. Every field has a default except sessionID and
 * VinNumber, which callers must pass even when null.
 */
package com.zenlara.mentor.network.model

import com.google.gson.annotations.SerializedName

data class TripSessionBody(

        @SerializedName("app")
        var app: String = "Mentor",

        @SerializedName("autoEnd")
        var autoEnd: Boolean = false,

        @SerializedName("sessionStartTime")
        var sessionStartTime: Long = 0,

        @SerializedName("tsp")
        var tsp: String = "NOT_APPLICABLE",

        @SerializedName("withDvcr")
        var isDvcrEnabled: Boolean = false,

        @SerializedName("sessionId")
        var sessionID: String?,

        @SerializedName("vin")
        var VinNumber: String?
) {

    override fun toString(): String {
        return "TripSessionBody(app='$app', autoEnd=$autoEnd, sessionStartTime=$sessionStartTime, tsp='$tsp', isDvcrEnabled=$isDvcrEnabled, sessionID=$sessionID, VinNumber=$VinNumber)"
    }
}
