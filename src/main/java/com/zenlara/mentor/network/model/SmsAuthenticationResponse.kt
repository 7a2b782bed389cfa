package com.zenlara.mentor.network.model

/**
 * Answer to a request for a verification SMS.
 */
class SmsAuthenticationResponse
