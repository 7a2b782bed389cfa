package com.zenlara.mentor.network.model

/**
 * Unread direct messages of one circle, counted per sender id.
 */
class CircleDirectMessageCountMap(var scores: MutableMap<String, Int>? = HashMap())
