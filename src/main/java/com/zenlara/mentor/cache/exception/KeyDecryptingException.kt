package com.zenlara.mentor.cache.exception

/**
 * Thrown when the database key cannot be read back.
 */
class KeyDecryptingException(message: String?, cause: Throwable? = null) : Exception(message, cause)
