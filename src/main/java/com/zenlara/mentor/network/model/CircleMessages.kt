package com.zenlara.mentor.network.model

/**
 * The circle messages received since the last fetch.
 */
class CircleMessages(var messages: List<CircleMessage>? = null)
