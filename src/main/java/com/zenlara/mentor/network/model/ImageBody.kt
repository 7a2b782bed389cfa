package com.zenlara.mentor.network.model

/**
 * An image as a data URI: "data:image/...;base64,<base64>".
 */
data class ImageBody(var data: String? = null)
