package com.zenlara.mentor.network.model

/**
 * Payload of a general push notification: an image and an html message.
 */
data class GeneralNotificationDetailModel(var imageUrl: String? = null, var appMessage: String? = null)
