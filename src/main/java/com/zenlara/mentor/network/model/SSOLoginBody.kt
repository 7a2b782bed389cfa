package com.zenlara.mentor.network.model

/**
 * Login with the id token of the company's single sign-on.
 */
data class SSOLoginBody(val companyCode: String, val idToken: String)
