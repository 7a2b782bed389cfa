package com.zenlara.mentor.util

import android.graphics.Bitmap
import android.util.Base64
import com.google.gson.Gson
import com.google.gson.JsonArray
import java.io.ByteArrayOutputStream
import java.io.InputStream

/**
 * JSON and text helpers: objects to JSON text (as cached in Realm), a list to the JSON array a
 * request body takes, a raw resource read as text, and a bitmap as Base64 for an upload body.
 */
object JsonDataUtil {

    private val gson = Gson()

    /**
     * null gives "null", which Gson reads back as null.
     */
    fun getJsonString(obj: Any?): String = gson.toJson(obj)

    fun getJsonObject(list: List<Any?>): JsonArray = gson.toJsonTree(list).asJsonArray

    /**
     * Reads the whole stream as UTF-8 text and closes it.
     */
    @JvmStatic
    fun readTextFile(inputStream: InputStream): String =
        inputStream.bufferedReader(Charsets.UTF_8).use { it.readText() }

    /**
     * The bitmap as PNG, Base64 without line breaks.
     */
    fun encodeImage(bitmap: Bitmap): String {
        val out = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP)
    }
}
