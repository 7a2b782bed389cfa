/*
 * Gson TypeToken keeping the Redeem element type for list deserialization.
 */
package com.zenlara.mentor.cache

import com.zenlara.mentor.network.model.Redeem
import com.google.gson.reflect.TypeToken

class RedeemListTypeToken : TypeToken<List<Redeem>>()
