/*
 * Gson TypeToken keeping the UserRewardItem element type for list deserialization.
 */
package com.zenlara.mentor.cache

import com.zenlara.mentor.network.model.UserRewardItem
import com.google.gson.reflect.TypeToken

class UserRewardItemListTypeToken : TypeToken<List<UserRewardItem>>()
