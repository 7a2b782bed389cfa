/*
 * Request body naming the email whose password should be reset.
 */
package com.zenlara.mentor.network.model

data class PasswordResetBody(val email: String)
