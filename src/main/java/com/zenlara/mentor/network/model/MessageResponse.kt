package com.zenlara.mentor.network.model

/**
 * Answer to a sent circle message.
 */
class MessageResponse
