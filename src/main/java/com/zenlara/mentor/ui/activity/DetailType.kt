package com.zenlara.mentor.ui.activity

/**
 * How the trip detail screen opens: on the trip summary, or on its events.
 */
enum class DetailType {
    DETAIL,
    EVENT
}
