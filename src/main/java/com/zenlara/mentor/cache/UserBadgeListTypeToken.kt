/*
 * Gson TypeToken keeping the UserBadge element type for list deserialization.
 */
package com.zenlara.mentor.cache

import com.zenlara.mentor.network.model.UserBadge
import com.google.gson.reflect.TypeToken

class UserBadgeListTypeToken : TypeToken<List<UserBadge>>()
