package com.zenlara.mentor.network.exception

/**
 * Thrown when the backend answers but the answer breaks a rule the app relies on.
 */
class BusinessLogicException(message: String?) : RuntimeException(message)
