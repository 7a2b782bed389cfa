/*
 * Gson TypeToken keeping the ScoreRecord element type for list deserialization.
 */
package com.zenlara.mentor.cache

import com.zenlara.telematics.api.model.v4.score.ScoreRecord
import com.google.gson.reflect.TypeToken

class ScoreRecordListTypeToken : TypeToken<List<ScoreRecord>>()
