package com.zenlara.mentor.network.model

data class MessageSettingResponse(var category_id: String? = null, var optin: Boolean = true)
