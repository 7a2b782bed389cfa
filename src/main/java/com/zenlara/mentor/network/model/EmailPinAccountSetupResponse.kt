package com.zenlara.mentor.network.model

data class EmailPinAccountSetupResponse(var email: String? = null, var message: String? = null)
