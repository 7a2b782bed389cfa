/*
 * Gson TypeToken keeping String keys and EcoScore values for map deserialization.
 */
package com.zenlara.mentor.cache

import com.zenlara.mentor.network.model.EcoScore
import com.google.gson.reflect.TypeToken

class EcoScoreMapTypeToken : TypeToken<Map<String, EcoScore>>()
