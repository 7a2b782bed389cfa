/*
 * Gson TypeToken that keeps the JsonObject type for deserialization.
 */
package com.zenlara.mentor.cache

import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken

class JsonObjectTypeToken : TypeToken<JsonObject>()
