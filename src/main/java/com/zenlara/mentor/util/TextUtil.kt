/*
 * Text helpers for the mentor app that check email shape, build initials and display names from a
 * CircleUserProfile, turn category strings into upper-snake keys and find case-insensitive match
 * ranges. They also encode and decode chat messages, URL-encode query pieces, shorten exception
 * stack traces for logging and capitalise a leading letter. Each function is stateless and
 * independent of the others, except that decodeMessage reverses encodeMessage.
 */
package com.zenlara.mentor.util

import android.text.TextUtils
import com.zenlara.mentor.network.model.CircleUserProfile
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.util.Locale
import java.util.regex.Pattern
import org.apache.commons.text.StringEscapeUtils

object TextUtil {
    fun isEmailValid(email: String): Boolean {
        val VALID_EMAIL_REGEX = "^\\S+@\\S+\\.\\S+$"
        val pattern = Pattern.compile(VALID_EMAIL_REGEX, Pattern.CASE_INSENSITIVE)
        val emailMatcher = pattern.matcher(email)
        return emailMatcher.matches()
    }

    /**
     * Upper-cases each name in the default locale before taking its first character, so "ada" and
     * "lovelace" give "AL". A missing or empty name adds nothing, and a null profile gives "".
     */
    fun getInitials(circleUserProfile: CircleUserProfile?): String {
        var initials = ""
        if (circleUserProfile != null) {
            if (!TextUtils.isEmpty(circleUserProfile.firstName)) {
                initials += circleUserProfile.firstName!!.uppercase(Locale.getDefault())[0]
            }
            if (!TextUtils.isEmpty(circleUserProfile.lastName)) {
                initials += circleUserProfile.lastName!!.uppercase(Locale.getDefault())[0]
            }
        }
        return initials
    }

    /**
     * The separating space is added only in front of a last name, so a profile with only a last
     * name yields a leading space.
     */
    fun getFullName(circleUserProfile: CircleUserProfile?): String {
        var fulName = ""
        if (circleUserProfile != null) {
            if (!TextUtils.isEmpty(circleUserProfile.firstName)) {
                fulName += circleUserProfile.firstName
            }
            if (!TextUtils.isEmpty(circleUserProfile.lastName)) {
                fulName += " " + circleUserProfile.lastName
            }
        }
        return fulName
    }

    /**
     * -1 means no category and gives "". For "Speed / Braking, Turns" the " / " becomes "_", the
     * remaining spaces become "_" and the commas are removed, giving "SPEED_BRAKING_TURNS". "Hard
     * braking" takes the second branch and gives "HARD_BRAKING".
     */
    fun getFeedbackCategory(categoryStringId: Int): String {
        if (categoryStringId != -1) {
            val category = MentorValues.getEnglishString(categoryStringId)
            if (!TextUtils.isEmpty(category)) {
                if (category.contains("/")) {
                    return category.replace(" / ", "_").replace(" ", "_").replace(",", "")
                        .uppercase(Locale.getDefault())
                } else {
                    return category.replace(" ", "_").replace(",", "")
                        .uppercase(Locale.getDefault())
                }
            }
        }
        return ""
    }

    fun replaceSpaceWithUnderScore(original: String): String {
        return original.replace(" ", "_")
    }

    /**
     * Compares both strings lower-cased in the default locale and returns -1 when there is no
     * match. Target "Bar" in "fooBAR" gives 3.
     */
    fun findStartIndexOfString(targetString: String, originalString: String): Int {
        var startIndex = -1
        if (originalString.lowercase(Locale.getDefault())
                .contains(targetString.lowercase(Locale.getDefault()))
        ) {
            startIndex = originalString.lowercase(Locale.getDefault())
                .indexOf(targetString.lowercase(Locale.getDefault()))
        }
        return startIndex
    }

    /**
     * Gives the exclusive end of the first case-insensitive match: the start plus the target
     * length, so "Bar" in "fooBAR" gives 3 + 3 = 6.
     */
    fun findEndIndexOfString(targetString: String, originalString: String): Int {
        var endIndex = -1
        if (originalString.lowercase(Locale.getDefault())
                .contains(targetString.lowercase(Locale.getDefault()))
        ) {
            endIndex = originalString.lowercase(Locale.getDefault())
                .indexOf(targetString.lowercase(Locale.getDefault())) + targetString.length
        }
        return endIndex
    }


    /**
     * The tokens replace & and + before Java escaping, so "a&b+c" becomes "a:and:b:plus:c", and a
     * newline becomes the two characters backslash and n.
     */
    fun encodeMessage(message: String): String {
        var encodedMessage: String = message.replace("&".toRegex(), ":and:")
        encodedMessage = encodedMessage.replace("\\+".toRegex(), ":plus:")
        return StringEscapeUtils.escapeJava(encodedMessage)
    }

    /**
     * Restores the tokens first and then unescapes, the reverse order of encodeMessage.
     */
    fun decodeMessage(message: String): String {
        var decodedMessage: String = message.replace(":and:".toRegex(), "&")
        decodedMessage = decodedMessage.replace(":plus:".toRegex(), "+")

        return org.apache.commons.text.StringEscapeUtils.unescapeJava(decodedMessage)
    }

    @Throws(UnsupportedEncodingException::class)
    fun encodeQuery(url: String): String {
        // For "a b+c" the encoder gives "a+b%2Bc". A literal plus is already %2B, so the
        // replacement turns only the encoded spaces into %20, giving "a%20b%2Bc".
        var encodedQuery = URLEncoder.encode(url, "UTF-8")
        // URLEncoder encodes spaces as '+'
        encodedQuery =  encodedQuery.replace("+", "%20")
        return encodedQuery
    }

    @Throws(UnsupportedEncodingException::class)
    fun addNewParameter(parameterName:String, parameterValue:String):String {
        val encodedName = URLEncoder.encode(parameterName, "UTF-8")
        val encodedValue = URLEncoder.encode(parameterValue, "UTF-8")
        return "$encodedName=$encodedValue"
    }

    /**
     * Writes the message, then the first numberOfLine frames in full, one per line. The later
     * frames are cut to their "(File.kt:N)" part and joined with commas on one final line. With
     * numberOfLine 2 and four frames, the last line reads "(A.kt:3),(B.kt:4),". Frames whose text
     * has no "(" after its first character are dropped.
     */
    fun getPartialExceptionLog(e:Exception, numberOfLine:Int):String {
        val sb = StringBuilder()
        val sbToSend = StringBuilder()
        try {
            val stackTrace = e.stackTrace;
            sb.append(e.message)
            sb.append("\n")
            for (index in stackTrace.indices) {
            if (index < numberOfLine) {
                sb.append(stackTrace[index])
                sb.append("\n")
            } else {
                val firstLine = stackTrace[index].toString()
                val unNeededIndex = firstLine.indexOf("(")
                if (unNeededIndex > 0) {
                    val lineToSend = firstLine.subSequence(unNeededIndex, firstLine.length)
                    sbToSend.append(lineToSend)
                    sbToSend.append(",")
                }
            }
            }
            if(sbToSend.isNotEmpty()) {
                sbToSend.append("\n")
                sb.append(sbToSend.toString())
            }
        } catch (ex:Exception) {
            // If building the trace fails, the message is appended again after whatever was
            // already written.
            sb.append(e.message)
        }
        return sb.toString()
    }

    /**
     * Needs a non-empty input, because index 0 is read and overwritten.
     */
    fun covertFirstLetterToCapital(inputData:String):String {
        val sb = StringBuilder(inputData)
        sb.setCharAt(0, Character.toUpperCase(sb.get(0)))
        return sb.toString()
    }
}
