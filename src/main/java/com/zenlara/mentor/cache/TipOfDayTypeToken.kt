/*
 * Subclasses Gson's TypeToken so the TipOfDay type argument is readable at runtime.
 */
package com.zenlara.mentor.cache

import com.zenlara.mentor.network.model.TipOfDay
import com.google.gson.reflect.TypeToken

/**
 * Subclassing is needed because TypeToken reads the superclass's generic type.
 */
class TipOfDayTypeToken : TypeToken<TipOfDay>()
