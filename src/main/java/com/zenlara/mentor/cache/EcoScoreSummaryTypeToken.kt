/*
 * Gson TypeToken that keeps the EcoScoreSummary type for deserialization.
 */
package com.zenlara.mentor.cache

import com.zenlara.mentor.network.model.EcoScoreSummary
import com.google.gson.reflect.TypeToken

class EcoScoreSummaryTypeToken : TypeToken<EcoScoreSummary>()
