/*
 * Stateless helpers used across the app: labels for the last seven days, locale checks, private
 * file storage, Gson conversion that can carry byte arrays as Base64, distance, speed and fuel
 * formatting, score percentages, bitmap handling, display names, idling share and device or
 * permission info strings. The object's only state is the two shared formatters; getXValues
 * switches `formatter` to GMT, and that change persists for every later user of it. Helpers that
 * read `EdMentorApp.context` need it set first; getBitmap and getPhoneCarrier catch the failure
 * when it is null and return null or "N-A".
 */
package com.zenlara.mentor.util

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.telephony.TelephonyManager
import android.util.Base64
import com.zenlara.mentor.EdMentorApp
import com.zenlara.mentor.network.SessionManager
import com.zenlara.mentor.network.model.CircleUser
import com.zenlara.mentor.network.model.Course
import com.zenlara.telematics.api.model.v4.event.Event
import com.zenlara.telematics.api.model.v4.event.EventType
import com.zenlara.telematics.api.model.v4.score.ScoreRecord
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import org.apache.log4j.Logger
import java.io.BufferedReader
import java.io.ByteArrayOutputStream
import java.io.FileOutputStream
import java.io.InputStreamReader
import java.lang.reflect.Type
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Collections
import java.util.Locale
import java.util.TimeZone
import kotlin.math.ceil
import kotlin.math.roundToInt

object Util {

    private val logger: Logger = Logger.getLogger(Util::class.java.simpleName)

    /**
     * Public and mutable; once getXValues has run, its time zone stays GMT for all other callers.
     */
    var formatter = SimpleDateFormat("yyyy-MM-dd")
    /**
     * Groups thousands and drops fractions, using the default locale's symbols, e.g. 1234567
     * formats as "1,234,567" in an English locale.
     */
    val tripFormatter = DecimalFormat("#,###,###")

