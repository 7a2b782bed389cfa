/*
 * Gson TypeToken keeping the RewardRule element type for list deserialization.
 */
package com.zenlara.mentor.cache

import com.zenlara.mentor.network.model.RewardRule
import com.google.gson.reflect.TypeToken

class RewardRuleListTypeToken : TypeToken<List<RewardRule>>()
