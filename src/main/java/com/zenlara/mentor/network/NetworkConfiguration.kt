package com.zenlara.mentor.network

/**
 * Base URL of the circle message service (Defender builds).
 */
object NetworkConfiguration {
    const val cameraCircleMessagesServiceUrl = "https://defender-gateway.example/dev/circle-messages/api/"
}
