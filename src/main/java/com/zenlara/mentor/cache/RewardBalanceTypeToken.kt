/*
 * Gson TypeToken that keeps the RewardBalance type for deserialization.
 */
package com.zenlara.mentor.cache

import com.zenlara.mentor.network.model.RewardBalance
import com.google.gson.reflect.TypeToken

class RewardBalanceTypeToken : TypeToken<RewardBalance>()
