package com.zenlara.mentor.network.model

/**
 * Answer to a changed message setting.
 */
class MessageSettingResponse
