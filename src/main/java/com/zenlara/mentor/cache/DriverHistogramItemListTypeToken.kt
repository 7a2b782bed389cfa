/*
 * Gson TypeToken keeping the DriverHistogramItem element type for list deserialization.
 */
package com.zenlara.mentor.cache

import com.zenlara.mentor.network.model.DriverHistogramItem
import com.google.gson.reflect.TypeToken

class DriverHistogramItemListTypeToken : TypeToken<List<DriverHistogramItem>>()
