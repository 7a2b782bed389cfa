package com.zenlara.mentor.network.model

/**
 * The user's sharing setting towards the reports of a circle, as the backend returns it.
 */
data class CircleUserInfo(var share_to_my_report: Int? = null)
