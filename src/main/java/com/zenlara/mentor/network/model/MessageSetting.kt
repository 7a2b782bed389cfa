/*
 * Records one user's opt-in choice for a topic, channel and category, with timestamps; opt-in
 * defaults to true.
 */
package com.zenlara.mentor.network.model

data class MessageSetting(
    var id : String? = null,
    var user_id : String? = null,
    var topic_id: String? = null,
    var channel_id : String? = null,
    var category_id : String? = null,
    var optin : Boolean = true,
    var lastUpdate : String? = null,
    var created_at : String? = null,
    var updated_at : String? = null,
)
