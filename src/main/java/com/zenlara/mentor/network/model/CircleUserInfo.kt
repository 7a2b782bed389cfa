package com.zenlara.mentor.network.model

import com.google.gson.annotations.SerializedName

/**
 * The user's sharing settings in a circle.
 */
data class CircleUserInfo(
    @SerializedName("share_to_my_colleague") var share_to_my_colleague: Int? = null,
    @SerializedName("share_to_my_report") var share_to_my_report: Int? = null
)
