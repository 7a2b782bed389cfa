package com.zenlara.mentor.network.model

/**
 * Creates the email and PIN login of a user of the company.
 */
data class EmailPinAccountSetupBody(val companyCode: String, val email: String, val pin: String)
