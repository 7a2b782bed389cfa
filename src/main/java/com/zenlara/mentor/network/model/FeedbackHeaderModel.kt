package com.zenlara.mentor.network.model

/**
 * A group header of a trip's event list: the event group name and whether it shows an info icon.
 */
data class FeedbackHeaderModel(val title: String, val isNeedToShowInfoIcon: Boolean)