    /**
     * Starts at local midnight plus 10 seconds and steps back one day before each format, so today
     * is excluded. Dates print in GMT, so zones ahead of GMT get labels one day earlier: in UTC+9,
     * local 00:00:10 on the 10th is 15:00:10 on the 9th GMT.
     */
    fun getXValues(): ArrayList<String> {
        val dates = ArrayList<String>()
        val calendar = Calendar.getInstance()
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 10)
        formatter.timeZone = TimeZone.getTimeZone("GMT")
        for (i in 0..6) {
            calendar.add(
                Calendar.DAY_OF_MONTH,
                -1
            )
            dates.add(formatter.format(calendar.time))
        }
        // The loop adds newest first; yyyy-MM-dd strings sort lexically in date order, so the
        // result runs oldest to newest.
        dates.sort()
        return dates
    }

    /**
     * Only the language code is compared, so any region such as ja_JP matches.
     */
    val isLocalJapan: Boolean
        get() {
            val japanLocale = Locale("ja")
            return Locale.getDefault().language == japanLocale.language
        }

    val isLocaleEnglish: Boolean
        get() {
            val englishLocale = Locale("en")
            return Locale.getDefault().language == englishLocale.language
        }

    /**
     *
     * @param context Actual context
     * @param filename Name of the file to write
     * @param data String data to write
     */
    fun writeToFile(context: Context, filename: String, data: String) {
        // MODE_PRIVATE replaces an existing file of that name rather than appending; `use` closes
        // the stream even if the write throws.
        val fos: FileOutputStream = context.openFileOutput(filename, Context.MODE_PRIVATE)
        fos.use { it.write(data.toByteArray()) }
    }

    /**
     *
     * @param context Actual context
     * @param filename Name of the file to read
     * @return String data read from the file
     */
    fun readFromFile(context: Context, filename: String): String {
        // Throws if the file does not exist. readLine strips line breaks, so text written as
        // "a\nb" reads back as "ab".
        val fis = context.openFileInput(filename)
        val isr = InputStreamReader(fis)
        val bufferedReader = BufferedReader(isr)
        val sb = java.lang.StringBuilder()
        var line: String?
        bufferedReader.use { reader ->
            while (reader.readLine().also { line = it } != null) {
                sb.append(line)
            }
        }
        return sb.toString()
    }

    /**
     *
     * @param context Actual context
     * @param filename Name of the file to delete
     */
    fun deleteFile(context: Context, filename: String) {
        // The Boolean result, false when nothing was deleted, is discarded.
        context.deleteFile(filename)
    }

    fun getJSONString(obj: Any): String {
        val gson = Gson()
        return gson.toJson(obj)
    }

    /**
     * Returns an untyped value; the caller must cast it to the class described by `type`.
     */
    fun getObjectFromJson(json: String, type: Type): Any? {
        val gson = Gson()
        return gson.fromJson(json, type)
    }

    /**
     * Generates a json string from a byte array, encoded as Base64
     *
     * @param obj Bytes to generate the json string
     * @return Generated string with json format
     */
    fun getArrayJsonString(obj: ByteArray): String {
        // The adapter turns the array into one Base64 string instead of Gson's default JSON array
        // of numbers.
        val gson = GsonBuilder()
            .registerTypeHierarchyAdapter(
                ByteArray::class.java,
                ByteArrayToBase64TypeAdapter()
            )
            .create()
        return gson.toJson(obj)
    }

    /**
     * Decode and returns the json string as an object
     */
    fun getSerialByteArray(json: String, type: Type): Any? {
        // Expects byte arrays in the Base64 form produced by getArrayJsonString.
        val gson = GsonBuilder()
            .registerTypeHierarchyAdapter(
                ByteArray::class.java,
                ByteArrayToBase64TypeAdapter()
            )
            .create()
        return gson.fromJson(json, type)
    }

    /**
     * NO_WRAP keeps each encoded value on one line without inserted line breaks, so decoding uses
     * the same flag.
     */
    class ByteArrayToBase64TypeAdapter : JsonSerializer<ByteArray?>,
        JsonDeserializer<ByteArray?> {
        override fun deserialize(
            json: JsonElement?,
            typeOfT: Type?,
            context: JsonDeserializationContext?
        ): ByteArray {
            return Base64.decode(json!!.asString, Base64.NO_WRAP)
        }

        override fun serialize(
            src: ByteArray?,
            typeOfSrc: Type?,
            context: JsonSerializationContext?
        ): JsonElement {
            return JsonPrimitive(Base64.encodeToString(src!!, Base64.NO_WRAP))
        }
    }

    /**
     * Multiplier from kilometres to miles.
     */
    fun kmToMile(km: Double): Double {
        return km * 0.621371
    }

    /**
     * Takes metres and rounds to whole kilometres; null gives "0". E.g. 12499 becomes 12.499, then
     * "12"; 1234567 becomes "1,235".
     */
    fun getTripKm(distance: Int?): String {
        if (distance == null) return "0"
        return tripFormatter.format((distance / 1000.0).roundToInt())
    }

    /**
     * E.g. 16093 m is 16.093 km, 9.9997 mi, then "10".
     */
    fun getTripMile(distance: Int?): String {
        if (distance == null) return "0"
        return tripFormatter.format(kmToMile(distance / 1000.0).roundToInt())
    }

    fun getTripKmNoFormatter(distance: Int): Int {
        return (distance / 1000.0).roundToInt()
    }

    fun getTripMileNoFormatter(distance: Int): Int {
        return kmToMile(distance / 1000.0).roundToInt()
    }

    fun getTripCounter(tripCount: Int?): String {
        return tripCount?.let { tripFormatter.format(it) } ?: "0"
    }

    /**
     * Both inputs must be positive, or the result is "-". The 5 to 50 range check is applied to
     * fuelConsumptionMiG for both units. E.g. tripLength 100000 and fuelConsumption 0.008 give 100
     * / 8 = 12.5, then 29.4 on the second scale, which is in range, so isKm returns "12.5".
     */
    fun getVehicleGasConsumption(
        tripLength: Int, fuelConsumption: Float, isKm: Boolean
    ): String {
        return if (tripLength > 0 && fuelConsumption > 0) {
            val fuelConsumptionKmL = tripLength / 1000.0 / (fuelConsumption * 1000)
            val fuelConsumptionMiG = 2.35214583 * fuelConsumptionKmL
            if (fuelConsumptionMiG < 5 || fuelConsumptionMiG > 50) {
                "-"
            } else {
                if (isKm) {
                    formatDouble(fuelConsumptionKmL.round(1))
                } else {
                    formatDouble(fuelConsumptionMiG.round(1))
                }
            }
        } else {
            "-"
        }
    }

    /**
     * A null list becomes the shared immutable empty list.
     */
    fun safe(other: List<*>?): List<*> = other ?: Collections.EMPTY_LIST

    // Formatted with a fixed locale so the result can always be parsed back
    fun Double.round(decimals: Int = 2): Double {
        return try {
            String.format(Locale.US, "%.${decimals}f", this).toDouble()
        } catch (e: Exception) {
            0.0
        }
    }

    /**
     * Uses the default locale, so the separator can be a comma, e.g. "12,5" in a German locale.
     */
    private fun formatDouble(value: Double): String {
        return try {
            String.format("%.1f", value)
        } catch (e: Exception) {
            "-"
        }
    }

    /**
     * DecimalFormat drops trailing zeros. E.g. 1609 m in miles with two digits is 0.99979, which
     * formats as "1 M"; 12345 m in km with one digit gives "12.3 Km".
     */
    fun getDistanceString(
        meters: Int,
        isKm: Boolean,
        showTwoDigits: Boolean
    ): String {
        val value = meters.toDouble() / 1000
        val suffix: String
        var newValue = value
        if (!isKm) {
            newValue = kmToMile(value)
            suffix = " M"
        } else {
            suffix = " Km"
        }
        val df = DecimalFormat()
        if (showTwoDigits) {
            df.maximumFractionDigits = 2
        } else {
            df.maximumFractionDigits = 1
        }
        return "${df.format(newValue)}$suffix"
    }

    fun dpFromPx(px: Float): Float {
        return px / Resources.getSystem().displayMetrics.density
    }

    /**
     * Uses the system display density; adding 0.5 before truncating rounds positive values to the
     * nearest pixel, e.g. 10 dp at density 2.625 is 26.25, then 26.
     */
    fun pxFromDp(dp: Float): Int {
        return (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
    }

    fun pxFromDp(dp: Int): Int {
        return (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
    }

    /**
     * Multiplier from metres per second to miles per hour.
     */
    fun getMphFromMps(meterPerSecond: Float): Float {
        return meterPerSecond * 2.236936f
    }

    /**
     * The km path goes through mph and multiplies by 1.60934, e.g. 10 m/s is 22.369 mph, then
     * 36.0, then "36".
     */
    fun getSpeedFromMps(meterPerSecond: Float, isKm: Boolean): String {
        return if (isKm) {
            "" + Math.round(getMphFromMps(meterPerSecond) * 1.60934f)
        } else {
            "" + Math.round(getMphFromMps(meterPerSecond))
        }
    }

    fun getSpeedIntFromMps(meterPerSecond: Float, isKm: Boolean): Int {
        return if (isKm) {
            Math.round(getMphFromMps(meterPerSecond) * 1.60934f)
        } else {
            Math.round(getMphFromMps(meterPerSecond))
        }
    }

    /**
     * Counts courses whose completedOn is null; a null list gives 0.
     */
    fun getNewCoursesNumber(courses: List<Course>?): Int {
        var courseNum = 0
        courses?.forEach {
            if (it.completedOn == null) {
                courseNum ++
            }
        }
        return courseNum
    }

    /**
     * Adding 0.5 before truncation rounds positive speeds to the nearest unit, e.g. 10 m/s is 36.0
     * + 0.5, then 36 km/h.
     */
    fun convertAndRoundMeters(
        m: Float,
        isKm: Boolean
    ): Int =
        (m * (if (isKm) 3.6 else 2.23694) + 0.5).toInt()

    /**
     * Sorts by timestamp, then score, and takes the last entry, so the latest record wins and ties
     * go to the higher score.
     */
    private fun getLastScoreRecord(scoreRecords: List<ScoreRecord>?): ScoreRecord? {
        if (scoreRecords.isNullOrEmpty()) return null
        val sortedScoreRecords =
            scoreRecords.sortedWith(compareBy({ it.timestamp }, { it.score }))
        return sortedScoreRecords[scoreRecords.size - 1]
    }

    // Lowest non-zero score, capped at 850
    private fun getMinimum(scores: List<Int>): Int {
        // Stays 850 when the list is empty or every score is 0.
        var minimum = 850
        if (scores.isNotEmpty()) {
            for (score in scores) {
                if (score < minimum && score != 0) {
                    minimum = score
                }
            }
        }
        return minimum
    }

    /**
     * The scale runs from 100 below the lowest non-zero score up to 850, and the result is
     * truncated. E.g. scores [600, 700] with score 700 give min 500 and 200 / 350 * 100 = 57.
     * Scores under min go negative; scores over 850 exceed 100.
     */
    fun getPercentage(scores: List<Int>, score: Int) : Int {
        val min = getMinimum(scores) - 100
        val max = 850
        val percentageFloat = (score - min).toFloat() / (max - min) * 100
        return percentageFloat.toInt()
    }

    /**
     * Inserts the bitmap into the shared MediaStore images with userId as title; needs
     * `EdMentorApp.context`.
     */
    fun getImageUri(inImage: Bitmap?, userId: String): Uri {
        val bytes = ByteArrayOutputStream()
        inImage?.compress(Bitmap.CompressFormat.JPEG, 100, bytes)
        val path = MediaStore.Images.Media.insertImage(
            EdMentorApp.context?.contentResolver, inImage, userId, null
        )
        return Uri.parse(path)
    }

    /**
     * Width and height scale separately, so the aspect ratio can change. The input bitmap is
     * recycled, so callers must not use `bm` afterwards.
     */
    fun getResizedBitmap(bm: Bitmap, newWidth: Int, newHeight: Int): Bitmap {
        val width = bm.width
        val height = bm.height
        val scaleWidth = newWidth.toFloat() / width
        val scaleHeight = newHeight.toFloat() / height
        val matrix = Matrix()
        matrix.postScale(scaleWidth, scaleHeight)
        val resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, false)
        bm.recycle()
        return resizedBitmap
    }

    /**
     * Returns null when the stream cannot open or decode, or on any exception, including the one
     * thrown by `!!` when the context is null.
     */
    fun getBitmap(imageUri: Uri): Bitmap? {
        var bitmap: Bitmap? = null;

        try {
            bitmap = EdMentorApp.context!!.contentResolver.openInputStream(imageUri)?.use {
                BitmapFactory.decodeStream(it)
            }
        } catch (e: Exception) {

        }
        return bitmap
    }

    /**
     * Prefers the embedded profile and otherwise looks up the profile in SessionManager by userId.
     * Blank parts are skipped, giving "First Last", only one part, or "" when neither is present.
     */
    fun getUserName(user: CircleUser): String {
        val userName = StringBuilder()
        if (user.profile != null) {
            val profile = user.profile
            if (profile?.firstName != null && profile.firstName!!.trim().isNotEmpty()) {
                userName.append(profile.firstName)
            }
            if (profile?.lastName != null && profile.lastName!!.trim().isNotEmpty()) {
                if (userName.isNotEmpty()) {
                    userName.append(" ").append(profile.lastName)
                } else {
                    userName.append(profile.lastName)
                }
            }
        } else {
            val circleUserProfile = SessionManager.instance.getCircleUserProfile(user.userId!!)
            if (circleUserProfile != null) {
                if (circleUserProfile.firstName != null && circleUserProfile.firstName!!.trim().isNotEmpty()) {
                    userName.append(circleUserProfile.firstName)
                }
                if (circleUserProfile.lastName != null && circleUserProfile.lastName!!.trim().isNotEmpty()) {
                    if (userName.isNotEmpty()) {
                        userName.append(" ").append(circleUserProfile.lastName)
                    } else {
                        userName.append(circleUserProfile.lastName)
                    }
                }
            } else {
                logger.error("Get user name from profile failed because profile is null")
            }
        }
        return userName.toString()
    }

    /**
     * Replaces each single space and lowercases in the default locale, e.g. "My Car Photo" becomes
     * "my_car_photo".
     */
    fun getStandardPhotoName(name: String): String {
        return name.replace(Regex(" "), "_").lowercase(Locale.getDefault())
    }

    /**
     * Offsets subtract to milliseconds, and each event is cut down to whole seconds, so `duration`
     * must be in seconds. E.g. 30500 ms and 45000 ms give 75 s; with duration 600 that is 12.5,
     * rounded up to "13%". Zero duration or no idling yields "-".
     */
    fun getVehicleIdlingPercentage(duration: Long, eventList: List<Event>): String {
        var idlingDuration: Long = 0

        eventList.forEach {
            if (EventType.IDLING == it?.eventType) {
                val startOffset = it.startOffset
                val endOffset = it.endOffset
                if (endOffset != null && startOffset != null) {
                    val fullLengthMs: Long = endOffset - startOffset
                    idlingDuration += fullLengthMs / 1000
                }
            }
        }
        var idlingText = "-"
        if (duration > 0) {
            val idlingPercentage = ceil(idlingDuration * 100.0 / duration)
            if (idlingPercentage > 0) {
                idlingText = String.format("%.0f", idlingPercentage)  + "%"
            }
        }
        return idlingText
    }

    fun getDeviceBrand() : String {
        return try {
            Build.MANUFACTURER + " - " + Build.MODEL + " - " + Build.BRAND
        } catch (e: Exception) {
            "N-A"
        }
    }

    fun getDeviceSoftwareInfo() : String {
        return try {
            Build.FINGERPRINT
        } catch (e: Exception) {
            "N-A"
        }
    }

    /**
     * With a null context the cast throws, which is caught, and "N-A" is returned.
     */
    fun getPhoneCarrier(): String {
        return try {
            val tm = EdMentorApp.context?.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            tm.networkOperatorName
        } catch (e: Exception) {
            "N-A"
        }
    }

    fun isPhoneNumberValid(phoneNumber: String) : Boolean {
        // Only length counts, 4 to 15 characters inclusive, whatever the characters are.
        return phoneNumber.length in 4..15
    }

    /**
     * Produces entries like "name:true, name:false, " with a trailing separator; an empty
     * permission list yields "".
     */
    fun getPermissionStatus(): String {
        return try {
            var permissionText = ""

            EdMentorApp.permissions.forEach { permission ->
                val permissionInfo = permission + ":" + EdMentorApp.hasPermission(permission) + ", "
                permissionText += permissionInfo
            }
            permissionText
        } catch (e: Exception) {
            logger.error("Error: " + e.localizedMessage)
            ""
        }
    }
}
