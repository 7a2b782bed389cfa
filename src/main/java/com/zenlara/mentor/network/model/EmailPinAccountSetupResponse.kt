package com.zenlara.mentor.network.model

/**
 * Answer to a created email and PIN login.
 */
class EmailPinAccountSetupResponse
