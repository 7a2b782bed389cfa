package com.zenlara.mentor.network.model

/**
 * The JSON array of circle messages received since the last fetch.
 */
class CircleMessages : ArrayList<CircleMessage>()
