/*
 * Gson TypeToken that keeps the String type for deserialization.
 */
package com.zenlara.mentor.cache

import com.google.gson.reflect.TypeToken

class StringTypeToken : TypeToken<String>()
