package com.zenlara.mentor.util

import android.util.Patterns

/**
 * String checks for the account forms: e-mail syntax and the password rules (a digit, an upper
 * case letter, a lower case letter, a special character), and capitalising a word.
 */
object StringUtil {

    fun isEmailValid(email: String): Boolean {
        return email.isNotBlank() && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches()
    }

    fun hasNumber(text: String): Boolean = text.any { it.isDigit() }

    fun hasUppercase(text: String): Boolean = text.any { it.isUpperCase() }

    fun hasLowercase(text: String): Boolean = text.any { it.isLowerCase() }

    /**
     * Any character that is neither a letter, a digit nor white space counts as special.
     */
    fun hasSpecialCharacter(text: String): Boolean =
        text.any { !it.isLetterOrDigit() && !it.isWhitespace() }

    /**
     * "week" gives "Week"; the other letters are kept as they are.
     */
    fun convertFirstLetterToCapital(word: String): String {
        if (word.isEmpty()) {
            return word
        }
        return word.substring(0, 1).uppercase() + word.substring(1)
    }
}
